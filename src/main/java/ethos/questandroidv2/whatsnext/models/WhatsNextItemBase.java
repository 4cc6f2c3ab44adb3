/*
 * Common base for list entries that records whether an entry is an event or a bar. Entries sort by
 * their date alone.
 */
package ethos.questandroidv2.whatsnext.models;

import ethos.questandroidv2.main.models.MainItem;

public abstract class WhatsNextItemBase extends MainItem {

    public static final int TYPE_EVENT = 2;
    public static final int TYPE_BAR = 3;

    private int mType;

    /**
     * Package-private, so only subclasses here build entries; null goes to MainItem's third
     * argument.
     */
    WhatsNextItemBase(int type, int iconRes, Object text, String date) throws IllegalMainItemArgumentException {
        super(iconRes, text, null, date);
        mType = type;
    }

    public int getType() {
        return mType;
    }

    @Override
    public int compareTo(MainItem another) {
        // Orders by date alone: equal dates give 0.
        if (mDate.isBefore(another.getDate())) {
            return -1;
        }
        else if (mDate.isEqual(another.getDate())) {
            return 0;
        }
        else {
            return 1;
        }
    }
}
