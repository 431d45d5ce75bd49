/*
 * Supplies one row per share target to a list. getView builds a row only when no recycled view is
 * given, then on every call fills its icon and label from the ResolveInfo at that position, so
 * recycled rows always show the current item.
 */
package com.melvedex.docc.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The apps a share can go to (items are ResolveInfo): one row each with the app's icon and label.
 */
public class ShareIntentListAdapter extends BaseAdapter {

	private final Activity context;
	private final Object[] items;

	public ShareIntentListAdapter(Activity context, Object[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is assumed to be a row this adapter built, with the icon as child 0 and
		// the label as child 1.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			// Eight density-independent pixels in pixels; at density 2.0 this is 16, so the icon
			// is 80 by 80 pixels.
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			ImageView icon = new ImageView(context);
			row.addView(icon, new LinearLayout.LayoutParams(pad * 5, pad * 5));
			TextView label = new TextView(context);
			label.setPadding(pad, 0, 0, 0);
			label.setTextSize(18);
			row.addView(label);
		}
		// Every item must be a ResolveInfo, or this cast throws.
		ResolveInfo info = (ResolveInfo) items[position];
		PackageManager pm = context.getPackageManager();
		((ImageView) row.getChildAt(0)).setImageDrawable(info.loadIcon(pm));
		((TextView) row.getChildAt(1)).setText(info.loadLabel(pm));
		return row;
	}
}
