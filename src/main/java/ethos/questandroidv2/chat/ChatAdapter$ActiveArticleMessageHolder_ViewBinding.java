/*
 * Binds the five article-row views onto an ActiveArticleMessageHolder by id, and nulls them again
 * in unbind. The superclass binding wraps this work: it runs first when binding and last when
 * unbinding.
 */
package ethos.questandroidv2.chat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.MainAdapter$MainHolder_ViewBinding;
import ethos.questandroidv2.views.Avatar;

public class ChatAdapter$ActiveArticleMessageHolder_ViewBinding extends MainAdapter$MainHolder_ViewBinding {
  /**
   * Cleared by unbind. That is how a repeated unbind is caught.
   */
  private ChatAdapter.ActiveArticleMessageHolder target;

  public ChatAdapter$ActiveArticleMessageHolder_ViewBinding(ChatAdapter.ActiveArticleMessageHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // chat_active_part is the same id that the episode and form rows bind as their tappable area.
    target.mActivePart = Utils.findRequiredViewAsType(source, R.id.chat_active_part, "field 'mActivePart'", LinearLayout.class);
    target.mLikeFrame = Utils.findRequiredViewAsType(source, R.id.active_article_like_frame, "field 'mLikeFrame'", FrameLayout.class);
    target.mActivationUrl = Utils.findRequiredViewAsType(source, R.id.active_article_url, "field 'mActivationUrl'", TextView.class);
    target.mActivationTitle = Utils.findRequiredViewAsType(source, R.id.active_article_title, "field 'mActivationTitle'", TextView.class);
    // Each lookup fails with the quoted field name if the view is absent or is not an Avatar.
    target.mActivationPicture = Utils.findRequiredViewAsType(source, R.id.active_article_img, "field 'mActivationPicture'", Avatar.class);
  }

  @Override
  public void unbind() {
    ChatAdapter.ActiveArticleMessageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActivePart = null;
    target.mLikeFrame = null;
    target.mActivationUrl = null;
    target.mActivationTitle = null;
    target.mActivationPicture = null;

    super.unbind();
  }
}
