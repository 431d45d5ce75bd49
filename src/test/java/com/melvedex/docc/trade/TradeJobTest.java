package com.melvedex.docc.trade;

import static com.melvedex.docc.TestSupport.call;
import static com.melvedex.docc.TestSupport.ids;
import static com.melvedex.docc.TestSupport.next;
import static com.melvedex.docc.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.bt.mapper.BeginChallengeReq;
import com.bt.mapper.BeginTradeReq;
import com.bt.mapper.DoccCollection;
import com.bt.mapper.DoccNotification;
import com.bt.mapper.DoccTrade;
import com.bt.mapper.LoggedUserCardsV2Req;
import com.bt.mapper.TradeInboxReq;
import com.bt.mapper.TradeOutboxReq;
import com.melvedex.docc.HomeActivity;
import com.melvedex.docc.R;
import com.melvedex.docc.TestSupport;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.notificationCenter.NotificationCenterRecyclerAdapter;
import com.melvedex.docc.play.ChallengeViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import standin.GameServer;

/** The notification center, creating a trade, answering trades. */
@RunWith(RobolectricTestRunner.class)
public class TradeJobTest {

	@Before
	public void setUp() throws Exception {
		// Reseeds the server and gives the app an empty Backend, so trades sent in one test never
		// appear in another.
		TestSupport.start();
	}

	/** Sends n trades in animals (offered may be null: none) as the logged user. */
	private static void trades(int n, String offered, String wanted, String to) {
		BeginTradeReq r = new BeginTradeReq();
		r.collectionId = ids("animals").get(0);
		// ids() with no arguments gives an empty list, so a null offered sends a trade that offers
		// no cards.
		r.offeredCards = offered == null ? ids() : ids(offered);
		r.requireCards = ids(wanted);
		r.toUserIds = ids(to);
		// Each call waits for its own reply, so the n trades are stored in order before this
		// returns; a failed reply throws AssertionError from the listener.
		for (int i = 0; i < n; i++) TestSupport.<Void>call(l -> Backend.getInstance().beginTrade(r, l));
	}

