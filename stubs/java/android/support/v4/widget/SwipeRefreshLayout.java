// Stand-in for the Android Support Library's SwipeRefreshLayout: a small working replacement on the platform classes.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pulling the content down from its top (when enabled and not already refreshing) starts a
 * refresh and tells the listener; while refreshing a dot in the first scheme color is drawn.
 */
public class SwipeRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private OnRefreshListener listener;
	private boolean refreshing;
	private float downY;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		paint.setColor(Color.GRAY);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		invalidate();
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setColorSchemeResources(int... colorResIds) {
		if (colorResIds.length > 0) {
			// Only the first color is used; the library's spinner cycles through every color it is
			// given.
			paint.setColor(getContext().getColor(colorResIds[0]));
		}
	}

	private boolean canPull() {
		return isEnabled() && !refreshing && getChildCount() > 0 && !getChildAt(0).canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		}
		return canPull() && event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && canPull()
				&& event.getY() - downY > 64 * getResources().getDisplayMetrics().density) {
			setRefreshing(true);
			if (listener != null) {
				listener.onRefresh();
			}
		}
		return canPull();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// A still dot replaces the library's animated spinner, which also tracks the pull as it
		// happens.
		if (refreshing) {
			float radius = 12 * getResources().getDisplayMetrics().density;
			canvas.drawCircle(getWidth() / 2f, 3 * radius, radius, paint);
		}
	}
}
