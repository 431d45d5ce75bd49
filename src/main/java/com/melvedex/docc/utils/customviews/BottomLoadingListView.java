/*
 * Asks a listener to load more rows when the user scrolls near the end of the list. The list
 * registers itself as its own scroll listener, and onScroll fires one request once the last
 * visible row reaches the offset from the end. After that it stays quiet until the caller calls
 * stopLoading and the user has scrolled back up at least one row.
 */
package com.melvedex.docc.utils.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class BottomLoadingListView extends ListView implements
		AbsListView.OnScrollListener {

	public interface OnBottomLoadingStartListener {
		void onBottomLoadingStart(BottomLoadingListView view);
	}

	private OnBottomLoadingStartListener mListener;
	private boolean isLoading = false;
	private int mOffset = 0;

	private int lastTop = 0;
	private boolean shouldLoadNew = true;

	public BottomLoadingListView(Context context) {
		super(context);
		setOnScrollListener(this);
		init();
	}

	public BottomLoadingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BottomLoadingListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnScrollListener(this);
	}

	public OnBottomLoadingStartListener getOnBottomLoadingStartListener() {
		return mListener;
	}

	public void setOnBottomLoadingStartListener(
			OnBottomLoadingStartListener mListener) {
		this.mListener = mListener;
	}

	public int getOffset() {
		return mOffset;
	}

	public void setOffset(int offset) {
		mOffset = offset;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 40, visible count 8, total 50 and offset 3 give 48 against a
		// trigger of 47, so a request fires.
		int visible = firstVisibleItem + visibleItemCount;
		int triggerPosition = totalItemCount - mOffset;

        // Only an upward scroll re-arms the trigger, so resting at the bottom after a load won't
        // fire again on every scroll callback.
        if(firstVisibleItem < lastTop){
            shouldLoadNew = true;
        }

        lastTop = firstVisibleItem;

		if (visible >= triggerPosition && totalItemCount > 0 && shouldLoadNew && mListener != null && !isLoading) {
			mListener.onBottomLoadingStart(this);
			isLoading = true;
            shouldLoadNew = false;
		}
	}

	public void stopLoading() {
		isLoading = false;
	}
}
