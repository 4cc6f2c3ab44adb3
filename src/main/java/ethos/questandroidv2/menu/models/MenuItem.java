/*
 * A menu row with text and an icon resource id, both fixed at construction, and a selection flag
 * that can change later through setIsSelected. Its type is always ROW.
 */
package ethos.questandroidv2.menu.models;

public class MenuItem extends MenuItemBase {

    private final String mText;
    private final int mIconResource;
    private boolean mIsSelected;

    public MenuItem(String text, int iconResource, boolean selected) {
        super(ROW);
        mText = text;
        mIconResource = iconResource;
        mIsSelected = selected;
    }

    public String getText() {
        return mText;
    }

    public int getIconRes() {
        return mIconResource;
    }

    public void setIsSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
    }

    public boolean isSelected() {
        return mIsSelected;
    }
}
