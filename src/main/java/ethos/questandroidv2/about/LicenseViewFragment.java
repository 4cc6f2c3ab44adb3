package ethos.questandroidv2.about;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

// SKELETON: filled in by issue 8/9.
public class LicenseViewFragment extends Fragment {
    TextView mTitle;
    TextView mLicense;

    void backPressed() { }
}
