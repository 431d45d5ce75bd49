package com.melvedex.docc.utils.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A user's profile picture. The image is set by Backend.loadImage.
 */
public class ProfilePicture extends ImageView {

	/**
	 * All three ImageView constructors are kept, so the view can be inflated from XML with or
	 * without a style.
	 */
	public ProfilePicture(Context context) {
		super(context);
	}

	public ProfilePicture(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProfilePicture(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
