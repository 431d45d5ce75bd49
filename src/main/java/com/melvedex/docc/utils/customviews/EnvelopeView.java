/*
 * Draws two bitmaps stacked in one rectangle, a pack image underneath and a loaded image on top,
 * and lets the user drag a triangular flap across the top from either upper corner. onMeasure
 * requests a remote image sized to the view, and setBitmap swaps it in along with a pack overlay
 * chosen by type. Touch events grow the triangle in path as the finger moves and report completion
 * through the callback near the far edge. Lifting the finger earlier starts a Handler loop that
 * shrinks the triangle back. isClosing blocks a new drag while that loop runs.
 */
package com.melvedex.docc.utils.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melvedex.docc.R;
import com.melvedex.docc.backend.Backend;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class EnvelopeView extends View implements View.OnTouchListener{

    public interface EnvelopeCallback {
        void didFinishLoadingEnvelopeImage();
        void didFinishOpenEnvelope();
        void didTouchEnvelope();
    }

    /**
     * Touch code checks it for null, but setBitmap calls it directly, so set it before any image
     * arrives.
     */
    private EnvelopeCallback callback;

    private Paint mPaint, maskPaint;
    private Rect rectDest, rectOrig, rectTOrig;
    private Bitmap bmOrig, bmTOrig;
    private Path path;
    private int viewWidth = 0, viewHeight = 0;
    private final Context _context;
    
    int xpad = 0, ypad = 0, ygap = 0;

    /**
     * tGap is how close, in px, a touch must land to an upper corner to start a drag, and eGap is
     * how close endX must get to the far edge to count as opened. lpY is the flap's top line, and
     * lpSize is how far its corner rises across the full width.
     */
    private final int tGap = 100;
    private final int eGap = 50;
    private final int lpSize = 45;
    private final int lpY = 55;

    private boolean isOpenning = false, isClosing = false;
    
    /**
     * The flap triangle has its corner at (startX, startY), with one leg up to endY and one along
     * to endX.
     */
    private float startX = 0, startY = lpY, endX = startX, endY = startY;
    float diameter = Math.min(viewWidth, viewHeight);

    private boolean orientationLT = true;

    private String urlBitmap = null, packType = "n";

    public EnvelopeView(Context context) {
        super(context);
        this._context = context;
        init();
    }

    public EnvelopeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this._context = context;
        viewWidth = 0;
        viewHeight = 0;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only a change in measured size rebuilds the destination rectangle and, if a URL is
        // pending, asks the backend for an image URL sized to the view.
        if (viewWidth != MeasureSpec.getSize(widthMeasureSpec)
                || viewHeight != MeasureSpec.getSize(heightMeasureSpec)) {
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);
            rectDest = new Rect(xpad, ypad, viewWidth, viewHeight);

            setMeasuredDimension(viewWidth, viewHeight);

            if (urlBitmap != null && !urlBitmap.equalsIgnoreCase("")) {
                String urlCurrent = Backend
                        .getInstance()
                        .getUrlForImage(
                                urlBitmap, viewWidth, viewHeight);
                // The URL is cleared before loading so that a later measure pass doesn't start a
                // second request. The result is passed with whatever packType holds when it
                // arrives.
                urlBitmap = null;
                Backend.getInstance().getImageLoader()
                        .loadImage(urlCurrent,
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(
                                            String imageUri, View view,
                                            Bitmap loadedImage) {
                                        setBitmap(loadedImage, packType);
                                    }
                                });
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        // These are sums of both sides, so viewWidth and viewHeight become the inner size: 600
        // wide with 20 px padding on each side gives xpad 40 and viewWidth 560.
        xpad = (getPaddingLeft() + getPaddingRight()) ;
        ypad = (getPaddingTop() + getPaddingBottom());
        ygap = ypad;

        viewWidth = w - xpad;
        viewHeight = h - ypad;
        
        diameter = Math.min(viewWidth, viewHeight);
    }
    
    public void setCallback(EnvelopeCallback callback){
    	this.callback = callback;
    }
    
    public void setBitmapUrl(String _url, String packType){
    	this.urlBitmap = _url;
        this.packType = packType;
    }
    
    /**
     * Stores the image, redraws, tells the callback and clears any pending URL so onMeasure won't
     * load over it, then decodes the overlay for the pack type.
     */
    public void setBitmap(Bitmap bmp, String packType){
		this.bmOrig = Bitmap.createBitmap(bmp);
		rectOrig = new Rect(0,0,bmOrig.getWidth(), bmOrig.getHeight());
		invalidate();
		callback.didFinishLoadingEnvelopeImage();
        urlBitmap = null;
        this.packType = packType;
        // Matching ignores case; g, p and b pick the purple, orange and blue packs, and any other
        // code gives the regular one.
        if(packType.equalsIgnoreCase("g")){
            bmTOrig = BitmapFactory.decodeResource(getResources(), R.drawable.img_bigpurplepack);
        } else if (packType.equalsIgnoreCase("p")){
            bmTOrig = BitmapFactory.decodeResource(getResources(), R.drawable.img_bigorangepack);
        } else if (packType.equalsIgnoreCase("b")) {
            bmTOrig = BitmapFactory.decodeResource(getResources(), R.drawable.img_bigbluepack);
        } else {
            bmTOrig = BitmapFactory.decodeResource(getResources(), R.drawable.img_bigregularpack);
        }
	}

    private void init() {
        setFocusable(true);
        bmOrig = BitmapFactory.decodeResource(this.getResources(), R.drawable.one_collection_generic);
        bmTOrig = BitmapFactory.decodeResource(this.getResources(), R.drawable.img_bigregularpack);
        path = new Path();
        // startX equals endX at first, so this triangle has no area and no flap shows until a
        // drag.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(startX, startY);
        path.lineTo(startX, endY);
        path.lineTo(endX, startY);
        path.lineTo(startX, startY);
        path.close();
        rectOrig = new Rect(0,0,bmOrig.getWidth(), bmOrig.getHeight());
        rectTOrig = new Rect(0,0,bmTOrig.getWidth(), bmTOrig.getHeight());

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setStrokeWidth(1f);
        maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1f);
        mPaint.setColor(_context.getResources().getColor(R.color.newPackBackColor));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
        // Nothing is drawn until a size is known; both bitmaps are scaled into rectDest, which
        // starts at xpad, ypad.
        if(viewWidth > 0 && viewHeight > 0){
        	canvas.save();
        	canvas.drawBitmap(bmTOrig, rectTOrig, rectDest, null);
            canvas.drawBitmap(bmOrig, rectOrig, rectDest, null);
            canvas.drawPath(path, maskPaint);
            canvas.drawPath(path, mPaint);
            canvas.restore();
        }
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	return false;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	boolean result = true;
        if(this.getVisibility() == View.VISIBLE){
	    	result = true;
	    	switch (event.getAction()) {
		    	case MotionEvent.ACTION_DOWN:
                if(callback != null) callback.didTouchEnvelope();
                    // A touch within tGap of the left edge at the flap's height starts a
                    // left-to-right drag, so (60, 90) qualifies because 60 < 100 and 35 < 100.
                    if(!isClosing && Math.abs((int)event.getX()) < tGap && Math.abs(((int)event.getY() - lpY)) < tGap){
		    			isOpenning = true;
		    			orientationLT = true;
		    			startX = 0f;
		    			startY = lpY;
		    			endX = startX;
		    			endY = startY;
		    		}
                    if(!isClosing && Math.abs(((int)event.getX() - viewWidth)) < tGap && Math.abs(((int)event.getY() - lpY)) < tGap){
		    			isOpenning = true;
		    			orientationLT = false;
		    			startX = viewWidth;
		    			startY = lpY;
		    			endX = startX;
		    			endY = startY;
		    		}
		    		break;
		    	// Lifting the finger mid-drag animates the flap shut; a finished opening has
		    	// already cleared isOpenning, so nothing happens then.
		    	case MotionEvent.ACTION_UP:
		    		if(isOpenning){
		    			isOpenning = false;
                        isClosing = true;
		    			closeEnvelope();
		    		}
		    		break;
		    	case MotionEvent.ACTION_MOVE:
                    if(isOpenning){
                        Vibrator v = (Vibrator) _context.getSystemService(Context.VIBRATOR_SERVICE);
                        v.vibrate(20);
		    			endX = event.getX();
			    		if(orientationLT){
			    			// endY rises with the drag: on a 500 px view with no padding, endX 250
			    			// gives 55 - 0.5*45 = 32.5, in float arithmetic.
			    			endY = lpY - (endX - xpad)/viewWidth*lpSize; 
			    		} else {
			    			endY = lpY - ((viewWidth - endX)/viewWidth*lpSize);
			    		}
		    			// && binds tighter than ||, so each side pairs an orientation with its own
		    			// edge test. Reaching within eGap of the far edge empties the path and
		    			// reports completion.
		    			if(orientationLT && Math.abs(endX - viewWidth + xpad) < eGap || !orientationLT && Math.abs(endX - xpad) < eGap){
		    				isOpenning = false;
		    				path = new Path();
		    				path.close();
		    				endEnvelope();
		    			} else {
		    				path = new Path();
		    				path.setFillType(Path.FillType.EVEN_ODD);
		    				path.moveTo(startX, startY);
		    				path.lineTo(startX, endY);
		    				path.lineTo(endX, startY);
		    				path.lineTo(startX, startY);
		    				path.close();
		    			}
		    		}
		    		break;
	    	}
	    	invalidate();
        } else {
            result = false;
        }
    	return result;
    }

    private Handler closeHandler = null;
    /**
     * Cancels any running shrink loop before starting a new one on the calling thread's looper, 10
     * ms later.
     */
    private void closeEnvelope(){
        if(closeHandler != null){
            closeHandler.removeCallbacks(closeUpdate);
            closeHandler = null;
        }
        closeHandler = new Handler();
        closeHandler.postDelayed(closeUpdate, 10);
    }

    private void endEnvelope(){
		if(callback != null){
            Vibrator v = (Vibrator) _context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(500);
			callback.didFinishOpenEnvelope();	
		}
    }

    private final Runnable closeUpdate = new Runnable() {
		public void run() {
            try {
                closeHandler.removeCallbacks(closeUpdate);
                // Each 10 ms tick moves endX 20 px back toward startX and rebuilds the triangle.
                // From the left with endX 130 it goes 110, 90 and on down to -10, then snaps to 0
                // and clears isClosing.
                if(orientationLT && endX > startX || !orientationLT && startX > endX){
                    if(orientationLT){
                        endX -= 20;
                        endY = lpY - (endX - xpad)/viewWidth*lpSize;
                    } else {
                        endX += 20;
                        endY = lpY - ((viewWidth - endX)/viewWidth*lpSize);
                    }
                    path = new Path();
                    path.setFillType(Path.FillType.EVEN_ODD);
                    path.moveTo(startX, startY);
                    path.lineTo(startX, endY);
                    path.lineTo(endX, startY);
                    path.lineTo(startX, startY);
                    path.close();
                    invalidate();
                    closeHandler.postDelayed(closeUpdate, 10);
                } else {
                    endX = startX;
                    isClosing = false;
                    closeHandler.removeCallbacks(closeUpdate);
                    closeHandler = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
	    }
	};

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycled bitmaps can't be drawn again, so after detaching the view needs setBitmap
        // before it can draw again.
        if(bmOrig != null){
            bmOrig.recycle();
        }
        if (bmTOrig != null) {
            bmTOrig.recycle();
        }
    }


}
