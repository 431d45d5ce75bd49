/*
 * Adds nothing to ImageView; its three constructors let it be created in code or inflated from a
 * layout, with or without a default style.
 */
package com.melvedex.docc.utils.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A collection's thumbnail. The image is set by Backend.loadImage.
 */
public class CollectionThumbnail extends ImageView {

	public CollectionThumbnail(Context context) {
		super(context);
	}

	public CollectionThumbnail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CollectionThumbnail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
