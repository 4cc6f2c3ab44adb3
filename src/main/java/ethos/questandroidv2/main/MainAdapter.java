/*
 * Backs a RecyclerView with a growable list of MainItem rows, each sorted by runtime type into an
 * empty placeholder, a progress row or a regular row. The add methods first drop a lone
 * placeholder, and the appending ones also drop a trailing progress row, before inserting and
 * sending matching change notices. A scroll listener from setScrollListener asks the
 * OnAdapterActivity for more data when the user scrolls to the list end, bottom or top per
 * mLoadFromTop. The loading flag set there blocks further requests until setLoaded is called.
 * Subclasses create the holders, and MainHolder fills its optional views from values that may be
 * resource ids or strings.
 */
package ethos.questandroidv2.main;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.interfaces.OnAdapterActivity;
import ethos.questandroidv2.main.models.MainEmptyItem;
import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.main.models.MainProgress;
import ethos.questandroidv2.views.Avatar;

import java.util.ArrayList;
import java.util.List;

public abstract class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainHolder> {

    /**
     * View types from getItemViewType, which returns -1 for a position outside the list.
     */
    protected static final int TYPE_EMPTY = 100;
    protected static final int TYPE_REGULAR = 101;
    protected static final int TYPE_PROGRESS = 102;

    protected Context mContext;
    protected List<MainItem> mItems;
    protected OnAdapterActivity mOnSelectInterface;
    /**
     * When true, more data is requested on upward scrolls that reach the first row instead of
     * downward scrolls that reach the last.
     */
    protected boolean mLoadFromTop;
    /**
     * Set when a load-more request fires and cleared only by setLoaded.
     */
    private boolean mLoading;

