/*
 * Shows the ongoing call's remote video in a small popup over the activity, taken from the shared
 * engine returned by getSession(). A static instance keeps at most one popup open: build returns
 * it if set, and otherwise inflates the layout and constructs a new one. The constructor moves the
 * subscriber view into the popup, posts the display and registers as engine listener. Dragging
 * moves the popup, and a tap dismisses it and returns to the full call. Engine disconnects and
 * errors also dismiss it, and onDismiss undoes the constructor's setup and clears the instance.
 */
package ethos.questandroidv2.videochat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import ethos.questandroidv2.R;
import ethos.questandroidv2.utils.QuestV2Log;

import static android.content.Context.LAYOUT_INFLATER_SERVICE;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static ethos.questandroidv2.utils.Utils.getScreenSize;
import static ethos.questandroidv2.utils.Utils.pxFromDp;
import static ethos.questandroidv2.utils.Utils.showToast;
import static ethos.questandroidv2.videochat.VideoChatManager.getSession;
import static ethos.questandroidv2.videochat.VideoChatManager.returnFromBackground;

public class FloatingVideoChat extends PopupWindow implements VideoChatEngine.EngineListener, PopupWindow.OnDismissListener {

    private final String TAG = getClass().getSimpleName();
    private final Activity mActivity;
    private final ViewGroup mPopUpView;
    private final VideoChatEngine mVideoChatEngine;
    /**
     * Popup currently open or being built; set first in the constructor and cleared by onDismiss,
     * or by setView when there is no engine.
     */
    private static FloatingVideoChat mInstance;

    /**
     * Popup size in dp; pxFromDp converts it for the window size and the horizontal drag origin.
     */
    private static final int WIDTH = 110;
    private static final int HEIGHT = 140;
    /**
     * Largest change in drag offset, in pixels, between two releases that still counts as a tap.
     */
    private static final int PRESS_SENSITIVITY = 5;


    public static FloatingVideoChat getInstance() {
        return mInstance;
    }

    /**
     * The window is not focusable, so it does not take input focus from the activity beneath it.
     */
    private FloatingVideoChat(final Activity activity, final ViewGroup viewGroup, final View anchor) {
        super(viewGroup, (int) pxFromDp(activity, WIDTH),
                (int) pxFromDp(activity, HEIGHT), false);

        mInstance = this;
        mActivity = activity;
        mPopUpView = viewGroup;
        mVideoChatEngine = getSession();
        setView();

        show(anchor);
        setListeners();
    }

    /**
     * An existing popup is returned as is, ignoring the new activity and anchor; the cast of the
     * inflated root is what can throw ClassCastException.
     */
    public static FloatingVideoChat build(
            final Activity activity,
            final View anchor
    ) throws ClassCastException {
        QuestV2Log.trace("FloatingVideoChat", "build");
        FloatingVideoChat popUp = mInstance;
        if (popUp != null) return popUp;

        final LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") final ViewGroup viewGroup = (ViewGroup) inflater
                .inflate(R.layout.fragment_floating_video, null);

        return new FloatingVideoChat(activity, viewGroup, anchor);
    }

    /**
     * Holds the screen on while the popup shows, and on API 27 and later also lets the activity
     * turn the screen on.
     */
    private void keepScreen(boolean on) {
        if (on) {
            mActivity.getWindow().addFlags(FLAG_KEEP_SCREEN_ON);
        } else mActivity.getWindow().clearFlags(FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= 27)
            mActivity.setTurnScreenOn(on);
    }

    private void show(final View anchor) {
        // Deferred with post so it runs after the current pass on the anchor's UI thread; placed
        // at the top-end corner, inset 20dp and 35dp.
        anchor.post(() -> {
            if (mVideoChatEngine == null) return;
            QuestV2Log.trace(TAG, "show");
            keepScreen(true);

            showAtLocation(anchor, Gravity.TOP | Gravity.END,
                    (int) pxFromDp(mActivity, 20),
                    (int) pxFromDp(mActivity, 35));
        });
    }


    private void setView() {
        if (mVideoChatEngine == null) {
            // Never shown, so dismiss() alone would not reach onDismiss to release mInstance.
            mInstance = null;
            dismiss();
            return;
        }
        // setElevation exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            setElevation(10);

        View subView = getSession().getSubscriberView();
        if (subView == null) return;

        // addView rejects a view that already has a parent, so the subscriber view is detached
        // from the full-call layout first.
        ViewGroup root = (ViewGroup) subView.getParent();
        if (root != null) root.removeView(subView);
        mPopUpView.addView(subView);
    }

