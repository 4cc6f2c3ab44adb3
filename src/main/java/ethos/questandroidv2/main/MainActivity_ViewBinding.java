package ethos.questandroidv2.main;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ethos.questandroidv2.R;

/**
 * Butter Knife binding for MainActivity. The drawer lookup throws if the view is missing or has
 * the wrong type.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mMenuDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mMenuDrawer'", DrawerLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMenuDrawer = null;
  }
}
