// Stand-in for the Android Support Library's DialogFragment: a small working replacement on the platform classes.
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;

/** Shown through its platform host, which is a platform DialogFragment. */
public class DialogFragment extends Fragment {

	public static final int STYLE_NORMAL = android.app.DialogFragment.STYLE_NORMAL;
	public static final int STYLE_NO_TITLE = android.app.DialogFragment.STYLE_NO_TITLE;

	public void show(FragmentManager manager, String tag) {
		host.show(manager.platform, tag);
	}

	public void setStyle(int style, int theme) {
		host.setStyle(style, theme);
	}

	public Dialog getDialog() {
		return host.getDialog();
	}

	public void dismiss() {
		host.dismiss();
	}

	public void onCancel(DialogInterface dialog) {
	}
}
