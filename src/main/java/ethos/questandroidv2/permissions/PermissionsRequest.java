/*
 * Maps app request codes to the runtime permissions each feature needs, and asks the system for
 * the ones not yet granted. getPermissionsArray collects the missing permissions for a code, and
 * isNeedPermissions only tests that list for emptiness. request either reports a rationale back to
 * the activity or passes the whole list to the system in one call. Both the real results and the
 * PERMISSION_RATIONALE marker arrive at the activity's onRequestPermissionsResult under the same
 * code, so callers must handle both there.
 */
package ethos.questandroidv2.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsRequest {
    /**
     * These codes come back unchanged in onRequestPermissionsResult and pick the case in
     * getPermissionsArray, so each one must stay distinct.
     */
    public static final int TAKE_PHOTO = 123;
    public static final int CHOOSE_PHOTO = 124;
    public static final int MAKE_CALL_PHONE = 125;
    public static final int VIDEO_CHAT = 126;
    public static final int WRITE_CALENDAR_EVENT = 127;
    public static final int SENSING_PERMISSIONS = 128;
    /**
     * Placed in the grant results in place of a real status; -2 differs from both
     * PERMISSION_GRANTED (0) and PERMISSION_DENIED (-1).
     */
    public static final int PERMISSION_RATIONALE = -2;

    public static void request(Activity activity, final int code) {
        // Below Android M permissions are granted at install time, so nothing is asked and no
        // callback is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsToRequest = PermissionsRequest.getPermissionsArray(activity, code);
            for (String perm : permissionsToRequest) {
                // The first permission that needs a rationale stops the whole request: the
                // activity gets a synthetic callback with just that permission and
                // PERMISSION_RATIONALE, and no system dialog is shown, which leaves any
                // explanation and any new request to the activity.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                    activity.onRequestPermissionsResult(code,
                            new String[]{perm},
                            new int[]{PERMISSION_RATIONALE});
                    return;
                }
            }
            // Also reached with an empty list when every permission for the code is already
            // granted.
            ActivityCompat.requestPermissions(activity,
                    PermissionsRequest.buildArrFromList(permissionsToRequest), code);
        }
    }
    /**
     * True when at least one permission for the code is missing; an unknown code gives an empty
     * list and so false.
     */
    public static boolean isNeedPermissions(Activity activity, final int code) {
        return !getPermissionsArray(activity, code).isEmpty();
    }

    private static List<String> getPermissionsArray(Activity activity, final int code) {
        List<String> permissionsToRequest = new ArrayList<>();
        // Each case adds only the permissions that are not yet granted, in a fixed order, and an
        // unknown code falls through to default with an empty list.
        switch (code) {
            // Example: with the camera granted but storage not, TAKE_PHOTO yields only
            // READ_EXTERNAL_STORAGE.
            case TAKE_PHOTO:
                if (PermissionsRequest.isPermissionMissing(activity, Manifest.permission.CAMERA)) {
                    permissionsToRequest.add(Manifest.permission.CAMERA);
                }
                if (PermissionsRequest.isPermissionMissing(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                break;
            case CHOOSE_PHOTO:
                if (PermissionsRequest.isPermissionMissing(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                break;
            case MAKE_CALL_PHONE:
                if (PermissionsRequest.isPermissionMissing(activity, Manifest.permission.CALL_PHONE)) {
                    permissionsToRequest.add(Manifest.permission.CALL_PHONE);
                }
                break;
            case VIDEO_CHAT:
                if (PermissionsRequest.isPermissionMissing(activity, Manifest.permission.CAMERA)) {
                    permissionsToRequest.add(Manifest.permission.CAMERA);
                }
                if (PermissionsRequest.isPermissionMissing(activity, Manifest.permission.RECORD_AUDIO)) {
                    permissionsToRequest.add(Manifest.permission.RECORD_AUDIO);
                }
                break;
            case WRITE_CALENDAR_EVENT:
                if (PermissionsRequest.isPermissionMissing(activity, Manifest.permission.WRITE_CALENDAR)) {
                    permissionsToRequest.add(Manifest.permission.WRITE_CALENDAR);
                }
                break;
            case SENSING_PERMISSIONS:
                if (PermissionsRequest.isPermissionMissing(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                // Background location exists only from Android Q on, so older versions ask for
                // fine location alone. From Android R on, the system ignores a request that
                // bundles it with fine location, so it is asked for once fine location is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        && (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || !permissionsToRequest.contains(Manifest.permission.ACCESS_FINE_LOCATION))
                        && PermissionsRequest.isPermissionMissing(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    // Example on Android R: when fine location is missing, only fine location is
                    // returned; once it is granted, a later call returns background location on
                    // its own.
                    permissionsToRequest.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                }
                break;
            default:
                break;
        }
        return permissionsToRequest;
    }

    // true when the permission is not granted yet
    private static boolean isPermissionMissing(Activity activity, String perm) {
        return ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Copies the list into an array of the same size, keeping the order, because
     * requestPermissions takes an array.
     */
    private static String[] buildArrFromList(List<String> list) {
        String[] arr = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            arr[i] = list.get(i);
        }
        return arr;
    }
}
