/*
 * Runs the chat feed screen: a recycler view of messages and activations fed by a ChatController,
 * plus the input bar, connection-state bars, the what's-next side drawer, the care-team dialog, a
 * crisis bottom sheet and a step-by-step onboarding tutorial. The controller reports back through
 * the listener callbacks (onNewItems, onNewItem, onItemChanged, onItemDeleted, notify), and most
 * of them post their view work to the UI thread with runOnUiThread. The tutorial step lives in
 * mTutorialState and is saved under "tutorial_state" each time it advances. While it is below 3,
 * the lifecycle methods skip feed loading and connection handling and let startTutorial decide
 * which views show. Finishing step 3 unlocks the drawers, moves the state past 3 and loads the
 * feed.
 */
package ethos.questandroidv2.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cocosw.bottomsheet.BottomSheet;
import com.wang.avi.AVLoadingIndicatorView;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.R;
import ethos.questandroidv2.activations_models.Activation;
import ethos.questandroidv2.activations_models.ActivationAppointment;
import ethos.questandroidv2.activations_models.ActivationArticle;
import ethos.questandroidv2.activations_models.ActivationGoalReminder;
import ethos.questandroidv2.activations_models.ActivationVideoSession;
import ethos.questandroidv2.careteam.CareTeamFragment;
import ethos.questandroidv2.chat.models.ChatMessage;
import ethos.questandroidv2.login.models.ChatButton;
import ethos.questandroidv2.main.MainActivity;
import ethos.questandroidv2.main.MainFragment;
import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.main.models.MainProgress;
import ethos.questandroidv2.models.CareManager;
import ethos.questandroidv2.permissions.PermissionsRequest;
import ethos.questandroidv2.utils.QuestV2Log;
import ethos.questandroidv2.utils.SessionUtils;
import ethos.questandroidv2.utils.SharedPreferencesUtils;
import ethos.questandroidv2.utils.Timer;
import ethos.questandroidv2.utils.Utils;
import ethos.questandroidv2.videochat.VideoChatManager;
import ethos.questandroidv2.views.Avatar;
import ethos.questandroidv2.views.FontedEditText;
import ethos.questandroidv2.whatsnext.WhatsNextFragment;

import java.util.List;

import org.json.JSONException;

/**
 * Implements OnActivationListener for taps and load-more requests from the adapter rows, and
 * DrawerListener for the what's-next drawer.
 */
