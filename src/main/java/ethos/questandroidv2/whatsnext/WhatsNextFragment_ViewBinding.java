/*
 * Connects WhatsNextFragment's six view fields to the inflated layout and releases them again. The
 * constructor looks up each id in the source view and casts it to the field's type, and Butter
 * Knife's findRequiredViewAsType throws if a view is absent. unbind sets every field to null,
 * which is why the fragment checks mLoader and mMoreEventsView for null in onNewItems.
 */
package ethos.questandroidv2.whatsnext;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milenia.loaderandroid.ValeraLoader;

import ethos.questandroidv2.R;

public class WhatsNextFragment_ViewBinding implements Unbinder {
  private WhatsNextFragment target;

  public WhatsNextFragment_ViewBinding(WhatsNextFragment target, View source) {
    this.target = target;

    target.mLoader = Utils.findRequiredViewAsType(source, R.id.loader_view, "field 'mLoader'", ValeraLoader.class);
    target.mWhatsNextRecycler = Utils.findRequiredViewAsType(source, R.id.whats_next_recycler, "field 'mWhatsNextRecycler'", RecyclerView.class);
    target.mMoreEventsView = Utils.findRequiredViewAsType(source, R.id.whats_next_more_events_view, "field 'mMoreEventsView'", RelativeLayout.class);
    target.mMoreEventsMonth = Utils.findRequiredViewAsType(source, R.id.whats_next_more_events_month, "field 'mMoreEventsMonth'", TextView.class);
    target.mMoreEventsYear = Utils.findRequiredViewAsType(source, R.id.whats_next_more_events_year, "field 'mMoreEventsYear'", TextView.class);
    target.mMoreEventsText = Utils.findRequiredViewAsType(source, R.id.whats_next_more_events_text, "field 'mMoreEventsText'", TextView.class);
  }

  @Override
  public void unbind() {
    WhatsNextFragment target = this.target;
    // Clearing target first means a second unbind finds it null and throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoader = null;
    target.mWhatsNextRecycler = null;
    target.mMoreEventsView = null;
    target.mMoreEventsMonth = null;
    target.mMoreEventsYear = null;
    target.mMoreEventsText = null;
  }
}