	/** Ticks cards in the picker that a slot of the column opens, and hands its result back. */
	private static void pickCards(TradeCreatorActivity creator, int column, int... positions) {
		((ViewGroup) creator.findViewById(column)).getChildAt(0).performClick();
		// Peeked before next() consumes it, because receiveResult below needs this same intent as
		// the request it answers.
		Intent request = shadowOf(creator).peekNextStartedActivity();
		SelectCardFromCollectionActivity picker = next(creator, SelectCardFromCollectionActivity.class);
		AdapterView<?> grid = (AdapterView<?>) picker.findViewById(R.id.cardGridView);
		// The grid fills only after the picker's card request is answered; clicking earlier would
		// find an empty adapter.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		for (int p : positions) grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, 0);
		shadowOf(picker).clickMenuItem(R.id.action_ok);
		// Robolectric does not pass a finished activity's result back on its own, so the picker's
		// code and intent are handed to the creator here.
		shadowOf(creator).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void tradeCreatedFromACollectionReachesItsReceiver() throws Exception {
		HomeActivity home = TestSupport.home("test@example.com", "secret1");
		home.showMyCollections();
		AdapterView<?> collections = (AdapterView<?>) home.findViewById(R.id.myCollectionsLV);
		waitFor(() -> collections.getAdapter() != null && collections.getAdapter().getCount() == 2);
		// getView builds a new row for position 1, and the click goes to the listener bound to
		// that row.
		collections.getAdapter().getView(1, null, collections).findViewById(R.id.tradeBtn).performClick();
		TradeCreatorActivity creator = next(home, TradeCreatorActivity.class);
		// The send button stays disabled until both the offered and the wanted side hold cards.
		assertFalse(creator.findViewById(R.id.sendTradeBtn).isEnabled());
		pickCards(creator, R.id.offeredCardsLayout, 0);
		// Picker positions 0 and 3 are checked below as card numbers 1 and 4.
		pickCards(creator, R.id.wantedCardsLayout, 3);
		creator.findViewById(R.id.sendTradeBtn).performClick();
		Intent request = shadowOf(creator).peekNextStartedActivity();
		SelectUserActivity users = next(creator, SelectUserActivity.class);
		AdapterView<?> grid = (AdapterView<?>) users.findViewById(R.id.usersGV);
		// In the seed data, exactly one user can receive this trade.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		shadowOf(users).clickMenuItem(R.id.action_ok);
		// The result code is set only once the trade request is answered, so at this point the
		// trade is stored on the server.
		waitFor(() -> shadowOf(users).getResultCode() == SelectUserActivity.RESULT_NEW_TRADE_CREATED);
		shadowOf(creator).receiveResult(request, SelectUserActivity.RESULT_NEW_TRADE_CREATED, null);
		assertTrue(creator.isFinishing());

		// The login switches the session, so the inbox read next is the receiver's.
		TestSupport.login("anna@example.com", "secret2");
		ArrayList<DoccTrade> inbox = call(l -> Backend.getInstance().retrieveTradeInbox(new TradeInboxReq(), l));
		assertEquals("Tester", inbox.get(0).fromUserProfile.username);
		assertEquals(1, inbox.get(0).offeredCards.get(0).number);
		assertEquals(4, inbox.get(0).requireCards.get(0).number);
	}

	@Test
	public void firstTradeButtonPicksOneOfTheUsersCollections() throws Exception {
		HomeActivity home = TestSupport.home("test@example.com", "secret1");
		home.showTrade();
		// With no trades, the trade screen shows its first-time view, and the tapped button sits
		// in that view.
		waitFor(() -> home.findViewById(R.id.firstTimeUserRL).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.tradeNotificationsIB).performClick();
		TradeCreatorActivity creator = next(home, TradeCreatorActivity.class);
		waitFor(() -> creator.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
		assertEquals("Wild Animals", ((Spinner) creator.findViewById(R.id.collectionsSpinner)).getSelectedItem());
	}

	/** Opens a row of the notification center and taps a button of the trade, then an option of the dialog. */
	private static void answer(HomeActivity home, int row, int button, int option) {
		((RecyclerView) home.findViewById(R.id.notificationsRV)).getChildAt(row).performClick();
		TradeCreatorActivity viewer = next(home, TradeCreatorActivity.class);
		viewer.findViewById(button).performClick();
		// An option of 0 means the button acts directly, with no answer dialog; cancel works this
		// way.
		if (option != 0) {
			waitFor(() -> viewer.getFragmentManager().findFragmentByTag("answerTrade") != null);
			((DialogFragment) viewer.getFragmentManager().findFragmentByTag("answerTrade")).getDialog().findViewById(option).performClick();
		}
		// The viewer finishes only after the answer's reply is handled, so the next step sees the
		// server's new state.
		waitFor(viewer::isFinishing);
	}

	@Test
	public void tradesAreCancelledAcceptedAndRejected() throws Exception {
		TestSupport.login("anna@example.com", "secret2");
		trades(2, "animals-04", "animals-01", "tester");
		HomeActivity home = TestSupport.home("test@example.com", "secret1");
		// The tester's own sent trade, used by the cancel below.
		trades(1, "animals-03", "animals-05", "anna");
		// The card picker has listed the tester's cards before the answers.
		LoggedUserCardsV2Req req = new LoggedUserCardsV2Req();
		req.collectionId = ids("animals").get(0);
		// Going from "1x2 4x0" here to "1x1 4x1" at the end means exactly one received trade moved
		// a #1 out and a #4 in.
		assertEquals("1x2 4x0 ", lionsAndZebras(req));
		home.showTrade();
		RecyclerView list = (RecyclerView) home.findViewById(R.id.notificationsRV);
		// The received view lists the two trades from anna.
		rows(list, 2);
		home.findViewById(R.id.sentBtn).performClick();
		rows(list, 1);
		answer(home, 0, R.id.cancelTradeBtn, 0);
		// A second tap on the sent button returns to the two received trades.
		home.findViewById(R.id.sentBtn).performClick();
		rows(list, 2);
		// The checks below expect the first answered trade accepted ("a") and the second rejected
		// ("r").
		answer(home, 0, R.id.answerTradeBtn, R.id.leftBtn);
		answer(home, 1, R.id.answerTradeBtn, R.id.rightBtn);

		// The cancelled sent trade reads back with status "c".
		assertEquals("c", TestSupport.<ArrayList<DoccTrade>>call(l -> Backend.getInstance().retrieveTradeOutbox(new TradeOutboxReq(), l)).get(0).status);
		ArrayList<DoccTrade> inbox = call(l -> Backend.getInstance().retrieveTradeInbox(new TradeInboxReq(), l));
		assertEquals("a", inbox.get(0).status);
		assertEquals("r", inbox.get(1).status);
		assertEquals("1x1 4x1 ", lionsAndZebras(req));
	}

	/** How many #1 and #4 cards the logged user's cards list shows. */
	private static String lionsAndZebras(LoggedUserCardsV2Req req) {
		String held = "";
		for (DoccCollection.CardsItemContT card : TestSupport.<DoccCollection>call(l -> Backend.getInstance().retrieveLoggedUserCards(req, l)).cards) {
			// Cards come in list order, and only cards present in the list are counted, so "4x0"
			// means the list shows card #4 with a count of 0.
			if (card.number == 1 || card.number == 4) held += card.number + "x" + card.count + " ";
		}
		return held;
	}

	@Test
	public void notificationCenterFiltersPagesAndOpensItsItems() throws Exception {
		TestSupport.login("anna@example.com", "secret2");
		trades(11, null, "animals-01", "tester");
		BeginChallengeReq challenge = new BeginChallengeReq();
		challenge.collectionId = ids("animals").get(0);
		challenge.offeredCards = ids("animals-05");
		challenge.requireCards = ids("animals-01");
		challenge.toUserIds = ids("tester");
		TestSupport.<Void>call(l -> Backend.getInstance().beginChallenge(challenge, l));
		HomeActivity home = TestSupport.home("test@example.com", "secret1");
		home.showTrade();
		RecyclerView list = (RecyclerView) home.findViewById(R.id.notificationsRV);
		// The first page holds 10 of the 12 notifications, with the challenge, sent last, on top.
		waitFor(() -> shown(list).size() == 10 && shown(list).get(0).type.equals("c"));

		TestSupport.login("anna@example.com", "secret2");
		trades(1, null, "animals-02", "tester");
		// Logs back in as the tester, since anna's login switched the app's session.
		TestSupport.login("test@example.com", "secret1");
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.notificationsswipeRefresh);
		// Settling first means no earlier request is still open when the pull starts its own.
		TestSupport.settle();
		pull(swipe);
		// The pull fetches only the newer trade, which now sits on top of the 11 rows.
		waitFor(() -> shown(list).size() == 11 && shown(list).get(0).type.equals("t"));
		// A pull that finds nothing newer keeps the unread rows without the "no unread" message.
		int pulled = GameServer.hits("notifications.php");
		TestSupport.settle();
		pull(swipe);
		waitFor(() -> GameServer.hits("notifications.php") == pulled + 1 && !swipe.isRefreshing());
		assertEquals(View.GONE, home.findViewById(R.id.unreadNotificationsTV).getVisibility());
		TestSupport.settle();
		list.scrollBy(0, 100000);
		// Scrolling to the bottom loads the next page: all 12 trades plus the challenge.
		waitFor(() -> shown(list).size() == 13);
		// Nothing lies below the last row; then the trades filter shows 10 of the 12 trades and pages on.
		int asked = GameServer.hits("notifications.php");
		TestSupport.settle();
		list.scrollBy(0, -100);
		waitFor(() -> GameServer.hits("notifications.php") == asked + 1 && !swipe.isRefreshing());
		TestSupport.settle();
		home.findViewById(R.id.tradesBtn).performClick();
		// The trades filter reloads from the top, so row 1 is a trade rather than the challenge.
		waitFor(() -> shown(list).size() >= 10 && shown(list).get(1).type.equals("t"));
		TestSupport.settle();
		list.scrollBy(0, 100000);
		waitFor(() -> shown(list).size() == 12);
		TestSupport.settle();
		// A second tap on the trades filter turns it off, and the challenge returns at row 1.
		home.findViewById(R.id.tradesBtn).performClick();
		waitFor(() -> shown(list).size() >= 10 && shown(list).get(1).type.equals("c"));
		TestSupport.settle();
		list.scrollBy(0, 100000);
		waitFor(() -> shown(list).size() == 13 && !swipe.isRefreshing());

		list.getChildAt(1).performClick();
		assertEquals(ChallengeViewerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		list.getChildAt(0).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
		// Only the low 16 bits are compared, because a request started from a support fragment
		// carries extra bits above them.
		assertEquals(1001, opened.requestCode & 0xffff);
		assertEquals("o", ((DoccTrade) opened.intent.getSerializableExtra("trade")).status);

		TestSupport.settle();
		home.findViewById(R.id.challengesBtn).performClick();
		// Under the challenges filter, the unread view shows no rows and shows its "no unread"
		// message.
		waitFor(() -> shown(list).isEmpty() && home.findViewById(R.id.unreadNotificationsTV).getVisibility() == View.VISIBLE);
		TestSupport.settle();
		home.findViewById(R.id.unreadBtn).performClick();
		waitFor(() -> shown(list).size() == 1);
		TestSupport.settle();
		home.findViewById(R.id.tradesBtn).performClick();
		// Row 0, opened above, now reads as read.
		waitFor(() -> shown(list).size() == 10 && shown(list).get(0).readed);
		TestSupport.settle();
		home.findViewById(R.id.sentBtn).performClick();
		// The tester has sent no trades in this test.
		waitFor(() -> shown(list).isEmpty());
	}

	/** Drags the list down from its top, as a finger asking for newer rows. */
	private static void pull(SwipeRefreshLayout swipe) {
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
			// A drag at x = 50 from y = 10 down to y = 400, long enough to start a refresh.
			swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
		}
	}

	private static List<DoccNotification> shown(RecyclerView list) {
		// Reads the adapter's own list, which holds the data behind the rows rather than the views
		// laid out on screen.
		return ((NotificationCenterRecyclerAdapter) list.getAdapter()).getNotifications();
	}

	/** Waits until the list shows n notifications and no loading row. */
	private static void rows(RecyclerView list, int n) {
		// Matching the laid-out child count as well as the data rules out an extra loading row.
		waitFor(() -> shown(list).size() == n && list.getChildCount() == n);
	}
}
