package ethos.questandroidv2.whatsnext.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the adapter's header over the list: the header of the first visible group sticks to the
 * top and is pushed up by the next group's header. Items with header id -1 have none. With
 * renderInline the header covers the first row of its group; otherwise that row is moved down by
 * the header's height.
 */
public class StickyHeader extends RecyclerView.ItemDecoration {

    private static final long NO_HEADER_ID = -1L;

    @SuppressWarnings("rawtypes")
    private final StickyHeaderAdapter mAdapter;
    private final boolean mRenderInline;
    private final Map<Long, RecyclerView.ViewHolder> mHeaderCache = new HashMap<>();
    /**
     * Where each header was drawn in the last pass, for findHeaderViewUnder.
     */
    private final Map<View, Rect> mDrawnHeaders = new HashMap<>();

    @SuppressWarnings("rawtypes")
    public StickyHeader(StickyHeaderAdapter adapter, boolean renderInline) {
        mAdapter = adapter;
        mRenderInline = renderInline;
    }

    /**
     * Drops the built headers, so that the next pass binds them again.
     */
    public void clearCache() {
        mHeaderCache.clear();
        mDrawnHeaders.clear();
    }

    /**
     * The header drawn at (x, y) in the last pass, or null.
     */
    public View findHeaderViewUnder(float x, float y) {
        for (Map.Entry<View, Rect> entry : mDrawnHeaders.entrySet()) {
            if (entry.getValue().contains((int) x, (int) y)) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int top = 0;
        if (!mRenderInline && position != RecyclerView.NO_POSITION && isFirstOfGroup(position)) {
            top = getHeader(parent, position).itemView.getHeight();
        }
        outRect.set(0, top, 0, 0);
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        mDrawnHeaders.clear();
        int count = parent.getChildCount();
        long previousId = NO_HEADER_ID;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= parent.getAdapter().getItemCount()) {
                continue;
            }
            long headerId = mAdapter.getHeaderId(position);
            if (headerId == NO_HEADER_ID || headerId == previousId) {
                continue;
            }
            // The first visible child of a group, or a child that starts a new group.
            if (i > 0 && !isFirstOfGroup(position)) {
                continue;
            }
            previousId = headerId;

            View header = getHeader(parent, position).itemView;
            int left = child.getLeft();
            int top = headerTop(parent, child, header, position, i);
            canvas.save();
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restore();
            mDrawnHeaders.put(header, new Rect(left, top, left + header.getWidth(), top + header.getHeight()));
        }
    }

    private boolean isFirstOfGroup(int position) {
        long id = mAdapter.getHeaderId(position);
        return id != NO_HEADER_ID && (position == 0 || mAdapter.getHeaderId(position - 1) != id);
    }

    /**
     * The first visible group's header sticks at the top until the next group's first row pushes
     * it up; every other header sits on (inline) or above its first row.
     */
    private int headerTop(RecyclerView parent, View child, View header, int position, int layoutPos) {
        int height = header.getHeight();
        int top = mRenderInline ? (int) child.getY() : (int) child.getY() - height;
        if (layoutPos != 0) {
            return top;
        }
        top = Math.max(0, top);
        long id = mAdapter.getHeaderId(position);
        for (int i = 1; i < parent.getChildCount(); i++) {
            View next = parent.getChildAt(i);
            int nextPosition = parent.getChildAdapterPosition(next);
            if (nextPosition == RecyclerView.NO_POSITION) continue;
            long nextId = mAdapter.getHeaderId(nextPosition);
            if (nextId != id) {
                if (nextId != NO_HEADER_ID) {
                    int nextTop = mRenderInline ? (int) next.getY() : (int) next.getY() - height;
                    top = Math.min(top, nextTop - height);
                }
                break;
            }
        }
        return top;
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        long id = mAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaderCache.get(id);
        if (holder == null) {
            holder = mAdapter.onCreateHeaderViewHolder(parent);
            mAdapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(), lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(), lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT);
            header.measure(childWidth, childHeight);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            mHeaderCache.put(id, holder);
        }
        return holder;
    }
}
