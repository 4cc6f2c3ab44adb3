/*
 * Shows upcoming events in a recycler with sticky headers and fills it from WhatsNextController.
 * The controller is created as a lifecycle observer, and its onNewItems callback replaces the
 * adapter's content and hides the loader. It also offers a "N upcoming" button for the events past
 * the first week. Tapping that button appends those events, and tapping a header that shows its
 * arrow removes them and brings the button back.
 */
package ethos.questandroidv2.whatsnext;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.milenia.loaderandroid.ValeraLoader;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.interfaces.OnAdapterActivity;
import ethos.questandroidv2.main.models.MainEmptyItem;
import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.real_time.RealTimeControllerListener;
import ethos.questandroidv2.utils.QuestV2Log;
import ethos.questandroidv2.utils.Timer;
import ethos.questandroidv2.utils.Utils;
import ethos.questandroidv2.whatsnext.utils.OnHeaderClicked;
import ethos.questandroidv2.whatsnext.utils.StickyHeader;
import ethos.questandroidv2.whatsnext.utils.WhatsNextLinearLayout;

import java.util.List;

import org.joda.time.DateTime;

public class WhatsNextFragment extends Fragment implements
        OnAdapterActivity, RealTimeControllerListener, OnHeaderClickedListener {

    @BindView(R.id.loader_view)
    ValeraLoader mLoader;

    @BindView(R.id.whats_next_recycler)
    RecyclerView mWhatsNextRecycler;

    @BindView(R.id.whats_next_more_events_view)
    RelativeLayout mMoreEventsView;

    @BindView(R.id.whats_next_more_events_month)
    TextView mMoreEventsMonth;

    @BindView(R.id.whats_next_more_events_year)
    TextView mMoreEventsYear;

    @BindView(R.id.whats_next_more_events_text)
    TextView mMoreEventsText;

    private WhatsNextController mController;

    /**
     * Created in onCreate and nulled in onDestroy; onNewItems builds a new one if a result arrives
     * after that.
     */
    WhatsNextAdapter mAdapter;
    private Context mContext;
    private Unbinder unbinder;
    /**
     * An android.resource URI for the empty-page drawable, shown through MainEmptyItem when the
     * result holds no events.
     */
    static final String EMPTY_PAGE_IMG_URL = "android.resource://" + Utils.getPackageName() + "/" + R.drawable.empty_page_whats_next;
    final String TAG = getClass().getSimpleName();
    StickyHeader mDecor;
    @Override
    public void onAttach(Context context) {
        QuestV2Log.trace(TAG, "attach");
        super.onAttach(context);
        // Kept because onCreate, which runs after attach, builds the adapter with this context.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mController = new WhatsNextController(this);
        // Registered as a lifecycle observer so the controller follows this fragment's lifecycle.
        getLifecycle().addObserver(mController);
        mAdapter = new WhatsNextAdapter(mContext, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whats_next, container, false);
        unbinder = ButterKnife.bind(this, view);

        setRecyclerView();

        return view;
    }

    @Override
    public void onStart() {
        // The loader shows on every start and is hidden only in onNewItems, which the controller
        // calls on an array response or a failure.
        mLoader.setVisibility(View.VISIBLE);
        mLoader.bringToFront();
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, which onNewItems checks before it touches them.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        mAdapter = null;
        super.onDestroy();
    }

    private void setLoadMoreEventsView() {
        // The count leaves out bars and the date is that of the earliest later event; with three
        // events the text reads "3 upcoming".
        int moreEventsCount = mController.getMoreEventsCount();
        if (moreEventsCount > 0) {
            DateTime date = mController.getMoreEventsDate();
            mMoreEventsMonth.setText(date.monthOfYear().getAsShortText());
            mMoreEventsYear.setText(date.year().getAsText());
            mMoreEventsText.setText(moreEventsCount + " upcoming");
            mMoreEventsView.setVisibility(View.VISIBLE);
            setOnMoreEventsListeners();
        } else mMoreEventsView.setVisibility(View.GONE);
    }

    private void setRecyclerView() {
        mDecor = new StickyHeader(mAdapter, true);
        mWhatsNextRecycler.setLayoutManager(new WhatsNextLinearLayout(mContext));
        mWhatsNextRecycler.setAdapter(mAdapter);
        mWhatsNextRecycler.addItemDecoration(mDecor);
        mWhatsNextRecycler.addOnItemTouchListener(new OnHeaderClicked(this, mDecor));
    }

    private void setOnMoreEventsListeners() {
        mMoreEventsView.setOnClickListener(v -> {
            // The item count is read before appending, so the non-animated path can scroll from
            // the old end of the list.
            int adapter_items = mAdapter.getItemCount();
            boolean is_animation = isAnimationNeeded();
            if (is_animation) mAdapter.setBindWithAnimation(true);
            else mWhatsNextRecycler.scrollToPosition(adapter_items - 1);
            mAdapter.addItems(mController.getMoreEvents());
            // After the animation's length, binding returns to normal and the sticky-header cache
            // is cleared now that new entries, bars included, are in the list.
            if (is_animation) new Timer(mAdapter.getAnimationDuration()) {
                @Override
                public void onFinish() {
                    try {
                        mAdapter.setBindWithAnimation(false);
                        mDecor.clearCache();
                    } catch (NullPointerException e) {
                        QuestV2Log.warning(TAG, e.getMessage());
                        e.printStackTrace();
                    }
                }
            }.start();
            else scrollToMoreEventsCorrectLocation(adapter_items,
                        mAdapter.getItemCount() - 1);
            mMoreEventsView.setVisibility(View.GONE);
        });
    }

    /**
     * True when the list's bottom edge sits above 70% of the screen height; on a 2000-pixel screen
     * the limit is 1400, so a bottom at 1200 animates while one at 1800 scrolls.
     */
    private boolean isAnimationNeeded() {
        Point screen_size = Utils.getScreenSize(mContext);
        return mWhatsNextRecycler.getBottom() <
                (screen_size.y - (screen_size.y * 0.3));
    }

    /**
     * Moves the target at most three entries past the old end and stops once it passes max_size;
     * an old count of 5 with a last index of 19 scrolls smoothly to position 8.
     */
    private void scrollToMoreEventsCorrectLocation(int position, int max_size) {
        int count = 0;
        while (count < 3 && max_size > position - 1) {
            position++;
            count++;
        }
        mWhatsNextRecycler.smoothScrollToPosition(position);
    }

    /**
     * Left empty, so selection and load-more calls have no effect on this screen.
     */
    @Override
    public void onSelectItem(MainItem item) {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onHeaderClick(View v) {
        // Only a header showing its arrow collapses the later events: the adapter drops as many
        // entries as mMoreEvents holds, bars included, and the button is set up again.
        View view = v.findViewById(R.id.whats_next_bar_arrow);
        if (view.getVisibility() == View.VISIBLE) {
            mAdapter.removeItemsRange(mController.getMoreEventsSize());
            setLoadMoreEventsView();
        }
    }

    @Override
    public void notify(String key, final Object... objects) {

    }

    @Override
    public void onNewItem(MainItem item) {

    }

    @Override
    public void onNewItems(List<MainItem> itemsList, int goToPosition, boolean clearFirst) {
        if (mAdapter == null) mAdapter = new WhatsNextAdapter(mContext, this);
        // Each result replaces what an earlier start showed.
        mAdapter.removeAll();
        if (itemsList.size() > 0) mAdapter.addItems(itemsList);
        else try {
            mAdapter.addItem(new MainEmptyItem(MainEmptyItem.EMPTY_GENERIC,
                    EMPTY_PAGE_IMG_URL,
                    getString(R.string.whats_next_empty_page)));
        } catch (MainItem.IllegalMainItemArgumentException e) {
            QuestV2Log.warning(TAG, e.getMessage());
            e.printStackTrace();
        }
        if (mLoader != null)mLoader.setVisibility(View.GONE);
        // With the view destroyed (its fields unbound), the next start's result sets it.
        if (mMoreEventsView != null) setLoadMoreEventsView();
    }

    @Override
    public void onItemChanged(final MainItem item) {

    }

    @Override
    public void onItemDeleted(final MainItem item) {

    }
}
