/*
 * A menu entry that has only the DIVIDER type and no content of its own.
 */
package ethos.questandroidv2.menu.models;

public class MenuDivider extends MenuItemBase {

    public MenuDivider() {
        super(DIVIDER);
    }
}
