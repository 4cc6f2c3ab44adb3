/*
 * Base for list items. Each item holds an image and two text slots, each of which must be an
 * Integer or a String, plus a Joda date parsed from a string. Every argument is checked before
 * anything is stored. Subclasses supply the date text and, through Comparable, the sort order.
 */
package ethos.questandroidv2.main.models;

import java.io.Serializable;

import org.joda.time.DateTime;

public abstract class MainItem implements Serializable, Comparable<MainItem> {

    protected Object mImg;
    protected Object mText;
    protected Object mSubText;
    protected DateTime mDate;

    /**
     * Leaves every field null, including the date; MainProgress is built this way.
     */
    public MainItem() {
    }

    public MainItem(Object imgRes, Object text, Object subText, String date) throws IllegalMainItemArgumentException {
        // Validation runs before any assignment, so a rejected argument leaves no half-filled
        // item.
        validate(imgRes, text, subText);
        mImg = imgRes;
        mText = text;
        mSubText = subText;
        // Joda parses the string as ISO-8601 and treats null as now. A malformed string throws the
        // unchecked IllegalArgumentException, not the checked exception declared here.
        mDate = new DateTime(date);
        mDate.toLocalDate();
    }

    /**
     * Null passes each check; any other type fails. For example, a Long value fails with a message
     * naming "Long".
     */
    private void validate(Object imgRes, Object text, Object subText) throws IllegalMainItemArgumentException {
        if (imgRes != null && !(imgRes instanceof Integer) && !(imgRes instanceof String))
            throw new IllegalMainItemArgumentException("Invalid argument - type: " + imgRes.getClass().getSimpleName() + " - Must be int or String");
        if (text != null && !(text instanceof Integer) && !(text instanceof String))
            throw new IllegalMainItemArgumentException("Invalid argument - type: " + text.getClass().getSimpleName() + " - Must be int or String");
        if (subText != null && !(subText instanceof Integer) && !(subText instanceof String))
            throw new IllegalMainItemArgumentException("Invalid argument - type: " + subText.getClass().getSimpleName() + " - Must be int or String");
    }

    public abstract String printDate();

    public Object getImg() {
        return mImg;
    }

    public Object getText() {
        return mText;
    }

    public Object getSubText() {
        return mSubText;
    }

    /**
     * Unlike the constructor, this rejects null and puts "null" in the message.
     */
    public void setSubText(Object subText) throws IllegalMainItemArgumentException {
        if (!(subText instanceof Integer) && !(subText instanceof String))
            throw new IllegalMainItemArgumentException("Invalid argument - type: " + (subText == null ? "null" : subText.getClass().getSimpleName()) + " - Must be int or String");
        mSubText = subText;
    }

    public DateTime getDate() {
        return mDate;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing MainItem. The code shown
     * creates it only inside MainItem's own methods.
     */
    public class IllegalMainItemArgumentException extends Exception {

        public IllegalMainItemArgumentException(String message) {
            super(message);
        }
    }
}
