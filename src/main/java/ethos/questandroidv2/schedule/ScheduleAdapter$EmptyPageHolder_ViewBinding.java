/*
 * Wires the empty page's request button to its holder. The constructor finds the view, stores it
 * in target.mRequest and attaches a debouncing click listener that calls requestAppointment().
 * unbind() undoes that, and a second unbind() throws.
 */
package ethos.questandroidv2.schedule;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainAdapter$MainHolder_ViewBinding;

public class ScheduleAdapter$EmptyPageHolder_ViewBinding extends MainAdapter$MainHolder_ViewBinding {
  private ScheduleAdapter.EmptyPageHolder target;

  /**
   * The view is kept so that unbind() can detach its listener.
   */
  private View view2131296728;

  @UiThread
  public ScheduleAdapter$EmptyPageHolder_ViewBinding(final ScheduleAdapter.EmptyPageHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = source.findViewById(R.id.request_appointment_button);
    target.mRequest = Utils.castView(view, R.id.request_appointment_button, "field 'mRequest'", Button.class);
    // The listener is attached only when the layout has the button, matching the optional click
    // binding.
    if (view != null) {
      view2131296728 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.requestAppointment();
        }
      });
    }
  }

  @Override
  public void unbind() {
    ScheduleAdapter.EmptyPageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRequest = null;

    if (view2131296728 != null) {
      view2131296728.setOnClickListener(null);
      view2131296728 = null;
    }

    // Parent bindings are cleared after this class's own.
    super.unbind();
  }
}
