/*
 * Hosts a React Native screen inside a fragment. onAttach builds a root view and an instance
 * manager from the app's package list plus a ConnectNativePackage, onCreateView hands back that
 * root view, and onViewCreated starts the "OnBoarding" component with initial properties. Resume,
 * pause, destroy and activity results are passed on to the instance manager. Permission results
 * reach onPermissionsGranted, which reduces them to 1 or 0 and hands that to the module's queued
 * callback, so it only has an effect after the JS side asked through that module's
 * requestPermissions.
 */
package ethos.questandroidv2.selfOnBoarding;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.microsoft.codepush.react.CodePush;

import ethos.questandroidv2.R;
import ethos.questandroidv2.utils.Utils;

import java.util.List;

/**
 * {@link Fragment} subclass to manage "Self On-Boarding" module.
 *
 */
public class SelfOnBoardingFragment extends Fragment {

    // DEVELOPER SUPPORT.
    private static boolean DEVELOPER_SUPPORT = false;

    // BUNDLE PROPERTIES.
    private static final String SERVER_URL = "server_url";
    /**
     * Keys of the initial properties bundle that the JS component reads.
     */
    private static final String APP_VERSION = "app_version";
    private static final String D_API_KEY = "datadog_client_token";
    private static final String D_APP_KEY = "datadog_app_id";

    // Private Attributes
    private ReactRootView mReactRootView;
    /**
     * Built in onAttach; every later lifecycle method uses it without a null check, so onAttach
     * must run first.
     */
    private ReactInstanceManager mReactInstanceManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // First, we have to change the color of the Status Bar.
        Utils.changeStatusBarColor(getActivity(), R.color.self_on_boarding_color);

        // Create packages.
        List<ReactPackage> packages = new PackageList(getActivity().getApplication()).getPackages();
        // The name the JS side uses to find the native module, since ConnectNativeModule.getName
        // returns it.
        packages.add(new ConnectNativePackage("SelfOnBoarding"));

        // Create ReactRootView.
        mReactRootView = new ReactRootView(context);
        // Create ReactInstanceManager.
        mReactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getActivity().getApplication())
                .setCurrentActivity(getActivity())
                .setBundleAssetName("index.android.bundle")
                .setJSMainModulePath("index")
                .addPackages(packages)
                .setUseDeveloperSupport(DEVELOPER_SUPPORT)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .setJSBundleFile(CodePush.getJSBundleFile())
                .build();
    }

    /**
     * Returns the root view built in onAttach instead of inflating a layout, so a recreated view
     * reuses the same object.
     */
    @Override
    public ReactRootView onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return mReactRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initial properties passed to the root component when it starts.
        Bundle bundle = new Bundle();
        bundle.putString(SERVER_URL, "https://patient-api.clinic.example/api/");
        bundle.putString(APP_VERSION, "1.10.7");
        bundle.putString(D_API_KEY, "YOUR_DATADOG_CLIENT_TOKEN");
        bundle.putString(D_APP_KEY, "YOUR_DATADOG_APP_ID");

        // Start Application, unless a view made again (back stack) is the root that already runs it.
        if (mReactRootView.getReactInstanceManager() == null)
            mReactRootView.startReactApplication(mReactInstanceManager, getMainComponentName(), bundle);
    }

    /**
     * React Native follows its host: resumed and paused with this screen, and let go with it
     * (each attach builds another instance manager).
     */
    @Override
    public void onResume() {
        super.onResume();
        // Passing the activity keeps React's host state in step with this fragment.
        mReactInstanceManager.onHostResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        mReactInstanceManager.onHostPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the host first, then unmounts the root component so its views and JS tree are
        // dropped.
        mReactInstanceManager.onHostDestroy(getActivity());
        mReactRootView.unmountReactApplication();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the React instance so its modules can handle it.
        mReactInstanceManager.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    /**
     * Not an override: the hosting code must pass the activity's permission results here.
     */
    public void onPermissionsGranted(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Starts false for an empty result array, so a cancelled request reports 0; for {GRANTED,
        // DENIED} the loop sets it false and 0 is sent; only all-granted sends 1.
        boolean allGranted = grantResults.length > 0;
        int permissionResultRN = 0;

        for (int permissionResult : grantResults) {
            if (permissionResult != PackageManager.PERMISSION_GRANTED)
                allGranted = false;
        }

        if(allGranted)
            permissionResultRN = 1;

        ConnectNativePackage connectNativePackage = null;
        // Finds the package added in onAttach to reach the module instance it created.
        for (ReactPackage rPackage : mReactInstanceManager.getPackages()) {
            if (rPackage instanceof ConnectNativePackage) {
                connectNativePackage = (ConnectNativePackage) rPackage;
                break;
            }
        }

        try {
            // The package adds only one module, at index 0. If no package was found or its list is
            // still null, the exception is caught and printed and no callback fires.
            ConnectNativeModule connectNativeModule = (ConnectNativeModule) connectNativePackage.getModules().get(0);
            connectNativeModule.feedback(permissionResultRN);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must match the component name registered on the JS side.
     */
    private String getMainComponentName() {
        return "OnBoarding";
    }
}
