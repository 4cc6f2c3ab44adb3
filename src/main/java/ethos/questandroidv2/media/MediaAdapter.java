/*
 * Media list adapter that keeps the main adapter's holders and binding and changes only which row
 * layout each view type inflates.
 */
package ethos.questandroidv2.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainAdapter;
import ethos.questandroidv2.main.interfaces.OnAdapterActivity;

class MediaAdapter extends MainAdapter {

    MediaAdapter(Context context, OnAdapterActivity adapterListener) {
        super(context, adapterListener);
    }

    @Override
    public MainHolder onCreateViewHolder(ViewGroup parent, int type) {
        View layout = null;
        // Only these two type codes inflate a layout: regular rows get the media row, and empty
        // rows get the empty-page layout.
        switch (type) {
            case TYPE_REGULAR:
                // Inflating with the parent but without attaching lets the RecyclerView add the
                // view itself, while the parent's layout params still apply.
                layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media, parent, false);
                break;
            case TYPE_EMPTY:
                layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_page, parent, false);
                break;
        }
        return new MainHolder(layout);
    }
}
