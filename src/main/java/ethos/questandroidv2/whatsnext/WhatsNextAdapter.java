/*
 * Lists month bars, events and an empty-page placeholder in a RecyclerView, and supplies sticky
 * headers for that list. getItemViewType picks the layout for each item, and onBindViewHolder
 * fills event rows and marks position 1 as selected. The header methods walk back to the nearest
 * bar to show its month, year and arrow. setBindWithAnimation records the current last position,
 * so rows bound past it slide up and get no header. removeItemsRange trims items from the end and
 * adds an empty-page item when none remain.
 */
package ethos.questandroidv2.whatsnext;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainAdapter;
import ethos.questandroidv2.main.interfaces.OnAdapterActivity;
import ethos.questandroidv2.main.models.MainEmptyItem;
import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.utils.Utils;
import ethos.questandroidv2.whatsnext.models.WhatsNextBar;
import ethos.questandroidv2.whatsnext.models.WhatsNextItem;
import ethos.questandroidv2.whatsnext.models.WhatsNextItemBase;
import ethos.questandroidv2.whatsnext.utils.StickyHeaderAdapter;

public class WhatsNextAdapter extends MainAdapter implements StickyHeaderAdapter {

    /**
     * Last index that existed when animation was enabled; only rows after it animate and lose
     * their header id.
     */
    private int                                         mFromPositionAnimation;
    private boolean                                     mBindWithAnimation;

    WhatsNextAdapter(Context context, OnAdapterActivity onSelectInterface) {
        super(context, onSelectInterface);
    }

    void setBindWithAnimation(boolean bindWithAnimation) {
        mBindWithAnimation = bindWithAnimation;
        // With 12 items this stores 11, so rows bound at index 12 and later slide up.
        mFromPositionAnimation = getItemCount() - 1;
    }

    @Override
    public MainHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        switch (viewType) {
            case TYPE_EMPTY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_page, parent, false);
                return new WhatsNextEmptyHolder(view);

