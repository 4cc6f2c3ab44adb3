/*
 * Entry screen that routes the user. A logged-in user goes to the video session for a deep link,
 * to the welcome screen when not seen today and the tutorial state is at least 4, or else to the
 * main screen; a user who is not logged in gets the self-onboarding fragment. It also relays
 * permission and activity results to that fragment and runs the sensing connection across resumes
 * using two flags. The AuthController reports deep-link outcomes through onSuccess and onError,
 * both of which finish this activity.
 */
package ethos.questandroidv2.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.milenia.sensingandroid.SensingController;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.R;
import ethos.questandroidv2.login.interfaces.ControllerInterface;
import ethos.questandroidv2.main.MainActivity;
import ethos.questandroidv2.permissions.PermissionsRequest;
import ethos.questandroidv2.selfOnBoarding.SelfOnBoardingFragment;
import ethos.questandroidv2.utils.SessionUtils;
import ethos.questandroidv2.utils.SharedPreferencesUtils;
import ethos.questandroidv2.utils.Utils;
import ethos.questandroidv2.videochat.VideoChatManager;
import ethos.questandroidv2.welcome.WelcomeActivity;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements ControllerInterface {
    /**
     * Debugging tag used in log output.
     */
    private final String TAG = this.getClass().getSimpleName();

    private SelfOnBoardingFragment mSelfOnBoarding;

    private AuthController mController;
    /**
     * Set when sensing permissions are all granted or the user is sent to app settings; the next
     * onResume consumes it and starts the sensing connection.
     */
    private boolean mPermissionResults;
    /**
     * Set once the sensing connection is started; a following onResume consumes it and tells the
     * onboarding fragment the sensing permissions are done, passing empty arrays.
     */
    private boolean mFitRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        chooseDirection();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only one flag is handled per resume: a pending connection is started first, and its
        // follow-up notification waits for a later resume.
        if (mPermissionResults) {
            mPermissionResults = false;
            connectToFit();
        } else if (mFitRequest) {
            mFitRequest = false;
            mSelfOnBoarding.onPermissionsGranted(PermissionsRequest.SENSING_PERMISSIONS, new String[0], new int[0]);
        }
    }

    @Override
    public void onDestroy() {
        // mController is only created for a logged-in user, so the catch covers the onboarding
        // path where it is still null.
        try {
            mController.clear();
            mController = null;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Chooses a direction based on what flow the user was in last.
     */
    private void chooseDirection() {
        if (SessionUtils.getUserIsLoggedIn(this)) {

            // The intent's data URI, if any, is the deep link the controller checks.
            mController = new AuthController(this, getIntent().getData(), this);
            getLifecycle().addObserver(mController);

            final int tutorialState = SharedPreferencesUtils.getInt(this, "tutorial_state");
            // A user with tutorial state 4 and no stored last-seen value takes this branch and,
            // without a deep link, opens the welcome screen; the same user already seen today goes
            // to the main screen instead.
            if (!mController.isSeenToday() && tutorialState >= 4) {
                Intent intent;
                if (mController.isFromDeepLink()) {
                    // The activity stays open here and is finished by onSuccess or onError once
                    // the request returns.
                    mController.deepLinkDirection();
                } else {
                    intent = new Intent(this, WelcomeActivity.class);
                    // NO_HISTORY keeps the welcome screen off the back stack once the user leaves
                    // it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            } else {
                if (mController.isFromDeepLink()) {
                    mController.deepLinkDirection();
                } else {
                    // Regular main flow.
                    final Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        } else {
            // Log start of on-boarding.
            AppController.getInstance().getAnalytics().logEvent("Start_Onboarding", null);
            // The fragment is kept in a field so permission and activity results can be forwarded
            // to it.
            replaceFragment(mSelfOnBoarding = new SelfOnBoardingFragment());
        }
    }

    /**
     * Interface indicating the user logged in successfully.
     */
    public void onLoginSuccess() {
        // Go to main page.
        final Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Replaces the content fragment with the passed fragment.
     */
    private void replaceFragment(final Fragment replacement) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.tutorial_fragment_container, replacement)
                .commit();
    }

    @Override
    public void onSuccess(final int call, final JSONObject data) {
        switch (call) {
            case DEEP_LINK_VIDEO_SESSION: {
                VideoChatManager.incoming(this, data, null, true);
            }
            break;
        }
        // Runs for any call value, so the activity closes even when the switch matches nothing.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mSelfOnBoarding.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onError() {
        // Any failure of the deep-link request shows the same toast and falls back to the main
        // screen.
        Utils.showToast(this, getString(R.string.video_session_already_connected));
        final Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionsRequest.TAKE_PHOTO:
            case PermissionsRequest.CHOOSE_PHOTO: {
                // Photo permission results go straight to the onboarding fragment.
                mSelfOnBoarding.onPermissionsGranted(requestCode, permissions, grantResults);
            }
            break;
            case PermissionsRequest.SENSING_PERMISSIONS: {
                boolean deny = false;
                for (int result : grantResults) {
                    // One dialog is shown, for the first result that is not granted: a denial, or
                    // -2 when a rationale is due. Ok opens app settings and flags a reconnect on
                    // resume. Not now connects straight away.
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        Utils.showOkCancelAlertDialog(this, (dialogInterface, i) -> {
                            // Take user to settings and set flag so we re-request resource access.
                            Utils.goToAppSettings(LoginActivity.this);
                            mPermissionResults = true;
                        }, (dialogInterface, i) -> {
                            // Permissions not requested, continue.
                            connectToFit();
                        }, getString(R.string.app_name), new CharSequence[]{getString(R.string.location_permission)}, getString(R.string.dialog_ok_button), getString(R.string.dialog_not_now_button));
                        deny = true;
                        break;
                    }
                }
                // The flag is set only when every result is granted, so the next resume starts the
                // sensing connection; an empty grantResults array counts as all granted.
                if (!deny) {
                    mPermissionResults = true;
                }
            }
            break;
        }
    }

    /**
     * The flag makes a later onResume report completion to the onboarding fragment.
     */
    private void connectToFit() {
        SensingController.initActivityWork(this);
        mFitRequest = true;
    }
}
