/*
 * Butter Knife binding for MenuFragment. The constructor looks up the four annotated views in the
 * inflated layout and assigns them, throwing if a view is missing or of the wrong type. unbind
 * clears those fields and the stored target, so the binding can be released only once.
 */
package ethos.questandroidv2.menu;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ethos.questandroidv2.R;
import ethos.questandroidv2.views.Avatar;

public class MenuFragment_ViewBinding implements Unbinder {
  private MenuFragment target;

  public MenuFragment_ViewBinding(MenuFragment target, View source) {
    this.target = target;

    // The quoted field name appears in the exception message if the id is absent or the type does
    // not match.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.menu_list, "field 'mListView'", ListView.class);
    target.mTakePhoto = Utils.findRequiredViewAsType(source, R.id.take_photo, "field 'mTakePhoto'", RelativeLayout.class);
    target.mProfilePicture = Utils.findRequiredViewAsType(source, R.id.profile_picture, "field 'mProfilePicture'", Avatar.class);
    target.mPatientNameTitle = Utils.findRequiredViewAsType(source, R.id.menu_patient_name, "field 'mPatientNameTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    MenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the state check above catches any later unbind.
    this.target = null;

    target.mListView = null;
    target.mTakePhoto = null;
    target.mProfilePicture = null;
    target.mPatientNameTitle = null;
  }
}
