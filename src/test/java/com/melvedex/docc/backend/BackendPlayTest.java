/*
 * Covers the play calls of Backend: the challenge game, the coins game, and lobby games between
 * two logged-in users. The tests switch between accounts with TestSupport.login, and they read the
 * card counts through animals() and the lobby state through lobby(). inviteAnna() has to run
 * before a lobby test, because it puts the other user in the lobby with a stake and leaves her
 * signed in with the invitation waiting. Every error is checked by its numeric failure code, read
 * with Answer.fail().
 */
package com.melvedex.docc.backend;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import com.bt.mapper.AcceptGameReq;
import com.bt.mapper.BeginChallengeReq;
import com.bt.mapper.ChallengeGameParametersReq;
import com.bt.mapper.CoinsGameEndGameReq;
import com.bt.mapper.DoccChallenge;
import com.bt.mapper.DoccChallengeGameParameters;
import com.bt.mapper.DoccCoinsGameParameters;
import com.bt.mapper.DoccCollection;
import com.bt.mapper.DoccGameLobby;
import com.bt.mapper.DoccGameSession;
import com.bt.mapper.DoccNotification;
import com.bt.mapper.EndChallengeReq;
import com.bt.mapper.EndGameReq;
import com.bt.mapper.InviteGameReq;
import com.bt.mapper.LeaveGameReq;
import com.bt.mapper.LobbyListReq;
import com.bt.mapper.LoggedUserCardsV2Req;
import com.bt.mapper.NotificationsReq;
import com.bt.mapper.RejectChallengeReq;
import com.bt.mapper.RejectGameReq;
import com.melvedex.docc.TestSupport;
import com.melvedex.docc.utils.Quad;

import java.util.ArrayList;

import org.junit.Test;

public class BackendPlayTest extends BackendTesting {

	/** How many copies of an animals card the logged user holds (cards in number order). */
	private long animals(int index) {
		// No user id is set on this request, so the counts belong to whoever is logged in at the
		// time of the call.
		LoggedUserCardsV2Req req = new LoggedUserCardsV2Req();
		req.collectionId = id("animals");
		Answer<DoccCollection> a = new Answer<>();
		b.retrieveLoggedUserCards(req, a);
		// index counts from zero in number order, so index 3 is card 04 of the collection.
		return a.get().cards.get(index).count;
	}

	/**
	 * The Quad holds the waiting lobbies, the invitations this user has received, the games this
	 * user has sent, and a status letter for this user.
	 */
	private Quad<ArrayList<DoccGameLobby>, ArrayList<DoccGameSession>, ArrayList<DoccGameSession>, String> lobby(String stake) {
		LobbyListReq req = new LobbyListReq();
		req.collectionId = id("animals");
		// With a stake, the call also puts the user in the lobby, offering that card; with null it
		// only lists.
		if (stake != null) req.cardId = id(stake);
		Answer<Quad<ArrayList<DoccGameLobby>, ArrayList<DoccGameSession>, ArrayList<DoccGameSession>, String>> a = new Answer<>();
		b.retrieveLobbyList(req, a);
		return a.get();
	}

	/** Anna waits in the animals lobby with her Zebra; the test user invites her with his Lion. */
	private String inviteAnna() {
		TestSupport.login("anna@example.com", "secret2");
		// She joins the lobby offering card 04, and her status letter becomes the one asserted.
		assertEquals("w", lobby("animals-04").fourth);
		TestSupport.login("test@example.com", "secret1");
		// Back as the tester, the only waiting player in the lobby list is her.
		assertEquals(id("anna"), lobby(null).first.get(0).playerProfile.userId);
		InviteGameReq invite = new InviteGameReq();
		invite.collectionId = id("animals");
		// The tester's stake is card 01, of which he holds two copies.
		invite.cardId = id("animals-01");
		invite.toUserId = id("anna");
		Answer<DoccGameSession> a = new Answer<>();
		b.inviteUserToPlay(invite, a);
		String game = a.get().eid;
		TestSupport.login("anna@example.com", "secret2");
		// Once she is logged in again, the invitation shows up in her received list under the same
		// session id, naming the tester as opponent.
		DoccGameSession offer = lobby(null).second.get(0);
		assertEquals(game, offer.eid);
		assertEquals("Tester", offer.opponentPlayerProfile.username);
		return game;
	}

