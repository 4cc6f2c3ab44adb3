/*
 * Binds the ringing screen's caller avatar and message fields from the given root view, and routes
 * taps on its discard and answer views to the fragment's handlers. The constructor does all the
 * wiring at once. unbind reverses it by clearing the fields and detaching both listeners, and it
 * may run only once.
 */
package ethos.questandroidv2.videochat;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ethos.questandroidv2.R;
import ethos.questandroidv2.views.Avatar;

/**
 * Fills the ringing screen's bound fields and wires its two buttons. Each clicked view is kept so
 * unbind can detach its listener.
 */
public class IncomingCallFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind uses this to reject a second call.
   */
  private IncomingCallFragment target;

  private View discardCallView;
  private View answerCallView;

  public IncomingCallFragment_ViewBinding(final IncomingCallFragment target, View source) {
    this.target = target;

    View view;
    // Fails at once if the layout lacks this id or the view has another type, so a missing view
    // never turns into a later null field.
    target.mCallerImg = Utils.findRequiredViewAsType(source, R.id.person_call_img, "field 'mCallerImg'", Avatar.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.incoming_call_msg, "field 'mMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.discard_call, "method 'onDiscardCallClicked'");
    discardCallView = view;
    // The debouncing listener ignores a repeat click until its reset runs, so a quick double tap
    // on decline calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiscardCallClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.answer_call, "method 'onAnswerCallClicked'");
    answerCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnswerCallClicked();
      }
    });
  }

  @Override
  public void unbind() {
    IncomingCallFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCallerImg = null;
    target.mMessage = null;

    // Without this, the views would keep the fragment reachable through the listeners after the
    // fragment's view is gone.
    discardCallView.setOnClickListener(null);
    discardCallView = null;
    answerCallView.setOnClickListener(null);
    answerCallView = null;
  }
}
