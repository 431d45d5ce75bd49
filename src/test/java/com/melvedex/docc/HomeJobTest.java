/*
 * Exercises HomeActivity for a logged-in returning user. It covers header counts, tab and pager
 * sync, both drawers, the about, help and rate rows, deep links, the profile name round trip and
 * logout. setUp leaves a saved session with no live backend state, so each Home is opened the way
 * the start screen opens it. The home helper either uses the start screen's own intent or a VIEW
 * link that the manifest must route to Home.
 */
package com.melvedex.docc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.settings.ProfileSettingsActivity;
import com.melvedex.docc.utils.PersistenceHelper;
import com.melvedex.docc.utils.customviews.CustomViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import login.ConnectActivity;

/** Home (header, tabs, drawers, deep links, menu rows), profile settings and logout. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
	/**
	 * Kept for preferences, the package manager and the app-level record of started activities.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		app = RuntimeEnvironment.getApplication();
		// Anna has seen her achievements: no reward changes her coins while Home shows.
		TestSupport.login("anna@example.com", "secret2");
		TestSupport.freshBackend();
		// A returning user: the first Discover tutorial (which moves every resume to Discover) is done.
		PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.TUTORIAL_DISCOVER_DIALOG_DONE, true, app);
	}

	/** Home as the start opens it for the saved session, with the given deep link (or none). */
	private ActivityController<HomeActivity> home(String link) throws Exception {
		// Launching the start screen with the saved session makes it start Home, and that request
		// is taken as the base intent.
		TestSupport.launch();
		Intent i = shadowOf(app).getNextStartedActivity();
		if (link != null) {
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			// Proves the manifest routes the link to Home before the class is set, since the
			// explicit class would bypass that check.
			assertEquals(HomeActivity.class.getName(), app.getPackageManager().resolveActivity(i, 0).activityInfo.name);
			i.setClass(app, HomeActivity.class);
		}
		// setup runs create, start and resume, so Home is fully visible when returned.
		return Robolectric.buildActivity(HomeActivity.class, i).setup();
	}

	private static String text(HomeActivity h, int id) {
		return ((TextView) h.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsHeaderTabsDrawersAndMenuRows() throws Exception {
		final HomeActivity h = home(null).get();
		TestSupport.settle();
		assertEquals("Anna", text(h, R.id.usernameTV));
		// Anna's saved profile has 2 collections, 8 figgus and 300 coins.
		assertEquals(h.getString(R.string.collections) + ": 2", text(h, R.id.collectionsTV));
		assertEquals(h.getString(R.string.figgus) + ": 8", text(h, R.id.figgusTV));
		assertEquals("300", text(h, R.id.leftMenuCoinsTV));

		TabHost tabs = (TabHost) h.findViewById(android.R.id.tabhost);
		CustomViewPager pager = (CustomViewPager) h.findViewById(R.id.mainPager);
		int[] rows = {R.id.discoverRL, R.id.profileRL, R.id.playRL, R.id.tradeRL};
		// Rows follow tab order: discover 0, profile 1, play 2 and trade 3. Each click must move
		// both the TabHost and the pager.
		for (int i = 0; i < rows.length; i++) {
			h.findViewById(rows[i]).performClick();
			assertEquals(i, tabs.getCurrentTab());
			assertEquals(i, pager.getCurrentItem());
		}
		// Paging by hand must also move the tab, which shows the sync runs both ways.
		pager.setCurrentItem(2);
		assertEquals(2, tabs.getCurrentTab());
		// Back steps from tab 2 to tab 1 instead of leaving Home.
		h.onBackPressed();
		assertEquals(1, tabs.getCurrentTab());
		assertEquals(1, pager.getCurrentItem());

		DrawerLayout drawers = (DrawerLayout) h.findViewById(R.id.drawer_layout);
		shadowOf(h).clickMenuItem(android.R.id.home);
		assertTrue(drawers.isDrawerOpen(Gravity.LEFT));
		// Opening the right drawer closes the left one, so only one is open at a time.
		shadowOf(h).clickMenuItem(R.id.action_friends);
		assertTrue(drawers.isDrawerOpen(Gravity.RIGHT));
		assertFalse(drawers.isDrawerOpen(Gravity.LEFT));
		// With a drawer open, back closes it and does not finish Home.
		h.onBackPressed();
		assertFalse(drawers.isDrawerOpen(Gravity.RIGHT));
		assertFalse(h.isFinishing());

		h.findViewById(R.id.aboutRL).performClick();
		// The about dialog shows the app version.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("0.9.10"));
		h.findViewById(R.id.helpRL).performClick();
		Intent help = shadowOf(h).getNextStartedActivity();
		// Help hands off to an email app through ACTION_SEND with the rfc822 type.
		assertEquals(Intent.ACTION_SEND, help.getAction());
		assertEquals("message/rfc822", help.getType());
		h.findViewById(R.id.rateRL).performClick();
		assertEquals("market://details?id=com.melvedex.docc", shadowOf(h).getNextStartedActivity().getDataString());
	}

	@Test
	public void deepLinksOpenTheirTab() throws Exception {
		// Paired by position with tabs: discover opens tab 0, play opens 2 and trades opens 3.
		String[] links = {"discover", "play", "trades"};
		int[] tabs = {0, 2, 3};
		for (int i = 0; i < links.length; i++) {
			HomeActivity h = home("http://collect.example/" + links[i]).get();
			assertEquals(tabs[i], ((TabHost) h.findViewById(android.R.id.tabhost)).getCurrentTab());
		}

		// Without a session a link logs out: Home closes and the connect screen opens.
		Backend.getInstance().logout();
		// Clears requests left by earlier launches, so the checks below see only what this Home
		// starts.
		shadowOf(app).clearNextStartedActivities();
		TestSupport.freshBackend();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://collect.example/discover")).setClass(app, HomeActivity.class);
		// Built by hand with only create, because Home may finish there.
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, link).create();
		// As Android does, an activity that finished in onCreate is neither started nor resumed.
		if (!c.get().isFinishing()) c.start().resume();
		assertTrue(c.get().isFinishing());
		assertEquals(ConnectActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Connect is started exactly once, with nothing else queued after it.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void profileSettingsChangeTheNameShownOnHome() throws Exception {
		ActivityController<HomeActivity> c = home(null);
		final HomeActivity h = c.get();
		TestSupport.waitFor(() -> "Anna".equals(text(h, R.id.usernameTV)));
		h.findViewById(R.id.profilePictureIV).performClick();
		Intent i = shadowOf(h).getNextStartedActivity();
		assertEquals(ProfileSettingsActivity.class.getName(), i.getComponent().getClassName());
		// Pausing Home mimics it being covered, so the resume below is what refreshes the name.
		c.pause();
		final ProfileSettingsActivity s = Robolectric.buildActivity(ProfileSettingsActivity.class, i).setup().get();
		EditText name = (EditText) s.findViewById(R.id.usernameET);
		assertEquals("Anna", name.getText().toString());
		((EditText) s.findViewById(R.id.passwordET)).setText("abcd");
		((EditText) s.findViewById(R.id.confirmPasswordET)).setText("abcd");
		s.findViewById(R.id.saveBtn).performClick();
		// A four-character password is refused on the client, and the screen stays open.
		TestSupport.waitFor(() -> "The password needs at least 6 characters".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(s.isFinishing());

		((EditText) s.findViewById(R.id.passwordET)).setText("");
		((EditText) s.findViewById(R.id.confirmPasswordET)).setText("");
		name.setText("Annie");
		s.findViewById(R.id.saveBtn).performClick();
		TestSupport.waitFor(() -> s.isFinishing());

		// The new name only shows after Home resumes.
		c.resume();
		TestSupport.waitFor(() -> "Annie".equals(text(h, R.id.usernameTV)));
	}

	@Test
	public void logoutClearsTheSessionAndOpensConnect() throws Exception {
		final HomeActivity h = home(null).get();
		TestSupport.settle();
		assertEquals("Anna", text(h, R.id.usernameTV));
		h.findViewById(R.id.logoutRL).performClick();
		TestSupport.waitFor(() -> h.isFinishing());
		assertNull(Backend.getInstance().getSession());
		// Logout must drop the saved key and username, or the next launch would reuse the session.
		assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("key", null));
		assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("username", null));
		assertEquals(ConnectActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
