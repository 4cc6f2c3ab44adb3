package ethos.questandroidv2.security;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ethos.questandroidv2.R;
import ethos.questandroidv2.utils.SharedPreferencesUtils;

public class SecurityLockActivity
		extends AppCompatActivity
		implements SecurityListener {

	public interface Entrance {

		String key = "todo";

		int block = 0;
		int lock_settings = 1;
		int toggle_activate = 2;
		int change_pattern = 3;
	}

	private final String TAG = getClass().getSimpleName();
	/**
	 * Current purpose; onBlocked overwrites it with block.
	 */
	private int mTodo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_lock);

		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
			return;
		}

		// A missing key gives -1, and -1 or any value other than the two handled below leaves the
		// container empty.
		mTodo = bundle.getInt(Entrance.key, -1);
		switch (mTodo) {
			case Entrance.block:
				switchToLockFragment(PatternLockFragment.SecurityState.unlock, false);
				break;
			case Entrance.lock_settings:

				String lockCode = SharedPreferencesUtils.getString(this, "lock_code");
				if (lockCode == null) {

					switchToLockFragment(PatternLockFragment.SecurityState.create_new, false);

				} else {

					switchToLockFragment(PatternLockFragment.SecurityState.unlock, false);
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {

		/* Back is ignored while the app is blocked */
		if (!(this.mTodo == Entrance.block)) {
			super.onBackPressed();
		}
	}

	public boolean isOnSettings() {

		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.security_fragment_container);
		return fragment instanceof SecuritySettingsFragment;
	}

	private void replaceFragment(Fragment fragment, boolean addBackStack) {

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (addBackStack) {
			// The back stack entry is named after the fragment's class.
			transaction.addToBackStack(fragment.getClass().getSimpleName());
		}
		transaction.replace(R.id.security_fragment_container, fragment);
		transaction.commit();
	}

	private void switchToLockFragment(int state, boolean addBackStack) {

		Bundle bundle = new Bundle();
		bundle.putInt(PatternLockFragment.SecurityState.key, state);
		PatternLockFragment lockFragment = new PatternLockFragment();
		lockFragment.setArguments(bundle);

		replaceFragment(lockFragment, addBackStack);
	}

	@Override
	public void onUnlocked() {

		switch (mTodo) {
			case Entrance.block:
				finish();
				break;
			// toggleActivate pushed the unlock screen, so Back pops it to show the settings again;
			// the toggle is applied only if the container then holds the settings fragment.
			case Entrance.toggle_activate:
				onBackPressed();
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.security_fragment_container);
				if (fragment instanceof SecuritySettingsFragment) {
					((SecuritySettingsFragment) fragment).updateToggleActivate();
				}
				break;
			case Entrance.change_pattern:
				// After unlocking, the unlock entry that changePattern pushed is popped, so no later
				// Back puts the old settings back. Pattern creation then replaces the settings
				// without a back stack entry.
				getSupportFragmentManager().popBackStack();
				switchToLockFragment(PatternLockFragment.SecurityState.create_new, false);
				break;
			case Entrance.lock_settings:
				replaceFragment(new SecuritySettingsFragment(), false);
				break;
		}
	}

	@Override
	public void onBlocked() {

		// From now on Back is ignored, and a later unlock finishes the activity instead of
		// completing the earlier action.
		mTodo = Entrance.block;
	}

	@Override
	public void onCreateNewPattern() {

		// The lock fragment has already saved the new pattern; the settings replace it with no
		// back stack entry.
		replaceFragment(new SecuritySettingsFragment(), false);
	}

	@Override
	public void changePattern() {

		mTodo = Entrance.change_pattern;
		// Pushed with a back stack entry so onUnlocked can pop back to the settings.
		switchToLockFragment(PatternLockFragment.SecurityState.unlock, true);
	}

	@Override
	public void toggleActivate() {

		mTodo = Entrance.toggle_activate;
		switchToLockFragment(PatternLockFragment.SecurityState.unlock, true);
	}
}
