/*
 * Slides a header view up and down as the user drags in this layout by turning vertical scroll
 * distances into a negative top margin on the header. Touches reach onTouchEvent, which feeds a
 * GestureDetector. Its listener updates the shared coverPos field and applies it to the header.
 * setHeaderView must be called before any touch arrives, since the listener reads headerView
 * without a null check.
 */
package com.melvedex.docc.utils.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;

public class HeaderGridViewCustomRelativeLayout extends RelativeLayout {

	private static final int SWIPE_MIN_DISTANCE = 0;

	/**
	 * Current top margin of the header in pixels: 0 when fully shown, and negative as it slides
	 * up.
	 */
	private int coverPos = 0;

	private View headerView;

	private GestureDetector gdt;

	private Context context;

	/**
	 * Set by a scroll so that the tap-up ending that scroll is consumed, then cleared by
	 * onSingleTapUp.
	 */
	private boolean gestureInit = false;

	public HeaderGridViewCustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public HeaderGridViewCustomRelativeLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public HeaderGridViewCustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		gdt = new GestureDetector(context, new GridHeaderGestureListener());
	}

	public View getHeaderView() {
		return headerView;
	}

	public void setHeaderView(View headerView) {
		this.headerView = headerView;
	}

    public class GridHeaderGestureListener extends GestureDetector.SimpleOnGestureListener {
   	 
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean result = false;
            RelativeLayout.LayoutParams lp;
            int h = headerView.getMeasuredHeight();
            float diff = distanceY;
            // Move the header with the scroll, keeping it between fully shown and fully hidden
            if (Math.abs(diff) > 0 && (coverPos >= -h || diff <= 0) && (coverPos < 0 || diff >= 0)) {
                // The cast needs the header to sit in a RelativeLayout.
                lp = ((RelativeLayout.LayoutParams) headerView.getLayoutParams());
                // diff is measured from the last event, so each call adds only the new distance.
                coverPos = (int) (coverPos - diff);
                // Example with h = 120: coverPos -110 and diff 20 give -130, which is clamped to
                // -120 and then decremented to -121. After that the check above rejects any
                // positive diff until a drag back down.
                if (coverPos < -h) {
                    coverPos = -h;
                    coverPos--;
                } else if (coverPos > 0) {
                    coverPos = 0;
                }
                lp.setMargins(0, coverPos, 0, 0);
                headerView.setLayoutParams(lp);
                result = true;
                gestureInit = true;
            }
            return result;
        }
       
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
        	// Consumes only the tap-up that ends a scroll, so the next plain tap returns false.
        	if (gestureInit) 
        	{
	        	gestureInit = false;
	        	return true;
        	}
        	return false;
        }    
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int h = headerView.getMeasuredHeight();
            // Claims the fling only while the header is partly hidden, strictly between 0 and -h.
            return coverPos < 0 && coverPos > -h;
        }
        
    }
    
    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		BTLogMacros.LOG(BTLogCommon.logTypeEnumT.logTypeDebug,"onInterceptTouchEvent RELATIVE PORONGA");
		// Never intercepts, so children see events first and this layout's onTouchEvent gets the
		// ones they leave.
		return false;
	}
    
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		BTLogMacros.LOG(BTLogCommon.logTypeEnumT.logTypeDebug,"onTouchEvent RELATIVE PORONGA");
		gdt.onTouchEvent(ev);
		// Events go to the gesture detector and true is returned, so this layout keeps
		// the touch stream.
		return true;
	}

    
}
