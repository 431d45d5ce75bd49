// Stand-in for the Android Support Library's LinearLayoutManager: a small working replacement on the platform classes.
package android.support.v7.widget;

import android.content.Context;

/** Sets whether the RecyclerView lays its items out in a column or a row, and reads what is on screen. */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int orientation = VERTICAL;

	public LinearLayoutManager(Context context) {
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
		if (view != null) {
			view.requestLayout();
		}
	}

	public int getOrientation() {
		return orientation;
	}

	@Override
	boolean vertical() {
		return orientation == VERTICAL;
	}

	public int findFirstVisibleItemPosition() {
		return view == null ? -1 : view.firstVisible(false);
	}

	public int findFirstCompletelyVisibleItemPosition() {
		return view == null ? -1 : view.firstVisible(true);
	}

	/** Brings the item to the start of the list at the next layout pass. */
	public void scrollToPosition(int position) {
		// The position is ignored before the manager is set on a RecyclerView, while the library
		// keeps it for the first layout.
		if (view != null) {
			view.pendingScrollPosition = position;
			view.requestLayout();
		}
	}
}
