/*
 * Shows the notifications screen: a RecyclerView of notification rows, a loader while the first
 * page is pending, and a close button that acts as back. The fragment owns one
 * NotificationsController, registered as a lifecycle observer, and one NotificationsAdapter. The
 * controller reports loaded pages and real-time changes back through the
 * RealTimeControllerListener methods, which apply them to the adapter. Row taps come from the
 * adapter through onSelectItem, which forwards the activation to the hosting MainActivity and
 * calls the controller's interact for unseen notifications.
 */
package ethos.questandroidv2.notifications;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.milenia.loaderandroid.ValeraLoader;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.R;
import ethos.questandroidv2.activations_models.Activation;
import ethos.questandroidv2.main.MainActivity;
import ethos.questandroidv2.main.interfaces.MainControllerListener;
import ethos.questandroidv2.main.interfaces.OnAdapterActivity;
import ethos.questandroidv2.main.models.MainEmptyItem;
import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.main.models.MainProgress;
import ethos.questandroidv2.notifications.models.NotificationItem;
import ethos.questandroidv2.real_time.RealTimeControllerListener;
import ethos.questandroidv2.utils.QuestV2Log;
import ethos.questandroidv2.utils.Utils;
import ethos.questandroidv2.views.LineDivider;

import java.util.List;

public class NotificationsFragment extends Fragment implements OnAdapterActivity, RealTimeControllerListener {

    private final String TAG = getClass().getSimpleName();
    private static final String EMPTY_PAGE_IMG_URL = "android.resource://" + Utils.getPackageName() + "/" + R.drawable.final_illustration_1600;

    private MainControllerListener mActivityController;
    private NotificationsAdapter mAdapter;
    private NotificationsController mController;

    private Activity mActivity;
    private Unbinder unbinder;

    @BindView(R.id.loader_view)
    ValeraLoader mLoader;
    @BindView(R.id.notifications_close)
    ImageButton mClose;
    @BindView(R.id.notifications_content_views)
    RecyclerView mRecyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        QuestV2Log.trace(TAG, "attach");

        // The activity and controller-listener fields are set only when the host is a
        // MainActivity.
        if (context instanceof MainActivity) {
            mActivity = (MainActivity) context;
            mActivityController = (MainActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The null checks keep the existing controller and adapter if onCreate runs again on the
        // same instance, so the controller is added to the lifecycle only once.
        if (mController == null) {
            mController = new NotificationsController(this);
            getLifecycle().addObserver(mController);
        }

        if (mAdapter == null)
            mAdapter = new NotificationsAdapter(getContext(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        // Binds the annotated view fields, which must happen before setRecyclerView and
        // setOnCloseListener use them.
        unbinder = ButterKnife.bind(this, view);

        setRecyclerView();
        setOnCloseListener();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Retries after a failed load, or reloads after the real-time subscription ended, starting
        // again from the first page.
        if (mController.isNeedToReload()) {
            QuestV2Log.trace(TAG, "request items");
            mController.requestItems();
        }

        // An empty adapter means no rows have arrived yet, so the loader is shown above the list
        // until onNewItems hides it.
        if (mAdapter != null && mAdapter.getItemCount() == 0) {
            mLoader.setVisibility(View.VISIBLE);
            mLoader.bringToFront();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().getAnalytics().setScreen(mActivity, "Notifications", TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setRecyclerView() {
        mRecyclerView.addItemDecoration(new LineDivider(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setScrollListener(mRecyclerView);
    }

    private void setOnCloseListener() {
        mClose.setOnClickListener(view -> mActivity.onBackPressed());
    }

    @Override
    public void onSelectItem(MainItem item) {
        if (item instanceof NotificationItem) {
            Activation activation = ((NotificationItem) item).getActivation();
            if (activation != null) {
                Bundle bundle = new Bundle();
                // The analytics Selection value names the activation type; any other type logs the
                // event with an empty bundle.
                switch (activation.getActivationType()) {
                    case Activation.ACTIVATION_FORM:
                        bundle.putString("Selection", "Questionnaire");
                        break;
                    case Activation.ACTIVATION_EPISODE:
                        bundle.putString("Selection", "Program");
                        break;
                    case Activation.ACTIVATION_ARTICLE:
                        bundle.putString("Selection", "Media");
                        break;
                    case Activation.ACTIVATION_APPOINTMENT:
                        bundle.putString("Selection", "Appointment");
                        break;
                }
                AppController.getInstance().getAnalytics().logEvent("Notification_Item_Selected", bundle);
                mActivityController.onActivationClicked(activation);

            }
            // Only unseen notifications are reported to the server, whether or not they carry an
            // activation.
            if (!((NotificationItem) item).isSeen())
                mController.interact(((NotificationItem) item).getId());
        }
    }

    @Override
    public void onLoadMore() {
        // A progress row is appended as a footer while the next page loads; once the controller
        // reports no further page, the adapter is only told that loading is finished.
        if (mController.isMoreItemToLoad()) {
            mAdapter.addItem(new MainProgress());
            mController.requestItems();
        } else
            mAdapter.setLoaded();
    }

    @Override
    public void onNewItems(List<MainItem> itemsList, final int goToPosition, final boolean clearFirst) {
        QuestV2Log.trace(TAG, "on new items");

        try {
            // On a reload the old rows are removed first, so the new first page replaces them
            // instead of being appended.
            if (clearFirst)
                mAdapter.removeAll();

            // An empty batch adds a single placeholder row with the illustration and the
            // empty-page text.
            if (itemsList.size() > 0)
                mAdapter.addItems(itemsList);
            else {
                try {
                    mAdapter.addItem(new MainEmptyItem(MainEmptyItem.EMPTY_GENERIC, EMPTY_PAGE_IMG_URL, getString(R.string.notifications_empty_page)));
                } catch (MainItem.IllegalMainItemArgumentException e) {
                    e.printStackTrace();
                }
            }
            if (mLoader != null)
                mLoader.setVisibility(View.GONE);
            mAdapter.setLoaded();

        } catch (IllegalStateException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewItem(final MainItem item) {
        // Adapter changes are posted to the UI thread because these callbacks come from real-time
        // events.
        mActivity.runOnUiThread(() -> {
            QuestV2Log.trace(TAG, "on new item");
            mAdapter.addItemFirst(item);
            // New notifications go to the top, and the list scrolls there so the item is visible.
            mRecyclerView.scrollToPosition(0);
        });
    }

    @Override
    public void onItemChanged(final MainItem item) {
        mActivity.runOnUiThread(() -> {
            QuestV2Log.trace(TAG, "on item changed");
            mAdapter.updateActivation(item);
        });
    }

    @Override
    public void onItemDeleted(final MainItem item) {
        mActivity.runOnUiThread(() -> {
            QuestV2Log.trace(TAG, "on item deleted");
            mAdapter.deleteActivation(item);
        });
    }

    @Override
    public void notify(final String s, final Object... objects) {
        //Ignore
    }
}
