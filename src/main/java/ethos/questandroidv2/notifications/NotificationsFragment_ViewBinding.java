/*
 * Connects the three view fields of NotificationsFragment to their views in an inflated layout and
 * clears them again. The constructor looks up each id in the source view and casts it to the
 * field's type. unbind nulls the same fields, so the fragment must not use them after unbinding.
 */
package ethos.questandroidv2.notifications;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milenia.loaderandroid.ValeraLoader;

import ethos.questandroidv2.R;

public class NotificationsFragment_ViewBinding implements Unbinder {
    private NotificationsFragment target;

    /**
     * findRequiredViewAsType fails, naming the field in its message, when an id is absent or its
     * view has a different type.
     */
    public NotificationsFragment_ViewBinding(NotificationsFragment target, View source) {
        this.target = target;

        target.mLoader = Utils.findRequiredViewAsType(source, R.id.loader_view, "field 'mLoader'", ValeraLoader.class);
        target.mClose = Utils.findRequiredViewAsType(source, R.id.notifications_close, "field 'mClose'", ImageButton.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.notifications_content_views, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        NotificationsFragment target = this.target;
        // A second unbind throws, because the first call clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLoader = null;
        target.mClose = null;
        target.mRecyclerView = null;
    }
}
