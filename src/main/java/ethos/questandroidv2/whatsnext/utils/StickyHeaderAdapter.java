/*
 * Adapter contract for a sticky-header decoration: group rows by header id, then create and bind
 * header views.
 */
package ethos.questandroidv2.whatsnext.utils;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T viewholder, int position);
}
