package com.melvedex.docc.utils.customviews;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once each time the list is scrolled near its end, then waits until more items
 * came in before calling it again.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

	// Items left below the last visible one when the next page is asked for
	private static final int visibleThreshold = 5;

	private final LinearLayoutManager layoutManager;
	private int previousTotal = 0;
	/**
	 * Starting as waiting means no page is asked for until the first items arrive.
	 */
	private boolean loading = true;
	/**
	 * The first onLoadMore call therefore gets page 2.
	 */
	private int currentPage = 1;

	public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		int visibleItemCount = layoutManager.getChildCount();
		int totalItemCount = layoutManager.getItemCount();
		int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

		// A reload with fewer rows starts counting again from there, and the next page may be asked for
		if (totalItemCount < previousTotal) {
			currentPage = 1;
			previousTotal = totalItemCount;
			loading = false;
		}
		// Only a growing count ends the wait. A page that adds no items leaves loading true, so
		// onLoadMore is not called again until the count changes.
		if (loading && totalItemCount > previousTotal) {
			loading = false;
			previousTotal = totalItemCount;
		}
		// Example: with 20 items, 8 visible and the first visible at 7, 20 − 8 = 12 ≤ 7 + 5, so
		// the next page is asked for.
		if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
			currentPage++;
			onLoadMore(currentPage);
			loading = true;
		}
	}

	public abstract void onLoadMore(int currentPage);
}
