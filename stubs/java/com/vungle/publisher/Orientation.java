// Stand-in for Vungle's Orientation: how an ad may be oriented.
package com.vungle.publisher;

public enum Orientation {
	/**
	 * Vungle also defines matchVideo.
	 */
	autoRotate
}
