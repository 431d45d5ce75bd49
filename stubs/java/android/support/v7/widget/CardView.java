// Stand-in for the Android Support Library's CardView: a small working replacement on the platform classes.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame for its content; no rounded corners or shadow are drawn. */
public class CardView extends FrameLayout {

	/**
	 * No card background is filled here either, unlike the library.
	 */
	public CardView(Context context) {
		super(context);
	}

	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