    public MainAdapter(@NonNull Context context, OnAdapterActivity onSelectInterface) {
        mContext = context;
        mLoading = false;
        mLoadFromTop = false;
        mOnSelectInterface = onSelectInterface;
        mItems = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(MainHolder holder, int position) {
        // Every row, placeholder and progress included, goes through the same setters, and each
        // setter skips views the row layout lacks.
        final MainItem item = mItems.get(position);
        holder.setText(item.getText());
        holder.setImg(item.getImg());
        holder.setDate(item.printDate());
        holder.setSubText(item.getSubText());

        // Placeholder rows get no click listener.
        if (getItemViewType(position) != TYPE_EMPTY) {
            if (mOnSelectInterface != null) {
                holder.itemView.setOnClickListener(view -> mOnSelectInterface.onSelectItem(item));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions, such as size - 1 on an empty list, yield -1, so isLoading and
        // the add methods can probe the last row without a bounds check.
        if (position >= 0 && position < mItems.size()) {
            MainItem item = mItems.get(position);
            if (item instanceof MainEmptyItem) {
                return TYPE_EMPTY;
            } else if (item instanceof MainProgress) {
                return TYPE_PROGRESS;
            } else {
                return TYPE_REGULAR;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // Reports -1 rather than 0 when mItems is null.
        return (mItems != null ? mItems.size() : -1);
    }

    public void notifyInserted(int position) {
        notifyItemInserted(position);
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void notifyChanged(int position) {
        notifyItemChanged(position);
    }

    /**
     * Returns null instead of throwing for an index outside 0 to count - 1.
     */
    public MainItem getItemAt(int index) {
        if (index >= getItemCount() || index < 0) {
            return null;
        }

        return mItems.get(index);
    }

    /**
     * A null item still removes a lone placeholder or a trailing progress row, so a caller can end
     * a load with nothing to add.
     */
    public void addItem(MainItem item) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }

        int sizeBefore = mItems.size();

        // The placeholder is removed only when it is the sole item. Otherwise a trailing progress
        // row, a sole one too, is replaced instead, e.g. [A, B, progress] becomes [A, B, item].
        if (sizeBefore == 1 && mItems.get(0) instanceof MainEmptyItem) {
            mItems.remove(0);
            notifyItemRemoved(0);
        } else if (sizeBefore > 0) {
            if (getItemViewType(sizeBefore - 1) == TYPE_PROGRESS) {
                mItems.remove(sizeBefore - 1);
                notifyItemRemoved(sizeBefore - 1);
            }
        }

        if (item != null) {
            mItems.add(item);
            // getItemCount() - 1 is the index just appended, e.g. 2 after [A, B] gains C.
            notifyInserted(getItemCount() - 1);
        }

    }

    /**
     * Unlike addItem, leaves a trailing progress row in place and removes only a lone placeholder.
     */
    public void addItemFirst(MainItem item) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        if (mItems.size() == 1) {
            if (mItems.get(0) instanceof MainEmptyItem) {
                mItems.remove(0);
                notifyItemRemoved(0);
            }
        }

        if (item != null) {
            mItems.add(0, item);
            notifyInserted(0);
        }
    }

    /**
     * A null list changes nothing, placeholder included, while an empty list still removes a lone
     * placeholder and then reports an empty range at 0.
     */
    public void addItemsFirst(List<MainItem> items) {
        if (items != null) {
            if (mItems == null) {
                mItems = new ArrayList<>();
            }

            if (mItems.size() == 1) {
                if (mItems.get(0) instanceof MainEmptyItem) {
                    mItems.remove(0);
                    notifyItemRemoved(0);
                }
            }

            mItems.addAll(0, items);
            notifyItemRangeInserted(0, items.size());
        }
    }

    /**
     * Same removal rules as addItem, but a null list skips them entirely.
     */
    public void addItems(List<MainItem> items) {
        if (items != null) {
            if (mItems == null) {
                mItems = new ArrayList<>();
            }

            int sizeBefore = mItems.size();
            if (sizeBefore == 1 && mItems.get(0) instanceof MainEmptyItem) {
                mItems.remove(0);
                notifyItemRemoved(0);
            } else if (sizeBefore > 0) {
                if (getItemViewType(sizeBefore - 1) == TYPE_PROGRESS) {
                    mItems.remove(sizeBefore - 1);
                    notifyItemRemoved(sizeBefore - 1);
                }
            }

            mItems.addAll(items);
            // The range starts where the first new item landed: [A, progress] plus X and Y becomes
            // [A, X, Y], a range starting at 1 with length 2.
            notifyItemRangeInserted(getItemCount() - items.size(), items.size());
        }
    }

    /**
     * Leaves no placeholder, so getItemCount becomes 0, the case in which MainFragment.onStart
     * shows its loader.
     */
    public void removeAll() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Called only from the scroll listener, just before it asks for more data.
     */
    private void setLoading() {
        mLoading = true;
    }

    public void setLoaded() {
        mLoading = false;
    }

    public boolean isLoading() {
        // A progress row at the end also counts as loading, even after setLoaded. On an empty list
        // the probe index is -1, which yields -1 and so no progress.
        return mLoading || getItemViewType(mItems.size() - 1) == TYPE_PROGRESS;
    }

    /**
     * Each call adds another listener, and a null view is ignored.
     */
    public void setScrollListener(RecyclerView rv) {
        if (rv == null) {
            return;
        }

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Other layout managers never trigger loading.
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    boolean scrolled;
                    boolean end;

                    if (mLoadFromTop) {
                        // dy is negative on upward scrolls, and the end test checks that the first
                        // row is on screen.
                        scrolled = dy < 0;
                        end = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0;
                    } else {
                        scrolled = dy > 0;
                        // E.g. with 20 rows, a downward scroll counts once row 19 is the last
                        // visible one.
                        end = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == mItems.size() - 1;
                    }

                    // The flag is set before the callback, so later scroll events do nothing until
                    // setLoaded runs and no progress row ends the list.
                    if (!isLoading() && scrolled && end) {
                        setLoading();

                        if (mOnSelectInterface != null) {
                            mOnSelectInterface.onLoadMore();
                        }
                    }
                }
            }
        });
    }

    /**
     * Non-static so the setters can read the adapter's mContext for resources. Any bound field may
     * be null when the row layout lacks its id.
     */
    public class MainHolder extends RecyclerView.ViewHolder {

        @Nullable
        @BindView(R.id.text)
        protected TextView mText;

        @Nullable
        @BindView(R.id.sub_text)
        protected TextView mSubText;

        @Nullable
        @BindView(R.id.image_url)
        protected Avatar mProfile;

        @Nullable
        @BindView(R.id.date)
        protected TextView mDate;

        public MainHolder(View itemView) {
            super(itemView);
            // Fills the four fields through MainAdapter$MainHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Takes a string resource id or a String, where -1 as an id sets no text and other types
         * are ignored. Any non-null value still makes the view visible.
         */
        protected void setText(final Object text) {
            if (mText != null && text != null) {
                if (text instanceof Integer) {
                    int res = (int) text;
                    if (res != -1) {
                        mText.setText(mContext.getString(res));
                    }
                } else if (text instanceof String) {
                    mText.setText((String) text);
                }
                mText.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Same rules as setText, but visibility is left as it was.
         */
        protected void setSubText(final Object text) {
            if (mSubText != null && text != null) {
                if (text instanceof Integer) {
                    int res = (int) text;
                    if (res != -1) {
                        mSubText.setText(mContext.getString(res));
                    }
                } else if (text instanceof String) {
                    mSubText.setText((String) text);
                }
            }
        }

        /**
         * The image is cleared first, so a recycled holder never keeps the previous row's picture,
         * even when img is null or -1.
         */
        protected void setImg(final Object img) {
            if (mProfile != null) {
                mProfile.setImageBitmap(null);
            }

            if (mProfile != null && img != null) {
                if (img instanceof Integer) {
                    int res = (int) img;
                    if (res != -1) {
                        mProfile.setImageResource(res);
                    }
                } else if (img instanceof String) {
                    mProfile.setImageUrl(mContext, (String) img, (result) -> {
                    });
                }
            }
        }

        /**
         * Puts the circle emphasis background behind the avatar, while false removes any
         * background.
         */
        protected void emphasisImage(final boolean emphasis) {
            if (mProfile != null) {
                if (emphasis) {
                    mProfile.setBackgroundResource(R.drawable.circle_image_emphasis);
                } else {
                    mProfile.setBackground(null);
                }
            }
        }

        /**
         * A null date leaves the view's earlier text and visibility unchanged.
         */
        protected void setDate(final String date) {
            if (mDate != null && date != null) {
                mDate.setVisibility(View.VISIBLE);
                mDate.setText(date);
            }
        }

        /**
         * color is a color resource id, resolved through the adapter's context.
         */
        protected void setTextColor(final int color) {
            if (mText != null) {
                mText.setTextColor(ContextCompat.getColor(mContext, color));
            }
        }

        /**
         * Loads key as an image only when the avatar has no drawable at call time, so it does not
         * replace a picture setImg already set.
         */
        protected void setDefaultImage(final String key) {
            if (mProfile != null && mProfile.getDrawable() == null) {
                mProfile.setImageUrl(mContext, key, null);
            }
        }
    }
}
