/*
 * Static helpers used across the app's screens: unit conversion and screen size, files for camera
 * and picked images, a circular crop, calendar insertion, phone number formatting with
 * libphonenumber, and alert dialogs. No method keeps state between calls; each takes the context
 * it needs. All three showOkCancelAlertDialog overloads end in the seven-argument one.
 */
package ethos.questandroidv2.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ethos.questandroidv2.BuildConfig;

/**
 * Small helpers shared by the screens.
 */
public class Utils {

    public static String getPackageName() {
        // The build-time application id, not read from the running context.
        return BuildConfig.APPLICATION_ID;
    }

    public static Point getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    public static float pxFromDp(Context context, float dp) {
        // density is the number of pixels per dp: 16dp at density 2.0 gives 32.0px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float pxFromSp(Context context, float sp) {
        // scaledDensity also carries the user's font scale: 10sp at density 2.0 and font scale 1.5
        // gives 30.0px.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void changeStatusBarColor(Activity activity, int colorRes) {
        // colorRes is a colour resource id, resolved to its ARGB value before it is applied.
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * An empty file for the camera to write into, under the FileProvider's Pictures path.
     */
    public static File createImageFile(Context context) throws IOException {
        // Locale.US keeps the stamp's digits in ASCII whatever the device language, and
        // createTempFile adds random digits, so two calls in the same second get different files.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile("JPEG_" + stamp + "_", ".jpg", dir);
    }

    /**
     * Copies what the content URI points at into a file of the app's cache and returns its path,
     * or null when it can't be read.
     */
    public static String getImagePathFromInputStreamUri(Context context, Uri uri) {
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream may return null; the early return still closes the output stream
            // through try-with-resources.
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The copy is complete here, since read gives -1 only at the end of the stream.
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * "https://host:8080/a/b?c" gives "https://host:8080".
     */
    public static String extractBaseUrlFromFullUrl(String url) {
        Uri uri = Uri.parse(url);
        // Text without a scheme or authority, such as "host/a", is returned unchanged; an
        // authority keeps its port.
        if (uri.getScheme() == null || uri.getAuthority() == null) return url;
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        // The shorter side sets the square: a 200x300 bitmap gives 200x200, cut from its top-left
        // corner since both rects start at 0,0.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // Order matters: the circle is drawn first, then SRC_IN keeps bitmap pixels only where the
        // circle is opaque, which leaves the corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(0, 0, size, size), new Rect(0, 0, size, size), paint);
        return output;
    }

    public static Uri ResourceToUri(Context context, int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + context.getResources().getResourcePackageName(resId) + "/"
                + context.getResources().getResourceTypeName(resId) + "/"
                + context.getResources().getResourceEntryName(resId));
    }

    /**
     * Writes the event into the device's first calendar (the caller holds WRITE_CALENDAR).
     */
    public static void addCalenderEvent(Context context, String title, String description, long begin, long end, String timeZone) {
        ContentResolver resolver = context.getContentResolver();
        // Used when the query returns no cursor or no rows.
        long calendarId = 1;
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) calendarId = cursor.getLong(0);
        } catch (SecurityException e) {
            // Without permission to query calendars the event is dropped silently, whereas a
            // failed insert below is logged.
            return;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        values.put(CalendarContract.Events.DTSTART, begin);
        values.put(CalendarContract.Events.DTEND, end);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone);
        try {
            resolver.insert(CalendarContract.Events.CONTENT_URI, values);
        } catch (SecurityException | IllegalArgumentException e) {
            QuestV2Log.warning("Utils", "calendar event not added: " + e.getMessage());
        }
    }

    public static String getPhoneNumberFormat_E164(Context context, String phoneNumber) {
        // E.164 has no spaces: a US number typed as (415) 555-0100 becomes +14155550100.
        return formatPhoneNumber(context, phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    public static String getPhoneNumberFormat_National(Context context, String phoneNumber) {
        return formatPhoneNumber(context, phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
    }

    /**
     * Parsed in the region of the SIM (else of the locale); a number that does not parse comes
     * back as it was given.
     */
    private static String formatPhoneNumber(Context context, String phoneNumber, PhoneNumberUtil.PhoneNumberFormat format) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso gives a lowercase code such as "us"; it is upper-cased below because
        // libphonenumber expects region codes like "US".
        String region = tm == null ? "" : tm.getSimCountryIso();
        // Without a SIM region the locale's country is used; if that is empty too, only numbers
        // written with a leading + can parse.
        if (region == null || region.isEmpty()) region = Locale.getDefault().getCountry();
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber number = util.parse(phoneNumber, region.toUpperCase(Locale.US));
            return util.format(number, format);
        } catch (NumberParseException e) {
            // A NumberParseException returns the input untouched, so the result may not be in the
            // requested format.
            return phoneNumber;
        }
    }

    public static void goToAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // Opens this app's details page in the system settings, in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Without a cancel listener the items are a list to choose from, and ok gets the chosen
     * index. With one, the items are the message, under OK and Cancel buttons.
     */
    public static void showOkCancelAlertDialog(Context context, DialogInterface.OnClickListener ok,
                                               DialogInterface.OnClickListener cancel, String title,
                                               CharSequence[] items) {
        // The buttons take the platform's own OK and Cancel strings, so they follow the device
        // language.
        showOkCancelAlertDialog(context, ok, cancel, title, items,
                context.getString(android.R.string.ok), context.getString(android.R.string.cancel));
    }

    public static void showOkCancelAlertDialog(Context context, DialogInterface.OnClickListener ok,
                                               DialogInterface.OnClickListener cancel, String title,
                                               String message) {
        // The message becomes a one-item array, so with a null cancel it shows as a single list
        // item rather than as a message.
        showOkCancelAlertDialog(context, ok, cancel, title, new CharSequence[]{message});
    }

    public static void showOkCancelAlertDialog(Context context, DialogInterface.OnClickListener ok,
                                               DialogInterface.OnClickListener cancel, String title,
                                               CharSequence[] items, String okText, String cancelText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && !title.isEmpty()) builder.setTitle(title);
        if (cancel == null) {
            // ok receives the tapped item's index as which, and choosing an item closes the
            // dialog.
            builder.setItems(items, ok);
        } else {
            // Only items[0] is shown, and an empty array gives an empty message.
            // setCancelable(false) means Back or an outside tap cannot dismiss the dialog, so one
            // of the two buttons must be pressed.
            builder.setMessage(items.length == 0 ? "" : items[0])
                    .setPositiveButton(okText, ok)
                    .setNegativeButton(cancelText, cancel)
                    .setCancelable(false);
        }
        builder.show();
    }
}
