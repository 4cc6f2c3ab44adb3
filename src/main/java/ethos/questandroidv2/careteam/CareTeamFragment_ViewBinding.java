/*
 * Connects a CareTeamFragment to its inflated layout. The constructor looks up each annotated view
 * by id, stores it in the fragment's fields and gives the close button a debounced click listener
 * that calls close. unbind reverses this by clearing those fields and the listener, and it may be
 * called only once.
 */
package ethos.questandroidv2.careteam;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milenia.loaderandroid.ValeraLoader;

import ethos.questandroidv2.R;
import ethos.questandroidv2.views.Avatar;

public class CareTeamFragment_ViewBinding implements Unbinder {
  private CareTeamFragment target;

  private View closeView;

  @UiThread
  public CareTeamFragment_ViewBinding(final CareTeamFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or if the view is not of the given
    // type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.care_team_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.care_team_clinic_logo, "field 'mLogo'", Avatar.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.care_team_text, "field 'mDescription'", TextView.class);
    target.mLoader = Utils.findRequiredViewAsType(source, R.id.care_team_loader_view, "field 'mLoader'", ValeraLoader.class);
    View view;
    view = Utils.findRequiredView(source, R.id.care_team_close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CareTeamFragment target = this.target;
    // A second unbind fails here because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLogo = null;
    target.mDescription = null;
    target.mLoader = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
