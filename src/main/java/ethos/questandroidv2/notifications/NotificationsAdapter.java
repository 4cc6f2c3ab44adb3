/*
 * Binds notification rows in a RecyclerView and applies in-place updates and removals that come
 * from real-time events. onCreateViewHolder picks a layout for each view type. onBindViewHolder
 * lets the base adapter bind the row and then shades it by seen state. updateActivation and
 * deleteActivation both locate the target row through findItemIndex before changing the shared
 * mItems list and notifying the view.
 */
package ethos.questandroidv2.notifications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainAdapter;
import ethos.questandroidv2.main.interfaces.OnAdapterActivity;
import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.notifications.models.NotificationItem;

class NotificationsAdapter extends MainAdapter {

    NotificationsAdapter(Context context, OnAdapterActivity onSelectInterface) {
        super(context, onSelectInterface);
    }

    @Override
    public MainHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = null;
        switch (viewType) {
            case TYPE_REGULAR:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_notification, parent, false);
                break;
            case TYPE_PROGRESS:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chat_progress, parent, false);
                break;
            case TYPE_EMPTY:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_empty_page, parent, false);
                break;
        }

        return new MainHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MainHolder holder, int position) {
        // The base class binds the row contents first; only notification rows get the seen-state
        // styling, so progress and empty rows keep their own look.
        super.onBindViewHolder(holder, position);
        final MainItem model = mItems.get(position);

        //Paint background for seen/not seen items
        if (model instanceof NotificationItem) {
            // Seen items get the plain background with the image at 0.6 alpha, and unseen items
            // get the highlight background at full alpha; both branches set both values because a
            // recycled view keeps whatever the previous row left.
            if (((NotificationItem) model).isSeen()) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.main_background));
                holder.itemView.findViewById(R.id.image_url)
                        .setAlpha(0.6f);
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.notification_item_background));
                holder.itemView.findViewById(R.id.image_url)
                        .setAlpha(1);
            }
        }
    }

    void updateActivation(final MainItem item) {
        int index = findItemIndex(item);

        if (index == -1)
            return;

        // Replaces the row at the same position, so notifyItemChanged redraws just that row, for
        // example when a notification turns seen.
        mItems.remove(index);
        mItems.add(index, item);
        notifyItemChanged(index);
    }

    void deleteActivation(final MainItem item) {
        int index = findItemIndex(item);

        // An item that is not in the list is ignored.
        if (index == -1)
            return;

        mItems.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Matches by NotificationItem.isEqual rather than by reference, because real-time events
     * deliver freshly built objects. Returns -1 for an argument that is not a notification or when
     * no row matches, and both callers treat -1 as nothing to do.
     */
    private int findItemIndex(final MainItem item) {
        //Check if item is a NotificationItem
        if (!(item instanceof NotificationItem))
            return -1;

        // Other row types, such as progress or empty placeholders, are skipped by the instanceof
        // check.
        for (int i = 0; i < getItemCount(); i++)
            if ((mItems.get(i) instanceof NotificationItem) &&
                    ((NotificationItem) mItems.get(i)).isEqual((NotificationItem) item))
                return i;

        return -1;
    }
}
