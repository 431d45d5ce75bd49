/*
 * Starts the GameServer and prints its port, then builds the launcher activity from the manifest.
 * If that activity finishes itself and starts another, the other one is built and set up in its
 * place, and the name of the screen that ends up shown is printed.
 */
package com.melvedex.docc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: the stand-in server, then the manifest's launcher activity; prints the screen shown. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("Stand-in server on 127.0.0.1:" + TestSupport.start().port());
		Activity screen = TestSupport.launch().get();
		Intent next = shadowOf(screen).getNextStartedActivity();
		// A finishing launcher with no follow-up intent is still reported as it is.
		if (screen.isFinishing() && next != null) {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		System.out.println("Screen shown: " + screen.getClass().getName());
	}
}