            case WhatsNextItemBase.TYPE_EVENT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_whats_next, parent, false);
                return new WhatsNextHolder(view);

            case WhatsNextItemBase.TYPE_BAR:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_whats_next_bar, parent, false);
                return new WhatsNextBarHolder(view);

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(MainHolder holder, int index) {
        super.onBindViewHolder(holder, index);

        // Only event rows carry day fields; bars and the empty item get just the common MainHolder
        // binding.
        if (getItemViewType(index) == WhatsNextItemBase.TYPE_EVENT) {
            WhatsNextItem item = (WhatsNextItem) mItems.get(index);
            WhatsNextHolder itemHolder = (WhatsNextHolder) holder;

            itemHolder.setNumberTitle(item.getNumberDay());
            itemHolder.setDayTitle(item.getDay());
            // Both states are set on every bind because holders are recycled, so a reused row must
            // lose a previous selection. Only the item at index 1 is drawn as selected.
            itemHolder.setAsSelected(index == 1);
        }

        if (mBindWithAnimation) {
            if (index > mFromPositionAnimation) {
                setAnimation(holder.itemView);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_whats_next_bar, parent, false);
        return new WhatsNextBarHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // Fills the common MainHolder parts for this position before the bar-specific fields.
        super.onBindViewHolder((MainHolder) viewholder, position);

        // Walk back to the nearest bar item at or above this position
        while(position >= 0) {
            MainItem item = mItems.get(position);
            if (item instanceof WhatsNextBar) {
                WhatsNextBar barItem = (WhatsNextBar) item;
                WhatsNextBarHolder barHolder = (WhatsNextBarHolder) viewholder;

                // The arrow shows only for a bar whose type is ACTIVE.
                barHolder.setArrowVisibility(barItem.getBarType() == WhatsNextBar.ACTIVE);
                barHolder.setMonthTitle(barItem.getMonth());
                barHolder.setYearTitle(barItem.getYear());

                return;
            }
            position--;
        }
    }

    @Override
    public long getHeaderId(int position) {

        // The empty placeholder and newly animated rows both get -1 instead of a bar count.
        if (mItems.get(position) instanceof MainEmptyItem) {
            return -1;
        }

        if (mBindWithAnimation) {
            if (position > mFromPositionAnimation) {
                return -1;
            }
        }


        // Header id is the count of bar items above this position
        long index = 0;
        // Checks positions down to 1. For items [bar, event, bar, event], position 3 gives 1 and
        // position 1 gives 0, so rows under the same bar share an id that changes at each later
        // bar.
        while(position > 0) {
            if (mItems.get(position) instanceof WhatsNextBar) {
                index ++;
            }
            position--;
        }

        return index;
    }

    @Override
    public int getItemViewType(int position) {

        MainItem item = mItems.get(position);
        if (item instanceof MainEmptyItem) {
            return TYPE_EMPTY;
        }
        // Every non-empty item is cast to WhatsNextItemBase, and its type must match a case in
        // onCreateViewHolder.
        return ((WhatsNextItemBase) item).getType();
    }

    private void setAnimation(View viewToAnimate) {

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_up);
        viewToAnimate.startAnimation(animation);
    }

    long getAnimationDuration() {
        // Loads the same slide_up resource as setAnimation only to read its duration.
        return AnimationUtils.loadAnimation(mContext, R.anim.slide_up).getDuration();
    }

    /**
     * Removes the last range items. With 10 items and range 3 it clears indices 7–9. A range
     * larger than the item count leaves the list untouched.
     */
    void removeItemsRange(int range) {

        int startPosition = getItemCount() - range;
        int afterPosition = getItemCount();

        if (startPosition < 0) {
            return;
        }

        mItems.subList(startPosition, afterPosition).clear();
        // getItemCount already reflects the cleared list, so afterPosition - getItemCount() is the
        // removed count: 10 - 7 = 3 at start 7.
        notifyItemRangeRemoved(startPosition, afterPosition - getItemCount());

        // An emptied list is given the generic empty-page item, so the page never shows blank.
        if (mItems.size() == 0) {
            String emptyPageText = mContext.getResources().getString(R.string.whats_next_empty_page);
            try {
                addItem(new MainEmptyItem(MainEmptyItem.EMPTY_GENERIC, WhatsNextFragment.EMPTY_PAGE_IMG_URL, emptyPageText));
            } catch (MainItem.IllegalMainItemArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private class WhatsNextEmptyHolder extends MainHolder {

        private WhatsNextEmptyHolder(View view) {
            super(view);
            setMargin(view);
        }

        private void setMargin(final View view) {

            // Side margin of 45dp, converted to pixels for this screen's density.
            final float textSideMargin = Utils.pxFromDp(mContext, 45);
            final Point size = Utils.getScreenSize(mContext);
            // Runs after every layout pass, because the profile's width is known only once it has
            // been laid out.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Centres the profile in the space right of the margin. With a screen width of
                    // 1080, a margin of 135 and a profile width of 200: 945 / 2 - 100 + 135 =
                    // 507.5.
                    mProfile.setX(((size.x - textSideMargin) / 2) - (mProfile.getWidth() / 2) + textSideMargin);
                    mText.setLeft((int) textSideMargin);
                }
            });
        }
    }

    class WhatsNextHolder extends MainHolder {

        @BindView(R.id.whats_next_number_title_view)    TextView mNumberTitle;
        @BindView(R.id.whats_next_day_title_view)       TextView mDayTitle;
        @BindView(R.id.whats_next_item_circle)          View mItemCircle;
        @BindView(R.id.whats_next_selected_view)        View mSelectedView;

        private WhatsNextHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void setNumberTitle(String title) {
            if (mNumberTitle != null && title != null) {
                mNumberTitle.setText(title);
            }
        }

        private void setDayTitle(String title) {
            if (mDayTitle != null && title != null) {
                mDayTitle.setText(title);
            }
        }

        /**
         * The circle background and the selection view are set together so that both always
         * reflect the same state.
         */
        private void setAsSelected(boolean selected) {
            if (mItemCircle != null) {
                if (selected) {
                    mItemCircle.setBackgroundResource(R.drawable.whats_next_item_circle_selected);
                } else {
                    mItemCircle.setBackgroundResource(R.drawable.whats_next_item_circle_unselected);
                }
            }

            if (mSelectedView != null) {
                if (selected) {
                    mSelectedView.setVisibility(View.VISIBLE);
                } else {
                    mSelectedView.setVisibility(View.GONE);
                }
            }
        }
    }

    class WhatsNextBarHolder extends MainHolder {

        @BindView(R.id.bar_month)                       TextView mMonthTitle;
        @BindView(R.id.bar_year)                        TextView mYearTitle;
        /**
         * May be null, so setArrowVisibility checks it before use.
         */
        @Nullable @BindView(R.id.whats_next_bar_arrow)  ImageView mArrow;

        private WhatsNextBarHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void setArrowVisibility(boolean visible) {
            if (mArrow != null) {
                if (visible) {
                    mArrow.setVisibility(View.VISIBLE);
                } else {
                    mArrow.setVisibility(View.GONE);
                }
            }
        }

        private void setMonthTitle(String title) {
            if (mMonthTitle != null && title != null) {
                mMonthTitle.setText(title);
            }
        }

        private void setYearTitle(String title) {
            if (mYearTitle != null && title != null) {
                mYearTitle.setText(title);
            }
        }
    }
}
