/*
 * Binds an event holder's day number, day name, circle and selection views on top of the parent
 * MainHolder binding. On unbind it nulls them before delegating to the parent. All four views are
 * required, so a layout missing any of them fails at bind time.
 */
package ethos.questandroidv2.whatsnext;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainAdapter$MainHolder_ViewBinding;

public class WhatsNextAdapter$WhatsNextHolder_ViewBinding extends MainAdapter$MainHolder_ViewBinding {
  private WhatsNextAdapter.WhatsNextHolder target;

  public WhatsNextAdapter$WhatsNextHolder_ViewBinding(WhatsNextAdapter.WhatsNextHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.mNumberTitle = Utils.findRequiredViewAsType(source, R.id.whats_next_number_title_view, "field 'mNumberTitle'", TextView.class);
    target.mDayTitle = Utils.findRequiredViewAsType(source, R.id.whats_next_day_title_view, "field 'mDayTitle'", TextView.class);
    // These are plain View lookups with no cast, because the holder only changes their background
    // and visibility.
    target.mItemCircle = Utils.findRequiredView(source, R.id.whats_next_item_circle, "field 'mItemCircle'");
    target.mSelectedView = Utils.findRequiredView(source, R.id.whats_next_selected_view, "field 'mSelectedView'");
  }

  @Override
  public void unbind() {
    WhatsNextAdapter.WhatsNextHolder target = this.target;
    // A second unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNumberTitle = null;
    target.mDayTitle = null;
    target.mItemCircle = null;
    target.mSelectedView = null;

    // The parent's fields are cleared only after this holder's own fields.
    super.unbind();
  }
}
