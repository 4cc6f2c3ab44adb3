/*
 * Creates the view holders for the program list and reuses MainAdapter's item handling. It picks
 * the layout by view type: an empty-page layout or a program row.
 */
package ethos.questandroidv2.myprogram;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainAdapter;
import ethos.questandroidv2.main.interfaces.OnAdapterActivity;

class MyProgramAdapter extends MainAdapter {

    MyProgramAdapter(Context context, OnAdapterActivity onAdapterActivityListener) {
        super(context, onAdapterActivityListener);
    }

    @Override
    public MainAdapter.MainHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            // empty page item
            case TYPE_EMPTY:
                // attachToRoot is false, so the RecyclerView adds the view itself while the parent
                // still supplies the layout parameters.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_page, parent, false);
                break;
            // program item
            case TYPE_REGULAR:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myprogram, parent, false);
                break;
        }
        return new MainHolder(view);
    }
}
