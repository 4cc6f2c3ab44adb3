/*
 * Shows the program list screen. It builds its adapter and registers a MyProgramController as a
 * lifecycle observer; the controller fetches on each start and calls back onNewItems. Received
 * items go to the adapter, an empty result becomes a single empty-page item, and the loader is
 * hidden either way. Tapping a program that has an activation hands that activation to the
 * activity listener. The other listener callbacks do nothing here.
 */
package ethos.questandroidv2.myprogram;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.R;
import ethos.questandroidv2.activations_models.ActivationEpisode;
import ethos.questandroidv2.main.MainFragment;
import ethos.questandroidv2.main.models.MainEmptyItem;
import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.myprogram.models.MyProgramItem;
import ethos.questandroidv2.utils.Utils;

import java.util.List;

public class MyProgramFragment extends MainFragment {

    private final String TAG = getClass().getSimpleName();

    private static final String EMPTY_PAGE_IMG_URL =
            "android.resource://" + Utils.getPackageName() + "/" + R.drawable.empty_page_my_program;

    /**
     * Static. It is set from the string resource on each onCreate and read in onStart.
     */
    private static String TITLE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TITLE = getString(R.string.myProgram_toolbar_title);
        mAdapter = new MyProgramAdapter(mContext, this);
        // The controller follows this fragment's lifecycle, so its fetch runs on every start.
        getLifecycle().addObserver(new MyProgramController(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        TextView toolbarTitle = mToolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(TITLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().getAnalytics().setScreen(getActivity(), "MyProgram",TAG);
    }

    @Override
    public void onStop() {
        // Empties the adapter before stopping, so the next start's fetch fills an empty list.
        mAdapter.removeAll();
        super.onStop();
    }

    @Override
    public void onNewItem(MainItem item) {

    }

    @Override
    public void onNewItems(List<MainItem> items, int startPosition, boolean reload) {
        if (mAdapter != null) {
            // An empty list, whether from a failed request or from having no programs, becomes one
            // empty-page item with its image and text.
            if (items.size() > 0) {
                mAdapter.addItems(items);
            } else {
                try {
                    mAdapter.addItem(new MainEmptyItem(MainEmptyItem.EMPTY_GENERIC, EMPTY_PAGE_IMG_URL, getString(R.string.myprogram_empty_page)));
                } catch (MainItem.IllegalMainItemArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        // Hidden in both branches, and also when the adapter is null.
        if (mLoader != null) {
            mLoader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemChanged(MainItem item) {

    }

    @Override
    public void onItemDeleted(final MainItem item) {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void notify(String reason, Object... objects) {

    }

    @Override
    public void onSelectItem(MainItem item) {
        // Items that are not a MyProgramItem, such as the empty-page item, give null and are
        // ignored.
        final ActivationEpisode activation =
                (item instanceof MyProgramItem) ? ((MyProgramItem) item).getActivation() : null;

        if (activation != null) {
            mActivityControllerListener.onActivationClicked(activation);
        }

    }
}
