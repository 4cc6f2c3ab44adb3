package ethos.questandroidv2.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainAdapter;
import ethos.questandroidv2.main.interfaces.OnAdapterActivity;
import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.settings.models.SettingItem;
import ethos.questandroidv2.utils.SharedPreferencesUtils;

import java.util.ArrayList;

public class SettingsAdapter extends MainAdapter {

    /**
     * itemsText and activeSettings are parallel arrays. Entry i is active when activeSettings[i]
     * is "true", so activeSettings must be at least as long as itemsText.
     */
    public SettingsAdapter(Context context, String[] itemsText, String[] activeSettings, OnAdapterActivity onAdapterActivity) {
        super(context, onAdapterActivity);
        mItems = new ArrayList<>();

        // The flag is set but never reset. Items before the security item get false, while the
        // security item and every later item get the stored lock_active value.
        boolean isSecurityActive = false;

        for (int i = 0; i < itemsText.length; i++) {
            // If the item is security verify if it is active.
            if(itemsText[i].equals(this.mContext.getString(R.string.security_menu_activate_item)))
                // Check the status of the initial switch, based on what is saved in shared preferences.
                isSecurityActive = SharedPreferencesUtils.getBool(this.mContext, "lock_active");

            // Add the current option with the obtained active value.
            mItems.add(new SettingItem(itemsText[i], activeSettings[i].equals("true"), isSecurityActive));
        }
    }

    /**
     * View type 0 is a row with a switch and type 1 is a plain row. Any other type yields no
     * holder.
     */
    @Override
    public MainHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View activeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_active_setting, parent, false);
                return new ActiveSettingItemHolder(activeView);
            case 1:
                View optionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting, parent, false);
                return new MainHolder(optionView);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(MainHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Get the item at the current position.
        MainItem mainItem = mItems.get(position);

        // Type 0 adds the switch wiring on top of the base binding done above.
        switch (getItemViewType(position)) {
            case 0:
                // Because it is an active type of Setting; the holder is converted to an active setting item holder.
                ActiveSettingItemHolder activeSettingItemHolder = (ActiveSettingItemHolder) holder;
                activeSettingItemHolder.setActiveListener(mainItem, activeSettingItemHolder.itemView);
                break;
            case 1:
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    /**
     * The row type comes from SettingItem.getSettingType. Rows that are not SettingItem get -1,
     * which onCreateViewHolder does not handle.
     */
    @Override
    public int getItemViewType(int position) {
        MainItem mainItem = mItems.get(position);

        // Verify if mainItem is an instance of SettingItem.
        if(mainItem instanceof SettingItem)
            return ((SettingItem) mainItem).getSettingType();

        // In case of item is not an SettingItem instance.
        return -1;
    }

    // Holder Classes
    class ActiveSettingItemHolder extends MainHolder {

        @BindView(R.id.active_switch)
        Switch mActiveSwitch;

        /**
         * ButterKnife.bind fills mActiveSwitch through
         * SettingsAdapter$ActiveSettingItemHolder_ViewBinding.
         */
        private ActiveSettingItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Set the listener of the {@link Switch} field of the {@link MainItem}.
         * @param item to verify the text and set its listener.
         * @param itemView row view whose click toggles the switch.
         */
        private void setActiveListener(final MainItem item, final View itemView){
            // Get the content of the item.
            Object itemContent = item.getText();
            String itemText = "";

            // The item text may be a literal String or a string resource id. Both are resolved to
            // text before comparing.
            if(itemContent instanceof String)
                itemText = (String) itemContent;
            else if(itemContent instanceof Integer)
                itemText = mContext.getString((Integer) itemContent);

            // Listeners are attached only to the security row.
            if(itemText.equals(mContext.getString(R.string.security_menu_activate_item))) {

                // The cast holds because view type 0 comes only from SettingItem.
                boolean isSwitchActive = ((SettingItem)item).getActivate();
                // Set the initial state of the switch, with the listener of an earlier binding
                // cleared first so that it does not fire.
                mActiveSwitch.setOnCheckedChangeListener(null);
                mActiveSwitch.setChecked(isSwitchActive);

                // Set the switch listener.
                mActiveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    // This fires for direct switch taps and for toggle() from the row click. The
                    // fragment decides what the selection does.
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Process to select the item when it is activated or deactivated in the security option.
                        mOnSelectInterface.onSelectItem(item);
                    }
                });

                // A tap anywhere on the row flips the switch, which in turn triggers the listener
                // above.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mActiveSwitch.toggle();
                    }
                });
            }
        }
    }
}
