package ethos.questandroidv2.settings.models;

import ethos.questandroidv2.main.models.MainItem;

// SKELETON: filled in by issue 8/9.
public class SettingItem extends MainItem {

    public SettingItem(String text, boolean activate, boolean securityActive) {
    }

    public boolean getActivate() { return false; }

    public void toggleActivate() { }

    public String getText() { return null; }

    public int getSettingType() { return 0; }

    @Override
    public String printDate() { return ""; }

    @Override
    public int compareTo(MainItem o) { return 0; }
}