    private void setListeners() {
        if (mVideoChatEngine != null) mVideoChatEngine.addListener(this);

        setOnDismissListener(this);
        mPopUpView.setOnTouchListener(new View.OnTouchListener() {
            int orgX, orgY;
            int offsetX, offsetY;
            int lastOffsetX, lastOffsetY;

            // Horizontal origin for drags in pixels: for example, if the screen is 1080 and
            // pxFromDp gives 330, it is 750, and dragging 100px right yields x = 650.
            final int widthOffset =
                    getScreenSize(mActivity).x
                            - (int) pxFromDp(mActivity, WIDTH);

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                QuestV2Log.trace(TAG, "onTouch - " + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Touch point inside the popup at press, subtracted from raw screen
                        // coordinates during moves so the popup does not jump under the finger.
                        orgX = (int) event.getX();
                        orgY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Offsets change only on moves, so a press without moves leaves them equal
                        // and counts as a tap; after a 120px drag, diffX is 120, and the next
                        // unmoved press compares 120 with 120 again.
                        int diffX = Math.abs(lastOffsetX - offsetX);
                        int diffY = Math.abs(lastOffsetY - offsetY);
                        lastOffsetX = offsetX;
                        lastOffsetY = offsetY;
                        // Barely moved since the last release: treat as a tap and reopen the full call
                        if (diffX <= PRESS_SENSITIVITY && diffY <= PRESS_SENSITIVITY) {
                            dismiss();
                            returnFromBackground(mActivity);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        offsetX = (int) event.getRawX() - orgX;
                        offsetY = (int) event.getRawY() - orgY;
                        // Width and height of -1 keep the current size.
                        update(widthOffset - offsetX, offsetY, -1, -1, true);
                        break;

                }
                // Consuming every event keeps the whole gesture, from down to up, on this
                // listener.
                return true;
            }
        });

    }


    /**
     * Runs on every dismissal, whether from a tap, a disconnect or an error, so the next build
     * creates a fresh popup.
     */
    @Override
    public void onDismiss() {
        QuestV2Log.trace(TAG, "dismiss");
        mInstance = null;
        // The engine outlives the popup and must no longer call it.
        if (mVideoChatEngine != null) mVideoChatEngine.removeListener(this);
        mPopUpView.setOnTouchListener(null);
        setOnDismissListener(null);
        // Releases the remote video view so another screen can add it to its own layout.
        mPopUpView.removeAllViews();
        keepScreen(false);
    }


    @Override
    public void onSessionDisconnected() {
        QuestV2Log.trace(TAG, "onSessionDisconnected");
        // Dismissing here goes through onDismiss, which also unregisters from the engine.
        showToast(mActivity, mActivity.getString(R.string.video_session_ended));
        dismiss();
    }

    @Override
    public void onCameraStreamChanged(boolean hasStream) {
        QuestV2Log.trace(TAG, "onCameraStreamChanged");
    }

    @Override
    public void onSpeakerStatusChanged(int status) {
        QuestV2Log.trace(TAG, "onSpeakerStatusChanged");
    }

    @Override
    public void onMuteStatusChanged(int status) {
        QuestV2Log.trace(TAG, "onSessionDisconnected");
    }

    @Override
    public void onPublisherCreated(View view) {
        QuestV2Log.trace(TAG, "onPublisherCreated");
    }

    @Override
    public void onDataReceived(View view) {
        QuestV2Log.trace(TAG, "onDataReceived");

        // Same detach-then-add as setView, since the engine's view may still sit in another
        // layout.
        ViewGroup root = (ViewGroup) view.getParent();
        if (root != null) root.removeView(view);
        if (mPopUpView != null) mPopUpView.addView(view);
    }

    @Override
    public void removePublisher(View view) {
        QuestV2Log.trace(TAG, "removePublisher");
    }

    @Override
    public void removeSubscriber(View view) {
        QuestV2Log.trace(TAG, "removeSubscriber");
    }

    @Override
    public void onError(String error) {
        QuestV2Log.trace(TAG, "onError: " + error);
        // Unlike a disconnect, an error closes the popup without a toast.
        dismiss();
    }


}
