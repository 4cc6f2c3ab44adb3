/*
 * A linear layout manager whose smooth scroll to a position moves at a fixed 100 ms per inch of
 * screen, whatever the pixel density.
 */
package ethos.questandroidv2.whatsnext.utils;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class WhatsNextLinearLayout extends LinearLayoutManager {

    private final static float SMOOTH_MILLISECONDS_PER_INCH = 100f;
    private Context mContext;

    public WhatsNextLinearLayout(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Lets the layout manager give the scroll direction, so a target that is not yet
                // laid out can still be reached.
                return WhatsNextLinearLayout.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Example: at 400 dpi this gives 100 / 400 = 0.25 ms per pixel, so 1000 px takes
                // about 250 ms.
                return SMOOTH_MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        // The target must be set before the scroll starts, or the scroller has nowhere to go.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
