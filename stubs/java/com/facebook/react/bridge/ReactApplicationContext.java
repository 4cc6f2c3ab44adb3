// Stand-in for React Native's application context: the app's context plus the hosting activity.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ReactApplicationContext extends ContextWrapper {

    private final Activity mActivity;

    public ReactApplicationContext(Context base, Activity activity) {
        super(base);
        mActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }
}
