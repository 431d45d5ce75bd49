// Stand-in for the Android Support Library's FragmentActivity: a small working replacement on the platform classes.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class FragmentActivity extends Activity {

	private FragmentManager supportFragmentManager;
	/**
	 * This list is lost when the activity is recreated, so results still due are dropped, while
	 * the library still delivers them.
	 */
	private final ArrayList<Fragment> requesters = new ArrayList<>();

	public FragmentManager getSupportFragmentManager() {
		if (supportFragmentManager == null) {
			supportFragmentManager = new FragmentManager(getFragmentManager());
		}
		return supportFragmentManager;
	}

	/**
	 * As with the library, the request code sent carries the fragment in its upper 16 bits, and
	 * onActivityResult hands the result with the fragment's own code to that fragment.
	 */
	public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
		if (requestCode == -1) {
			startActivityForResult(intent, -1);
			return;
		}
		if ((requestCode & 0xffff0000) != 0) {
			throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
		}
		if (!requesters.contains(fragment)) {
			requesters.add(fragment);
		}
		startActivityForResult(intent, ((requesters.indexOf(fragment) + 1) << 16) + requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int index = (requestCode >> 16) - 1;
		if (index >= 0 && index < requesters.size()) {
			requesters.get(index).onActivityResult(requestCode & 0xffff, resultCode, data);
		}
	}
}
