/*
 * Covers the trade, notification and friend calls of Backend between the tester and another seeded
 * user. offerToAnna() creates one trade offer per call from the tester's account, and each call
 * also adds one notification for the other user. The tests log in as the other user to act on the
 * inbox, so the order of login and calls matters. box() reads either side of the trades of whoever
 * is logged in. GameServer.hits counts the requests that actually reached the server for a given
 * script.
 */
package com.melvedex.docc.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.bt.mapper.AcceptTradeReq;
import com.bt.mapper.AddFriendReq;
import com.bt.mapper.BeginTradeReq;
import com.bt.mapper.CancelTradeReq;
import com.bt.mapper.DoccCollection;
import com.bt.mapper.DoccNotification;
import com.bt.mapper.DoccTrade;
import com.bt.mapper.DoccUser;
import com.bt.mapper.LoggedUserCardsV2Req;
import com.bt.mapper.NotificationReadedReq;
import com.bt.mapper.NotificationsReq;
import com.bt.mapper.RejectTradeReq;
import com.bt.mapper.RemoveFriendReq;
import com.bt.mapper.TradeInboxReq;
import com.bt.mapper.TradeOutboxReq;
import com.bt.mapper.UserFriendsReq;
import com.bt.mapper.UsersForTradeReq;
import com.melvedex.docc.TestSupport;

import java.util.ArrayList;

import org.junit.Test;

import standin.GameServer;

public class BackendSocialTest extends BackendTesting {

	/** The test user offers a Giraffe to Anna for a Zebra. */
	private void offerToAnna() {
		// Card 03 is offered and card 04 is asked for, and both sides must be logged in at their
		// turn.
		BeginTradeReq req = new BeginTradeReq();
		req.collectionId = id("animals");
		req.offeredCards = ids("animals-03");
		req.requireCards = ids("animals-04");
		req.toUserIds = ids("anna");
		ok(req, b::beginTrade);
	}

	/**
	 * true reads the received trades, false reads the sent ones.
	 */
	private ArrayList<DoccTrade> box(boolean inbox) {
		Answer<ArrayList<DoccTrade>> a = new Answer<>();
		if (inbox) b.retrieveTradeInbox(new TradeInboxReq(), a);
		else b.retrieveTradeOutbox(new TradeOutboxReq(), a);
		return a.get();
	}

	@Test
	public void tradeIsBegunAndAcceptedFromTheInbox() {
		UsersForTradeReq partners = new UsersForTradeReq();
		partners.collectionId = id("animals");
		// An empty offered list searches only by the required card; the first user found holding
		// card 04 is the one the trades go to.
		partners.offeredCards = new ArrayList<>();
		partners.requireCards = ids("animals-04");
		Answer<ArrayList<DoccUser>> found = new Answer<>();
		b.retrieveUsersForTrade(partners, found);
		assertEquals(id("anna"), found.get().get(0).id);
		offerToAnna();
		// A trade that was just sent shows status o in the tester's outbox.
		assertEquals("o", box(false).get(0).status);

		TestSupport.login("anna@example.com", "secret2");
		DoccTrade t = box(true).get(0);
		assertEquals(id("tester"), t.fromUserProfile.userId);
		assertEquals(id("animals-03"), t.offeredCards.get(0).eid);
		AcceptTradeReq accept = new AcceptTradeReq();
		accept.tradeId = t.eid;
		ok(accept, b::acceptTrade);
		LoggedUserCardsV2Req cards = new LoggedUserCardsV2Req();
		cards.collectionId = id("animals");
		Answer<DoccCollection> a = new Answer<>();
		b.retrieveLoggedUserCards(cards, a);
		// After accepting, she holds one copy each of card 03, which she received, and card 04.
		assertEquals(1, a.get().cards.get(2).count);
		assertEquals(1, a.get().cards.get(3).count);
	}

	@Test
	public void tradeIsCancelledOrRejected() {
		offerToAnna();
		offerToAnna();
		ArrayList<DoccTrade> out = box(false);
		CancelTradeReq cancel = new CancelTradeReq();
		// The outbox lists the two offers in the order they were sent; the first is cancelled and
		// the second is rejected.
		cancel.tradeId = out.get(0).eid;
		ok(cancel, b::cancelTrade);

		TestSupport.login("anna@example.com", "secret2");
		RejectTradeReq reject = new RejectTradeReq();
		// The trade ids were read before the login switch, and they are still valid for the other
		// side of the trade.
		reject.tradeId = out.get(1).eid;
		ok(reject, b::rejectTrade);
		Answer<Void> again = new Answer<>();
		b.rejectTrade(reject, again);
		// A trade that has already been rejected cannot be rejected again; the server answers this
		// code.
		assertEquals(42, again.fail());
		ArrayList<DoccTrade> in = box(true);
		// Her inbox keeps both trades in the same order, each with its final status.
		assertEquals("c", in.get(0).status);
		assertEquals("r", in.get(1).status);
	}

	@Test
	public void notificationsComePageByPage() {
		// Three offers make three notifications for her.
		for (int i = 0; i < 3; i++) offerToAnna();
		TestSupport.login("anna@example.com", "secret2");
		NotificationsReq req = new NotificationsReq();
		req.pageSize = 2;
		Answer<Pair<ArrayList<DoccNotification>, Integer>> first = new Answer<>();
		b.retrieveNotifications(req, first);
		ArrayList<DoccNotification> page = first.get().first;
		assertEquals(2, page.size());
		// The second value of the pair is the total of 3, while the page holds only the pageSize
		// of 2.
		assertEquals(3, (int) first.get().second);
		assertTrue(page.get(0).customData instanceof DoccTrade);

		NotificationReadedReq read = new NotificationReadedReq();
		read.notificationId = page.get(0).eid;
		ok(read, b::notificationReaded);
		// belowOf set to the last id on the page asks for the page after it, which holds the one
		// notification left.
		req.belowOf = page.get(1).eid;
		Answer<Pair<ArrayList<DoccNotification>, Integer>> next = new Answer<>();
		b.retrieveNotifications(req, next);
		assertEquals(1, next.get().first.size());
		NotificationsReq unread = new NotificationsReq();
		unread.unreaded = true;
		Answer<Pair<ArrayList<DoccNotification>, Integer>> left = new Answer<>();
		b.retrieveNotifications(unread, left);
		// Of the three notifications, one was marked read, so the unread filter returns two.
		assertEquals(2, left.get().first.size());
	}

	@Test
	public void friendIsAddedRemovedAndAddedAgain() {
		AddFriendReq add = new AddFriendReq();
		add.userId = id("ben");
		ok(add, b::addFriend);
		Answer<Pair<ArrayList<DoccUser>, ArrayList<DoccUser>>> list = new Answer<>();
		b.retrieveUserFriends(new UserFriendsReq(), list);
		// The tester already has one friend, so the new friend is the second entry in the list.
		assertEquals(2, list.get().first.size());
		assertEquals(id("ben"), list.get().first.get(1).id);

		RemoveFriendReq remove = new RemoveFriendReq();
		remove.userId = id("ben");
		ok(remove, b::removeFriend);
		ok(add, b::addFriend);
		// Both adds reached the server, even the one repeated after the removal.
		assertEquals(2, GameServer.hits("add_friend.php"));
		Answer<Void> twice = new Answer<>();
		b.addFriend(add, twice);
		// Adding someone who is already a friend fails with this code.
		assertEquals(21, twice.fail());
	}
}
