// Stand-in for the Android Support Library's RecyclerView: a small working replacement on the platform classes.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Binds every item of its adapter as a child, in a row or column set by the LinearLayoutManager,
 * and scrolls them by dragging. A notify call takes effect at the next layout pass, which makes
 * and binds the items again, reusing the view holders of the same view type.
 */
public class RecyclerView extends ViewGroup {

	public abstract static class Adapter<VH extends ViewHolder> {
		private final ArrayList<RecyclerView> views = new ArrayList<>();

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public int getItemViewType(int position) {
			return 0;
		}

		public final void notifyDataSetChanged() {
			for (RecyclerView view : views) {
				view.dataChanged();
			}
		}

		/**
		 * The library updates only the inserted range and animates it, but here any insert rebinds
		 * every item at the next layout.
		 */
		public final void notifyItemRangeInserted(int positionStart, int itemCount) {
			notifyDataSetChanged();
		}
	}

	public abstract static class ViewHolder {
		public final View itemView;
		int position = -1;
		int viewType;

		public ViewHolder(View itemView) {
			if (itemView == null) {
				throw new IllegalArgumentException("itemView may not be null");
			}
			this.itemView = itemView;
		}

		/** The position this holder was last bound to. */
		public final int getPosition() {
			return position;
		}
	}

	public abstract static class LayoutManager {
		RecyclerView view;

		boolean vertical() {
			return true;
		}

		/** The number of items on screen. */
		public int getChildCount() {
			return view == null ? 0 : view.visibleCount();
		}

		public int getItemCount() {
			return view == null || view.adapter == null ? 0 : view.adapter.getItemCount();
		}
	}

