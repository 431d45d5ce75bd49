/*
 * Drives the collecting screens against GameServer through Robolectric: Discover and My
 * Collections in HomeActivity, CollectionActivity with its filtered grid, MelvedexDeckActivity
 * with its envelope, BadgesActivity, and the daily reward check. The list helpers wait until an
 * adapter holds the expected count, then build a row with getView instead of reading laid-out
 * children. shows() polls the grid's filtered card numbers against a list string. The last two
 * tests lean on the tester's seeded coins and new achievements, and on a mutation with
 * GameServer.give that has to happen before the screen checks again.
 */
package com.melvedex.docc.profile;

import static com.melvedex.docc.TestSupport.next;
import static com.melvedex.docc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Instrumentation;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bt.mapper.DoccAchievement;
import com.bt.mapper.DoccCollection;
import com.bt.mapper.SellCardReq;
import com.melvedex.docc.HomeActivity;
import com.melvedex.docc.R;
import com.melvedex.docc.TestSupport;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.play.ChallengeCreatorActivity;
import com.melvedex.docc.trade.TradeCreatorActivity;
import com.melvedex.docc.utils.customDialogs.AchievementEarnedActivity;
import com.melvedex.docc.utils.customDialogs.DailyRewardDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.GameServer;

/** Discover, My Collections, a collection's cards, badges, the daily check. */
@RunWith(RobolectricTestRunner.class)
public class CollectingJobTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
	}

	static HomeActivity tester() throws Exception {
		return TestSupport.home("test@example.com", "secret1");
	}

	/** Row `row` of a list once it holds `count` rows. */
	static View row(ListView lv, int count, int row) {
		// getView builds the row directly, so the list does not have to be laid out for this to
		// work.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
		return lv.getAdapter().getView(row, null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The first collection's row on Home's My Collections tab (after the badges row). */
	static View myFirstCollection(HomeActivity h, int collections) {
		h.showMyCollections();
		// The badges row takes position 0, so a user with n collections has n + 1 rows, and the
		// first collection is at position 1.
		return row(h.findViewById(R.id.myCollectionsLV), collections + 1, 1);
	}

	static CollectionActivity firstCollection(HomeActivity h, int collections) {
		myFirstCollection(h, collections).findViewById(R.id.collectionThumbnail).performClick();
		return next(h, CollectionActivity.class);
	}

	/** Clicks a filter button (none for 0) and waits for the grid to show these card numbers. */
	static void shows(CollectionActivity c, int button, String numbers) {
		// Passing 0 clicks nothing and waits for whatever the grid shows at the moment.
		if (button != 0) c.findViewById(button).performClick();
		waitFor(() -> {
			List<Long> l = new ArrayList<>();
			for (DoccCollection.CardsItemContT k : ((CollectionActivity.CardsAdapter) ((GridView) c.findViewById(R.id.cardGridView)).getAdapter()).getFilteredCards()) l.add(k.number);
			// The comparison uses List.toString, so numbers has to be written in that form, such
			// as "[1, 2, 3, 6]".
			return l.toString().equals(numbers);
		});
	}

	/** Drags the envelope's flap from its top-left corner to the far side. */
	static void openEnvelope(View envelope) {
		long t = SystemClock.uptimeMillis();
		// The drag starts near the top-left corner, at x 10 and y 55, and moves in steps of 20 px
		// at y 50 up to the full width of the view.
		envelope.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 55, 0));
		for (int x = 20; x <= envelope.getWidth(); x += 20) envelope.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 50, 0));
	}

	@Test
	public void discoverListsCollectionsStartsCollectingAndGoesToACollection() throws Exception {
		ActivityController<HomeActivity> home = TestSupport.homeController("test@example.com", "secret1");
		HomeActivity h = home.get();
		h.showDiscover();
		ListView lv = h.findViewById(R.id.discoverCollectionsLV);
		// Wild Animals is collected already and shows the go button; Planets and Stars is not
		// collected yet and shows the start button.
		View animals = row(lv, 3, 0), space = row(lv, 3, 1);
		assertEquals(View.VISIBLE, animals.findViewById(R.id.goToCollectionBtn).getVisibility());
		assertEquals(View.VISIBLE, space.findViewById(R.id.startCollectingBtn).getVisibility());

		space.findViewById(R.id.startCollectingBtn).performClick();
		// The deck opens only once the start call has answered.
		waitFor(() -> shadowOf(h).peekNextStartedActivity() != null);
		MelvedexDeckActivity deck = next(h, MelvedexDeckActivity.class);
		ViewPager pager = deck.findViewById(R.id.deckVP);
		// The cards stay hidden until the envelope is opened.
		assertEquals(View.GONE, pager.getVisibility());
		openEnvelope(deck.findViewById(R.id.envelopeView));
		// The five cards from starting the collection are in the pager, and the first one is
		// tagged as new.
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, pager.getChildAt(0).findViewById(R.id.newTagIV).getVisibility());
		// Leaving the deck after the envelope lands Home on My Collections.
		deck.finish();
		// Robolectric does not deliver results on its own, so the deck's result code is handed
		// back to Home by hand.
		shadowOf(h).receiveResult(shadowOf(h).getNextStartedActivityForResult().intent, shadowOf(deck).getResultCode(), null);
		assertEquals(1, h.getCurrentTab());
		// Home comes back to the front: My Collections shows the collection just started.
		home.pause().resume();
		// Three rows: the badges row, Wild Animals, and the new collection at position 2.
		assertEquals("Planets and Stars", text(row(h.findViewById(R.id.myCollectionsLV), 3, 2), R.id.labelCollectionTV));

		animals.findViewById(R.id.goToCollectionBtn).performClick();
		assertEquals("Wild Animals", next(h, CollectionActivity.class).getActionBar().getTitle().toString());
	}

	@Test
	public void myCollectionsShowsProgressAndBadgesAndOpensEachScreen() throws Exception {
		HomeActivity h = tester();
		View row = myFirstCollection(h, 1);
		// The tester holds 4 of the 9 cards, numbers 1, 2, 3 and 6.
		assertEquals("Wild Animals 4 9", text(row, R.id.labelCollectionTV) + " " + text(row, R.id.userProgressTV) + " " + text(row, R.id.userTotalTV));
		ListView lv = h.findViewById(R.id.myCollectionsLV);
		// The tester has no badges yet, so the badges row shows its empty layout.
		assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.myCollectionsHasNoBadgesLayout).getVisibility());
		int[] buttons = {R.id.collectionThumbnail, R.id.packsBtn, R.id.tradeBtn, R.id.playBtn};
		Class<?>[] screens = {CollectionActivity.class, BuyPacksActivity.class, TradeCreatorActivity.class, ChallengeCreatorActivity.class};
		// Each of the buttons is checked against the activity started by that click, in the same
		// order as the two arrays.
		for (int i = 0; i < 4; i++) {
			row.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void collectionGridFiltersSearchesAndOpensTheDeckAtACard() throws Exception {
		CollectionActivity c = firstCollection(tester(), 1);
		// With no filter clicked, the grid shows only the cards that are held.
		shows(c, 0, "[1, 2, 3, 6]");
		shows(c, R.id.myFiggusBtn, "[1, 2, 3, 4, 5, 6, 7, 8, 9]");
		// Needed shows the five numbers that are missing from 1 to 9.
		shows(c, R.id.neededBtn, "[4, 5, 7, 8, 9]");
		// The bronze filter narrows the grid to the one bronze card, number 7.
		shows(c, R.id.bronzeTypeBtn, "[7]");
		// Clicking a filter button a second time turns it off before the next filter is tried.
		c.findViewById(R.id.bronzeTypeBtn).performClick();
		// Repeated shows the cards held more than once: 1 and 3.
		shows(c, R.id.repeatedBtn, "[1, 3]");
		c.findViewById(R.id.repeatedBtn).performClick();
		// The action bar's menu, as the framework would make it.
		Menu menu = new PopupMenu(c, c.findViewById(R.id.cardGridView)).getMenu();
		// onCreateOptionsMenu fills the given menu, and that puts the search view into place so
		// its text can be set.
		c.onCreateOptionsMenu(menu);
		EditText search = menu.findItem(R.id.select_card_action_search).getActionView().findViewById(R.id.search_edit_text);
		search.setText("bear");
		// Searching for bear leaves only card 6.
		shows(c, 0, "[6]");
		search.setText("");
		// Clearing the search does not restore the held-only view by itself; the My Figgus button
		// has to be clicked to get back [1, 2, 3, 6].
		shows(c, R.id.myFiggusBtn, "[1, 2, 3, 6]");

		// #1 is held twice and #2 once, so the first copy of #3 is the deck's fourth entry.
		((GridView) c.findViewById(R.id.cardGridView)).performItemClick(null, 2, 0);
		MelvedexDeckActivity deck = next(c, MelvedexDeckActivity.class);
		ViewPager pager = deck.findViewById(R.id.deckVP);
		// The deck holds one entry per copy the tester holds, seven in all.
		assertEquals(7, pager.getAdapter().getCount());
		assertEquals(3, pager.getCurrentItem());
		// A deck opened from the grid shows no envelope.
		assertEquals(View.GONE, deck.findViewById(R.id.envelopeView).getVisibility());
	}

	@Test
	public void aCollectionWithNoCardLeftOffersPacks() throws Exception {
		HomeActivity h = TestSupport.home("ben@example.com", "secret3");
		// Selling the two cards empties this user's Wild Animals collection.
		for (String card : new String[] {"animals-01", "animals-08"}) {
			SellCardReq req = new SellCardReq();
			req.collectionId = GameServer.id("animals");
			req.cardId = GameServer.id(card);
			TestSupport.<Long>call(l -> Backend.getInstance().sellCard(req, l));
		}
		CollectionActivity c = firstCollection(h, 2);
		// The dialog appears after the cards load, so the test waits until it has the buy-packs
		// button.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialogBuyPacksBtn) != null);
		Dialog ranOut = ShadowDialog.getLatestDialog();
		ranOut.findViewById(R.id.dialogBuyPacksBtn).performClick();
		// The button closes the dialog as well as opening BuyPacksActivity for the same
		// collection.
		assertFalse(ranOut.isShowing());
		assertEquals(GameServer.id("animals"), ((DoccCollection) next(c, BuyPacksActivity.class).getIntent().getSerializableExtra("collection")).eid);
	}

	/** Gives the tester the Wild Animals cards he lacks. */
	private static void completeAnimals() {
		// Cards 04, 05, 07, 08 and 09 are exactly the numbers the needed filter lists, so giving
		// one of each completes the collection.
		for (String card : new String[] {"animals-04", "animals-05", "animals-07", "animals-08", "animals-09"}) GameServer.give("tester", card, 1);
	}

	private static String achievement(Activity from) {
		return ((DoccAchievement) next(from, AchievementEarnedActivity.class).getIntent().getSerializableExtra("achievement")).name;
	}

	@Test
	public void badgesAreListedByCollectionAndAnEarnedOneOpensTheAchievementScreen() throws Exception {
		completeAnimals();
		// The new badge is reported (and so seen) before Home's daily check.
		TestSupport.login("test@example.com", "secret1");
		TestSupport.<ArrayList<DoccAchievement>>call(l -> Backend.getInstance().retrieveAchievements(l));
		HomeActivity h = tester();
		h.findViewById(R.id.badgesRL).performClick();
		BadgesActivity badges = next(h, BadgesActivity.class);
		ListView lv = badges.findViewById(R.id.achievementsLV);
		String[] sections = {"Wild Animals", "Planets and Stars", "Classic Cars"};
		// The list holds one section per collection, three in all, in this order.
		for (int i = 0; i < 3; i++) assertEquals(sections[i], text(row(lv, 3, i), R.id.sectionTitleTV));
		ViewGroup animals = row(lv, 3, 0).findViewById(R.id.badgesContainerLL);
		assertEquals("Animal keeper 100%", text(animals, R.id.nameTV) + " " + text(animals, R.id.completionTV));

		((ViewGroup) row(lv, 3, 1).findViewById(R.id.badgesContainerLL)).getChildAt(0).performClick();
		animals.getChildAt(0).performClick();
		waitFor(() -> shadowOf(badges).peekNextStartedActivity() != null);
		assertEquals("Animal keeper", achievement(badges));
		// Only the earned badge opened a screen; no second activity was started.
		assertNull(shadowOf(badges).getNextStartedActivity());
	}

	private static int rewardDialogs() {
		int n = 0;
		// The count runs over every dialog shown so far in the test, not only the ones showing
		// now.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof DailyRewardDialog) n++;
		return n;
	}

	/** Leaves Home and comes back to it. */
	private static void resume(HomeActivity h) {
		// Calling onPause and onResume through Instrumentation sends Home through both lifecycle
		// steps, which runs its daily check again.
		Instrumentation i = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		i.callActivityOnPause(h);
		i.callActivityOnResume(h);
	}

	@Test
	public void dailyCheckPaysRewardsOpensNewBadgesAndThenShowsNothing() throws Exception {
		HomeActivity h = tester();
		// Welcome (100) and Good company (20) are new for the tester.
		waitFor(() -> rewardDialogs() == 2 && Backend.getInstance().getLoggedUser().coins == 620);

		completeAnimals();
		resume(h);
		// The daily check finds the new badge, opens its screen and pays 200, which takes the
		// balance from 620 to 820.
		waitFor(() -> shadowOf(h).peekNextStartedActivity() != null);
		assertEquals("Animal keeper", achievement(h));
		waitFor(() -> Backend.getInstance().getLoggedUser().coins == 820);

		resume(h);
		// The third request to the achievements script is the check from the second resume.
		waitFor(() -> GameServer.hits("achievements_v2.php") == 3);
		// The pause gives any late reply from that check time to act before the assertions.
		Thread.sleep(300);
		waitFor(() -> true);
		// The second check found nothing new: still two reward dialogs, no new screen, and no
		// change in coins.
		assertEquals(2, rewardDialogs());
		assertNull(shadowOf(h).getNextStartedActivity());
		assertEquals(820, Backend.getInstance().getLoggedUser().coins);
	}
}
