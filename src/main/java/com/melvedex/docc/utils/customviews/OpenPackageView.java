/*
 * Draws a bundled picture inset 50 pixels on each side and cuts transparent shapes out of it: a
 * fixed triangle and a horizontal line that follows the user's drag. Touch events move the line's
 * endpoints and request a redraw, and onDraw erases along both shapes.
 */
package com.melvedex.docc.utils.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melvedex.docc.R;

public class OpenPackageView extends View {
	
	private Paint maskPaint = null;
	private Bitmap backgroundImage;
	private PointF startPoint;
	private PointF endPoint;
	private Path path;
	
	@SuppressLint("NewApi")
	private void init()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			// Turn off hardware acceleration.
			this.setLayerType(LAYER_TYPE_SOFTWARE, null);
		}

		this.maskPaint=new Paint();
		this.maskPaint.setAntiAlias(true);
		// Zero stroke width draws a one-pixel hairline, so the dragged line erases only a thin
		// cut.
		this.maskPaint.setStrokeWidth(0);
		this.maskPaint.setAlpha(0);
		this.maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		this.maskPaint.setStrokeJoin(Paint.Join.ROUND);
		// With DST_IN the destination keeps its pixels scaled by the source alpha, so this
		// zero-alpha paint clears whatever it covers instead of painting over it.
		this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		
		path = new Path();
		path.setFillType(Path.FillType.EVEN_ODD);
		
		// Triangle corners in pixels: (100,200), (100,300), (500,200); these are absolute, so the
		// shape does not scale with the view.
		path.moveTo(100, 200);
		path.lineTo(100, 300);
		path.lineTo(500, 200);
		path.lineTo(100, 200);
		
		path.close();
		
		this.backgroundImage=BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.profile_picture_test);
	}

	public OpenPackageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();
		
		canvas.drawBitmap(backgroundImage, null, new RectF(50, 50, getMeasuredWidth()-50, getMeasuredHeight()-50), null);
		
		if(startPoint != null && endPoint != null)
			canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, maskPaint);
		
		canvas.drawPath(path, maskPaint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final float x = event.getX();
	    final float y = event.getY();
	    
	    switch (event.getAction())
	    {
	    case MotionEvent.ACTION_DOWN:
	    	startPoint = new PointF(x, y);
		    endPoint = new PointF(x, y);
		    
		    break;
	    	
	    case MotionEvent.ACTION_MOVE:
	    	endPoint.x = x;
	    	// The end keeps the start's y, so the line stays horizontal; e.g. pressing at (40,120)
	    	// and dragging to (300,180) gives a line from (40,120) to (300,120).
	    	endPoint.y = startPoint.y;
	    	
	    	break;

	    case MotionEvent.ACTION_OUTSIDE:
	    	break;
	    	
	    case MotionEvent.ACTION_UP:
	    	endPoint.x = x;
	    	endPoint.y = startPoint.y;
	    	
	    	break;
	    }
	    
	    invalidate();
	    
	    // Returning true claims the gesture, so the later MOVE and UP events keep arriving here.
	    return true;
	}
}
