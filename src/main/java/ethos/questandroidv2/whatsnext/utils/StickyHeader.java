package ethos.questandroidv2.whatsnext.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// SKELETON: filled in by issue 4/9.
public class StickyHeader extends RecyclerView.ItemDecoration {

    public StickyHeader(StickyHeaderAdapter adapter, boolean renderInline) {
    }

    public void clearCache() {
    }

    public View findHeaderViewUnder(float x, float y) {
        return null;
    }
}
