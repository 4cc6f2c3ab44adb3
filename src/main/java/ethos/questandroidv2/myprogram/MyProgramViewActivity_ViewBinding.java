/*
 * Binds MyProgramViewActivity's video view and loader view, the fields marked @BindView, by
 * looking them up under a root view, and clears them on unbind. With only a target, the lookup
 * runs against the target window's decor view. A view that is missing or of the wrong type fails
 * at binding, with the field name in the message.
 */
package ethos.questandroidv2.myprogram;

import android.view.View;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import ethos.questandroidv2.R;

public class MyProgramViewActivity_ViewBinding implements Unbinder {
  private MyProgramViewActivity target;

  @UiThread
  public MyProgramViewActivity_ViewBinding(MyProgramViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyProgramViewActivity_ViewBinding(MyProgramViewActivity target, View source) {
    this.target = target;

    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.my_program_video_view, "field 'mVideoView'", VideoView.class);
    target.mLoaderView = Utils.findRequiredViewAsType(source, R.id.loader_view, "field 'mLoaderView'", CircularProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProgramViewActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.mLoaderView = null;
  }
}
