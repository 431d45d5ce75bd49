// Stand-in for the Facebook SDK's ShareDialog: posts nothing; each shown content is added to ShareDialog.shown
// so a test can read (and clear) what the app shared.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareOpenGraphContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareDialog {
	public static final List<ShareOpenGraphContent> shown = Collections.synchronizedList(new ArrayList<ShareOpenGraphContent>());

	public ShareDialog(Activity activity) {
	}

	public static void show(Activity activity, ShareOpenGraphContent content) {
		shown.add(content);
	}
}
