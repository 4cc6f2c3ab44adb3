/*
 * Callbacks an adapter sends to its host: a request for more items, and the item the user picked.
 */
package ethos.questandroidv2.main.interfaces;

import ethos.questandroidv2.main.models.MainItem;

public interface OnAdapterActivity {

    void onLoadMore();

    void onSelectItem(MainItem item);
}
