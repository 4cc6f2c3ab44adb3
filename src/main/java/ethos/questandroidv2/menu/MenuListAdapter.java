/*
 * ArrayAdapter over the menu entries, with two row kinds: regular rows with icon, text and a
 * selection background, and dividers. Count, items and view types come straight from the list the
 * caller supplied. Selection is single: each call rewrites the flag on every row.
 */
package ethos.questandroidv2.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ethos.questandroidv2.R;
import ethos.questandroidv2.menu.models.MenuItem;
import ethos.questandroidv2.menu.models.MenuItemBase;

import java.util.ArrayList;

class MenuListAdapter extends ArrayAdapter<MenuItemBase> {

    private final Context mContext;
    /**
     * The same list object goes to the super constructor and is kept here, so both read the
     * caller's list.
     */
    private final ArrayList<MenuItemBase> mItems;

    MenuListAdapter(Context context, ArrayList<MenuItemBase> items) {
        // The layout id given to super is never used for inflation, because getView inflates its
        // own rows.
        super(context, R.layout.item_menu, items);
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public MenuItemBase getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // An entry's own type code decides both its view type and which layout getView inflates.
        return mItems.get(position).getType();
    }

    // dividers (type 1) are not clickable
    @Override
    public boolean isEnabled(int position) {
        // ListView does not deliver clicks on disabled rows, so divider taps never reach the
        // fragment.
        return getItemViewType(position) != MenuItemBase.DIVIDER;
    }

    /**
     * For example, position 3 sets row 3 true and every other regular row false; dividers are
     * skipped because they carry no flag.
     */
    void selectItem(int position) {
        for (int i = 0; i < mItems.size(); i++) {
            int menuType = getItemViewType(i);
            if (menuType == MenuItemBase.ROW) {
                MenuItem menuItem = (MenuItem) getItem(i);
                menuItem.setIsSelected(i == position);
            }
        }
        // Redraws the list so the highlight moves at once.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItemBase menuItem = getItem(position);
        int type = getItemViewType(position);
        switch (type) {
            case MenuItemBase.ROW:
                // A new row is inflated on every call, so a recycled view never carries an old
                // background.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_menu, parent, false);
                ImageView imgIcon = convertView.findViewById(R.id.menu_icon);
                TextView txtName = convertView.findViewById(R.id.menu_text);
                RelativeLayout menuMask = convertView.findViewById(R.id.item_menu_frame);
                MenuItem item = (MenuItem) menuItem;
                imgIcon.setImageResource(item.getIconRes());
                txtName.setText(item.getText());
                // The selected row gets a distinct background color; every other row gets the
                // normal menu color.
                if (item.isSelected()) {
                    menuMask.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_d5d9de));
                } else {
                    menuMask.setBackgroundColor(ContextCompat.getColor(mContext, R.color.menu_item_background));
                }
                break;
            case MenuItemBase.DIVIDER:
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_menu_divider, parent, false);
                break;
        }
        return convertView;
    }

}
