/*
 * Parses one consent-form JSON object into an id, a status, an HTML body and an optional agreement
 * time. The status checks compare against three fixed strings. getBody wraps the HTML in a page
 * with an asset font and justified text for the WebView, and getAgreedAtFormat renders the
 * agreement date with the app context.
 */
package ethos.questandroidv2.consentForm.models;

import ethos.questandroidv2.AppController;

import net.danlew.android.joda.DateUtils;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsentFormItem {

    private static final String STATE_PENDING = "pending";
    private static final String STATE_SEEN = "seen";
    private static final String STATE_AGREED = "agreed";

    private String mId;
    private String mStatus;
    private String mBodyHtml;
    private DateTime mAgreedAt;

    public ConsentFormItem(JSONObject json) throws JSONException {
        // getString throws JSONException when a key is missing, and "template" must be an object
        // holding "bodyHtml".
        mStatus = json.getString("status");
        mId = json.getString("id");
        mBodyHtml = json.getJSONObject("template").getString("bodyHtml");
        // A missing key and a JSON null both come out as the text "null", so one comparison skips
        // the date.
        String agreedAt = json.optString("agreedAt", "null");
        if (!agreedAt.equals("null")) {
            // A string that is not ISO 8601 makes the DateTime constructor throw
            // IllegalArgumentException rather than JSONException.
            mAgreedAt = new DateTime(agreedAt);
            mAgreedAt.toLocalDate();
        }
    }

    // region Getters

    public String getId() {
        return mId;
    }

    public String getBody() {
        return addFontFamily(mBodyHtml);
    }

    public boolean isAgreed() {
        // Exact, case-sensitive match; a status outside the three constants makes all three checks
        // false.
        return mStatus.equals(STATE_AGREED);
    }

    public boolean isSeen() {
        return mStatus.equals(STATE_SEEN);
    }

    public boolean isPending() {
        return mStatus.equals(STATE_PENDING);
    }

    public String getAgreedAtFormat() {
        if (mAgreedAt == null) {
            return "";
        }
        return DateUtils.formatDateTime(AppController.getInstance().getApplicationContext(), mAgreedAt,
                DateUtils.FORMAT_SHOW_DATE);
    }

    private String addFontFamily(String body) {
        String fontFamily = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Cabin-Regular.ttf\")}body {font-family: MyFont;font-size: medium;text-align: justify;}</style></head><body>";
        return fontFamily.concat(body).concat("</body></html>");
    }
}
