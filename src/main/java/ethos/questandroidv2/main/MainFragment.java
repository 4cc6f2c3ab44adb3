/*
 * Base fragment for a list screen whose toolbar menu button opens the activity's navigation
 * drawer. Whatever mAdapter holds when onCreateView runs is attached to the RecyclerView there.
 * The drawer listener is added in onViewCreated and removed in onDestroyView, so it lives as long
 * as this view. It logs analytics on open and close. On close it calls the startTutorial hook when
 * the tutorial is unfinished and the chat frame showed both when the drawer opened and after it
 * closed.
 */
package ethos.questandroidv2.main;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.milenia.loaderandroid.ValeraLoader;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.R;
import ethos.questandroidv2.main.interfaces.MainControllerListener;
import ethos.questandroidv2.main.interfaces.OnAdapterActivity;
import ethos.questandroidv2.real_time.RealTimeControllerListener;
import ethos.questandroidv2.utils.QuestV2Log;
import ethos.questandroidv2.utils.SharedPreferencesUtils;
import ethos.questandroidv2.views.LineDivider;

public abstract class MainFragment extends Fragment implements OnAdapterActivity, RealTimeControllerListener {

    private static final String TAG = "MainFragment";

    /**
     * Set only when the host is a MainActivity, otherwise null.
     */
    protected MainControllerListener mActivityControllerListener;
    protected Context mContext;
    protected ValeraLoader mLoader;
    protected Toolbar mToolbar;
    protected ImageButton mMenuButton;
    protected RecyclerView mRecyclerView;
    protected MainAdapter mAdapter;
    protected DrawerLayout mDrawer;
    /**
     * Read once in onCreate. Values below 4 let a drawer close start the tutorial.
     */
    protected int mTutorialState;
    /**
     * Whether the chat frame was showing when the drawer last opened. Reset on every close.
     */
    private boolean mOnChat;
    /**
     * Kept so onDestroyView removes exactly the listener that was added.
     */
    private DrawerLayout.DrawerListener mDrawerListener;

    @Override
    public void onAttach(Context context) {
        QuestV2Log.trace(TAG,"onAttach");
        super.onAttach(context);
        mContext = context;

        if (context instanceof MainActivity) {
            // The cast relies on MainActivity implementing MainControllerListener.
            mActivityControllerListener = (MainControllerListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses mContext, which onAttach has already set by the time onCreate runs.
        mTutorialState = SharedPreferencesUtils.getInt(mContext, "tutorial_state");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        mLoader = view.findViewById(R.id.loader_view);
        mToolbar = view.findViewById(R.id.toolbar);
        mMenuButton = view.findViewById(R.id.menu_button);
        mRecyclerView = view.findViewById(R.id.content_views);

        setRecyclerView();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The drawer is part of the activity layout, not this fragment's view, so it is looked up
        // through the activity.
        mDrawer = getActivity().findViewById(R.id.drawer_layout);
        setDrawerListener();
        setMenuButtonListener();
    }

    @Override
    public void onDestroyView() {
        // The drawer outlives this view, so the listener that onViewCreated added goes with it.
        mDrawer.removeDrawerListener(mDrawerListener);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        QuestV2Log.trace(TAG,"onStart");
        super.onStart();
        // An adapter with no rows shows the loader above the list, while a null adapter skips
        // this.
        if (mAdapter != null && mAdapter.getItemCount() == 0) {
            mLoader.setVisibility(View.VISIBLE);
            mLoader.bringToFront();
        }
    }

    private void setRecyclerView() {
        mRecyclerView.addItemDecoration(new LineDivider(mContext));
        // A null mAdapter here leaves the list without an adapter until one is set on
        // mRecyclerView.
        mRecyclerView.setAdapter(mAdapter);
    }


    private void setMenuButtonListener() {
        // A tap logs Open_Menu with a Tap gesture, and onDrawerOpened logs Open_Menu again with no
        // extras, so one tap gives two events.
        mMenuButton.setOnClickListener(v -> {
            mDrawer.openDrawer(Gravity.START);
            Bundle bundle = new Bundle();
            bundle.putString("Gesture", "Tap");
            AppController.getInstance().getAnalytics()
                    .logEvent("Open_Menu", bundle);
        });
    }

    private void setDrawerListener() {
        mDrawer.addDrawerListener(mDrawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                AppController.getInstance().getAnalytics()
                        .setScreen(getActivity(), "Menu", TAG);
                AppController.getInstance().getAnalytics()
                        .logEvent("Open_Menu", null);
                QuestV2Log.trace(TAG,"open menu drawer");

                // Saved so onDrawerClosed can check that the chat frame was showing before the
                // menu too.
                mOnChat = ((MainActivity) mContext).isOnChatFrame();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                AppController.getInstance().getAnalytics()
                        .logEvent("Close_Menu", null);
                QuestV2Log.trace(TAG,"close menu drawer");
                // Resume the tutorial only if the chat frame was shown before and after the menu
                if (mContext instanceof MainActivity) {
                    if (mTutorialState < 4 && mOnChat)
                        if (((MainActivity) mContext).isOnChatFrame())
                            startTutorial();
                }
                mOnChat = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Pulls focus to the drawer on every state change, including dragging and
                // settling.
                mDrawer.requestFocus();
            }
        });
    }

    /**
     * Does nothing here. A subclass override runs when the drawer-close conditions hold.
     */
    protected void startTutorial() {
    }

}
