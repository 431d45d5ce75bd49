// Stands in for NativeActivity's loading of the game's native library (not in this build) under
// Robolectric: onCreate runs only Activity's own onCreate; the native calls are no-ops.
package com.melvedex.docc;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
	@RealObject
	private NativeActivity real;

	@Implementation
	protected void onCreate(Bundle savedInstanceState) {
		// @Direct runs Activity's own onCreate body, not this shadow again and not
		// NativeActivity's.
		reflector(ActivityCreate.class, real).onCreate(savedInstanceState);
	}

	/**
	 * Bound to Activity, so the direct call resolves to Activity.onCreate.
	 */
	@ForType(Activity.class)
	interface ActivityCreate {
		@Direct
		void onCreate(Bundle savedInstanceState);
	}
}
