package ethos.questandroidv2.settings.models;

import ethos.questandroidv2.main.models.MainItem;

/**
 * One settings row: its text, whether it carries a switch (view type 0) or not (type 1), and the
 * switch's state.
 */
public class SettingItem extends MainItem {

    private final boolean mHasSwitch;
    private boolean mActivated;

    public SettingItem(String text, boolean hasSwitch, boolean securityActive) {
        mText = text;
        mHasSwitch = hasSwitch;
        mActivated = securityActive;
    }

    public boolean getActivate() {
        return mActivated;
    }

    public void toggleActivate() {
        mActivated = !mActivated;
    }

    @Override
    public String getText() {
        return (String) mText;
    }

    /**
     * 0 for a row with a switch, 1 for a plain row, as SettingsAdapter's view types.
     */
    public int getSettingType() {
        return mHasSwitch ? 0 : 1;
    }

    @Override
    public String printDate() {
        return null;
    }

    @Override
    public int compareTo(MainItem o) {
        return 0;
    }
}
