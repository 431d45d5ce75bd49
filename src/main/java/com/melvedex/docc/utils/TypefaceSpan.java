package com.melvedex.docc.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;

/**
 * Draws the spanned text in a font loaded from the assets (the action bar titles).
 */
public class TypefaceSpan extends MetricAffectingSpan {

	// Fonts already loaded, by asset path
	private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

	private final Typeface typeface;

	public TypefaceSpan(Context context, String fontFile) {
		// HashMap is not thread-safe, so the lookup and the put happen together under its lock.
		synchronized (cache) {
			Typeface t = cache.get(fontFile);
			if (t == null) {
				// A missing asset makes createFromAsset throw, and nothing is cached for that
				// path.
				t = Typeface.createFromAsset(context.getApplicationContext().getAssets(), fontFile);
				cache.put(fontFile, t);
			}
			typeface = t;
		}
	}

	/**
	 * Both measuring and drawing use the font, so the measured widths match the drawn glyphs.
	 */
	@Override
	public void updateMeasureState(TextPaint p) {
		p.setTypeface(typeface);
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setTypeface(typeface);
	}
}
