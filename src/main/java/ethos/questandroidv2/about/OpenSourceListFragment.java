/*
 * Lists third-party libraries from a string array and, on tap, opens a license fragment for the
 * chosen one. The tapped position indexes a second, parallel array of identifiers, and a switch
 * maps each identifier to a notice line and a raw license resource. The title and that License go
 * into the new fragment's arguments before it is added over this list with a back stack entry.
 * Context and font are set on attach, the toolbar is bound on view creation and released on view
 * destruction.
 */
package ethos.questandroidv2.about;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import ethos.questandroidv2.R;
import ethos.questandroidv2.about.models.License;

public class OpenSourceListFragment extends ListFragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.open_source_toolbar_title)
    TextView mTitle;
    private Typeface mTypeFace;
    private Unbinder unbinder;
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
        // Loaded once per attach and applied to every row in getView.
        mTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Cabin-Regular.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_open_source, container, false);
        unbinder = ButterKnife.bind(this, view);
        mTitle.setText(getString(R.string.about_openSource_toolbar_title));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These are display names; their order must match OpenSource_values, which onItemClick
        // reads by the same position.
        String[] openSourceLibs = getContext().getResources().getStringArray(R.array.OpenSource);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, openSourceLibs) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when one is given, so only new rows are inflated.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
                }

                TextView text1 = convertView.findViewById(android.R.id.text1);
                // Set by hand because this override bypasses ArrayAdapter's own text binding,
                // which lets the custom font be applied.
                text1.setText(getItem(position));
                text1.setTypeface(mTypeFace);

                return convertView;
            }
        };

        setListAdapter(adapter);

        getListView().setOnItemClickListener(this);
    }

    @OnClick(R.id.open_source_back)
    void backPressed() {
        getActivity().onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the view bindings made in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: tapping the third row reads the third entry of OpenSource_values, so both
        // arrays need the same length and order; otherwise the wrong license opens or the index
        // goes out of bounds.
        String title = getResources().getStringArray(R.array.OpenSource_values)[position];

        LicenseViewFragment licenseFragment = new LicenseViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        License license = null;

        // Matching is exact and case-sensitive on the identifier string; a value that matches no
        // case leaves license null, and that null is what gets stored.
        switch (title) {
            case "libphonenumber":
                license = new License(title,
                        "Copyright © 2010 The Chromium Authors. All rights reserved.",
                        R.raw.apach_20_license);
                break;

            case "circularprogressview":
                license = new License(title, "Copyright © 2015 Alex Morgan", R.raw.mit_license);
                break;

            case "glide":
                license = new License(title, "Copyright © 2014 Google, Inc. All rights reserved.", R.raw.bsd_3_license);
                break;

            case "joda":
                license = new License(title, "jdoe", R.raw.apach_20_license);
                break;

            case "socket.io":
                license = new License(title, "Copyright © 2013 Jordan Lee", R.raw.mit_license);
                break;

            case "retrofit":
                license = new License(title, "Coppyright © 2013 Square, Inc.", R.raw.apach_20_license);
                break;

            case "google Play Services":
                license = new License(title, "The Android Open Source Project", R.raw.apach_20_license);
                break;

            case "patternlockview":
                license = new License(title, "Copyright © 2017 devuser", R.raw.apach_20_license);
                break;

            case "AVLoadingIndicatorView":
                license = new License(title, "Copyright © 2015 Taylor Reed", R.raw.apach_20_license);
                break;

            case "opentok":
                license = new License(title, "", R.raw.opentok_license);
                break;

            case "butter knife":
                license = new License(title, "Copyright © 2013 Sam Carter", R.raw.apach_20_license);
                break;

            case "android-arch-lifecycle-runtime":
                license = new License(title, "Copyright © 2016 The Android Open Source Project", R.raw.apach_20_license);
                break;

            case "datadog":
                license = new License(title, "", R.raw.apach_20_license);
                break;

            case "React Native":
                license = new License(title, "Copyright © Facebook, Inc. and its affiliates.", R.raw.mit_license);
                break;

        }

        // putSerializable requires License to be Serializable.
        arguments.putSerializable("license", license);
        licenseFragment.setArguments(arguments);

        // Added on top rather than replacing, so back returns to this list.
        getActivity().getSupportFragmentManager().beginTransaction()
                .addToBackStack(licenseFragment.getClass().getSimpleName())
                .add(R.id.fragment_container, licenseFragment)
                .commit();
    }
}
