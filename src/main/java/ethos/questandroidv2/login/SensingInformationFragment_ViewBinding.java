/*
 * Binds a SensingInformationFragment to its layout: the constructor looks up the required avatar
 * view and continue button, stores the avatar in the fragment's field and routes debounced clicks
 * to onGotItClicked. unbind() undoes both and may be called only once.
 */
package ethos.questandroidv2.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ethos.questandroidv2.R;
import ethos.questandroidv2.views.Avatar;

/**
 * Manages Butterknife initialization.
 */
public class SensingInformationFragment_ViewBinding implements Unbinder {
    private SensingInformationFragment target;

    private View continueButtonView;

    public SensingInformationFragment_ViewBinding(final SensingInformationFragment target, View source) {
        this.target = target;

        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.sensing_information_avatar, "field 'mAvatar'", Avatar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.sensing_information_continue_button, "method 'onGotItClicked'");
        continueButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGotItClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SensingInformationFragment target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAvatar = null;

        // Removing the click listener stops the button from calling into the fragment after
        // unbinding.
        continueButtonView.setOnClickListener(null);
        continueButtonView = null;
    }
}
