// Stand-in for the Android Support Library's FragmentTransaction: a small working replacement on the platform classes.
package android.support.v4.app;

public class FragmentTransaction {

	private final android.app.FragmentTransaction platform;

	FragmentTransaction(android.app.FragmentTransaction platform) {
		this.platform = platform;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment) {
		platform.add(containerViewId, fragment.host);
		return this;
	}

	public FragmentTransaction remove(Fragment fragment) {
		platform.remove(fragment.host);
		return this;
	}

	public void commitNowAllowingStateLoss() {
		platform.commitNowAllowingStateLoss();
	}
}
