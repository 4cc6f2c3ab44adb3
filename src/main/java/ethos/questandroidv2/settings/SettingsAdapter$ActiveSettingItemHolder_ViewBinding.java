/*
 * Binds the settings row's active_switch view to the holder's mActiveSwitch field on top of the
 * parent holder's bindings, and clears it again on unbind.
 */
package ethos.questandroidv2.settings;

import android.view.View;
import android.widget.Switch;

import butterknife.internal.Utils;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainAdapter$MainHolder_ViewBinding;

public class SettingsAdapter$ActiveSettingItemHolder_ViewBinding extends MainAdapter$MainHolder_ViewBinding {
  private SettingsAdapter.ActiveSettingItemHolder target;

  public SettingsAdapter$ActiveSettingItemHolder_ViewBinding(
      SettingsAdapter.ActiveSettingItemHolder target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no view with that id or it is not a Switch.
    target.mActiveSwitch = Utils.findRequiredViewAsType(source, R.id.active_switch, "field 'mActiveSwitch'", Switch.class);
  }

  @Override
  public void unbind() {
    SettingsAdapter.ActiveSettingItemHolder target = this.target;
    // A second unbind throws; the field is cleared before the parent clears its own bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActiveSwitch = null;

    super.unbind();
  }
}
