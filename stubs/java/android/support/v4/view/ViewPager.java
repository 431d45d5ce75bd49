// Stand-in for the Android Support Library's ViewPager: a small working replacement on the platform classes.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Keeps the current page and its two neighbours made by the adapter, lays the neighbours out
 * beside the current one (out of sight), and pages on a horizontal swipe. Needs an id, as the
 * adapter's fragments are added into it.
 */
public class ViewPager extends FrameLayout {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private final SparseArray<Object> pages = new SparseArray<>();
	private final int touchSlop;
	private PagerAdapter adapter;
	private OnPageChangeListener listener;
	private int current;
	private float downX;

	public ViewPager(Context context) {
		this(context, null);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(PagerAdapter adapter) {
		if (this.adapter != null) {
			for (int i = 0; i < pages.size(); i++) {
				this.adapter.destroyItem(this, pages.keyAt(i), pages.valueAt(i));
			}
			this.adapter.finishUpdate(this);
			pages.clear();
		}
		this.adapter = adapter;
		current = 0;
		if (adapter != null && adapter.getCount() > 0) {
			populate();
		}
	}

	public PagerAdapter getAdapter() {
		return adapter;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int item) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		item = Math.max(0, Math.min(item, adapter.getCount() - 1));
		if (item != current) {
			current = item;
			populate();
			// Only onPageSelected is ever called here; the library's ViewPager also reports
			// onPageScrolled and onPageScrollStateChanged while pages move.
			if (listener != null) {
				listener.onPageSelected(item);
			}
		}
	}

	private void populate() {
		for (int i = pages.size() - 1; i >= 0; i--) {
			if (Math.abs(pages.keyAt(i) - current) > 1) {
				adapter.destroyItem(this, pages.keyAt(i), pages.valueAt(i));
				pages.removeAt(i);
			}
		}
		for (int p = Math.max(0, current - 1); p <= Math.min(adapter.getCount() - 1, current + 1); p++) {
			if (pages.get(p) == null) {
				pages.put(p, adapter.instantiateItem(this, p));
			}
		}
		adapter.setPrimaryItem(this, current, pages.get(current));
		adapter.finishUpdate(this);
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			for (int j = 0; adapter != null && j < pages.size(); j++) {
				if (adapter.isViewFromObject(child, pages.valueAt(j))) {
					child.offsetLeftAndRight((pages.keyAt(j) - current) * getWidth());
				}
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		}
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			if (Math.abs(dx) > Math.max(touchSlop, getWidth() / 4)) {
				// Unlike the library, the page does not follow the finger and fling speed is
				// ignored: on release, a horizontal move past a quarter of the width (or the touch
				// slop, if larger) jumps one page at once.
				setCurrentItem(current + (dx < 0 ? 1 : -1));
			}
		}
		return adapter != null;
	}
}