	@Test
	public void challengeIsBegunPlayedOrRejected() {
		Answer<DoccChallengeGameParameters> p = new Answer<>();
		b.retrieveChallengeGameParameters(new ChallengeGameParametersReq(), p);
		// These are the server's seeded challenge parameters, and the request below uses the same
		// card count of six.
		assertEquals(6, p.get().numberOfCards);
		assertEquals(3.0, p.get().scoreMultiplierGold, 0);
		// Two identical challenges are sent, so she gets one to finish and one to reject.
		for (int i = 0; i < 2; i++) {
			BeginChallengeReq req = new BeginChallengeReq();
			req.collectionId = id("animals");
			req.offeredCards = ids("animals-03");
			req.requireCards = ids("animals-04");
			req.toUserIds = ids("anna");
			req.numberOfCards = 6;
			req.score = 100;
			ok(req, b::beginChallenge);
		}

		TestSupport.login("anna@example.com", "secret2");
		NotificationsReq n = new NotificationsReq();
		// Only notifications of type c are asked for, so the first two entries are the two
		// challenges, in the order they were sent.
		n.type = "c";
		Answer<Pair<ArrayList<DoccNotification>, Integer>> notes = new Answer<>();
		b.retrieveNotifications(n, notes);
		ArrayList<DoccNotification> list = notes.get().first;
		EndChallengeReq end = new EndChallengeReq();
		end.challengeId = ((DoccChallenge) list.get(0).customData).eid;
		// She finishes the first challenge with 50, below the 100 the tester set.
		end.score = 50;
		ok(end, b::endChallenge);
		// After that challenge ends, she holds one copy of card 04.
		assertEquals(1, animals(3));
		RejectChallengeReq reject = new RejectChallengeReq();
		reject.challengeId = ((DoccChallenge) list.get(1).customData).eid;
		ok(reject, b::rejectChallenge);
		Answer<Void> again = new Answer<>();
		b.rejectChallenge(reject, again);
		// A challenge that has already been rejected cannot be rejected again; the server answers
		// this code.
		assertEquals(52, again.fail());
	}

	@Test
	public void coinsGameSpendsALifeEachTime() {
		Answer<DoccCoinsGameParameters> p = new Answer<>();
		b.retrieveCoinsGameParameters(p);
		assertEquals(5, p.get().numberOfLives);
		// Each ended game costs one life, so the answers go 4 and then 3 out of the starting 5.
		for (int lives = 4; lives >= 3; lives--) {
			CoinsGameEndGameReq req = new CoinsGameEndGameReq();
			req.score = 100;
			Answer<DoccCoinsGameParameters> a = new Answer<>();
			b.endCoinsGame(req, a);
			assertEquals(lives, a.get().numberOfLives);
		}
		Answer<DoccCoinsGameParameters> after = new Answer<>();
		b.retrieveCoinsGameParameters(after);
		// Fetching the parameters again shows that the server kept the lives that were spent.
		assertEquals(3, after.get().numberOfLives);
		// After the two games with a score of 100, the tester's balance stands at 600.
		assertEquals(600, coins());
	}

	@Test
	public void lobbyGameIsAcceptedAndEnded() {
		String game = inviteAnna();
		AcceptGameReq accept = new AcceptGameReq();
		accept.gameSessionId = game;
		accept.collectionId = id("animals");
		// Her acceptance stakes card 04, the same card she waited with.
		accept.cardId = id("animals-04");
		ok(accept, b::acceptGameInvitation);

		TestSupport.login("test@example.com", "secret1");
		Quad<ArrayList<DoccGameLobby>, ArrayList<DoccGameSession>, ArrayList<DoccGameSession>, String> l = lobby(null);
		// Back as the tester, the game he sent now shows status a, and his own lobby status is p.
		assertEquals("a", l.third.get(0).status);
		assertEquals("p", l.fourth);
		EndGameReq end = new EndGameReq();
		end.gameSessionId = game;
		end.winnerId = id("tester");
		// Ending the game with the tester as winner moves her card 04 to him, so his count goes
		// from none to one.
		ok(end, b::endGame);
		assertEquals(1, animals(3));
		LeaveGameReq leave = new LeaveGameReq();
		leave.gameSessionId = game;
		ok(leave, b::leaveGame);
	}

	@Test
	public void lobbyGameIsRejectedAndPlayersLeave() {
		String game = inviteAnna();
		RejectGameReq reject = new RejectGameReq();
		reject.gameSessionId = game;
		ok(reject, b::rejectGameInvitation);
		Answer<Void> left = new Answer<>();
		// She leaves the lobby as well, so the tester's lobby list ends up empty.
		b.leaveLobby(left);
		left.get();

		TestSupport.login("test@example.com", "secret1");
		Quad<ArrayList<DoccGameLobby>, ArrayList<DoccGameSession>, ArrayList<DoccGameSession>, String> l = lobby(null);
		assertEquals("r", l.third.get(0).status);
		assertEquals(0, l.first.size());
		EndGameReq end = new EndGameReq();
		end.gameSessionId = game;
		end.winnerId = id("tester");
		Answer<Void> none = new Answer<>();
		b.endGame(end, none);
		// A game that was rejected cannot be ended; the server answers this code.
		assertEquals(5101, none.fail());
	}
}
