/*
 * Hosts the main screen: a drawer menu swaps fragments into one container, while a MainController
 * handles profile picture uploads and appointment requests. The chat and settings fragments are
 * created once and reused, while the other menu screens are built anew each time they are picked.
 * Profile photos go from a three-option dialog through a permission check to the camera or the
 * gallery, and the launcher registered in onCreate reads the result according to the static
 * sRequestCode set just before launch. Permission results resume that photo step or are handed to
 * the chat fragment.
 */
package ethos.questandroidv2.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.R;
import ethos.questandroidv2.activations_models.Activation;
import ethos.questandroidv2.activations_models.ActivationEpisode;
import ethos.questandroidv2.activations_models.ActivationForm;
import ethos.questandroidv2.chat.ChatFragment;
import ethos.questandroidv2.consentForm.ConsentFormActivity;
import ethos.questandroidv2.forms.FormActivity;
import ethos.questandroidv2.main.interfaces.MainControllerListener;
import ethos.questandroidv2.main.interfaces.OnMenuSelectedListener;
import ethos.questandroidv2.media.MediaFragment;
import ethos.questandroidv2.menu.MenuFragment;
import ethos.questandroidv2.menu.models.MenuItem;
import ethos.questandroidv2.menu.models.MenuItemBase;
import ethos.questandroidv2.myprogram.MyProgramFragment;
import ethos.questandroidv2.myprogram.MyProgramViewActivity;
import ethos.questandroidv2.notifications.NotificationsFragment;
import ethos.questandroidv2.permissions.PermissionsRequest;
import ethos.questandroidv2.schedule.ScheduleFragment;
import ethos.questandroidv2.settings.SettingsFragment;
import ethos.questandroidv2.utils.Utils;
import ethos.questandroidv2.videochat.FloatingVideoChat;
import ethos.questandroidv2.videochat.VideoChatManager;
import ethos.questandroidv2.webview.WebViewActivity;

import java.io.File;
import java.io.IOException;

