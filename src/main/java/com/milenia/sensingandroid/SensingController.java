package com.milenia.sensingandroid;

import android.app.Activity;
import android.content.Context;

import com.milenia.sensingandroid.utils.SensingUtils;

/**
 * Starts sensing for the signed-in patient. The fitness and location sensors behind it are the
 * device's; here it keeps the sensing state through SensingUtils.
 */
public class SensingController {

    /**
     * Marks sensing started once a patient is signed in to it (SensingUtils.initialize).
     */
    public static void startSensing(Context context) {
        if (SensingUtils.getUserIsLogged(context) && !SensingUtils.getIsSensingInit(context)) {
            SensingUtils.setIsSensingInit(context, true);
        }
    }

    /**
     * Called once the location permission has been answered: the activity connects sensing.
     */
    public static void initActivityWork(Activity activity) {
        startSensing(activity);
    }
}
