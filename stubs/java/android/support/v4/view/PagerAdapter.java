// Stand-in for the Android Support Library's PagerAdapter: a small working replacement on the platform classes.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/** What ViewPager asks of its adapter: pages are made, dropped, made current, then committed. */
public abstract class PagerAdapter {

	public abstract int getCount();

	/**
	 * This is abstract here, while the library's default throws UnsupportedOperationException.
	 */
	public abstract Object instantiateItem(ViewGroup container, int position);

	public abstract void destroyItem(ViewGroup container, int position, Object object);

	public abstract boolean isViewFromObject(View view, Object object);

	public void setPrimaryItem(ViewGroup container, int position, Object object) {
	}

	public void finishUpdate(ViewGroup container) {
	}

	public CharSequence getPageTitle(int position) {
		return null;
	}
}
