/*
 * A dated list entry of bar type with its own active or non-active flag; it exposes the month and
 * year of its date rather than a full printed date.
 */
package ethos.questandroidv2.whatsnext.models;

public class WhatsNextBar extends WhatsNextItemBase {

    public static final int ACTIVE = 4;
    public static final int NON_ACTIVE = 5;

    private int mBarType;

    public WhatsNextBar(int type, Object text, String date) throws IllegalMainItemArgumentException {
        // Passes -1 as the icon resource because a bar has no icon.
        super(TYPE_BAR, -1, text, date);
        this.mBarType = type;
    }

    public String getMonth() {
        return mDate.monthOfYear().getAsShortText();
    }

    public String getYear() {
        return mDate.year().getAsText();
    }

    public int getBarType() {
        return mBarType;
    }

    @Override
    public String printDate() {
        // Returns null, not text; callers needing the bar's date use getMonth and getYear.
        return null;
    }
}
