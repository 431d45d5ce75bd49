// Stand-in for the Android Support Library's NavUtils: a small working replacement on the platform classes.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public class NavUtils {

	/** Goes to the parent named in the manifest (parentActivityName), clearing what is above it. */
	public static void navigateUpFromSameTask(Activity activity) {
		Intent upIntent = activity.getParentActivityIntent();
		if (upIntent == null) {
			throw new IllegalArgumentException(activity.getClass().getSimpleName() + " has no parentActivityName in the manifest");
		}
		upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(upIntent);
		activity.finish();
	}
}
