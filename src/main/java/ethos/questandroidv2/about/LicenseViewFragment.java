/*
 * Inflates the licence layout, binds its views and fills them from the fragment's arguments;
 * onDestroyView undoes the binding, and the back view hands control to the host activity. Without
 * arguments both views keep the text the layout gives them.
 */
package ethos.questandroidv2.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import ethos.questandroidv2.R;
import ethos.questandroidv2.about.models.License;

/**
 * Shows one library's licence: the "title" argument in the toolbar and the text of the "license"
 * argument (a {@link License}, or null when the library has none listed).
 */
public class LicenseViewFragment extends Fragment {

    @BindView(R.id.open_source_toolbar_title)
    TextView mTitle;
    @BindView(R.id.license_text)
    TextView mLicense;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_license_view, container, false);
        // Bound before any field is used, since mTitle and mLicense are only set by this call; the
        // returned Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        Bundle arguments = getArguments();
        if (arguments != null) {
            mTitle.setText(arguments.getString("title"));
            License license = (License) arguments.getSerializable("license");
            // A missing or null licence leaves the text view as the layout has it, while the title
            // is still set.
            if (license != null) {
                mLicense.setText(license.getText(getContext()));
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.open_source_back)
    void backPressed() {
        getActivity().onBackPressed();
    }
}
