package com.melvedex.docc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

public class BitmapUtil {

	/** Copy of the bitmap with only the chosen corners rounded to the given radius in pixels. */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius,
			boolean roundTL, boolean roundTR, boolean roundBL, boolean roundBR) {
		// Radii above half the width or height overlap, so the path shape is set by
		// Path.addRoundRect's own handling, not by radius alone.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float tl = roundTL ? radius : 0, tr = roundTR ? radius : 0;
		float bl = roundBL ? radius : 0, br = roundBR ? radius : 0;

		Path path = new Path();
		// Radii go clockwise from the top left corner, an x and a y radius for each.
		path.addRoundRect(new RectF(0, 0, width, height),
				new float[] { tl, tl, tr, tr, br, br, bl, bl }, Path.Direction.CW);

		// Anti-aliasing smooths the curved edges; without it the corners are jagged.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The path covers exactly the bitmap's bounds, so CLAMP never stretches edge pixels into
		// view.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

		// ARGB_8888 keeps an alpha channel, so the cut-off corners stay transparent.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(output).drawPath(path, paint);
		return output;
	}

	/**
	 * Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5 px.
	 */
	public static int dpToPx(int dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/** Draws the view, as it is on screen, into a new bitmap of its size. */
	public static Bitmap loadBitmapFromView(View view) {
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			// Not laid out yet: give it its own measured size first.
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		// If the measured size is still zero, createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
