// Stand-in for ShowcaseView's Target: a point on screen (window coordinates) the overlay points at.
package com.github.amlcurran.showcaseview.targets;

import android.graphics.Point;

public interface Target {
	/** The point to mark, or null when there is nothing to point at yet. */
	Point getPoint();
}
