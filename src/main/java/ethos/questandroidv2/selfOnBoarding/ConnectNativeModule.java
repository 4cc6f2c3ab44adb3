package ethos.questandroidv2.selfOnBoarding;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.R;
import ethos.questandroidv2.login.LoginActivity;
import ethos.questandroidv2.main.MainActivity;
import ethos.questandroidv2.permissions.PermissionsRequest;
import ethos.questandroidv2.utils.SessionUtils;
import ethos.questandroidv2.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native module that connects React Native with the native side of the application.
 */
public class ConnectNativeModule extends ReactContextBaseJavaModule {

    // Private Attributes
    private final ReactApplicationContext mReactContext;
    private String mName;
    /**
     * Holds the React Native callback of the one pending permission request. A second request made
     * before feedback arrives overwrites it, and the earlier callback is never answered.
     */
    private Callback mQueueCallback;

    /**
     * Constructor of {@link ConnectNativeModule} class.
     *
     * @param reactContext {@link ReactApplicationContext} of this NativeModule.
     * @param name NativeModule's name.
     */
    public ConnectNativeModule(ReactApplicationContext reactContext, String name) {
        super(reactContext);
        this.mReactContext = reactContext;
        this.mName = name;
    }

    /**
     * This method is intended to give feedback to React Native when a user finished the permission
     * request.
     *
     * @param feedback 0 if the user denied the permission request, 1 if the user granted the permission request.
     */
    public void feedback(int feedback) {
        // Check if the queue callback is not null.
        if (mQueueCallback != null) {
            // A React Native callback may be invoked only once. Clearing it here makes any
            // repeated feedback call do nothing.
            mQueueCallback.invoke(feedback);
            mQueueCallback = null;
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @ReactMethod
    public void setStatusBar() {
        // getCurrentActivity can return null. instanceof is false for null, so nothing happens
        // when no activity is attached.
        Activity activity = mReactContext.getCurrentActivity();
        // Verify if the current activity is LoginActivity.
        if (activity instanceof LoginActivity) {
            // Run UI thread
            activity.runOnUiThread(() -> {
                // Change the color the status bar to the corresponding login color.
                Utils.changeStatusBarColor(activity, R.color.status_bar_dark_color);
            });
        }
    }

    /**
     * This method must be run when a user has logged in the application, it helps to create the user's
     * session and load the Welcome Page.
     *
     * @param login {@link JSONObject} string that contains the info of the user that logged in.
     */
    @ReactMethod
    public void onLogin(String login) {
        try {
            // Convert the login string to a JSONObject.
            JSONObject loginJSON = new JSONObject(login);
            // Log in the user. It will create a session.
            SessionUtils.sessionLogIn(mReactContext, loginJSON);
            // Request the Welcome Page content.
            SessionUtils.requestWelcomePageContent();

            // The activity is read only after the session exists. The session is created even when
            // LoginActivity is not in front; only the success hook is skipped.
            Activity activity = mReactContext.getCurrentActivity();
            if (activity instanceof LoginActivity) {
                ((LoginActivity) activity).onLoginSuccess();
            }
        } catch (JSONException e) {
            // On malformed JSON the parse fails before sessionLogIn, so no session is created and
            // JS gets no reply.
            e.printStackTrace();
        }
    }

    /**
     * Format a phone number in its NATIONAL format.
     *
     * @param phoneNumber native phone number to be formatted.
     * @param rnCallback phone number formatted.
     */
    @ReactMethod
    public void phoneNumberFormat(String phoneNumber, Callback rnCallback) {
        String formatPhoneNumber = Utils.getPhoneNumberFormat_National(mReactContext, phoneNumber);
        rnCallback.invoke(formatPhoneNumber);
    }

    /**
     * Format a phone number in its E164 format.
     *
     * @param phoneNumber native phone number to be formatted.
     * @param rnCallback phone number formated.
     */
    @ReactMethod
    public void phoneNumberIso(String phoneNumber, Callback rnCallback) {
        String isoPhoneNumber = Utils.getPhoneNumberFormat_E164(mReactContext, phoneNumber);
        rnCallback.invoke(isoPhoneNumber);
    }

    /**
     * Unlike the other methods, this one takes the activity from AppController rather than the
     * React context. openDrawer is posted to the UI thread because React methods run on the native
     * modules thread.
     */
    @ReactMethod
    /**
     * This method was implemented to toggle the navigation menu in the MainActivity.
     */
    public void toggleMenu() {
        // Get the AppController's current activity.
        Activity activity = AppController.getInstance().getCurrentActivity();
        // Check if activity is a MainActivity.
        if (activity instanceof MainActivity) {
            // In this case, run in the UI thread ({@link MainActivity#openDrawer()} method.
            activity.runOnUiThread(((MainActivity) activity)::openDrawer);
        }
    }

    /**
     * Replies 1 at once when the permission is already held and 0 for an unknown type. Otherwise
     * the callback is parked and answered later through feedback. Type strings are case-sensitive.
     */
    @ReactMethod
    public void requestPermissions(String permissionType, Callback rnCallback) {

        // Request codes: 123 camera, 124 gallery, 128 sensing.
        switch (permissionType) {
            case "CAMERA":
                if (PermissionsRequest.isNeedPermissions(mReactContext.getCurrentActivity(), PermissionsRequest.TAKE_PHOTO)) {
                    // The callback is stored before the request starts so it is in place whenever
                    // the result is delivered.
                    mQueueCallback = rnCallback;
                    PermissionsRequest.request(mReactContext.getCurrentActivity(), PermissionsRequest.TAKE_PHOTO);
                } else
                    rnCallback.invoke(1);
                break;

            case "GALLERY":
                if (PermissionsRequest.isNeedPermissions(mReactContext.getCurrentActivity(), PermissionsRequest.CHOOSE_PHOTO)) {
                    mQueueCallback = rnCallback;
                    PermissionsRequest.request(mReactContext.getCurrentActivity(), PermissionsRequest.CHOOSE_PHOTO);
                } else
                    rnCallback.invoke(1);
                break;

            case "sensing":
                if (PermissionsRequest.isNeedPermissions(mReactContext.getCurrentActivity(), PermissionsRequest.SENSING_PERMISSIONS)) {
                    mQueueCallback = rnCallback;
                    PermissionsRequest.request(mReactContext.getCurrentActivity(), PermissionsRequest.SENSING_PERMISSIONS);
                } else
                    rnCallback.invoke(1);
                break;

            default:
                // An unknown type gets the same answer as a denial.
                rnCallback.invoke(0);
        }
    }
}