	public abstract static class OnScrollListener {
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		}

		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		}
	}

	private static final int SCROLL_STATE_IDLE = 0, SCROLL_STATE_DRAGGING = 1;

	private final ArrayList<ViewHolder> holders = new ArrayList<>();
	private final int touchSlop;
	private Adapter adapter;
	private LayoutManager layout;
	private OnScrollListener scrollListener;
	private boolean dirty, dragging;
	private int contentSize;
	private float lastX, lastY;
	int pendingScrollPosition = -1;

	public RecyclerView(Context context) {
		this(context, null);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setLayoutManager(LayoutManager layoutManager) {
		if (layout != null) {
			layout.view = null;
		}
		layout = layoutManager;
		if (layoutManager != null) {
			layoutManager.view = this;
		}
		dataChanged();
	}

	public LayoutManager getLayoutManager() {
		return layout;
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.views.remove(this);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.views.add(this);
		}
		removeAllViews();
		holders.clear();
		dataChanged();
	}

	public Adapter getAdapter() {
		return adapter;
	}

	/**
	 * The library uses this flag to skip a full relayout on some adapter changes; this stub
	 * ignores it and always relayouts.
	 */
	public void setHasFixedSize(boolean hasFixedSize) {
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	void dataChanged() {
		dirty = true;
		requestLayout();
	}

	private boolean vertical() {
		return layout == null || layout.vertical();
	}

	@SuppressWarnings("unchecked")
	private void bindItems() {
		dirty = false;
		ArrayList<ViewHolder> old = new ArrayList<>(holders);
		holders.clear();
		removeAllViewsInLayout();
		if (adapter == null || layout == null) {
			return;
		}
		// Every item is bound and attached, off-screen ones included, while the library binds only
		// enough items to fill the view and recycles them as they scroll out.
		for (int position = 0; position < adapter.getItemCount(); position++) {
			int type = adapter.getItemViewType(position);
			ViewHolder holder = null;
			for (ViewHolder candidate : old) {
				if (candidate.viewType == type) {
					holder = candidate;
					break;
				}
			}
			if (holder != null) {
				old.remove(holder);
			} else {
				holder = adapter.onCreateViewHolder(this, type);
				holder.viewType = type;
			}
			holder.position = position;
			adapter.onBindViewHolder(holder, position);
			LayoutParams params = holder.itemView.getLayoutParams();
			addViewInLayout(holder.itemView, -1, params != null ? params : generateDefaultLayoutParams());
			holders.add(holder);
		}
	}

	private static int itemSpec(int size) {
		return size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		if (dirty) {
			bindItems();
		}
		boolean vertical = vertical();
		int along = 0, across = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int marginsX = lp.leftMargin + lp.rightMargin, marginsY = lp.topMargin + lp.bottomMargin;
			if (vertical) {
				child.measure(getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight() + marginsX, lp.width), itemSpec(lp.height));
				along += child.getMeasuredHeight() + marginsY;
				across = Math.max(across, child.getMeasuredWidth() + marginsX);
			} else {
				child.measure(itemSpec(lp.width), getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom() + marginsY, lp.height));
				along += child.getMeasuredWidth() + marginsX;
				across = Math.max(across, child.getMeasuredHeight() + marginsY);
			}
		}
		int width = (vertical ? across : along) + getPaddingLeft() + getPaddingRight();
		int height = (vertical ? along : across) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthSpec), resolveSize(height, heightSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		boolean vertical = vertical();
		int offset = vertical ? getPaddingTop() : getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (vertical) {
				int top = offset + lp.topMargin;
				child.layout(getPaddingLeft() + lp.leftMargin, top, getPaddingLeft() + lp.leftMargin + w, top + h);
				offset = top + h + lp.bottomMargin;
			} else {
				int left = offset + lp.leftMargin;
				child.layout(left, getPaddingTop() + lp.topMargin, left + w, getPaddingTop() + lp.topMargin + h);
				offset = left + w + lp.rightMargin;
			}
		}
		contentSize = offset + (vertical ? getPaddingBottom() : getPaddingRight());
		if (pendingScrollPosition >= 0 && pendingScrollPosition < getChildCount()) {
			View child = getChildAt(pendingScrollPosition);
			scrollTo(child.getLeft() - getPaddingLeft(), child.getTop() - getPaddingTop());
		} else {
			scrollTo(getScrollX(), getScrollY());
		}
		pendingScrollPosition = -1;
	}

	@Override
	public void scrollTo(int x, int y) {
		int max = Math.max(0, contentSize - (vertical() ? getHeight() : getWidth()));
		if (vertical()) {
			super.scrollTo(0, Math.max(0, Math.min(y, max)));
		} else {
			super.scrollTo(Math.max(0, Math.min(x, max)), 0);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The library also calls onScrolled with 0, 0 after a layout changes the visible range;
		// here it runs only when the scroll offset actually changes.
		if (scrollListener != null) {
			scrollListener.onScrolled(this, l - oldl, t - oldt);
		}
	}

	@Override
	protected int computeVerticalScrollRange() {
		return vertical() ? contentSize : super.computeVerticalScrollRange();
	}

	@Override
	protected int computeHorizontalScrollRange() {
		return vertical() ? super.computeHorizontalScrollRange() : contentSize;
	}

	/** Child index (= adapter position) of the first item on screen, or -1. */
	int firstVisible(boolean completely) {
		for (int i = 0; i < getChildCount(); i++) {
			if (isOnScreen(getChildAt(i), completely)) {
				return i;
			}
		}
		return -1;
	}

	int visibleCount() {
		int count = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (isOnScreen(getChildAt(i), false)) {
				count++;
			}
		}
		return count;
	}

	private boolean isOnScreen(View child, boolean completely) {
		if (child.getVisibility() == GONE) {
			return false;
		}
		boolean vertical = vertical();
		int start = vertical ? getScrollY() + getPaddingTop() : getScrollX() + getPaddingLeft();
		int end = vertical ? getScrollY() + getHeight() - getPaddingBottom() : getScrollX() + getWidth() - getPaddingRight();
		int childStart = vertical ? child.getTop() : child.getLeft();
		int childEnd = vertical ? child.getBottom() : child.getRight();
		return completely ? childStart >= start && childEnd <= end : childEnd > start && childStart < end;
	}

	private void setDragging(boolean drag) {
		if (drag != dragging) {
			dragging = drag;
			if (drag && getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (scrollListener != null) {
				scrollListener.onScrollStateChanged(this, drag ? SCROLL_STATE_DRAGGING : SCROLL_STATE_IDLE);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastX = event.getX();
			lastY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(vertical() ? event.getY() - lastY : event.getX() - lastX) > touchSlop) {
			setDragging(true);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			// The library starts a drag from onTouchEvent only after the touch slop is passed;
			// here any move starts dragging and scrolls by its full delta.
			case MotionEvent.ACTION_MOVE:
				setDragging(true);
				scrollBy((int) (lastX - event.getX()), (int) (lastY - event.getY()));
				break;
			// Release goes straight back to idle, with no fling and no settling state. The library
			// keeps scrolling after a fling and reports the settling state, value 2, until it
			// stops.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setDragging(false);
				break;
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams params) {
		return params instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams params) {
		return new MarginLayoutParams(params);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return vertical() ? new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
				: new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}
}
