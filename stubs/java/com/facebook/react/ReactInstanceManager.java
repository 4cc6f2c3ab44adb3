// Stand-in for React Native's instance manager: build() creates the application context and
// each package's native modules, as the real one does when the script starts. No script runs.
// It keeps the host's lifecycle state and activity as the real one does (onHostResume,
// onHostPause, onHostDestroy).
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

    private final List<ReactPackage> mPackages;
    private LifecycleState mLifecycleState;
    private Activity mCurrentActivity;

    private ReactInstanceManager(Builder builder) {
        mPackages = builder.mPackages;
        mLifecycleState = builder.mInitialLifecycleState;
        mCurrentActivity = builder.mActivity;
        ReactApplicationContext context = new ReactApplicationContext(builder.mApplication, builder.mActivity);
        for (ReactPackage reactPackage : mPackages) {
            reactPackage.createNativeModules(context);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<ReactPackage> getPackages() {
        return mPackages;
    }

    public LifecycleState getLifecycleState() {
        return mLifecycleState;
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        mLifecycleState = LifecycleState.RESUMED;
    }

    public void onHostPause(Activity activity) {
        mLifecycleState = LifecycleState.BEFORE_RESUME;
    }

    /** Only the current activity's destruction counts, as in React Native. */
    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            mCurrentActivity = null;
            mLifecycleState = LifecycleState.BEFORE_CREATE;
        }
    }

    /** The script gets no activity results in this stand-in. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static class Builder {
        private final List<ReactPackage> mPackages = new ArrayList<>();
        private Application mApplication;
        private Activity mActivity;
        private LifecycleState mInitialLifecycleState;

        public Builder setApplication(Application application) {
            mApplication = application;
            return this;
        }

        public Builder setCurrentActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder setBundleAssetName(String name) {
            return this;
        }

        public Builder setJSMainModulePath(String path) {
            return this;
        }

        public Builder setJSBundleFile(String file) {
            return this;
        }

        public Builder addPackages(List<ReactPackage> packages) {
            mPackages.addAll(packages);
            return this;
        }

        public Builder setUseDeveloperSupport(boolean use) {
            return this;
        }

        public Builder setInitialLifecycleState(LifecycleState state) {
            mInitialLifecycleState = state;
            return this;
        }

        public ReactInstanceManager build() {
            return new ReactInstanceManager(this);
        }
    }
}
