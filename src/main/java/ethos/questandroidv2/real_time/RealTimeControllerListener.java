/*
 * Callbacks through which a controller hands list items, changes, deletions or a free-form action
 * to its screen.
 */
package ethos.questandroidv2.real_time;

import ethos.questandroidv2.main.models.MainItem;

import java.util.List;

public interface RealTimeControllerListener {

    void onNewItem(MainItem newItem);

    void onNewItems(List<MainItem> newItems, int goToPosition, boolean clearFirst);

    void onItemChanged(MainItem changedItem);

    void onItemDeleted(MainItem item);

    void notify(String action, Object... items);

}
