/*
 * Placeholder list item that holds an image, text and a kind code from the two constants below,
 * with no subtext, no printed date and no ordering.
 */
package ethos.questandroidv2.main.models;

public class MainEmptyItem extends MainItem {

    public static final int EMPTY_GENERIC     = 0;
    public static final int EMPTY_APPOINTMENT = 1;

    private final int mType;

    public MainEmptyItem(int type, String img, String text) throws IllegalMainItemArgumentException {
        // The date string is null, which Joda's DateTime(Object) reads as the current instant, so
        // construction still succeeds.
        super(img, text, null, null);
        mType = type;
    }

    @Override
    public String printDate() {
        return null;
    }

    @Override
    public int compareTo(MainItem item) {
        // Every comparison returns 0, so a sort leaves these items where they were relative to
        // each other.
        return 0;
    }

    public int getType() {
        return mType;
    }
}
