// Stand-in for the Android Support Library's FragmentStatePagerAdapter: a small working replacement on the platform classes.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** Each page is the fragment getItem makes, added into the pager and removed when paged away. */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {

	private final FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private Fragment primary;
	private boolean restoredPagesRemoved;

	public FragmentStatePagerAdapter(FragmentManager fm) {
		fragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (!restoredPagesRemoved) {
			// pages the platform brought back after a restart are dropped: the pages are made anew
			restoredPagesRemoved = true;
			for (android.app.Fragment restored : fragmentManager.platform.getFragments()) {
				if (restored instanceof Fragment.Host && restored.getId() == container.getId()) {
					transaction().remove(((Fragment.Host) restored).owner);
				}
			}
		}
		Fragment fragment = getItem(position);
		fragment.setMenuVisibility(false);
		transaction().add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The removed page's saved state is dropped here, while the library keeps it and restores
		// it when the page is made again.
		transaction().remove((Fragment) object);
		if (object == primary) {
			primary = null;
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		if (object != primary) {
			if (primary != null) {
				primary.setMenuVisibility(false);
			}
			primary = (Fragment) object;
			primary.setMenuVisibility(true);
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			transaction.commitNowAllowingStateLoss();
			transaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	private FragmentTransaction transaction() {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		return transaction;
	}
}