public class MainActivity extends AppCompatActivity implements OnMenuSelectedListener,
        MainControllerListener {

    private final String TAG = getClass().getSimpleName();

    private MainController mController;
    /**
     * Filled in initFragments; code below casts slot 0 to ChatFragment, so that slot must keep
     * holding one.
     */
    private MainFragment[] mFragments;
    /**
     * Created once and reused; it is shown with a back-stack entry, so Back returns to the screen
     * it covered.
     */
    private Fragment mNotificationsFragment;
    /**
     * Set just before each launch and read by the shared result callback to tell a camera result
     * from a gallery result; -1 means no launch is pending.
     */
    private static int sRequestCode = -1;
    /**
     * The two codes only need to differ from each other and from -1, since they serve just as tags
     * inside sRequestCode.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 134;
    private static final int REQUEST_IMAGE_GALLERY = 135;
    private static final String FEEDBACK_EMAIL = "support@feedback.example";
    /**
     * Absolute path of the file the camera writes into; set in takePhoto and read back when a
     * capture result arrives.
     */
    private String currentPhotoPath;
    /**
     * Registered in onCreate through activityResults, so takePhoto and choosePhoto rely on
     * onCreate having run first.
     */
    private ActivityResultLauncher<Intent> mActivityResults;

    /**
     * Injected by ButterKnife.bind in onCreate and null before that call.
     */
    @BindView(R.id.drawer_layout)
    DrawerLayout mMenuDrawer;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeStatusBarColor(this, R.color.status_bar_light_color);
        setContentView(R.layout.activity_main);
        // Must run after setContentView, because the drawer view has to exist before it can be
        // bound.
        ButterKnife.bind(this);

        // Created before the launcher is registered, since the photo result callback calls into
        // it.
        mController = new MainController(this, this);

        // The camera app may outlive this activity (rotation, memory reclaim), so the photo's path
        // and the launch's code come back from the saved state.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
            sRequestCode = savedInstanceState.getInt("requestCode", sRequestCode);
        }

        // index 0: feed (chat), index 1: settings
        mFragments = new MainFragment[2];

        initFragments();

        // Hands the launch intent's extras, which may be null, to the chat fragment as its
        // arguments before it is first shown.
        mFragments[0].setArguments(getIntent().getExtras());
        // No back-stack entry is added, so Back on the first screen leaves the activity instead of
        // emptying the container.
        replaceFragment(mFragments[0], false);

        // Registered during onCreate, because the Activity Result API requires registration before
        // the activity is started.
        activityResults();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read back in onCreate.
        outState.putString("currentPhotoPath", currentPhotoPath);
        outState.putInt("requestCode", sRequestCode);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the class name of the visible fragment as the analytics screen name; nothing is
        // sent while the container is empty.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (currentFragment != null) {
            String name = currentFragment.getClass().getSimpleName();
            AppController.getInstance().getAnalytics().setScreen(this, name, name);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the floating video overlay over the drawer whenever a session exists; onPause
        // dismisses it, so it appears only while this activity is in the foreground.
        if(VideoChatManager.getSession() != null) {
            FloatingVideoChat.build(this, mMenuDrawer);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(FloatingVideoChat.getInstance() != null)
        {
            FloatingVideoChat.getInstance().dismiss();
        }
    }

    @Override
    public void onDestroy() {
        mFragments = null;
        mController = null;
        super.onDestroy();
    }

    /**
     * True only when the container holds a ChatFragment; an empty container gives false.
     */
    public boolean isOnChatFrame() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        return currentFragment instanceof ChatFragment;
    }

    public void openDrawer() {
        mMenuDrawer.openDrawer(GravityCompat.START);
    }

    /**
     * Slot order must match the indices used in onMenuItemSelected and in the casts to
     * ChatFragment.
     */
    private void initFragments() {
        mFragments[0] = new ChatFragment();
        mFragments[1] = new SettingsFragment();
        mNotificationsFragment = new NotificationsFragment();
    }

    /**
     * With addToBackStack the entry is named after the fragment's class and Back restores the
     * previous fragment; without it, Back cannot undo the swap.
     */
    private void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }

        transaction.replace(R.id.fragment_container, fragment);
        // commit schedules the transaction, so the new fragment is attached later rather than at
        // this line.
        transaction.commit();
    }

    private void dispatchTakePictureIntent() {
        // The tapped option is matched by its label text, so the three strings must differ from
        // one another.
        final CharSequence[] options = {getString(R.string.dialog_profile_take),
                getString(R.string.dialog_profile_choose),
                getString(R.string.dialog_profile_cancel)};

        Utils.showOkCancelAlertDialog(this, (dialog, item) -> {
            if (options[item].equals(getString(R.string.dialog_profile_take))) {
                // If the permission is missing it is requested, and onRequestPermissionsResult
                // calls takePhoto once every permission is granted; the gallery branch works the
                // same way.
                if (PermissionsRequest.isNeedPermissions(this, PermissionsRequest.TAKE_PHOTO)) {
                    PermissionsRequest.request(this, PermissionsRequest.TAKE_PHOTO);
                }
                else {
                    takePhoto();
                }
            }
            else if (options[item].equals(getString(R.string.dialog_profile_choose))) {
                if (PermissionsRequest.isNeedPermissions(this, PermissionsRequest.CHOOSE_PHOTO)) {
                    PermissionsRequest.request(this, PermissionsRequest.CHOOSE_PHOTO);
                }
                else {
                    choosePhoto();
                }
            }
            else if (options[item].equals(getString(R.string.dialog_profile_cancel))) {
                // Cancel is logged under the same Add_Photo event as the camera and gallery
                // choices, with Action set to Cancel.
                Bundle bundle = new Bundle();
                bundle.putString("Action", "Cancel");
                AppController.getInstance().getAnalytics().logEvent("Add_Photo", bundle);

                dialog.dismiss();
            }
        }, null, null, options);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Sensing permissions go to the chat fragment whatever the user chose, so they skip the
        // all-granted check below.
        if(requestCode == PermissionsRequest.SENSING_PERMISSIONS) {
            ((ChatFragment)mFragments[0]).onPermissionsGranted(requestCode, permissions, grantResults);
            return;
        }

        //If permissions are not granted
        if(grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
        }
        else {
            return;
        }

        // Reached only when every requested permission was granted; an empty result array, as from
        // an interrupted request, returns early.
        switch (requestCode) {
            case PermissionsRequest.TAKE_PHOTO:
                takePhoto();
                break;

            case PermissionsRequest.CHOOSE_PHOTO:
                choosePhoto();
                break;

            // Phone-call and calendar grants are passed to the chat fragment to continue there,
            // provided that slot is set.
            case PermissionsRequest.MAKE_CALL_PHONE:
            case PermissionsRequest.WRITE_CALENDAR_EVENT:
                if(mFragments[0] != null) {
                    ((ChatFragment)mFragments[0]).onPermissionsGranted(requestCode,
                            permissions, grantResults);
                }
                break;
        }
    }

    private void takePhoto() {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "Camera");
        AppController.getInstance().getAnalytics().logEvent("Add_Photo", bundle);

        // If no app can handle the capture intent, the method does nothing: no toast and no
        // launch.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile;
            try {
                // The path is kept before launch because, with EXTRA_OUTPUT set, the result does
                // not carry the file's location; an IOException here ends with a general-error
                // toast.
                photoFile = Utils.createImageFile(this);
                currentPhotoPath = photoFile.getAbsolutePath();
                // Continue only if the File was successfully created
                Uri photoURI = FileProvider.getUriForFile(this,
                        Utils.getPackageName() + ".fileprovider",
                        photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Set before launch, so the shared callback reads the result as a capture.
                sRequestCode = REQUEST_IMAGE_CAPTURE;
                mActivityResults.launch(takePictureIntent);
            } catch (IOException e) {
                // Error occurred while creating the File
                Utils.showToast(this, getString(R.string.general_error));
            }
        }
    }

    private void choosePhoto() {
        Bundle bundle = new Bundle();
        bundle.putString("Action", "Gallery");
        AppController.getInstance().getAnalytics().logEvent("Add_Photo", bundle);

        // Picks from external image media; the callback turns the returned content URI into a file
        // path.
        Intent pickImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        sRequestCode = REQUEST_IMAGE_GALLERY;
        mActivityResults.launch(pickImage);
    }

    private void activityResults() {
        // A single launcher serves both camera and gallery, so sRequestCode decides how a result
        // is read. Example: after choosePhoto sets 135 and an image is picked, its content URI
        // becomes a path and is sent; after takePhoto sets 134, the stored currentPhotoPath is
        // sent.
        mActivityResults = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    // A cancelled or failed result skips the send but still resets sRequestCode to
                    // -1.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // For any other sRequestCode the path stays empty and is still sent.
                        String path = "";

                        switch (sRequestCode) {
                            case REQUEST_IMAGE_CAPTURE:
                                path = currentPhotoPath;
                                break;

                            case REQUEST_IMAGE_GALLERY:
                                Uri uriSelectedImage = result.getData().getData();
                                // Returning here skips the reset below, so sRequestCode keeps 135
                                // until the next launch overwrites it.
                                if (uriSelectedImage == null) {
                                    return;
                                }

                                path = Utils.getImagePathFromInputStreamUri(this, uriSelectedImage);
                                break;
                        }

                        mController.sendProfileToServer(path);
                    }

                    sRequestCode = -1;
                });
    }

    @Override
    public void onMenuItemSelected(MenuItemBase item) {
        // Menu entries are told apart by their icon resource, so each icon must be unique among
        // menu items; entries that are not MenuItem only close the drawer.
        if (item instanceof MenuItem) {
            Bundle bundle = new Bundle();

            // An icon not listed here changes no screen but still logs Menu_Item_Selected with an
            // empty bundle.
            switch (((MenuItem) item).getIconRes()) {
                case R.drawable.message:
                    AppController.getInstance().getAnalytics().logEvent("Feed_Selected", null);
                    bundle.putString("Selection", "Chat");
                    replaceFragment(mFragments[0], false);
                    break;

                case R.drawable.caledar_blue:
                    AppController.getInstance().getAnalytics().logEvent("Schedule_Selected", null);
                    bundle.putString("Selection", "Schedule");
                    Utils.changeStatusBarColor(this, R.color.status_bar_dark_color);
                    // Schedule, media and program screens are built anew on each selection, so
                    // each one starts from a fresh state.
                    replaceFragment(new ScheduleFragment(), false);
                    break;
                case R.drawable.media:
                    AppController.getInstance().getAnalytics().logEvent("Media_Selected", null);
                    bundle.putString("Selection", "Media");
                    Utils.changeStatusBarColor(this, R.color.status_bar_dark_color);
                    replaceFragment(new MediaFragment(), false);
                    break;
                case R.drawable.program:
                    AppController.getInstance().getAnalytics().logEvent("Programs_Selected", null);
                    bundle.putString("Selection", "Programs");
                    Utils.changeStatusBarColor(this, R.color.status_bar_dark_color);
                    replaceFragment(new MyProgramFragment(), false);
                    break;
                case R.drawable.settings:
                    AppController.getInstance().getAnalytics().logEvent("Settings_Selected", null);
                    bundle.putString("Selection", "Settings");
                    Utils.changeStatusBarColor(this, R.color.status_bar_grey_color);
                    replaceFragment(mFragments[1], false);
                    break;
                case R.drawable.feedback:
                    AppController.getInstance().getAnalytics().logEvent("Feedback_Selected", null);
                    bundle.putString("Selection", "Feedback");
                    // Opens a chooser of apps that handle a mailto URI addressed to
                    // FEEDBACK_EMAIL; the current fragment stays in place.
                    startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO,
                                    Uri.fromParts("mailto", FEEDBACK_EMAIL, null)),
                            getString(R.string.feedback_title)));
                    break;
            }
            // Logged after the specific event, with Selection naming the choice.
            AppController.getInstance().getAnalytics().logEvent("Menu_Item_Selected", bundle);
        }

        // The drawer closes after every selection, MenuItem or not.
        mMenuDrawer.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onTakePhotoSelected() {
        dispatchTakePictureIntent();
    }

    @Override
    public void onViewClicked(View view) {
        // Only the notification and appointment buttons are handled; any other view ID is ignored.
        switch (view.getId()) {
            case R.id.notification_button:
                Utils.changeStatusBarColor(this, R.color.status_bar_dark_color);
                // Unlike the menu swaps, this one goes on the back stack, so Back returns to the
                // earlier screen and onBackPressed logs Close_Notifications.
                replaceFragment(mNotificationsFragment, true);
                AppController.getInstance().getAnalytics().logEvent("Open_Notifications", null);
                break;

            case R.id.request_appointment_button:
                requestAppointment();
                break;
        }
    }

    @Override
    public void onActivationClicked(Activation activation) {
        if (activation == null) {
            return;
        }

        Intent intent;

        // Each activation type opens its own screen and passes the activation itself as the
        // activation extra; a type not listed does nothing.
        switch (activation.getActivationType()) {
            case Activation.ACTIVATION_FORM:
                // A form that is already done is not opened again.
                if(!((ActivationForm)activation).isDone()) {
                    intent = new Intent(this, FormActivity.class);
                    intent.putExtra("activation", activation);
                    startActivity(intent);
                }
                break;

            case Activation.ACTIVATION_ARTICLE:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("activation", activation);
                startActivity(intent);
                break;

            case Activation.ACTIVATION_APPOINTMENT:
                ((ChatFragment)mFragments[0]).setNeedToReload();
                onBackPressed();
                ((ChatFragment)mFragments[0]).goToActivation(activation);
                break;

            case Activation.ACTIVATION_EPISODE:
                intent = null;

                // Episode subtypes are matched by string: episode opens the program viewer,
                // audioTrack and article open the web view, and any other value leaves intent
                // null, so nothing starts.
                switch (((ActivationEpisode)activation).getEpisodeType()) {
                    case "episode":
                        intent = new Intent(this, MyProgramViewActivity.class);
                        break;

                    case "audioTrack":
                        intent = new Intent(this, WebViewActivity.class);
                        break;

                    case "article":
                        intent = new Intent(this, WebViewActivity.class);
                        break;
                }

                if (intent != null) {
                    intent.putExtra("activation", activation);
                    startActivity(intent);
                }
                break;

            case Activation.ACTIVATION_CONSENT_FORM:
                intent = new Intent(this, ConsentFormActivity.class);
                intent.putExtra("activation", activation);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRequestResult(int request, boolean success, String response) {
        // request names the call that finished; response is used only for a successful profile
        // upload, where it is passed to the menu fragment's showProfilePicture.
        switch (request) {
            // profile picture upload
            case UPLOAD_PROFILE: {
                if (success) {
                    // The menu sits in its own container rather than fragment_container, so it is
                    // looked up by R.id.menu_fragment, and the picture is skipped if it is absent.
                    MenuFragment fragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
                    if (fragment != null) {
                        fragment.showProfilePicture(response);
                    }
                }
                else {
                    Utils.showToast(this, getString(R.string.upload_profile_failed));
                }
                break;
            }

            // appointment request
            case REQUEST_APPOINTMENT: {
                if (success) {
                    Utils.showToast(this, getString(R.string.request_appointment_from_clinic_onSuccess));
                }
                else {
                    Utils.showToast(this, getString(R.string.request_appointment_from_clinic_onFailure));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // Checked before super.onBackPressed, because the pop changes which fragment is current.
        if (currentFragment instanceof NotificationsFragment) {
            AppController.getInstance().getAnalytics().logEvent("Close_Notifications", null);
        }

        super.onBackPressed();
    }

    private void requestAppointment() {
        // The first listener sends an appointment request through the controller and the second
        // does nothing; the dialog gets an empty string and a one-entry option array holding the
        // request text.
        Utils.showOkCancelAlertDialog(this, (dialogInterface, i) -> mController.patientRequest("appointment"),
                (dialogInterface, i) -> {
                },
                "",
                new CharSequence[]{getString(R.string.dialog_request_appointment)});
    }
}
