// Stand-in for the Android Support Library's ContextCompat: a small working replacement on the platform classes.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

	public static Drawable getDrawable(Context context, int id) {
		// This needs API 21, while the library also works on older versions.
		return context.getDrawable(id);
	}
}
