// Stand-in for ShowcaseView's ViewTarget: the centre of a view, given directly or by id in an activity.
package com.github.amlcurran.showcaseview.targets;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

public class ViewTarget implements Target {
	private View view;
	private final int viewId;
	private final Activity activity;

	public ViewTarget(View view) {
		this.view = view;
		this.viewId = 0;
		this.activity = null;
	}

	public ViewTarget(int viewId, Activity activity) {
		this.viewId = viewId;
		this.activity = activity;
	}

	@Override
	public Point getPoint() {
		// Looked up lazily; ShowcaseView does it when constructed.
		if (view == null && activity != null) {
			view = activity.findViewById(viewId);
		}
		if (view == null) {
			return null;
		}
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		return new Point(xy[0] + view.getWidth() / 2, xy[1] + view.getHeight() / 2);
	}
}
