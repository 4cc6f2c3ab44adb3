/*
 * Receives picks from the menu: either a chosen menu entry or a request to take a photo.
 */
package ethos.questandroidv2.main.interfaces;

import ethos.questandroidv2.menu.models.MenuItemBase;

public interface OnMenuSelectedListener {

    void onMenuItemSelected(MenuItemBase item);

    void onTakePhotoSelected();
}
