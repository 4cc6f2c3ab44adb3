/*
 * Reports taps on a sticky header to a listener while leaving every touch to the RecyclerView.
 * Each event is first hit-tested against the decoration's headers, and events off a header are
 * ignored. A down event on a header records its point. A later up event on a header counts as a
 * click when it lands within one header height of that point on both axes.
 */
package ethos.questandroidv2.whatsnext.utils;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ethos.questandroidv2.whatsnext.OnHeaderClickedListener;

public class OnHeaderClicked implements RecyclerView.OnItemTouchListener {

    private OnHeaderClickedListener mOnHeaderClickListener;
    private StickyHeader mDecoration;

    private float mX;
    private float mY;

    public OnHeaderClicked(OnHeaderClickedListener onHeaderClickListener, StickyHeader decor) {
        this.mOnHeaderClickListener = onHeaderClickListener;
        this.mDecoration = decor;
        // -1 marks that no down point is recorded yet.
        this.mX = -1;
        this.mY = -1;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        float x = e.getX();
        float y = e.getY();

        View headerView = mDecoration.findHeaderViewUnder(x, y);
        if (headerView == null) {
            return false;
        }

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mX = x;
            mY = y;
        }
        else if (e.getAction() == MotionEvent.ACTION_UP) {
            // Example: with a 48 px header, a down at (100,20) and an up at (130,40) differ by 30
            // and 20, both under 48, so it clicks.
            if ((Math.abs(x - mX) < headerView.getHeight()) && (Math.abs(y - mY)) < headerView.getHeight()) {
                // Clears the stored point so one down cannot trigger a second click.
                mX = -1;
                mY = -1;
                mOnHeaderClickListener.onHeaderClick(headerView);
            }
        }

        // Always false, so the list still scrolls and its rows still get touches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