public class ChatFragment extends MainFragment implements OnActivationListener,
        DrawerLayout.DrawerListener {

    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Created in onCreate and registered as a lifecycle observer; it owns the socket state, paging
     * and notification count that this fragment reads.
     */
    private ChatController mController;

    /**
     * ButterKnife fills the annotated fields in onCreateView through ButterKnife.bind, so they are
     * null before the view exists.
     */
    @BindView(R.id.whats_next_button)
    ImageButton mWhtasNextButton;
    @BindView(R.id.whats_next_drawer_layout)
    DrawerLayout mWhatsNextDrawer;
    @BindView(R.id.connected_state)
    RelativeLayout mInputFrame;
    @BindView(R.id.chat_input_button)
    ImageButton mInputButton;
    @BindView(R.id.chat_send)
    ImageButton mInputSend;
    @BindView(R.id.chat_input_text)
    FontedEditText mInput_text;
    @BindView(R.id.connecting_state)
    RelativeLayout mConnecting;
    @BindView(R.id.disconnected_state)
    RelativeLayout mDisconnected;
    @BindView(R.id.notification_button)
    ImageButton mNotificationButton;
    @BindView(R.id.chat_avatar)
    Avatar mAvatar;

    /**
     * Set only when the host is a MainActivity; later methods use it without a check, so the
     * fragment expects that host.
     */
    private MainActivity mActivity;

    /**
     * Kept between clicks so openCareTeam and onPause act on the same dialog instance; onStart
     * replaces it on reload.
     */
    private DialogFragment mCareTeamDialog;
    /**
     * Replaced with a new instance on every onResume.
     */
    private Fragment mWhatsNextFragment;

    /**
     * This and the three tutorial views below are looked up only when the view is built before the
     * tutorial ends, and otherwise stay null.
     */
    private AVLoadingIndicatorView mAvi;

    /**
     * Returned by ButterKnife.bind.
     */
    private Unbinder unbinder;

    private RelativeLayout mTutorialView;
    private Avatar mFakeAvatar;
    private ImageView mFakeMenu;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        QuestV2Log.trace(TAG, "attach");
        // Any other host leaves mActivity null.
        if (context instanceof MainActivity) mActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCareTeamDialog = new CareTeamFragment();
        // mContext comes from MainFragment; it is already set here because onAttach runs before
        // onCreate.
        mController = new ChatController(mContext, this);
        // Registering the controller lets it follow this fragment's lifecycle events on its own.
        getLifecycle().addObserver(mController);

        // The adapter gets this fragment twice, as the listener for activation clicks and for
        // loading more.
        mAdapter = new ChatAdapter(mContext, this, this);

        // Runs before any view exists, so items the controller returns reach the adapter now and
        // are drawn once setRecyclerView attaches it.
        handleArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);

        mLoader = view.findViewById(R.id.loader_view);
        mToolbar = view.findViewById(R.id.toolbar);
        mMenuButton = view.findViewById(R.id.menu_button);
        // The main navigation drawer belongs to the activity's layout, not to this fragment's
        // layout.
        mDrawer = mActivity.findViewById(R.id.drawer_layout);
        mRecyclerView = view.findViewById(R.id.chat_content_views);

        // Binding must come before setViews and setListeners, which use the bound views.
        unbinder = ButterKnife.bind(this, view);

        // The tutorial overlay views are needed only while a tutorial step is still pending.
        if (mTutorialState < 3) {
            mAvi = view.findViewById(R.id.avi);
            mFakeAvatar = view.findViewById(R.id.tutorial_avatar);
            mFakeMenu = view.findViewById(R.id.tutorial_fake_menu);
            mTutorialView = view.findViewById(R.id.tutorial_view);
        }

        setViews();
        setRecyclerView();
        setListeners();


        // The drawer callbacks below keep the main drawer and menu button in step with the
        // what's-next drawer.
        mWhatsNextDrawer.addDrawerListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // No reload during the tutorial, because startTutorial drives loading itself.
        if (mTutorialState < 3) return;
        // The reload path re-initialises the controller, clears the list, builds a fresh care-team
        // dialog, registers the observer again, shows the loader and then asks for the newest page
        // (a null activation) and the notification count.
        if (mController.isNeedToReload()) {
            mController.initialize();
            QuestV2Log.trace(TAG, "request items");
            mAdapter.removeAll();
            mCareTeamDialog = new CareTeamFragment();
            getLifecycle().addObserver(mController);
            mLoader.setVisibility(View.VISIBLE);
            mLoader.bringToFront();
            mController.requestItems(null);
            mController.notificationCount();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().getAnalytics().setScreen(mActivity, "Chat_Feed", TAG);
        // A new WhatsNextFragment is swapped into the drawer container on each resume; onPause
        // removes it again.
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        mWhatsNextFragment = new WhatsNextFragment();
        fragmentTransaction.replace(R.id.whats_next_fragment_container, mWhatsNextFragment);
        fragmentTransaction.commit();

        Utils.changeStatusBarColor(mActivity, R.color.status_bar_light_color);

        // During the tutorial the connection bars and notification badge are left as startTutorial
        // sets them.
        if (mTutorialState < 3) {
            startTutorial();
            return;
        }

        // Clears the posted notification with id 0 while the feed is visible.
        SessionUtils.removeNotification(mContext, 0);

        // Any state other than SOCKET_CONNECTED falls to the default branch and shows the
        // disconnected bar.
        switch (mController.getState()) {
            case ChatController.SOCKET_CONNECTED:
                showConnectedState();
                break;
            case ChatController.SOCKET_DISCONNECTED:
            default:
                showDisconnectedState();
        }

        // A count above zero swaps in the alert icon for the notification button.
        if (mController.getNotificationCount() > 0) {
            mNotificationButton.setImageResource(R.drawable.notification_alert);
        } else {
            mNotificationButton.setImageResource(R.drawable.notification);
        }
    }


    @Override
    public void onPause() {
        // Removes the what's-next fragment added in onResume, but only once the tutorial is over.
        if (mTutorialState >= 3 && mWhatsNextFragment != null) {
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(mWhatsNextFragment);
            fragmentTransaction.commit();
        }

        // getDialog is non-null only while the dialog has been created, so dismiss runs only in
        // that case.
        if (mCareTeamDialog != null && mCareTeamDialog.getDialog() != null) {
            mCareTeamDialog.dismiss();
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void startTutorial() {
        QuestV2Log.trace(TAG, "start tutorial: state = " + mTutorialState);
        if (mLoader != null) {
            mLoader.setVisibility(View.GONE);
        }

        // Fills the feed with the scripted messages for the current step before the overlay is set
        // up.
        mController.insertPreviousMessages(mTutorialState);

        // Tutorial steps run from 0 to 3; any later state means the tutorial is done
        switch (mTutorialState) {
            // Step 0 hides every control, locks both drawers and points the pulsing indicator at
            // the care-manager avatar.
            case 0:
                mAvi.setVisibility(View.VISIBLE);
                mTutorialView.setVisibility(View.VISIBLE);
                mMenuButton.setVisibility(View.GONE);
                mWhtasNextButton.setVisibility(View.GONE);
                mNotificationButton.setVisibility(View.GONE);
                mInputFrame.setVisibility(View.GONE);
                mConnecting.setVisibility(View.GONE);
                mDisconnected.setVisibility(View.GONE);
                lockDrawers(true);

                mTutorialView.bringToFront();
                // Positions are read only after layout, because before that getX, getY and the
                // sizes of the views are not yet final.
                mAvatar.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                mAvi.setVisibility(View.VISIBLE);
                                mFakeAvatar.setVisibility(View.VISIBLE);

                                // Centres the indicator on the avatar. For example, with an avatar
                                // at y 100 and height 40 and an indicator of height 80, y becomes
                                // 100 - (80 - 40) / 2 = 80, so both share the centre line at 120.
                                mAvi.setY(mAvatar.getY() - (mAvi.getHeight() - mAvatar.getHeight()) / 2);
                                mAvi.setX(mAvatar.getX() - (mAvi.getWidth() - mAvatar.getWidth()) / 2);

                                // The fake avatar sits exactly over the real one so it shows above
                                // the overlay.
                                mFakeAvatar.setY(mAvatar.getY());
                                mFakeAvatar.setX(mAvatar.getX());

                                mAvi.bringToFront();
                                mFakeAvatar.bringToFront();

                                mAvi.show();
                                // Removing the listener makes the positioning run once instead of
                                // on every later layout pass.
                                mAvatar.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            }
                        });
                break;
            // Step 1 shows the menu button and puts a fake copy of it, circled by the indicator,
            // above the overlay.
            case 1:
                mAvi.setVisibility(View.VISIBLE);
                mTutorialView.setVisibility(View.VISIBLE);
                mMenuButton.setVisibility(View.VISIBLE);
                mWhtasNextButton.setVisibility(View.GONE);
                mNotificationButton.setVisibility(View.GONE);
                mInputFrame.setVisibility(View.GONE);
                mConnecting.setVisibility(View.GONE);
                mDisconnected.setVisibility(View.GONE);
                lockDrawers(true);

                mTutorialView.bringToFront();
                mFakeAvatar.setVisibility(View.GONE);
                mMenuButton.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                mFakeMenu.setVisibility(View.VISIBLE);
                                mAvi.setVisibility(View.VISIBLE);

                                mAvi.setY(mMenuButton.getY() - (mAvi.getHeight() - mMenuButton.getHeight()) / 2);
                                mAvi.setX(mMenuButton.getX() - (mAvi.getWidth() - mMenuButton.getWidth()) / 2);

                                mFakeMenu.setX(mMenuButton.getX());
                                mFakeMenu.setY(mMenuButton.getY());

                                mAvi.bringToFront();
                                mFakeMenu.bringToFront();
                                // Touching the fake menu clicks the real button, moves to step 2
                                // and saves it, detaches itself, hides the overlay and unlocks the
                                // start drawer so the menu can open. Returning false lets the
                                // touch carry on.
                                mFakeMenu.setOnTouchListener((v, e) -> {
                                    mMenuButton.callOnClick();
                                    mTutorialState++;
                                    SharedPreferencesUtils.setInSharedPreferences(mContext,
                                            "tutorial_state", mTutorialState);
                                    mFakeMenu.setOnTouchListener(null);
                                    mTutorialView.setVisibility(View.GONE);
                                    mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
                                            GravityCompat.START);
                                    return false;
                                });
                                mMenuButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            }
                        });
                break;
            // Step 2 has no overlay and makes the menu and avatar unclickable; it moves on only
            // when onButtonClicked gets GOT_IT.
            case 2:
                mAvi.setVisibility(View.GONE);
                mTutorialView.setVisibility(View.GONE);
                mMenuButton.setVisibility(View.VISIBLE);
                mWhtasNextButton.setVisibility(View.GONE);
                mNotificationButton.setVisibility(View.GONE);
                mInputFrame.setVisibility(View.GONE);
                mConnecting.setVisibility(View.GONE);
                mDisconnected.setVisibility(View.GONE);
                mMenuButton.setClickable(false);
                mAvatar.setClickable(false);
                lockDrawers(true);
                break;
            // Step 3 brings back all controls and the clickable menu and avatar, and unlocks both
            // drawers.
            case 3:
                mTutorialView.setVisibility(View.GONE);
                mMenuButton.setVisibility(View.VISIBLE);
                mWhtasNextButton.setVisibility(View.VISIBLE);
                mNotificationButton.setVisibility(View.VISIBLE);
                mInputFrame.setVisibility(View.VISIBLE);
                mConnecting.setVisibility(View.GONE);
                mDisconnected.setVisibility(View.GONE);
                mMenuButton.setClickable(true);
                mAvatar.setClickable(true);
                lockDrawers(false);

                // The saved state moves past 3, so later lifecycle calls treat the tutorial as
                // done.
                mTutorialState++;
                SharedPreferencesUtils.setInSharedPreferences(mContext, "tutorial_state",
                        mTutorialState);
                // Once the Timer set to 1500 finishes, shows the loader and loads the feed;
                // loadItems now requests because the state is at least 3.
                new Timer(1500) {
                    @Override
                    public void onFinish() {
                        mLoader.setVisibility(View.VISIBLE);
                        mLoader.bringToFront();
                        loadItems();
                    }
                }.start();
        }
        // A touch on the overlay outside the indicator's circle moves to the next step. With an
        // indicator 80 wide at (40, 100), the centre is (80, 140) and the radius is 40; a touch at
        // (80, 200) has a squared distance of 3600, above 1600, so it advances. Squared values are
        // compared so no square root is needed. Returning false passes the touch on.
        mTutorialView.setOnTouchListener((v, e) -> {
            double radius = mAvi.getWidth() / 2;
            double hitRegionX = mAvi.getX() + radius;
            double hitRegionY = mAvi.getY() + radius;

            double x = e.getX();
            double y = e.getY();
            double distance = Math.pow(x - hitRegionX, 2) + Math.pow(y - hitRegionY, 2);

            if (distance > Math.pow(radius, 2)) {
                tutorialNextState();
            }
            return false;
        });
    }

    /**
     * Moves one step, saves it and redraws the tutorial for that step.
     */
    private void tutorialNextState() {
        mTutorialState++;
        SharedPreferencesUtils.setInSharedPreferences(mContext, "tutorial_state",
                mTutorialState);
        startTutorial();
    }


    /**
     * True locks both the start navigation drawer and the end what's-next drawer closed; false
     * unlocks both.
     */
    private void lockDrawers(boolean state) {
        if (state) {
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                    GravityCompat.START);
            mWhatsNextDrawer
                    .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                            GravityCompat.END);
        } else {
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
                    GravityCompat.START);
            mWhatsNextDrawer
                    .setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
                            GravityCompat.END);
        }
    }

    /**
     * Shows the care-team dialog and listens for its result. A result with state "close" while the
     * tutorial is at step 0 moves it to step 1.
     */
    @OnClick(R.id.chat_avatar)
    void openCareTeam() {
        AppController.getInstance().getAnalytics().setScreen(mActivity,
                "Care_Manager_Provider_Info", TAG);
        if (mCareTeamDialog == null) {
            mCareTeamDialog = new CareTeamFragment();
        }
        // The listener is tied to the view lifecycle owner, so it goes away when the view is
        // destroyed; registering again under the same key replaces the earlier one.
        requireActivity().getSupportFragmentManager().setFragmentResultListener(
                "careTeamResult", getViewLifecycleOwner(), (requestKey, result) -> {
                    String key = "state";
                    String state = "close";

                    if (state.equals(result.getString(key))
                            && mTutorialState == 0) {
                        mTutorialState++;
                        SharedPreferencesUtils.setInSharedPreferences(mContext, "tutorial_state",
                                mTutorialState);
                        startTutorial();
                    }
                }
        );
        mCareTeamDialog.show(mActivity.getSupportFragmentManager().beginTransaction(), "dialog");
        // Clearing focus sends the focus listener into enableInputFrame(false), which hides the
        // keyboard.
        mInput_text.clearFocus();
    }

    @OnClick(R.id.whats_next_button)
    void openWhatsNext() {
        // Opening the drawer also triggers onDrawerOpened, which logs its own event on top of the
        // tap event logged here.
        mWhatsNextDrawer.openDrawer(GravityCompat.END);

        Bundle bundle = new Bundle();
        bundle.putString("Gesture", "Tap");
        AppController.getInstance().getAnalytics().logEvent("Open_Whats_Next", bundle);
    }

    @OnClick(R.id.notification_button)
    void openNotifications() {
        // The activity listener decides what opening notifications means.
        mActivityControllerListener.onViewClicked(mNotificationButton);
    }

    @OnClick(R.id.chat_input_button)
    void openBottomOptions() {
        openBottomMenu();
    }

    @OnClick(R.id.chat_send)
    void sendMessage() {
        // Blank or whitespace-only text is not sent, yet the field is still cleared; the untrimmed
        // text is what gets sent.
        if (mInput_text.getText() == null) return;

        try {
            if (!mInput_text.getText().toString().trim().equals("")) {
                mController.sendMessage(mInput_text.getText().toString());
            }
        } catch (JSONException | MainItem.IllegalMainItemArgumentException e) {
            // A send that fails is only logged, and the input is cleared anyway.
            QuestV2Log.warning(TAG, e.getMessage());
            e.printStackTrace();
        }
        mInput_text.setText("");
    }


    private void setListeners() {
        // Focus on the text field switches the input bar between its typing and idle looks.
        mInput_text.setOnFocusChangeListener((v, hasFocus) -> enableInputFrame(hasFocus));
    }

    /**
     * When focused, the bar turns white and the send button replaces the options button. When not,
     * the idle background and options button return and the keyboard is hidden.
     */
    private void enableInputFrame(boolean isEnable) {
        if (isEnable) {
            mInputFrame.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));

            mInputSend.setVisibility(View.VISIBLE);
            mInputButton.setVisibility(View.GONE);

        } else {
            mInputFrame.setBackgroundColor(ContextCompat
                    .getColor(mContext, R.color.chat_input_frame_background));

            mInputSend.setVisibility(View.GONE);
            mInputButton.setVisibility(View.VISIBLE);
            Utils.hideKeyboard(mContext, mInput_text);
        }
    }

    /**
     * Slide progress is not used.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        AppController.getInstance().getAnalytics().setScreen(mActivity,
                "WhatsNext", TAG);
        AppController.getInstance().getAnalytics().logEvent("Open_Whats_Next", null);
        QuestV2Log.trace(TAG, "open whatsNext drawer");
        // While what's-next is open, the main drawer is locked closed and the menu button ignores
        // taps; onDrawerClosed undoes both.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
        mMenuButton.setClickable(false);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        AppController.getInstance().getAnalytics().setScreen(mActivity, "Chat_Feed",
                TAG);
        AppController.getInstance().getAnalytics().logEvent("Close_Whats_Next", null);
        QuestV2Log.trace(TAG, "close whatsNext drawer");
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
        mMenuButton.setClickable(true);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // Each drawer state change gives focus to the drawer layout.
        mWhatsNextDrawer.requestFocus();
    }


    /**
     * Selecting an item needs no action on this screen.
     */
    @Override
    public void onSelectItem(MainItem item) {

    }

    /**
     * Clears the list and resets the controller's reload flag only when that flag is set.
     */
    public void setNeedToReload() {
        if (mController.isNeedToReload()) {
            mAdapter.removeAll();
            mController.setNeedToReload(false);
        }
    }

    /**
     * Scrolls to the feed row for the activation's touch point. A null activation or touch point
     * id falls back to the normal first-page load.
     */
    public void goToActivation(Activation activation) {
        if (activation == null) {
            loadItems();
            return;
        }

        String touchPointId = activation.getTouchPointId();

        if (touchPointId == null) {
            loadItems();
            return;
        }

        int position = ((ChatAdapter) mAdapter).getPositionByTouchPointId(touchPointId);
        // The row is not loaded yet: a progress row goes at the top (only if the list is not
        // empty) and the controller is asked for items around this activation.
        if (position == -1) {
            if (mAdapter.getItemCount() > 0) {
                mAdapter.addItemFirst(new MainProgress());
                mAdapter.setLoaded();
                mRecyclerView.scrollToPosition(0);
            }
            mController.requestItems(activation);
        } else {
            mRecyclerView.scrollToPosition(position);
        }
    }

    /**
     * Loads the care manager's image into the avatar and, during the tutorial, into the fake
     * avatar that covers it.
     */
    private void setViews() {
        String url = CareManager.getInstance().getCareManagerImgUrl(mContext);
        mAvatar.setImageUrl(this, url);
        if (mTutorialState < 3 && mFakeAvatar != null) {
            mFakeAvatar.setImageUrl(this, url);
        }
    }

    private void setRecyclerView() {
        mRecyclerView.setAdapter(mAdapter);
        // The adapter watches the list's scrolling to call onLoadMore.
        mAdapter.setScrollListener(mRecyclerView);
    }

    /**
     * Requests the newest page only after the tutorial, and creates the adapter if it is missing.
     */
    private void loadItems() {
        if (mTutorialState >= 3) {
            QuestV2Log.trace(TAG, "request items");
            mController.requestItems(null);
        }

        if (mAdapter == null) mAdapter = new ChatAdapter(mContext, this, this);
    }

    /**
     * Jumps to a passed activation only if the tutorial is done and the arguments hold the
     * "activation" key; every other case does the normal load.
     */
    private void handleArguments() {
        Bundle args = getArguments();
        if (args == null || mTutorialState < 3 || !args.containsKey("activation")) {
            loadItems();
        } else {
            goToActivation((Activation) args.getSerializable("activation"));
        }
    }

    /**
     * Builds the crisis and appointment bottom sheet. The PopupMenu is used only to inflate
     * chat_input_menu, and each item becomes a sheet entry with the same id, so the listener
     * switches on menu item ids.
     */
    private void openBottomMenu() {
        AppController.getInstance().getAnalytics().logEvent("Show_More", null);
        PopupMenu popupMenu = new PopupMenu(mActivity, mInput_text);

        Menu menu = popupMenu.getMenu();
        mActivity.getMenuInflater().inflate(R.menu.chat_input_menu, menu);

        BottomSheet.Builder builder = new BottomSheet.Builder(mActivity,
                R.style.BottomSheet_StyleDialog)
                .listener((dialog, whichButton) -> {
                    switch (whichButton) {
                        case R.id.text_crisis:
                            emergencyText();
                            break;
                        case R.id.call_crisis:
                            emergencyCall();
                            break;
                        case R.id.request_appointment_button:
                            // The appointment request reaches the activity as a new View carrying
                            // the item id, which onViewClicked can dispatch on.
                            View v = new View(mContext);
                            v.setId(whichButton);
                            mActivityControllerListener.onViewClicked(v);
                            break;
                    }
                })
                .setOnDismissListener(dialog ->
                        AppController.getInstance().getAnalytics().logEvent("Show_Less", null));

        // Copies id, icon and title of each menu item, in menu order.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            builder = builder.sheet(item.getItemId(), item.getIcon(), item.getTitle());
        }
        builder.show();
    }

    /**
     * Older pages are added at the top. The list jumps to the newest row unless a load-more is
     * running, then to goToPosition if it is in range; for example 5 with 20 items scrolls to row
     * 5, and -1 is ignored. A null list is ignored, and the loader is hidden after.
     */
    @Override
    public void onNewItems(List<MainItem> items, int goToPosition, boolean needClear) {
        if (items == null) return;
        if (needClear) mAdapter.removeAll();
        QuestV2Log.trace(TAG, "on new items");
        mAdapter.addItemsFirst(items);
        if (!mAdapter.isLoading()) mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        if (goToPosition > -1 && goToPosition < mAdapter.getItemCount()) {
            mRecyclerView.scrollToPosition(goToPosition);
        }

        if (mLoader != null) mLoader.setVisibility(View.GONE);

        mAdapter.setLoaded();
    }

    @Override
    public void onNewItem(final MainItem item) {
        // Posted to the UI thread because the controller can call in from elsewhere.
        mActivity.runOnUiThread(() -> {
            QuestV2Log.trace(TAG, "on new item");
            boolean isAttached = false;
            // With more than one row, the controller decides whether the new message continues the
            // last one. If so, it takes the last row's touch point id, and its text is joined
            // under the old text with a newline ("Hi" and "there" become "Hi\nthere"), so no new
            // row is added.
            if (mAdapter.getItemCount() > 1) {
                MainItem lastItem = mAdapter.getItemAt(mAdapter.getItemCount() - 1);
                isAttached = mController.attachItemToPrev(item, lastItem);
                if (isAttached)  {
                    ((ChatMessage) item).setId(((ChatMessage) lastItem).getTouchPointId());
                    try {
                        lastItem.setSubText(String.format("%s\n%s", lastItem.getSubText(), item.getSubText()));
                        onItemChanged(lastItem);
                    } catch (MainItem.IllegalMainItemArgumentException e) {
                        QuestV2Log.warning(TAG, e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
            if (!isAttached) mAdapter.addItem(item);
            // Either way the list scrolls smoothly to the newest row.
            mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        });
    }

    @Override
    public void onItemChanged(final MainItem item) {
        // Adapter updates go to the UI thread.
        mActivity.runOnUiThread(() -> {
            QuestV2Log.trace(TAG, "on item changed");
            ((ChatAdapter) mAdapter).updateItem(item);
        });

    }

    @Override
    public void onItemDeleted(final MainItem item) {
        // Adapter removals go to the UI thread.
        mActivity.runOnUiThread(() -> {
            QuestV2Log.trace(TAG, "on item deleted");
            ((ChatAdapter) mAdapter).deleteItem(item);
        });
    }


    @Override
    public void notify(String action, final Object... objects) {
        QuestV2Log.trace(TAG, "notify: " + action);
        switch (action) {
            case ChatController.SOCKET_CONNECTED:
                mActivity.runOnUiThread(() -> {
                    showConnectedState();
                });
                break;
            case ChatController.SOCKET_DISCONNECTED:
                mActivity.runOnUiThread(() -> {
                    showDisconnectedState();
                });
                break;
            case ChatController.NOTIFICATION_COUNT_CHANGE:
                mActivity.runOnUiThread(() -> {
                    if (mController.getNotificationCount() > 0) {
                        mNotificationButton.setImageResource(R.drawable.notification_alert);
                    } else {
                        mNotificationButton.setImageResource(R.drawable.notification);
                    }
                });
                break;
            case ChatController.PCTM_CHANGE:
                mActivity.runOnUiThread(() -> {
                    // PCTM_CHANGE carries the new avatar URL as its first argument; anything that
                    // is not a String is ignored.
                    if (objects[0] instanceof String) {
                        mAvatar.setImageUrl(mContext, (String) objects[0], null);
                    }
                });
        }
    }

    /**
     * Exactly one of the three input-area bars is visible in each state.
     */
    private void showConnectedState() {
        mInputFrame.setVisibility(View.VISIBLE);
        mDisconnected.setVisibility(View.GONE);
        mConnecting.setVisibility(View.GONE);
    }

    private void showDisconnectedState() {
        mInputFrame.setVisibility(View.GONE);
        mDisconnected.setVisibility(View.VISIBLE);
        mConnecting.setVisibility(View.GONE);

        // Tapping the disconnected bar starts a reconnect, clears the list, shows the loader and
        // requests the first page and the notification count again.
        mDisconnected.setOnClickListener(v -> {
            showConnectingState();
            mAdapter.removeAll();
            mController.requestItems(null);
            mLoader.setVisibility(View.VISIBLE);
            mLoader.bringToFront();
            mController.notificationCount();
        });
    }

    /**
     * Showing this state is also what starts the controller's reconnect.
     */
    private void showConnectingState() {
        mInputFrame.setVisibility(View.GONE);
        mDisconnected.setVisibility(View.GONE);
        mConnecting.setVisibility(View.VISIBLE);
        mController.reconnect();
    }

    @Override
    public void onActivationClicked(Activation activation, View view) {
        if (activation != null) {
            switch (activation.getActivationType()) {
                case Activation.ACTIVATION_FORM:
                    mActivityControllerListener.onActivationClicked(activation);
                    break;
                case Activation.ACTIVATION_APPOINTMENT:
                    // Accepting marks the appointment and adds it to the calendar. Without
                    // calendar permission it is stored with saveAppointment first, and
                    // onPermissionsGranted finishes the step once permission is granted.
                    if (view.getId() == R.id.appointment_going_frame) {
                        mController.markAppointment(((ActivationAppointment) activation).getId(),
                                ActivationAppointment.ACCEPT);

                        if (PermissionsRequest.isNeedPermissions(mActivity,
                                PermissionsRequest.WRITE_CALENDAR_EVENT)) {
                            mController.saveAppointment(activation);
                            PermissionsRequest.request(mActivity,
                                    PermissionsRequest.WRITE_CALENDAR_EVENT);
                        } else {
                            mController.addEventToCalendar(activation);
                        }
                    } else if (view.getId() == R.id.appointment_different_date_frame) {
                        mController.markAppointment(((ActivationAppointment) activation).getId(),
                                ActivationAppointment.DECLINE);
                    }
                    break;
                case Activation.ACTIVATION_ARTICLE:
                    // Like and hide mark the article; a tap anywhere else on the row opens it.
                    if (view.getId() == R.id.active_article_like_frame) {
                        mController.markArticleAsHelpful(((ActivationArticle) activation).getId());
                    } else if (view.getId() == R.id.active_article_hide_frame) {
                        mController.markArticleAsNotHelpful(((ActivationArticle) activation).getId());
                    } else {
                        mActivityControllerListener.onActivationClicked(activation);
                    }
                    break;
                case Activation.ACTIVATION_GOAL_REMINDER:
                    // Goal reminders react only to the got-it part.
                    if (view.getId() == R.id.active_got_it_frame) {
                        mController.changeGoalReminderStatus(((ActivationGoalReminder) activation)
                                .getId());
                    }
                    break;
                case Activation.ACTIVATION_CONSENT_FORM:
                    // Consent forms open only from the open part; episodes open only from the
                    // row's active part.
                    if (view.getId() == R.id.active_open_frame) {
                        mActivityControllerListener.onActivationClicked(activation);
                    }
                    break;
                case Activation.ACTIVATION_EPISODE:
                    if (view.getId() == R.id.chat_active_part) {
                        mActivityControllerListener.onActivationClicked(activation);
                    }
                    break;
                case Activation.ACTIVATION_VIDEO_SESSION:
                    // Any tap on a video-session row joins the session.
                    VideoChatManager.enterSession(mContext, (ActivationVideoSession) activation);
            }
        }

    }

    /**
     * Sends the message object again; a JSON failure is only logged.
     */
    @Override
    public void onMessageRetryClicked(ChatMessage msg) {
        try {
            mController.sendMessage(msg);
        } catch (JSONException e) {
            QuestV2Log.warning(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onButtonClicked(int action) {
        // The GOT_IT button at step 2 is what moves the tutorial to its last step.
        if (action == ChatButton.GOT_IT
                && mTutorialState == 2) {
            tutorialNextState();
        }
    }

    @Override
    public void onLoadMore() {
        // Pages further back only after the tutorial, adding a progress row at the top; otherwise
        // it just ends the adapter's loading state.
        if (mController.isMoreItemToLoad() && mTutorialState >= 3) {
            mAdapter.addItemFirst(new MainProgress());
            mController.requestItems(null);
        } else {
            mAdapter.setLoaded();
        }
    }

    /**
     * Asks for confirmation with an empty title before the controller sends the emergency text;
     * cancel does nothing.
     */
    private void emergencyText() {
        DialogInterface.OnClickListener okListener = (dialog, which) -> {
            mController.makeEmergencyText();
        };

        DialogInterface.OnClickListener noListener = (dialog, which) -> {
        };

        Utils.showOkCancelAlertDialog(mContext, okListener, noListener, "",
                getString(R.string.dialog_emergency_text_body));
    }

    /**
     * On confirmation, places the emergency call, or first asks for the phone permission;
     * onPermissionsGranted places the call after it is granted.
     */
    private void emergencyCall() {
        DialogInterface.OnClickListener okListener = (dialog, which) -> {
            if (PermissionsRequest.isNeedPermissions(mActivity, PermissionsRequest.MAKE_CALL_PHONE))
            {
                PermissionsRequest.request(mActivity, PermissionsRequest.MAKE_CALL_PHONE);
            } else {
                mController.makeEmergencyCall();
            }
        };

        DialogInterface.OnClickListener noListener = (dialog, which) -> {
        };


        Utils.showOkCancelAlertDialog(mContext, okListener, noListener, "",
                getString(R.string.dialog_emergency_call_body));
    }


    /**
     * Picks up the action that was waiting for a permission, based on the request code: the
     * emergency call, or adding the stored appointment to the calendar.
     */
    public void onPermissionsGranted(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PermissionsRequest.MAKE_CALL_PHONE) {
            mController.makeEmergencyCall();
        } else if (requestCode == PermissionsRequest.WRITE_CALENDAR_EVENT) {
            mController.addEventToCalendar(null);
        }
    }
}
