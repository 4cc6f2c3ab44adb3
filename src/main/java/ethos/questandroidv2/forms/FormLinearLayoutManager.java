/*
 * Lays out pages in a single horizontal row that moves only under program control. Horizontal
 * scrolling is refused except while smoothScrollToPosition is running, and vertical scrolling is
 * always refused. Each smoothScrollToPosition call turns scrolling on and starts a slowed
 * scroller. It also adds a listener that turns scrolling off and removes itself once the list
 * settles.
 */
package ethos.questandroidv2.forms;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

class FormLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scroll speed is this value divided by the screen density. At 480 dpi each pixel takes 30 /
     * 480 = 0.0625 ms.
     */
    private static final float MILLISECONDS_PER_INCH = 30f;
    private Context mContext;
    private boolean isScrollEnabled;

    FormLinearLayoutManager(Context context) {
        super(context, LinearLayoutManager.HORIZONTAL, false);
        this.mContext = context;
    }

    @Override
    public boolean canScrollHorizontally() {
        return isScrollEnabled;
    }

    @Override public boolean canScrollVertically() {
        return false;
    }


    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(mContext) {

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return FormLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH/displayMetrics.densityDpi;
            }

        } ;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView newRecyclerView, int newState) {
                // A drag while the scroll is active jumps straight to the target position instead
                // of following the finger.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && isScrollEnabled) {
                    recyclerView.scrollToPosition(position);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Once idle, scrolling is locked again and a layout pass is requested. The
                    // listener then removes itself, so it acts for this one scroll only.
                    isScrollEnabled = false;
                    FormLinearLayoutManager.this.requestLayout();
                    newRecyclerView.removeOnScrollListener(this);
                }
            }
        });
        // Must be set before startSmoothScroll, since the scroller can only move the list while
        // canScrollHorizontally returns true.
        isScrollEnabled = true;
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
