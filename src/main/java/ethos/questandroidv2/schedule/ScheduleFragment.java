/*
 * Schedule screen that shows the patient's appointments or an empty page. onCreate makes the
 * adapter and registers a ScheduleController on the fragment's lifecycle, so each start fetches
 * the list. onStop empties the adapter so that the next start's list is not appended to the old
 * one. onStart titles the toolbar and puts a fresh request button on it. onNewItems fills the
 * adapter and hides the loader, and the other listener callbacks do nothing here.
 */
package ethos.questandroidv2.schedule;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainFragment;
import ethos.questandroidv2.main.models.MainEmptyItem;
import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.utils.Utils;

import java.util.List;

public class ScheduleFragment extends MainFragment {

    private final String TAG = getClass().getSimpleName();
    /**
     * Static and set in onCreate, then read in onStart.
     */
    private static String TITLE;
    private ImageButton mRequest;
    /**
     * A resource URI built from the package name and the drawable's id, used as the empty page's
     * image.
     */
    private static final String EMPTY_PAGE_IMG_URL = "android.resource://" + Utils.getPackageName() + "/" + R.drawable.empty_page_schedule;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TITLE = getString(R.string.schedule_toolbar_title);
        mAdapter = new ScheduleAdapter(this.mContext, this, this.mActivityControllerListener);
        // Passing this fragment as listener routes the fetched list into onNewItems.
        getLifecycle().addObserver(new ScheduleController(mContext, this));
    }

    @Override
    public void onStart() {
        super.onStart();
        TextView toolbarTitle = mToolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(TITLE);
        setRequestButton();
    }

    @Override
    public void onStop() {
        // Cleared before super so that the next fetch, which runs on every start, refills from
        // empty.
        mAdapter.removeAll();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().getAnalytics().setScreen(getActivity(), "Schedule", TAG);
    }

    @Override
    public void onDestroy() {
        if (mRequest != null) {
            mRequest.setOnClickListener(null);
        }
        super.onDestroy();
    }

    private void setRequestButton() {
        RelativeLayout toolbarLayout = mToolbar.findViewById(R.id.toolbar_layout);
        // The button of an earlier start goes, so each start leaves one.
        toolbarLayout.removeView(mRequest);
        mRequest = new ImageButton(mContext);
        mRequest.setBackgroundResource(R.drawable.plus_white);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // The margin is 16 pixels, not dp.
        params.setMargins(0, 0, 16, 0);
        mRequest.setLayoutParams(params);
        // Shares its id with the empty page's button, so onViewClicked gets a view with the same
        // id from either.
        mRequest.setId(R.id.request_appointment_button);
        toolbarLayout.addView(mRequest);
        mRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks go to the activity listener, not to the adapter's listener.
                mActivityControllerListener.onViewClicked(v);
            }
        });

    }

    @Override
    public void onNewItem(MainItem newItem) {
    }

    @Override
    public void onNewItems(List<MainItem> newItems, int goToPosition, boolean clearFirst) {
        // goToPosition and clearFirst are ignored; clearing happens in onStop.
        if (mAdapter != null) {
            if (newItems.size() > 0) {
                mAdapter.addItems(newItems);
            } else {
                try {
                    // An empty result, including a failure's, shows a single empty-page item with
                    // the schedule image and text.
                    mAdapter.addItem(new MainEmptyItem(MainEmptyItem.EMPTY_APPOINTMENT, EMPTY_PAGE_IMG_URL, mContext.getResources().getString(R.string.schedule_empty_page)));
                } catch (MainItem.IllegalMainItemArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        // Hidden once the list, or the empty list of a failure, reaches this callback.
        if (mLoader != null) {
            mLoader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemChanged(MainItem changedItem) {
    }

    @Override
    public void onItemDeleted(MainItem item) {
    }

    @Override
    public void notify(String action, Object... items) {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onSelectItem(MainItem item) {
    }

}
