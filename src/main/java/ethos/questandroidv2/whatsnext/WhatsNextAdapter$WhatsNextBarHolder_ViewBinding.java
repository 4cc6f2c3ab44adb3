/*
 * Binds a bar holder's month, year and arrow views on top of the parent MainHolder binding. On
 * unbind it clears them before the parent clears its own fields. The month and year views are
 * required. The arrow is optional and may stay null.
 */
package ethos.questandroidv2.whatsnext;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainAdapter$MainHolder_ViewBinding;

public class WhatsNextAdapter$WhatsNextBarHolder_ViewBinding extends MainAdapter$MainHolder_ViewBinding {
  private WhatsNextAdapter.WhatsNextBarHolder target;

  public WhatsNextAdapter$WhatsNextBarHolder_ViewBinding(WhatsNextAdapter.WhatsNextBarHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.mMonthTitle = Utils.findRequiredViewAsType(source, R.id.bar_month, "field 'mMonthTitle'", TextView.class);
    target.mYearTitle = Utils.findRequiredViewAsType(source, R.id.bar_year, "field 'mYearTitle'", TextView.class);
    // The optional lookup yields null when the layout has no arrow view, which is why
    // setArrowVisibility checks for null.
    target.mArrow = Utils.findOptionalViewAsType(source, R.id.whats_next_bar_arrow, "field 'mArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    WhatsNextAdapter.WhatsNextBarHolder target = this.target;
    // A second unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMonthTitle = null;
    target.mYearTitle = null;
    target.mArrow = null;

    // The parent's fields are cleared only after this holder's own fields.
    super.unbind();
  }
}
