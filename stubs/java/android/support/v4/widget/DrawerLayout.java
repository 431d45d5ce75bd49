// Stand-in for the Android Support Library's DrawerLayout: a small working replacement on the platform classes.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Children with layout_gravity left/right/start/end are drawers: invisible until opened. A touch
 * outside an open drawer closes the drawers.
 */
public class DrawerLayout extends FrameLayout {

	public interface DrawerListener {
		void onDrawerSlide(View drawerView, float slideOffset);

		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);

		void onDrawerStateChanged(int newState);
	}

	private DrawerListener listener;

	public DrawerLayout(Context context) {
		super(context);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (isDrawer(child)) {
			child.setVisibility(INVISIBLE);
		}
	}

	/** Gravity.LEFT or Gravity.RIGHT for a drawer gravity, else 0. */
	private int side(int gravity) {
		if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
			return 0;
		}
		int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		return side == Gravity.LEFT || side == Gravity.RIGHT ? side : 0;
	}

	private boolean isDrawer(View child) {
		return side(((LayoutParams) child.getLayoutParams()).gravity) != 0;
	}

	private View findDrawer(int gravity) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isDrawer(child) && side(((LayoutParams) child.getLayoutParams()).gravity) == side(gravity)) {
				return child;
			}
		}
		return null;
	}

	private View drawer(int gravity) {
		View drawer = findDrawer(gravity);
		if (drawer == null) {
			throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
		}
		return drawer;
	}

	public void openDrawer(int gravity) {
		openDrawer(drawer(gravity));
	}

	public void openDrawer(View drawerView) {
		if (drawerView.getVisibility() != VISIBLE) {
			// Drawers open and close at once here, with no slide animation or dimmed content. The
			// listener gets a single slide offset of 1 or 0 and never gets onDrawerStateChanged,
			// which the library's DrawerLayout calls as a drawer moves.
			drawerView.setVisibility(VISIBLE);
			if (listener != null) {
				listener.onDrawerSlide(drawerView, 1f);
				listener.onDrawerOpened(drawerView);
			}
		}
	}

	public void closeDrawer(int gravity) {
		closeDrawer(drawer(gravity));
	}

	public void closeDrawer(View drawerView) {
		if (drawerView.getVisibility() == VISIBLE) {
			drawerView.setVisibility(INVISIBLE);
			if (listener != null) {
				listener.onDrawerSlide(drawerView, 0f);
				listener.onDrawerClosed(drawerView);
			}
		}
	}

	public void closeDrawers() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isDrawer(child)) {
				closeDrawer(child);
			}
		}
	}

	public boolean isDrawerOpen(int gravity) {
		View drawer = findDrawer(gravity);
		return drawer != null && isDrawerOpen(drawer);
	}

	public boolean isDrawerOpen(View drawerView) {
		return drawerView.getVisibility() == VISIBLE;
	}

	/**
	 * Drawers cannot be dragged open from the screen edge here, as they can in the library.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			boolean anyOpen = false;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (isDrawer(child) && isDrawerOpen(child)) {
					anyOpen = true;
					if (event.getX() >= child.getLeft() && event.getX() < child.getRight()) {
						return false;
					}
				}
			}
			if (anyOpen) {
				closeDrawers();
				return true;
			}
		}
		return super.onInterceptTouchEvent(event);
	}
}
