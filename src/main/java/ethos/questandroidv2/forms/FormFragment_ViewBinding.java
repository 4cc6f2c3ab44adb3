/*
 * Wires FormFragment's three view fields and its quit click handler to views in the inflated
 * layout, and clears them again on unbind.
 */
package ethos.questandroidv2.forms;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milenia.loaderandroid.ValeraLoader;

import ethos.questandroidv2.R;
import ethos.questandroidv2.views.Avatar;

public class FormFragment_ViewBinding implements Unbinder {
  private FormFragment target;

  private View formQuitView;

  public FormFragment_ViewBinding(final FormFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type.
    target.mLoaderView = Utils.findRequiredViewAsType(source, R.id.form_loader_view, "field 'mLoaderView'", ValeraLoader.class);
    target.mQuestions = Utils.findRequiredViewAsType(source, R.id.question_recycler, "field 'mQuestions'", RecyclerView.class);
    target.mCareManagerImg = Utils.findRequiredViewAsType(source, R.id.care_manager_image, "field 'mCareManagerImg'", Avatar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.form_quit, "method 'onQuitClicked'");
    formQuitView = view;
    // The debouncing listener drops rapid repeat clicks before calling onQuitClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQuitClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FormFragment target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoaderView = null;
    target.mQuestions = null;
    target.mCareManagerImg = null;

    // The listener is removed so the quit view stops referring to the fragment.
    formQuitView.setOnClickListener(null);
    formQuitView = null;
  }
}
