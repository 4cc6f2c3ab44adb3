/*
 * Shows the lock settings as a list built from two string arrays and turns a tap into a
 * SecurityListener call on the host activity, chosen by the tapped item's text. After a successful
 * unlock, the host calls updateToggleActivate to flip the first row and save it as "lock_active".
 * ButterKnife binds the list in onCreateView and unbinds it in onDestroyView.
 */
package ethos.questandroidv2.security;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import ethos.questandroidv2.R;
import ethos.questandroidv2.main.interfaces.OnAdapterActivity;
import ethos.questandroidv2.main.models.MainItem;
import ethos.questandroidv2.settings.SettingsAdapter;
import ethos.questandroidv2.settings.models.SettingItem;
import ethos.questandroidv2.utils.SharedPreferencesUtils;
import ethos.questandroidv2.views.LineDivider;

public class SecuritySettingsFragment extends Fragment implements OnAdapterActivity {

	@BindView(R.id.content_views)
	RecyclerView mRecyclerView;

	private Unbinder unbinder;
	private Activity mActivity;
	private SecurityListener mSecurityListener;
	private SettingsAdapter mAdapter;

	@Override
	public void onAttach(Context context) {

		super.onAttach(context);
		// Only a SecurityLockActivity host is kept; onCreate reads resources through mActivity.
		if (context instanceof SecurityLockActivity) {
			SecurityLockActivity activity = (SecurityLockActivity) context;
			mActivity = activity;
			mSecurityListener = activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The adapter is made once per fragment instance and attached to each new view in
		// setRecyclerView.
		String[] titles = mActivity.getResources().getStringArray(R.array.security_settings_titles);
		String[] actives = mActivity.getResources().getStringArray(R.array.security_settings_actives);
		mAdapter = new SettingsAdapter(mActivity, titles, actives, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_security_settings, container, false);
		unbinder = ButterKnife.bind(this, view);
		setRecyclerView();
		return view;
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		unbinder.unbind();
	}

	@Override
	public void onDestroy() {

		mSecurityListener = null;
		super.onDestroy();
	}

	@OnClick(R.id.security_back_button)
	public void onBack() {

		// Goes through the host's back handling, which does nothing while the host is in the block
		// state.
		mActivity.onBackPressed();
	}

	private void setRecyclerView() {

		mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		mRecyclerView.addItemDecoration(new LineDivider(mActivity));
		mRecyclerView.setAdapter(mAdapter);
	}

	public void updateToggleActivate() {

		// Position 0 is treated as the activate row; its flipped value is saved and only that row
		// is redrawn.
		SettingItem item = (SettingItem) mAdapter.getItemAt(0);
		item.toggleActivate();
		SharedPreferencesUtils.setInSharedPreferences(mActivity, "lock_active", item.getActivate());
		mAdapter.notifyChanged(0);
	}

	@Override
	public void onSelectItem(MainItem item) {

		if (!(item instanceof SettingItem)) {
			return;
		}

		SettingItem setting = (SettingItem) item;
		// The text may be a literal String or a string resource id resolved here; any other type
		// leaves the text empty.
		Object itemContent = setting.getText();
		String itemText = "";
		if (itemContent instanceof String) {
			itemText = (String) itemContent;

		} else if (itemContent instanceof Integer) {
			itemText = getString((Integer) itemContent);
		}

		// Matching is by exact text, so any other text does nothing; both actions make the host
		// push the unlock screen.
		switch (itemText) {
			case "Change lock pattern":
				mSecurityListener.changePattern();
				break;
			case "Activate lock":
				mSecurityListener.toggleActivate();
				break;
		}
	}

	@Override
	public void onLoadMore() {
		/* Not in use */
	}
}
