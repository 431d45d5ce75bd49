/*
 * Draws a card image inside a frame, with its number at the bottom left and, for types "g", "p"
 * and "b", a matching star after the number. The frame and star bitmaps are static and decoded on
 * first construction, so every instance shares them. The Paint and the two Rects are reused on
 * each onDraw.
 */
package com.melvedex.docc.utils.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melvedex.docc.R;

public class MelvedexImageView extends ImageView {

	private String imageId = "";

	private long number = 0;

	/**
	 * needIt and heNeeds are final and false, so isNeedIt and isHeNeeds always return false.
	 */
	private final boolean needIt = false;

	private final boolean heNeeds = false;

	private boolean isThumbnail;

	/**
	 * Selects the star in onDraw. Matching ignores case, and any other value draws no star.
	 */
	private String type = "g";// g,p,b

	// The frame for the Thumbnail and Melvedex zoomed in
	private static Bitmap frameBmp = null;

	private static Bitmap goldStarBmp = null;

	private static Bitmap plateStarBmp = null;

	private static Bitmap broceStarBmp = null;

	private final Paint mainPaint = new Paint();

	private final Rect tmpSrcRect = new Rect();

	private final Rect tmpDstRect = new Rect();

	private final Context context;

	public MelvedexImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		loadBitmaps();
	}

	public MelvedexImageView(Context context, String imageId, int number) {
		super(context);
		this.context = context;
		this.imageId = imageId;
		this.number = number;
		loadBitmaps();

	}

	public MelvedexImageView(Context context) {
		this(context, "", 0);
	}

	/**
	 * Decodes each shared bitmap only while it is still null, so later views reuse the first
	 * decode.
	 */
	private void loadBitmaps() {
		if (frameBmp == null) {
			frameBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_melvedex_frame);
		}
		if (goldStarBmp == null) {
			goldStarBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_difficulty_gold_big);
		}
		if (plateStarBmp == null) {
			plateStarBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_difficulty_plate_big);
		}
		if (broceStarBmp == null) {
			broceStarBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_difficulty_bronze_big);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Assumes a drawable has been set, since it is drawn without a null check.
		Drawable img = getDrawable();

		// Insets the image by 4% on each side so the frame drawn next surrounds it. A 300x400 view
		// gives 12 px left and right and 16 px top and bottom.
		int paddingW = (int) (getWidth() * 0.04);
		int paddingH = (int) (getHeight() * 0.04);
		tmpDstRect.set(paddingW, paddingH, canvas.getWidth() - paddingW, canvas.getHeight() - paddingH);
		img.setBounds(tmpDstRect);
		img.draw(canvas);

		// Frame
		tmpSrcRect.set(0, 0, frameBmp.getWidth(), frameBmp.getHeight());
		tmpDstRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
		canvas.drawBitmap(frameBmp, tmpSrcRect, tmpDstRect, mainPaint);

		// Text scales with height: 400 px gives a 26 px font and a 6 px margin, with the baseline
		// 6 px above the bottom.
		int fontSize = canvas.getHeight() / 15;
		int numberMargin = fontSize / 4;

		mainPaint.setColor(Color.BLACK);
		mainPaint.setTextSize(fontSize);
		canvas.drawText("" + number, numberMargin, canvas.getHeight() - numberMargin, mainPaint);

		Bitmap starBmp = null;
		if (type.equalsIgnoreCase("g")) {
			starBmp = goldStarBmp;
		} else if (type.equalsIgnoreCase("p")) {
			starBmp = plateStarBmp;
		} else if (type.equalsIgnoreCase("b")) {
			starBmp = broceStarBmp;
		}

		if (starBmp != null) {
			int starw = canvas.getWidth() / 18;
			int starh = starw;
			// The star is a square one-eighteenth of the canvas width, placed numberMargin past
			// starx to the right of the measured number text. A divider line at starx covers the
			// middle 80% of the star's height.
			int starx = (int) mainPaint.measureText("" + number) + numberMargin * 2;
			int stary = canvas.getHeight() - starh;

			tmpSrcRect.set(0, 0, starBmp.getWidth(), starBmp.getHeight());
			tmpDstRect.set(starx + numberMargin, stary, starx + numberMargin + starw, stary + starh);
			canvas.drawBitmap(starBmp, tmpSrcRect, tmpDstRect, mainPaint);
			canvas.drawLine(starx, (int) (starh * 0.1) + stary, starx, (int) (starh * 0.9) + stary, mainPaint);
		}
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public boolean isNeedIt() {
		return needIt;
	}

	public boolean isHeNeeds() {
		return heNeeds;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * frameBmp is static, so this swaps the frame for every MelvedexImageView, not just this one, and
	 * it stays swapped.
	 */
	public void setIsThumbnail(boolean isThumnail) {
		this.isThumbnail = isThumnail;
		frameBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_figguframe_thumb);
	}
}
