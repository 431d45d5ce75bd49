// Stand-in for the Android Support Library's FragmentManager: a small working replacement on the platform classes.
package android.support.v4.app;

/** The activity's platform FragmentManager, speaking in support fragments. */
public class FragmentManager {

	final android.app.FragmentManager platform;

	FragmentManager(android.app.FragmentManager platform) {
		this.platform = platform;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(platform.beginTransaction());
	}
}
