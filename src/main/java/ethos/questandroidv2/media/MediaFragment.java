/*
 * Media screen whose content is a React Native root view. On attach it builds a React instance
 * manager from the application's package list plus one extra native package, with the JS bundle
 * path taken from CodePush. Once the view exists, the app is started with initial props: a server
 * URL, app version, the stored access token and two client keys. The React instance follows this
 * fragment through resume, pause and destroy. A MediaController is registered and an adapter is
 * built, but every list callback here has an empty body.
 */
package ethos.questandroidv2.media;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.microsoft.codepush.react.CodePush;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainFragment;
import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.selfOnBoarding.ConnectNativePackage;
import ethos.questandroidv2.utils.SharedPreferencesUtils;

import java.util.List;

public class MediaFragment extends MainFragment {

    /**
     * Static, so it is shared by all instances. It is filled from a string resource in onCreate
     * and written to the toolbar in onStart.
     */
    private static String TITLE;

    private final String TAG = getClass().getSimpleName();

    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;

    @Override
    public void onAttach (final Context context) {
        super.onAttach(context);
        // getActivity is non-null here because super.onAttach has run. The extra package is
        // appended after the listed ones.
        List<ReactPackage> packages = new PackageList(this.getActivity().getApplication()).getPackages();
        packages.add(new ConnectNativePackage("Media"));

        // Built on attach so onCreateView can return it; each attach makes a new root and a new
        // manager.
        mReactRootView = new ReactRootView(context);
        // Developer support is off, so the bundle is not fetched from a development server. The
        // manager starts out in the RESUMED lifecycle state.
        mReactInstanceManager = ReactInstanceManager.builder()
                .setApplication(this.getActivity().getApplication())
                .setCurrentActivity(this.getActivity())
                .setBundleAssetName("index.android.bundle")
                .setJSMainModulePath("index")
                .addPackages(packages)
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED).setJSBundleFile(CodePush.getJSBundleFile())
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TITLE = getString(R.string.media_toolbar_title);
        // mContext and mAdapter are inherited fields, and this fragment is the adapter's listener.
        mAdapter = new MediaAdapter(mContext, this);
        // The controller observes this fragment's lifecycle and reports to it; its results reach
        // the empty callbacks below.
        getLifecycle().addObserver(new MediaController(this));
    }

    @Override
    public ReactRootView onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited view is created and then dropped; the root view built in onAttach becomes
        // this fragment's view.
        super.onCreateView(inflater, container, savedInstanceState);
        return mReactRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read from shared preferences under access_token, then passed to JS as accessToken.
        String accessToken =  SharedPreferencesUtils.getString(mContext, "access_token");

        Bundle bundle = new Bundle();
        bundle.putString("server_url", "https://patient-api.example/api/");
        bundle.putString("app_version", "1.10.7");
        bundle.putString("accessToken", accessToken);
        bundle.putString("datadog_client_token","YOUR_DATADOG_CLIENT_TOKEN");
        bundle.putString("datadog_app_id", "YOUR_DATADOG_APP_ID");

        // The component name must match the one registered on the JS side. A view made again
        // (back stack) is the root that already runs it, and is not started twice.
        if (mReactRootView.getReactInstanceManager() == null)
            mReactRootView.startReactApplication(mReactInstanceManager, getMainComponentName(),
                bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((TextView) mToolbar.findViewById(R.id.toolbar_title)).setText(TITLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().getAnalytics().setScreen(getActivity(), "Media", TAG);
        // React Native follows its host: resumed and paused with this screen, let go with it.
        mReactInstanceManager.onHostResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing mirrors the resume in onResume, so JS sees the host leave the foreground.
        mReactInstanceManager.onHostPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each attach builds another instance manager; this one goes with the screen.
        mReactInstanceManager.onHostDestroy(getActivity());
        // Unmounting after the host is destroyed detaches the JS app from the root view.
        mReactRootView.unmountReactApplication();
    }

    /**
     * No-op: items delivered by MediaController are not shown by this screen.
     */
    @Override
    public void onNewItems(List<MainItem> items, int scrollToPosition, boolean clearFirst) {}

    @Override
    public void onNewItem(final MainItem newItem) {}

    @Override
    public void onItemChanged(final MainItem item) {}

    @Override
    public void onItemDeleted(final MainItem item) {}

    @Override
    public void onSelectItem(final MainItem item) {}

    @Override
    public void onLoadMore() {}

    @Override
    public void onStop() {
        // The adapter is emptied before the parent stops.
        mAdapter.removeAll();
        super.onStop();
    }

    @Override
    public void notify(String message, Object... change) {}

    private String getMainComponentName() {
        return "Media";
    }
}
