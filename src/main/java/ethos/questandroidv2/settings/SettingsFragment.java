package ethos.questandroidv2.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.R;
import ethos.questandroidv2.about.AboutFragment;
import ethos.questandroidv2.main.MainFragment;
import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.security.SecurityLockActivity;
import ethos.questandroidv2.settings.models.SettingItem;
import ethos.questandroidv2.utils.SessionUtils;
import ethos.questandroidv2.utils.Utils;

import java.util.List;

/**
 * {@link MainFragment} subclass to manage "Settings" module.
 *
 */
public class SettingsFragment extends MainFragment {

    // Private Attributes
    private final String TAG = this.getClass().getSimpleName();
    /**
     * This is static and shared by all instances. It is set in onCreate and read in onStart.
     */
    private static String sTitle;

    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so mContext is ready for loadItems.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the title of the ToolBar
        sTitle = getString(R.string.settings_toolbar_title);

        // Method of initializing settings items and settings commands.
        loadItems();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set the background color of the ToolBar for Settings.
        mToolbar.setBackgroundColor(ContextCompat.getColor(mContext ,R.color.settings_toolbar_background));

        // Get the TextView to set the configuration item title.
        TextView toolbarTitle = mToolbar.findViewById(R.id.toolbar_title);

        // Set the title of the ToolBar.
        toolbarTitle.setText(sTitle);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Define the analytics field for this activity.
        AppController.getInstance().getAnalytics().setScreen(getActivity(), "Settings", TAG);
    }

    /**
     * The items are fixed and loaded once in loadItems, so these list callbacks have nothing to
     * do.
     */
    @Override
    public void notify(String action, final Object... extras) {}

    @Override
    public void onNewItem(MainItem mainItem) {}

    @Override
    public void onItemChanged(final MainItem mainItem) {}

    @Override
    public void onNewItems(List<MainItem> mainItems, int startPosition, boolean isPaging) {}

    @Override
    public void onItemDeleted(final MainItem mainItem) {}

    @Override
    public void onLoadMore() {}

    /**
     * Selection is matched by displayed text against string resources. Changing a title resource
     * changes which branch runs, and text matching none of the three is ignored.
     */
    @Override
    public void onSelectItem(MainItem mainItem) {

        if(mainItem instanceof SettingItem) {

            // Get the content of the mainItem.
            Object itemContent = mainItem.getText();
            String itemText = "";

            // Verify what kind of object is equal to the content of mainItem.
            if(itemContent instanceof String)
                itemText = (String) itemContent;
            else if(itemContent instanceof Integer)
                itemText = getString((Integer) itemContent);


            if(itemText.equals(getString(R.string.settings_logout_item))) {
                // Set the listeners of the dialog.
                DialogInterface.OnClickListener onSubmit = (dialog, which) -> {
                    SessionUtils.sessionLogOut(mContext);
                };
                DialogInterface.OnClickListener onDismiss = (dialog, which) -> {

                };

                Utils.showOkCancelAlertDialog(mContext, onSubmit, onDismiss,
                        mContext.getResources().getString(R.string.dialog_log_out_title),
                        new CharSequence[]{mContext.getResources().getString(R.string.dialog_log_out_text)});
            }else if(itemText.equals(getString(R.string.settings_about_item))) {

                AboutFragment aboutFragment = new AboutFragment();

                // add() rather than replace() keeps Settings underneath, and Back pops
                // AboutFragment off the back stack.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .addToBackStack(aboutFragment.getClass().getSimpleName())
                        .add(R.id.fragment_container, aboutFragment)
                        .commit();

            }else if(itemText.equals(getString(R.string.settings_security_item))) {
                Intent intent = new Intent(mContext, SecurityLockActivity.class);
                intent.putExtra(SecurityLockActivity.Entrance.key, SecurityLockActivity.Entrance.lock_settings);
                mContext.startActivity(intent);
            }
        }

    }

    /**
     * Method of initializing settings items and settings commands.
     */
    private void loadItems(){
        // Load the string arrays settings_titles and settings_actives.
        String[] settingTitles = mContext.getResources().getStringArray(R.array.settings_titles);
        // settings_titles and settings_actives must list entries in the same order, and the
        // actives array must be no shorter than the titles array.
        String[] settingActives = mContext.getResources().getStringArray(R.array.settings_actives);

        mAdapter = new SettingsAdapter(mContext, settingTitles, settingActives, this);
    }
}
