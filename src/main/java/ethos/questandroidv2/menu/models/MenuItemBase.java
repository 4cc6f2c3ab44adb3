/*
 * Base for menu entries. It holds an int type code, ROW or DIVIDER, set by the constructor.
 */
package ethos.questandroidv2.menu.models;

public class MenuItemBase {

    public static final int ROW = 0;
    public static final int DIVIDER = 1;

    private int mType;

    public MenuItemBase (int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }
}
