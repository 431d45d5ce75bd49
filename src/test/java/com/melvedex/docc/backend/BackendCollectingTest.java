/*
 * Checks the collecting calls of Backend against GameServer's seeded data, with the tester signed
 * in by BackendTesting unless a test logs in as someone else. Each call hands an Answer listener
 * to Backend, and get() or fail() then waits for its success or for its failure code. The coin
 * checks build on one starting balance of 500: 510 after one sale, and 620 after the two new
 * achievements, which pay 100 and 20.
 */
package com.melvedex.docc.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bt.mapper.BuyPackageV2Req;
import com.bt.mapper.DoccAchievement;
import com.bt.mapper.DoccCollection;
import com.bt.mapper.LoggedUserCardsV2Req;
import com.bt.mapper.SellCardReq;
import com.bt.mapper.StartCollectingReq;
import com.bt.mapper.UserCardsV2Req;
import com.melvedex.docc.TestSupport;

import java.util.ArrayList;

import org.junit.Test;

public class BackendCollectingTest extends BackendTesting {

	@Test
	public void collectionsStartCollectingAndCards() {
		Answer<ArrayList<DoccCollection>> all = new Answer<>();
		b.retrieveCollections(all);
		ArrayList<DoccCollection> cols = all.get();
		// The seeded server has three collections, and the tester already collects the first of
		// them, animals.
		assertEquals(3, cols.size());
		assertEquals(id("animals"), cols.get(0).eid);
		assertTrue(cols.get(0).isCollecting);
		assertFalse(cols.get(1).isCollecting);

		// Starting space gives a first batch of five cards, and afterwards the user's own
		// collections count two: animals and space.
		StartCollectingReq start = new StartCollectingReq();
		start.collectionId = id("space");
		Answer<DoccCollection> started = new Answer<>();
		b.startCollecting(start, started);
		assertEquals(5, started.get().cards.size());
		Answer<ArrayList<DoccCollection>> mine = new Answer<>();
		b.retrieveUserCollections(mine);
		assertEquals(2, mine.get().size());

		UserCardsV2Req cardsReq = new UserCardsV2Req();
		cardsReq.collectionId = id("space");
		Answer<DoccCollection> cards = new Answer<>();
		b.retrieveUserCards(cardsReq, cards);
		long copies = 0;
		// The space collection lists all ten of its cards, but the counts of the copies add up to
		// the five that came with starting it.
		for (DoccCollection.CardsItemContT c : cards.get().cards) copies += c.count;
		assertEquals(10, cards.get().cards.size());
		assertEquals(5, copies);

		// With another user's id set, each card also carries the needed flag alongside the
		// tester's own count.
		LoggedUserCardsV2Req vsAnna = new LoggedUserCardsV2Req();
		vsAnna.collectionId = id("animals");
		vsAnna.userId = id("anna");
		Answer<DoccCollection> mineForAnna = new Answer<>();
		b.retrieveLoggedUserCards(vsAnna, mineForAnna);
		// Index 3 is the fourth card in number order, so the first and fourth animals cards are
		// compared here.
		DoccCollection.CardsItemContT lion = mineForAnna.get().cards.get(0), zebra = mineForAnna.get().cards.get(3);
		// The tester holds two copies of the first card, and it is marked needed; he holds no copy
		// of the fourth, and it is not.
		assertEquals(2, lion.count);
		assertTrue(lion.needed);
		assertEquals(0, zebra.count);
		assertFalse(zebra.needed);
	}

	@Test
	public void packIsBoughtWhileCoinsLast() {
		// This user has exactly 150 coins: one pack at a price of 120 leaves 30, and 30 is too few
		// for a second pack.
		TestSupport.login("ben@example.com", "secret3");
		BuyPackageV2Req req = new BuyPackageV2Req();
		req.collectionId = id("cars");
		req.type = "g";
		req.numberOfStickers = 4;
		req.price = 120;
		Answer<DoccCollection> a = new Answer<>();
		b.buyPackage(req, a);
		// The pack answers with one entry per sticker, each of the requested type.
		assertEquals(4, a.get().cards.size());
		assertEquals("g", a.get().cards.get(0).type);
		assertEquals(30, coins());
		Answer<DoccCollection> broke = new Answer<>();
		b.buyPackage(req, broke);
		// The second purchase costs the same 120 against the 30 that remain, so the server refuses
		// it with this code.
		assertEquals(32, broke.fail());
	}

	@Test
	public void cardIsSoldForItsPrice() {
		SellCardReq req = new SellCardReq();
		req.collectionId = id("animals");
		req.cardId = id("animals-06");
		Answer<Long> a = new Answer<>();
		b.sellCard(req, a);
		// The tester holds a single copy of card 06, so the first sale succeeds and answers the
		// price it paid.
		assertEquals(10L, (long) a.get());
		Answer<Long> none = new Answer<>();
		b.sellCard(req, none);
		// No copy is left to sell, so the repeated sale fails, and the balance shows that only the
		// first sale paid: 500 + 10 = 510.
		assertEquals(33, none.fail());
		assertEquals(510, coins());
	}

	@Test
	public void achievementsPayTheNewOnes() {
		Answer<ArrayList<DoccAchievement>> a = new Answer<>();
		b.retrieveAchievements(a);
		ArrayList<DoccAchievement> list = a.get();
		// Fetching the achievements pays for the new ones, so the balance goes from 500 to 620,
		// and the first entry is both earned and new.
		assertEquals(7, list.size());
		assertTrue(list.get(0).earned && list.get(0).isNew);
		assertFalse(list.get(2).earned);
		assertEquals(620, coins());
	}
}
