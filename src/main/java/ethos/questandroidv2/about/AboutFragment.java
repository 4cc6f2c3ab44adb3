/*
 * Shows an About screen as a three-row list of app version, open source licenses and privacy
 * policy, drawn in a font loaded from assets. onAttach keeps the context and font, onCreateView
 * inflates and binds the toolbar, and onActivityCreated builds the rows and adapter once the list
 * view exists. Tapping the second row pushes the open source list on top of this fragment, and
 * tapping the third opens the privacy page in a web view.
 */
package ethos.questandroidv2.about;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import ethos.questandroidv2.AppController;
import ethos.questandroidv2.BuildConfig;
import ethos.questandroidv2.R;
import ethos.questandroidv2.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutFragment extends ListFragment implements AdapterView.OnItemClickListener {

    //region Constants
    private static final String PRIVACY_POLICY_URL = "https://clinic-app.example/privacy-policy/";
    //endregion
    //region Variables
    @BindView(R.id.open_source_toolbar_title)
    TextView mTitle;
    Typeface mTypeFace;
    private Context mContext;
    private Unbinder unbinder;
    //endregion

    //region Lifecycle
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.mContext = context;
        // Loaded on attach so it is ready before the adapter draws any row.
        mTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Cabin-Regular.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        // The binding is kept in unbinder and released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        mTitle.setText(getString(R.string.about_toolbar_title));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The array must hold at least three titles, read by index 0 to 2 in display order.
        String[] about = mContext.getResources().getStringArray(R.array.AboutUs);
        List<Map<String, String>> data = new ArrayList<>();

        Map<String, String> version = new HashMap<>(2);
        Map<String, String> openSource = new HashMap<>(2);
        Map<String, String> privacyPolicy = new HashMap<>(2);

        version.put("title", about[0]);
        version.put("subtitle", BuildConfig.VERSION_NAME);
        openSource.put("title", about[1]);
        openSource.put("subtitle", getString(R.string.about_openSource_subtitle));
        // This row has no subtitle, so getView sets a null second line and it shows empty.
        privacyPolicy.put("title", about[2]);

        data.add(version);
        data.add(openSource);
        data.add(privacyPolicy);
        SimpleAdapter adapter = new SimpleAdapter(getActivity(),
                data,
                android.R.layout.simple_list_item_2,
                new String[]{"title", "subtitle"},
                new int[]{android.R.id.text1, android.R.id.text2}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row view when the list supplies one, and inflates a fresh
                // two-line layout otherwise.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    convertView = inflater.inflate(android.R.layout.simple_list_item_2, null);
                }

                TextView text1 = convertView.findViewById(android.R.id.text1);
                // Text is set here by hand because this override replaces SimpleAdapter's own
                // binding, which is what lets the custom font and dimmed subtitle be applied.
                text1.setText((CharSequence) ((Map) getItem(position)).get("title"));
                text1.setTypeface(mTypeFace);

                TextView text2 = convertView.findViewById(android.R.id.text2);
                text2.setText((CharSequence) ((Map) getItem(position)).get("subtitle"));
                text2.setAlpha(.6f);
                text2.setTypeface(mTypeFace);

                return convertView;
            }
        };

        setListAdapter(adapter);

        // Clicks are routed to onItemClick by row position.
        getListView().setOnItemClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }


    //endregion

    //region OnViewClick

    @OnClick(R.id.open_source_back)
    void backPressed() {
        getActivity().onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0, the version row, matches no case and does nothing.
        switch (position) {
            case 1:
                OpenSourceListFragment openSourceListFragment = new OpenSourceListFragment();
                // Adds rather than replaces, so this fragment stays underneath and the back stack
                // entry returns to it.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .addToBackStack(openSourceListFragment.getClass().getSimpleName())
                        .add(R.id.fragment_container, openSourceListFragment)
                        .commit();
                break;
            case 2:
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", PRIVACY_POLICY_URL);
                mContext.startActivity(intent);
                // Logs the privacy page as a screen view tagged with the web view class name.
                AppController.getInstance().getAnalytics().setScreen(getActivity(), "PrivacyPolicy", WebViewActivity.class.getSimpleName());
                break;
        }
    }
    //endregion

}
