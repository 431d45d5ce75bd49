/*
 * Slides a header in and out as the user drags a list, by changing the header's top margin.
 * Installed as the list's touch listener, it feeds events to a GestureDetector that calls back
 * into onScroll. The header only moves while the list's first child sits at or below the top. When
 * the finger lifts, handleScrollEnd snaps the header fully hidden or fully shown, according to the
 * last drag direction.
 */
package com.melvedex.docc.utils;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class GridHeaderGestureListener extends GestureDetector.SimpleOnGestureListener
		implements View.OnTouchListener {

	private final View headerView;
	private final ViewGroup listView;

	private boolean isScrolling = false;
	private int coverPos = 0;
	/**
	 * Set when the last scroll moved the finger upward (positive distanceY); handleScrollEnd uses
	 * it to choose between hidden and shown.
	 */
	private boolean isScrollingDownsideUp = false;

	private final GestureDetector gdt;

	private static final int SWIPE_MIN_DISTANCE = 0;

	public GridHeaderGestureListener(Context ctx, View headerView,
			ViewGroup listView) {
		this.headerView = headerView;
		this.listView = listView;
		gdt = new GestureDetector(ctx, this);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		int h = headerView.getHeight();

		float diff = distanceY;

		if (Math.abs(diff) > 0) {

			// checks that first view is visible
			if (listView.getChildAt(0) != null) {
				// A negative top means the list is scrolled into its content, so the header is
				// left alone and the list handles the drag.
				int scrollPos = listView.getChildAt(0).getTop();
				if (scrollPos < 0) {
					return false;
				}
			}

			// If the header is fully hidden and still being pushed up, or fully shown and pulled
			// down, clear isScrolling and let the event pass to the list.
			if ((coverPos < -h && diff > 0) || (coverPos >= 0 && diff < 0)) {
				isScrolling = false;
				return false;
			}

			if (diff < 0) {
				isScrollingDownsideUp = false;
				Log.d("TAG", "GESTURE scroll isScrollingUpsideDown: ");
			} else {
				isScrollingDownsideUp = true;
				Log.d("TAG", "GESTURE scroll ScrollingDownsideUp: ");
			}

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headerView
					.getLayoutParams();

			// coverPos runs from -h-1, fully hidden, to 0, shown. The diff is the distance moved
			// since the previous scroll event.
			coverPos -= diff;

			if (coverPos < -h) {
				coverPos = -h;
				// For example, with h=200, coverPos -30 and diff 250, coverPos reaches -280 and is
				// clamped to -201. The extra step below -h is what lets the guard above detect the
				// fully hidden state.
				coverPos--;
			} else if (coverPos > 0) {
				coverPos = 0;
			}

			lp.setMargins(0, coverPos, 0, 0);
			headerView.setLayoutParams(lp);

			isScrolling = true;
			return true;
		}

		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = gdt.onTouchEvent(event);

		// A finger lift that the detector did not handle, coming after a header drag, snaps the
		// header and consumes the event.
		if (!ret && event.getAction() == MotionEvent.ACTION_UP && isScrolling) {
			isScrolling = false;
			handleScrollEnd();
			return true;
		}
		return ret;
	}

	private void handleScrollEnd() {
		int h = headerView.getHeight();

		// A header at 0 stays shown; a partly or fully hidden one snaps to -h after an upward
		// drag, otherwise to 0.
		if (coverPos < 0) {

			// just animate header changing it coverPos variable
			// based on header height and scrollingDirection
			if (isScrollingDownsideUp) {
				coverPos = -h;
			} else {
				coverPos = 0;
			}

		}

		// simple animation for header motion
		Animation a = new Animation() {

			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// Every frame applies the already-final coverPos; interpolatedTime is not used.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headerView
						.getLayoutParams();
				lp.setMargins(0, coverPos, 0, 0);
				headerView.setLayoutParams(lp);
			}
		};

		a.setDuration(500);
		headerView.startAnimation(a);

	}
}
