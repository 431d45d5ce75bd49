// Stand-in for the game's web-service backend: an in-memory server for tests and tries.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The server's state, seeded from data.json, and one method per endpoint; replies carry the keys the app's mappers read. */
class Store {
	static class Fail extends Exception {
		private static final long serialVersionUID = 1L;
		final long code;
		Fail(long code, String msg) { super(msg); this.code = code; }
	}

	class Card { String id, name, type, image; long number, total; Col col; }
	class Pack { long stickers, price; String type; }
	class Col { String id; JSONObject d; List<Pack> packs = new ArrayList<>(); List<Card> cards = new ArrayList<>(); }
	class User {
		String id, email, password = "", username, image = "user_default.png", gender = "u", dob = "0", facebookId = "", gcm = "";
		long coins, lives, lifeTime, packs, trades, resetMails;
		Set<String> collecting = new LinkedHashSet<>(), friends = new LinkedHashSet<>(), seen = new HashSet<>(), codes = new HashSet<>();
		Map<Card, Long> owned = new HashMap<>();
	}
	/** A trade (kind "t") or a challenge (kind "c"); status o(pen), a(ccepted/played), r(ejected), c(ancelled). */
	class Deal {
		String id, kind, status = "o"; User from, to; Col col; List<Card> offered, required;
		long created, updated, fromScore, toScore, cards, scenary, seed; double[] mult;
	}
	class Note { String id, title, text; Deal deal; User from, to; boolean readed; long created; }
	/** A lobby game: o(ffered), a(ccepted, playing), r(ejected), l(eft), e(nded). */
	class Game { String id, status = "o", winner = ""; User from, to; Col col; Card fromCard, toCard; long created; }
	class Lobby { Col col; Card card; long time; }

	static final String BRIEF = "email image userId username";
	static final String CARD = "avalilable count delivered eid image name number total type";
	static final String LOGIN = "coins collectionsCount dateOfBirth email facebookId gender image userId username";

	final JSONObject data;
	final Map<String, Col> cols = new LinkedHashMap<>();
	final Map<String, Card> cards = new HashMap<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, User> sessions = new HashMap<>();
	final Map<String, String> hashes = new HashMap<>();
	final List<Deal> deals = new ArrayList<>();
	final List<Note> notes = new ArrayList<>();
	/** Push messages sent, by GCM registration id. */
	final Map<String, List<Map<String, String>>> pushes = new HashMap<>();
	final List<Game> games = new ArrayList<>();
	final Map<User, Lobby> lobby = new LinkedHashMap<>();
	final Map<String, Set<User>> fbInvites = new HashMap<>();
	final Map<String, User> firebaseInvites = new HashMap<>();
	final Set<String> firebaseAccepted = new HashSet<>(), tokensUsed = new HashSet<>();
	final Random random = new Random(7);
	long seq;

	static String id(String name) {
		return UUID.nameUUIDFromBytes(("standin:" + name).getBytes(StandardCharsets.UTF_8)).toString();
	}

	static long now() { return System.currentTimeMillis() / 1000; }

	Store(JSONObject data) throws JSONException {
		this.data = data;
		JSONArray a = data.getJSONArray("collections");
		for (int i = 0; i < a.length(); i++) {
			Col c = new Col();
			c.d = a.getJSONObject(i);
			c.id = id(c.d.getString("id"));
			JSONArray p = c.d.getJSONArray("packs"), k = c.d.getJSONArray("cards");
			for (int j = 0; j < p.length(); j++) {
				Pack pack = new Pack();
				pack.stickers = p.getJSONObject(j).getLong("stickers");
				pack.price = p.getJSONObject(j).getLong("price");
				pack.type = p.getJSONObject(j).getString("type");
				c.packs.add(pack);
			}
			for (int j = 0; j < k.length(); j++) {
				JSONObject o = k.getJSONObject(j);
				Card card = new Card();
				card.id = id(o.getString("id"));
				card.name = o.getString("name");
				card.type = o.getString("type");
				card.image = o.getString("image");
				card.number = o.getLong("number");
				card.total = o.getLong("total");
				card.col = c;
				c.cards.add(card);
				cards.put(card.id, card);
			}
			cols.put(c.id, c);
		}
		a = data.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			User u = newUser(id(o.getString("id")), o.getString("email"), o.getString("username"));
			u.password = o.getString("password");
			u.image = o.getString("image");
			u.gender = o.getString("gender");
			u.dob = o.getString("dateOfBirth");
			u.coins = o.getLong("coins");
			u.facebookId = o.getString("facebookId");
			for (Iterator<String> it = o.getJSONObject("cards").keys(); it.hasNext();) {
				String k = it.next();
				u.owned.put(cards.get(id(k)), o.getJSONObject("cards").getLong(k));
			}
			for (int j = 0; j < o.getJSONArray("collections").length(); j++) u.collecting.add(id(o.getJSONArray("collections").getString(j)));
			for (int j = 0; j < o.getJSONArray("friends").length(); j++) u.friends.add(id(o.getJSONArray("friends").getString(j)));
			for (int j = 0; j < o.getJSONArray("seenAchievements").length(); j++) u.seen.add(o.getJSONArray("seenAchievements").getString(j));
		}
	}

	User newUser(String id, String email, String username) throws JSONException {
		User u = new User();
		u.id = id;
		u.email = email;
		u.username = username;
		u.coins = data.getLong("startCoins");
		u.lives = data.getJSONObject("coinsGame").getLong("maxLives");
		u.lifeTime = now();
		users.put(id, u);
		return u;
	}

	/** The JSON reply for an endpoint (the last segment of the URL path), or null if there is no such endpoint. */
	synchronized String reply(String ep, String body) {
		JSONObject r;
		try {
			JSONObject q;
			try {
				q = new JSONObject(body);
			} catch (JSONException e) {
				throw new Fail(14, "The request is not valid JSON");
			}
			r = call(ep, q);
			if (r == null) return null;
		} catch (Fail f) {
			r = error(f.code, f.getMessage());
		} catch (JSONException e) {
			r = error(14, "Bad request: " + e.getMessage());
		}
		return r.toString();
	}

	JSONObject call(String ep, JSONObject q) throws Fail, JSONException {
		switch (ep) {
		case "register_v3.php": return register(q);
		case "login_v3.php": return login(q);
		case "login_facebook_v3.php": return loginFacebook(q);
		case "request_new_password.php": return requestNewPassword(q);
		case "update_profile.php": return updateProfile(q);
		case "user_profile_v3.php": return ok().put("profile", pick(user(me(q), null), LOGIN + " cardsCount unreadedNotifications"));
		case "user_full_profile.php": return fullProfile(q);
		case "user_cards_v2.php": return userCards(q);
		case "logged_user_cards_v2.php": return loggedUserCards(q);
		case "user_friends.php": return friends(q);
		case "add_friend.php": return addFriend(q);
		case "remove_friend.php": return removeFriend(q);
		case "update_gcm_regid.php": return updateGcm(q);
		case "achievements_v2.php": return ok().put("achievements", achievements(me(q), true));
		case "notifications.php": return notifications(q);
		case "notification_readed.php": return notificationReaded(q);
		case "buy_package_v2.php": return buyPackage(q);
		case "collections_v2.php": return collections(q);
		case "start_collecting.php": return startCollecting(q);
		case "user_collections_v3.php": return userCollections(q);
		case "sell_card.php": return sellCard(q);
		case "users_for_trade.php": return usersForTrade(q);
		case "users_with_collection.php": return usersWithCollection(q);
		case "begin_trade.php": return beginDeal(q, "t");
		case "accept_trade.php": return acceptTrade(q);
		case "reject_trade.php": return answer(q, "tradeId", "t", "r", "Trade rejected", " rejected your trade");
		case "cancel_trade.php": return answer(q, "tradeId", "t", "c", "Trade cancelled", " cancelled the trade");
		case "trade_inbox.php": return box(q, true);
		case "trade_outbox.php": return box(q, false);
		case "challenge_game_parameters.php": return challengeParameters(q);
		case "begin_challenge.php": return beginDeal(q, "c");
		case "end_challenge.php": return endChallenge(q);
		case "reject_challenge.php": return answer(q, "challengeId", "c", "r", "Challenge rejected", " rejected your challenge");
		case "coins_game_parameters.php": return coinsGame(me(q));
		case "coins_game_end_game.php": return endCoinsGame(q);
		case "spend_promotional_code.php": return promoCode(q);
		case "confirm_iabv3_purchase.php": return confirmPurchase(q);
		case "synchronize_facebook_friends.php": return syncFacebook(q);
		case "add_facebook_invited_friends.php": return addFacebookInvites(q);
		case "accept_facebook_invitations.php": return acceptFacebookInvites(q);
		case "add_firebase_invited_friends.php": return addFirebaseInvites(q);
		case "accept_firebase_invitation.php": return acceptFirebaseInvite(q);
		case "lobby_list.php": return lobbyList(q);
		case "invite_game.php": return inviteGame(q);
		case "accept_game.php": return acceptGame(q);
		case "reject_game.php": return rejectGame(q);
		case "leave_lobby.php": lobby.remove(me(q)); return ok();
		case "leave_game.php": return leaveGame(q);
		case "end_game.php": return endGame(q);
		default: return null;
		}
	}

	// ---- helpers

	static JSONObject ok() throws JSONException { return new JSONObject().put("errorCode", 0).put("displayMsg", "OK"); }

	static JSONObject error(long code, String msg) {
		try {
			return new JSONObject().put("errorCode", code).put("displayMsg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject pick(JSONObject o, String keys) throws JSONException {
		JSONObject r = new JSONObject();
		for (String k : keys.split(" ")) r.put(k, o.get(k));
		return r;
	}

	/** Newest-first (or catalogue) order in, one page out: after belowOf, before aboveOf, at most pageSize items. */
	static <T> List<T> page(List<T> all, Function<T, String> id, JSONObject q) {
		String below = q.optString("belowOf"), above = q.optString("aboveOf"), anchor = below.isEmpty() ? above : below;
		long size = q.optLong("pageSize");
		int from = 0, to = all.size(), at = -1;
		for (int i = 0; i < all.size(); i++) if (id.apply(all.get(i)).equals(anchor)) at = i;
		if (!anchor.isEmpty() && at < 0) return new ArrayList<>();
		if (!below.isEmpty()) from = at + 1;
		else if (!above.isEmpty()) to = at;
		if (size > 0 && to - from > size) {
			if (below.isEmpty() && !above.isEmpty()) from = (int) (to - size);
			else to = (int) (from + size);
		}
		return all.subList(from, to);
	}

	/** An optional id of the request: the mappers send the all-zero GUID when it is not set. */
	static String opt(JSONObject q, String key) {
		String v = q.optString(key);
		return v.matches("\\{?[0-]*\\}?") ? "" : v;
	}

	User me(JSONObject q) throws Fail {
		String key = q.optString("sessionKey");
		User u = sessions.get(key);
		if (u == null || !q.optString("clientHash").equals(hashes.get(key))) throw new Fail(16, "Your session has expired, please sign in again");
		return u;
	}

	void version(JSONObject q) throws Fail, JSONException {
		String v = q.optString("clientVersion");
		String[] a = v.split("\\."), b = data.getString("minClientVersion").split("\\.");
		for (int i = 0; !v.isEmpty() && i < Math.max(a.length, b.length); i++) {
			int x = num(a, i), y = num(b, i);
			if (x < y) throw new Fail(17, "This version of the app is too old, please update it");
			if (x > y) return;
		}
	}

	static int num(String[] s, int i) {
		try {
			return i < s.length ? Integer.parseInt(s[i].replaceAll("\\D", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	User byEmail(String email) {
		for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
		return null;
	}

	User user(String id) throws Fail {
		User u = users.get(id);
		if (u == null) throw new Fail(20, "Unknown user");
		return u;
	}

	List<User> userList(JSONObject q, String key) throws Fail, JSONException {
		List<User> l = new ArrayList<>();
		JSONArray a = q.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) l.add(user(a.getString(i)));
		return l;
	}

	Col col(JSONObject q) throws Fail {
		Col c = cols.get(q.optString("collectionId"));
		if (c == null) throw new Fail(30, "Unknown collection");
		return c;
	}

	Card card(String id, Col c) throws Fail {
		Card k = cards.get(id);
		if (k == null || k.col != c) throw new Fail(36, "Unknown card");
		return k;
	}

	List<Card> cardList(JSONObject q, String key, Col c) throws Fail, JSONException {
		List<Card> l = new ArrayList<>();
		JSONArray a = q.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) l.add(card(a.getString(i), c));
		return l;
	}

	static boolean match(User u, String key) {
		String k = key.trim().toLowerCase();
		return k.isEmpty() || u.username.toLowerCase().contains(k) || u.email.toLowerCase().contains(k);
	}

	long count(User u, Card k) {
		Long n = u == null ? null : u.owned.get(k);
		return n == null ? 0 : n;
	}

	void add(User u, Card k, long n) {
		long c = count(u, k) + n;
		if (c > 0) u.owned.put(k, c);
		else u.owned.remove(k);
		if (n > 0) u.collecting.add(k.col.id);
	}

	void move(List<Card> l, User from, User to) {
		for (Card k : l) {
			add(from, k, -1);
			add(to, k, 1);
		}
	}

	/** Copies of k that u has put into open trades and challenges. */
	long reserved(User u, Card k) {
		long n = 0;
		for (Deal d : deals) if (d.from == u && d.status.equals("o")) for (Card c : d.offered) if (c == k) n++;
		return n;
	}

	/** Whether u holds every card of l (repeats counted), leaving out reserved copies when onlyFree. */
	boolean has(User u, List<Card> l, boolean onlyFree) {
		Map<Card, Long> n = new HashMap<>();
		for (Card k : l) n.merge(k, 1L, Long::sum);
		for (Map.Entry<Card, Long> e : n.entrySet())
			if (count(u, e.getKey()) - (onlyFree ? reserved(u, e.getKey()) : 0) < e.getValue()) return false;
		return true;
	}

	long delivered(Card k) {
		long n = 0;
		for (User u : users.values()) n += count(u, k);
		return n;
	}

	long unread(User u) {
		long n = 0;
		for (Note x : notes) if (x.to == u && !x.readed) n++;
		return n;
	}

	// ---- JSON of the model, with every key any reply uses; pick() keeps those a reply's mapper reads

	JSONObject user(User u, User viewer) throws JSONException {
		long copies = 0;
		for (long n : u.owned.values()) copies += n;
		return new JSONObject().put("userId", u.id).put("username", u.username).put("email", u.email).put("image", u.image)
				.put("coins", u.coins).put("collectionsCount", u.collecting.size()).put("cardsCount", copies)
				.put("dateOfBirth", u.dob).put("gender", u.gender).put("facebookId", u.facebookId)
				.put("unreadedNotifications", unread(u)).put("isFriend", viewer != null && viewer.friends.contains(u.id));
	}

	/** Counts are those of owner; isCollecting is the viewer's. */
	JSONObject col(Col c, User owner, User viewer) throws JSONException {
		JSONObject d = c.d, prices = d.getJSONObject("sellPrices");
		JSONArray packs = new JSONArray();
		for (Pack p : c.packs) packs.put(new JSONObject().put("numberOfStickers", p.stickers).put("price", p.price).put("type", p.type));
		long owned = 0, copies = 0;
		for (Card k : c.cards) {
			copies += count(owner, k);
			if (count(owner, k) > 0) owned++;
		}
		return new JSONObject().put("eid", c.id).put("name", d.getString("name")).put("description", d.getString("description"))
				.put("coverImage", d.getString("coverImage")).put("headerImage", d.getString("headerImage")).put("envelopeImage", d.getString("envelopeImage"))
				.put("category", new JSONObject().put("name", d.getString("category")).put("description", d.getString("categoryDescription"))
						.put("iconImage", d.getString("iconImage")).put("subCategory", new JSONObject().put("name", d.getString("subCategory"))
								.put("description", d.getString("subCategoryDescription"))))
				.put("cardSellPrices", new JSONObject().put("normalPrice", prices.getLong("n")).put("broncePrice", prices.getLong("b"))
						.put("platePrice", prices.getLong("p")).put("goldPrice", prices.getLong("g")))
				.put("packs", packs).put("cardsCount", c.cards.size()).put("totalCardsCount", c.cards.size())
				.put("ownedCardsCount", owned).put("totalOwnedCardsCount", copies).put("isCollecting", viewer != null && viewer.collecting.contains(c.id));
	}

	/** count/reservedCount are the owner's; needed/heNeeds tell whether other lacks the card. */
	JSONObject card(Card k, User owner, User other) throws JSONException {
		long delivered = delivered(k);
		boolean lacks = other != null && count(other, k) == 0;
		return new JSONObject().put("eid", k.id).put("name", k.name).put("image", k.image).put("type", k.type).put("number", k.number)
				.put("total", k.total).put("delivered", delivered).put("avalilable", Math.max(0, k.total - delivered))
				.put("count", count(owner, k)).put("reservedCount", reserved(owner, k)).put("needed", lacks).put("heNeeds", lacks);
	}

	/** The cards of a deal, one entry per card with count = copies in the deal. */
	JSONArray dealCards(List<Card> l, User owner, User other, String keys) throws JSONException {
		Map<Card, Long> n = new LinkedHashMap<>();
		for (Card k : l) n.merge(k, 1L, Long::sum);
		JSONArray a = new JSONArray();
		for (Map.Entry<Card, Long> e : n.entrySet()) a.put(pick(card(e.getKey(), owner, other).put("count", e.getValue()), keys));
		return a;
	}

	JSONObject trade(Deal d, boolean inbox) throws JSONException {
		JSONObject o = new JSONObject().put("eid", d.id).put("type", "t").put("status", d.status)
				.put("creationDate", d.created).put("lastUpdateDate", d.updated)
				.put("fromUserProfile", pick(user(d.from, null), BRIEF)).put("toUserProfile", pick(user(d.to, null), BRIEF))
				.put("collection", pick(col(d.col, null, null), "cardSellPrices coverImage eid envelopeImage headerImage name packs"))
				.put("offeredCards", dealCards(d.offered, d.from, d.to, CARD + " needed"))
				.put("requireCards", dealCards(d.required, d.to, d.from, CARD + " needed"));
		if (inbox) {
			boolean readed = true;
			for (Note x : notes) if (x.deal == d && x.to == d.to && !x.readed) readed = false;
			o.put("readed", readed);
		}
		return o;
	}

	/** A notification's customData: the keys Backend.retrieveNotifications reads for a trade or a challenge. */
	JSONObject custom(Deal d) throws JSONException {
		JSONObject c = pick(col(d.col, null, null), "cardSellPrices coverImage eid envelopeImage headerImage name packs");
		JSONArray packs = c.getJSONArray("packs");
		for (int i = 0; i < packs.length(); i++) packs.put(i, pick(packs.getJSONObject(i), "price type"));
		boolean trade = d.kind.equals("t");
		String keys = trade ? "eid image number type needed count" : "name eid image number type needed count reservedCount";
		JSONObject o = new JSONObject().put("eid", d.id).put("status", d.status).put("lastUpdateDate", d.updated).put("collection", c)
				.put("fromUserProfile", pick(user(d.from, null), BRIEF)).put("toUserProfile", pick(user(d.to, null), BRIEF))
				.put("offeredCards", dealCards(d.offered, d.from, d.to, keys)).put("requireCards", dealCards(d.required, d.to, d.from, keys));
		if (trade) return o.put("type", "t");
		o.getJSONObject("fromUserProfile").put("score", String.valueOf(d.fromScore));
		o.getJSONObject("toUserProfile").put("score", String.valueOf(d.toScore));
		return o.put("numberOfCards", d.cards).put("scenary", d.scenary).put("scenaryRandomSeed", d.seed)
				.put("scoreMultiplierNormal", d.mult[0]).put("scoreMultiplierBronce", d.mult[1])
				.put("scoreMultiplierSilver", d.mult[2]).put("scoreMultiplierGold", d.mult[3]);
	}

	/** Also pushes the deal to the receiver's device when it has registered for GCM, with the extras GcmIntentService reads. */
	void note(Deal d, User from, User to, String title, String text) throws JSONException {
		Note n = new Note();
		n.id = id("note:" + ++seq);
		n.deal = d;
		n.from = from;
		n.to = to;
		n.title = title;
		n.text = text;
		n.created = now();
		notes.add(n);
		if (to.gcm.isEmpty()) return;
		boolean t = d.kind.equals("t");
		Map<String, String> m = new LinkedHashMap<>();
		m.put("notificationType", t ? "trade" : "challenge");
		m.put(t ? "trade" : "challenge", (t ? trade(d, true) : custom(d).put("creationDate", d.created)).toString());
		m.put("unreadedNotifications", String.valueOf(unread(to)));
		pushes.computeIfAbsent(to.gcm, k -> new ArrayList<>()).add(m);
	}

	/** Achievements of u; when report, the newly earned ones are marked seen and their coins paid. */
	JSONArray achievements(User u, boolean report) throws JSONException {
		JSONArray a = data.getJSONArray("achievements"), r = new JSONArray();
		for (int i = 0; i < a.length(); i++) {
			JSONObject x = a.getJSONObject(i);
			String key = x.getString("id"), rule = x.getString("rule");
			Col c = x.has("collection") ? cols.get(id(x.getString("collection"))) : null;
			long perc = 0;
			if (c != null) {
				for (Card k : c.cards) if (count(u, k) > 0) perc++;
				perc = perc * 100 / c.cards.size();
			} else if (rule.equals("login") || rule.equals("pack") && u.packs > 0 || rule.equals("trade") && u.trades > 0
					|| rule.equals("friend") && !u.friends.isEmpty()) {
				perc = 100;
			}
			boolean earned = perc == 100 || u.seen.contains(key), isNew = earned && !u.seen.contains(key);
			if (isNew && report) {
				u.seen.add(key);
				u.coins += x.getLong("coinsReward");
			}
			r.put(new JSONObject().put("eid", id("achievement:" + key)).put("name", x.getString("name")).put("description", x.getString("description"))
					.put("type", x.getString("type")).put("collectionId", c == null ? "" : c.id).put("collectionName", c == null ? "" : c.d.getString("name"))
					.put("imageCompleted", key + "_on.png").put("imageUncomplete", key + "_off.png").put("earned", earned).put("isNew", isNew)
					.put("coinsReward", x.getLong("coinsReward")).put("completionPerc", perc).put("showInBadgeList", c != null));
		}
		return r;
	}

	/** Gives u n random cards of c still in print, the first of the pack's type when there is one. */
	JSONArray deliver(User u, Col c, String type, long n, String keys) throws Fail, JSONException {
		long left = 0;
		for (Card k : c.cards) left += Math.max(0, k.total - delivered(k));
		if (left < n) throw new Fail(35, "There are no cards left in " + c.d.getString("name"));
		JSONArray a = new JSONArray();
		for (int i = 0; i < n; i++) {
			List<Card> pool = new ArrayList<>(), typed = new ArrayList<>();
			for (Card k : c.cards) {
				if (k.total <= delivered(k)) continue;
				pool.add(k);
				if (k.type.equals(type)) typed.add(k);
			}
			if (i == 0 && !typed.isEmpty()) pool = typed;
			Card k = pool.get(random.nextInt(pool.size()));
			boolean isNew = count(u, k) == 0;
			add(u, k, 1);
			a.put(pick(card(k, u, u).put("isNew", isNew), keys));
		}
		return a;
	}

	// ---- accounts

	String openSession(User u, JSONObject q) {
		String key = UUID.randomUUID().toString();
		sessions.put(key, u);
		hashes.put(key, q.optString("clientHash"));
		return key;
	}

	JSONObject session(User u, JSONObject q, String keys, Boolean isNew) throws JSONException {
		JSONObject p = pick(user(u, null), keys);
		if (p.has("dateOfBirth")) p.put("dateOfBirth", u.dob.matches("\\d{1,18}") ? Long.parseLong(u.dob) : 0);
		if (isNew != null) p.put("isNewUser", isNew.booleanValue());
		JSONArray iab = data.getJSONArray("iabProducts");
		JSONObject prefs = new JSONObject().put("imagesBaseUrl", data.getString("imagesBaseUrl")).put("iabProducts", iab).put("iapProducts", iab);
		return ok().put("data", new JSONObject().put("profile", p).put("sessionKey", openSession(u, q)).put("systemPreferences", prefs));
	}

	JSONObject login(JSONObject q) throws Fail, JSONException {
		version(q);
		User u = byEmail(q.optString("email"));
		if (u == null) throw new Fail(12, "There is no account with that email");
		if (!u.password.equals(q.optString("password"))) throw new Fail(10, "Wrong password");
		return session(u, q, LOGIN, null);
	}

	void checkPassword(String pw, String confirm) throws Fail {
		if (pw.length() < 6) throw new Fail(13, "The password needs at least 6 characters");
		if (!pw.equals(confirm)) throw new Fail(13, "The passwords do not match");
	}

	JSONObject register(JSONObject q) throws Fail, JSONException {
		version(q);
		String email = q.optString("email").trim(), name = q.optString("username").trim(), pw = q.optString("password");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(13, "The email is not valid");
		if (byEmail(email) != null) throw new Fail(11, "That email is already registered");
		if (name.isEmpty()) throw new Fail(13, "Choose a user name");
		checkPassword(pw, q.optString("confirmPassword"));
		User u = newUser(id("user:" + email.toLowerCase()), email, name);
		u.password = pw;
		if (!q.optString("imageData").isEmpty()) u.image = "user_" + u.id.substring(0, 8) + ".png";
		return session(u, q, "coins email facebookId image userId username", null);
	}

	/** The Facebook user a token stands for: a seeded one, or one made up from the token itself. */
	JSONObject facebook(String token) throws Fail, JSONException {
		if (token.trim().isEmpty()) throw new Fail(1004, "The Facebook user is not valid");
		JSONArray a = data.getJSONArray("facebook");
		for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("token").equals(token)) return a.getJSONObject(i);
		String fbId = "fb-" + id("facebook:" + token).substring(0, 8);
		return new JSONObject().put("facebookId", fbId).put("name", "Facebook user " + fbId.substring(3))
				.put("email", fbId + "@facebook.example").put("friends", new JSONArray());
	}

	JSONObject loginFacebook(JSONObject q) throws Fail, JSONException {
		version(q);
		JSONObject fb = facebook(q.optString("accessToken"));
		String fbId = fb.getString("facebookId");
		User u = null;
		for (User x : users.values()) if (x.facebookId.equals(fbId)) u = x;
		if (u == null) {
			u = byEmail(fb.getString("email"));
			if (u != null) u.facebookId = fbId;
		}
		boolean isNew = u == null;
		if (isNew) {
			u = newUser(id("user:" + fbId), fb.getString("email"), fb.getString("name"));
			u.facebookId = fbId;
		}
		return session(u, q, LOGIN, isNew);
	}

	JSONObject requestNewPassword(JSONObject q) throws Fail, JSONException {
		version(q);
		User u = byEmail(q.optString("email"));
		if (u == null) throw new Fail(12, "There is no account with that email");
		u.resetMails++;
		return ok();
	}

	JSONObject updateProfile(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		String pw = q.optString("password");
		if (!pw.isEmpty()) checkPassword(pw, q.optString("confirmPassword"));
		if (!pw.isEmpty()) me.password = pw;
		if (!q.optString("username").trim().isEmpty()) me.username = q.optString("username").trim();
		if (!q.optString("dateOfBirth").isEmpty()) me.dob = q.optString("dateOfBirth");
		if (!q.optString("gender").isEmpty()) me.gender = q.optString("gender");
		if (!q.optString("imageData").isEmpty()) me.image = "user_" + me.id.substring(0, 8) + "_" + ++seq + ".png";
		return ok();
	}

	JSONObject updateGcm(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		if (q.optString("gcmRegistrationId").isEmpty()) throw new Fail(14, "The registration id is missing");
		me.gcm = q.optString("gcmRegistrationId");
		return ok();
	}

	JSONObject fullProfile(JSONObject q) throws Fail, JSONException {
		User me = me(q), u = opt(q, "userId").isEmpty() ? me : user(opt(q, "userId"));
		JSONArray a = new JSONArray();
		for (String c : u.collecting) a.put(pick(col(cols.get(c), u, me), "cardSellPrices category coverImage description eid envelopeImage headerImage "
				+ "isCollecting name ownedCardsCount packs totalCardsCount totalOwnedCardsCount"));
		return ok().put("profile", pick(user(u, me), "cardsCount coins collectionsCount email image isFriend userId username"))
				.put("collections", a).put("achievements", achievements(u, false));
	}

	// ---- friends and invitations

	JSONObject friends(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		String key = q.optString("searchKey");
		JSONArray f = new JSONArray(), o = new JSONArray();
		for (User u : users.values()) {
			if (u == me || !match(u, key)) continue;
			if (me.friends.contains(u.id)) f.put(pick(user(u, me), BRIEF + " isFriend"));
			else if (!key.trim().isEmpty()) o.put(pick(user(u, me), BRIEF + " isFriend"));
		}
		return ok().put("friends", f).put("normalUsers", o);
	}

	JSONObject addFriend(JSONObject q) throws Fail, JSONException {
		User me = me(q), u = user(q.optString("userId"));
		if (u == me) throw new Fail(14, "You cannot add yourself");
		if (!me.friends.add(u.id)) throw new Fail(21, u.username + " is already your friend");
		u.friends.add(me.id);
		return ok();
	}

	JSONObject removeFriend(JSONObject q) throws Fail, JSONException {
		User me = me(q), u = user(q.optString("userId"));
		if (!me.friends.remove(u.id)) throw new Fail(22, u.username + " is not your friend");
		u.friends.remove(me.id);
		return ok();
	}

	JSONObject syncFacebook(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		JSONObject fb = facebook(q.optString("accessToken"));
		String fbId = fb.getString("facebookId");
		for (User u : users.values())
			if (u != me && u.facebookId.equals(fbId)) throw new Fail(1004, "That Facebook user belongs to another account");
		if (!me.facebookId.isEmpty() && !me.facebookId.equals(fbId)) throw new Fail(1004, "The Facebook user is not valid");
		me.facebookId = fbId;
		long added = 0;
		JSONArray a = fb.getJSONArray("friends");
		for (int i = 0; i < a.length(); i++)
			for (User u : users.values())
				if (u != me && u.facebookId.equals(a.getString(i)) && me.friends.add(u.id)) {
					u.friends.add(me.id);
					added++;
				}
		return ok().put("friendsAdded", added);
	}

	JSONObject addFacebookInvites(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		JSONArray a = q.optJSONArray("facebookInvitedFriends");
		if (a == null || a.length() == 0) throw new Fail(14, "No friends were invited");
		for (int i = 0; i < a.length(); i++) fbInvites.computeIfAbsent(a.getString(i), k -> new HashSet<>()).add(me);
		return ok();
	}

	/** The logged user, invited on Facebook, becomes a friend of each sender who really invited them. */
	JSONObject acceptFacebookInvites(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		if (me.facebookId.isEmpty()) throw new Fail(1004, "The Facebook user is not valid");
		Set<User> inviters = fbInvites.getOrDefault(me.facebookId, new HashSet<>());
		JSONArray a = q.optJSONArray("facebookSenderIds");
		for (int i = 0; a != null && i < a.length(); i++)
			for (User u : inviters)
				if (u.facebookId.equals(a.getString(i)) && u != me) {
					me.friends.add(u.id);
					u.friends.add(me.id);
				}
		return ok();
	}

	JSONObject addFirebaseInvites(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		JSONArray a = q.optJSONArray("firebaseInvitationIds");
		if (a == null || a.length() == 0) throw new Fail(14, "No friends were invited");
		for (int i = 0; i < a.length(); i++) firebaseInvites.put(a.getString(i), me);
		return ok();
	}

	JSONObject acceptFirebaseInvite(JSONObject q) throws Fail, JSONException {
		String id = q.optString("firebaseInvitationId");
		if (!firebaseInvites.containsKey(id)) throw new Fail(95, "Unknown invitation");
		if (!firebaseAccepted.add(id)) throw new Fail(96, "This invitation was already accepted");
		return ok();
	}

	// ---- collections and cards

	JSONObject collections(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		JSONArray a = new JSONArray();
		for (Col c : page(new ArrayList<>(cols.values()), x -> x.id, q))
			a.put(pick(col(c, me, me), "cardSellPrices cardsCount category coverImage description eid envelopeImage headerImage isCollecting name packs"));
		return ok().put("collections", a);
	}

	JSONObject userCollections(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		JSONArray a = new JSONArray();
		for (String c : me.collecting) a.put(pick(col(cols.get(c), me, me), "cardSellPrices category coverImage description eid envelopeImage "
				+ "headerImage name ownedCardsCount packs totalCardsCount totalOwnedCardsCount"));
		return ok().put("collections", a);
	}

	JSONObject userCards(JSONObject q) throws Fail, JSONException {
		User me = me(q), u = opt(q, "userId").isEmpty() ? me : user(opt(q, "userId"));
		JSONArray a = new JSONArray();
		for (Card k : col(q).cards) a.put(pick(card(k, u, me), CARD + " needed reservedCount"));
		return ok().put("cards", a);
	}

	JSONObject loggedUserCards(JSONObject q) throws Fail, JSONException {
		User me = me(q), other = opt(q, "userId").isEmpty() ? null : user(opt(q, "userId"));
		JSONArray a = new JSONArray();
		for (Card k : col(q).cards) a.put(pick(card(k, me, other), CARD + " heNeeds reservedCount"));
		return ok().put("cards", a);
	}

	JSONObject startCollecting(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		Col c = col(q);
		if (me.collecting.contains(c.id)) throw new Fail(34, "You already collect " + c.d.getString("name"));
		JSONArray a = deliver(me, c, null, data.getLong("startPackStickers"), "avalilable delivered eid image name number total type");
		me.collecting.add(c.id);
		return ok().put("cards", a);
	}

	JSONObject buyPackage(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		Col c = col(q);
		Pack p = null;
		for (Pack x : c.packs)
			if (x.type.equals(q.optString("type")) && x.stickers == q.optLong("numberOfStickers") && x.price == q.optLong("price")) p = x;
		if (p == null) throw new Fail(31, "That pack is not sold in " + c.d.getString("name"));
		if (me.coins < p.price) throw new Fail(32, "You do not have enough coins");
		JSONArray a = deliver(me, c, p.type, p.stickers, "avalilable delivered eid image isNew name number total type");
		me.coins -= p.price;
		me.packs++;
		return ok().put("cards", a);
	}

	JSONObject sellCard(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		Col c = col(q);
		Card k = card(q.optString("cardId"), c);
		if (count(me, k) - reserved(me, k) < 1) throw new Fail(33, "You have no " + k.name + " to sell");
		long price = c.d.getJSONObject("sellPrices").getLong(k.type);
		add(me, k, -1);
		me.coins += price;
		return ok().put("coinsObtained", price);
	}

	JSONObject usersForTrade(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		Col c = col(q);
		List<Card> wanted = cardList(q, "requireCards", c);
		cardList(q, "offeredCards", c);
		JSONArray a = new JSONArray();
		for (User u : users.values()) if (u != me && u.collecting.contains(c.id) && has(u, wanted, true)) a.put(pick(user(u, me), BRIEF));
		return ok().put("users", a);
	}

	JSONObject usersWithCollection(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		Col c = col(q);
		JSONArray a = new JSONArray();
		for (User u : users.values())
			if (u != me && u.collecting.contains(c.id) && match(u, q.optString("searchKey"))) a.put(pick(user(u, me), BRIEF));
		return ok().put("users", a);
	}

	// ---- trades, challenges, notifications

	JSONObject beginDeal(JSONObject q, String kind) throws Fail, JSONException {
		User me = me(q);
		Col c = col(q);
		List<Card> offered = cardList(q, "offeredCards", c), required = cardList(q, "requireCards", c);
		List<User> to = userList(q, "toUserIds");
		if (to.isEmpty() || to.contains(me) || offered.isEmpty() && required.isEmpty()) throw new Fail(14, "Choose the cards and the users");
		List<Card> staked = new ArrayList<>();
		for (int i = 0; i < to.size(); i++) staked.addAll(offered);
		if (!has(me, staked, true)) throw new Fail(33, "You do not have the cards you offer");
		JSONObject g = data.getJSONObject("challengeGame");
		for (User u : to) {
			Deal d = new Deal();
			d.id = id((kind.equals("t") ? "trade:" : "challenge:") + ++seq);
			d.kind = kind;
			d.from = me;
			d.to = u;
			d.col = c;
			d.offered = offered;
			d.required = required;
			d.created = d.updated = now();
			d.fromScore = q.optLong("score");
			d.cards = q.optLong("numberOfCards", g.getLong("numberOfCards"));
			d.scenary = q.optLong("scenary");
			d.seed = q.optLong("scenaryRandomSeed");
			d.mult = new double[] {q.optDouble("scoreMultiplierNormal", 1), q.optDouble("scoreMultiplierBronce", 1),
					q.optDouble("scoreMultiplierSilver", 1), q.optDouble("scoreMultiplierGold", 1)};
			deals.add(d);
			if (kind.equals("t")) note(d, me, u, "New trade", me.username + " offers you " + offered.size() + " card(s) for " + required.size());
			else note(d, me, u, "New challenge", me.username + " challenges you: beat " + d.fromScore + " points");
		}
		return ok();
	}

	/** The open deal named by q[key], which user must be allowed to answer (the receiver, or the sender for a cancel). */
	Deal openDeal(JSONObject q, String key, String kind, User user, boolean sender) throws Fail {
		boolean t = kind.equals("t");
		String what = t ? "trade" : "challenge";
		for (Deal d : deals) {
			if (!d.id.equals(q.optString(key)) || !d.kind.equals(kind)) continue;
			if ((sender ? d.from : d.to) != user) throw new Fail(t ? 41 : 51, "This " + what + " is not yours to answer");
			if (!d.status.equals("o")) throw new Fail(t ? 42 : 52, "This " + what + " is already closed");
			return d;
		}
		throw new Fail(t ? 40 : 50, "Unknown " + what);
	}

	JSONObject answer(JSONObject q, String key, String kind, String status, String title, String text) throws Fail, JSONException {
		User me = me(q);
		Deal d = openDeal(q, key, kind, me, status.equals("c"));
		d.status = status;
		d.updated = now();
		note(d, me, me == d.from ? d.to : d.from, title, me.username + text);
		return ok();
	}

	JSONObject acceptTrade(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		Deal d = openDeal(q, "tradeId", "t", me, false);
		if (!has(d.from, d.offered, false) || !has(me, d.required, true)) throw new Fail(43, "The cards of this trade are no longer available");
		move(d.offered, d.from, me);
		move(d.required, me, d.from);
		d.status = "a";
		d.updated = now();
		me.trades++;
		d.from.trades++;
		note(d, me, d.from, "Trade accepted", me.username + " accepted your trade");
		return ok();
	}

	JSONObject box(JSONObject q, boolean inbox) throws Fail, JSONException {
		User me = me(q);
		List<Deal> l = new ArrayList<>();
		for (int i = deals.size() - 1; i >= 0; i--) {
			Deal d = deals.get(i);
			if (d.kind.equals("t") && (inbox ? d.to : d.from) == me) l.add(d);
		}
		JSONArray a = new JSONArray();
		for (Deal d : page(l, x -> x.id, q)) a.put(trade(d, inbox));
		return ok().put("trades", a);
	}

	JSONObject challengeParameters(JSONObject q) throws Fail, JSONException {
		me(q);
		return ok().put("numberOfCards", data.getJSONObject("challengeGame").getLong("numberOfCards"))
				.put("scoreMultiplierNormal", data.getJSONObject("challengeGame").getDouble("scoreMultiplierNormal"))
				.put("scoreMultiplierBronce", data.getJSONObject("challengeGame").getDouble("scoreMultiplierBronce"))
				.put("scoreMultiplierSilver", data.getJSONObject("challengeGame").getDouble("scoreMultiplierSilver"))
				.put("scoreMultiplierGold", data.getJSONObject("challengeGame").getDouble("scoreMultiplierGold"));
	}

	/** The challenged user's score closes the challenge: the winner takes the cards the loser staked. */
	JSONObject endChallenge(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		Deal d = openDeal(q, "challengeId", "c", me, false);
		d.toScore = q.optLong("score");
		String result = "it is a draw";
		if (d.fromScore > d.toScore) {
			if (has(me, d.required, true)) move(d.required, me, d.from);
			result = d.from.username + " wins";
		} else if (d.toScore > d.fromScore) {
			if (has(d.from, d.offered, false)) move(d.offered, d.from, me);
			result = me.username + " wins";
		}
		d.status = "a";
		d.updated = now();
		note(d, me, d.from, "Challenge played", me.username + " scored " + d.toScore + " against " + d.fromScore + ": " + result);
		return ok();
	}

	JSONObject notifications(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		boolean sent = q.optBoolean("sent"), unreaded = q.optBoolean("unreaded");
		String type = q.optString("type");
		List<Note> l = new ArrayList<>();
		long total = 0; // all of the user's notifications, whatever the filters: 0 only for a user who has none
		for (int i = notes.size() - 1; i >= 0; i--) {
			Note n = notes.get(i);
			if (n.from == me || n.to == me) total++;
			if ((sent ? n.from : n.to) == me && (type.isEmpty() || n.deal.kind.equals(type)) && !(unreaded && n.readed)) l.add(n);
		}
		JSONArray a = new JSONArray();
		for (Note n : page(l, x -> x.id, q))
			a.put(new JSONObject().put("eid", n.id).put("type", n.deal.kind).put("title", n.title).put("description", n.text)
					.put("creationDate", n.created).put("readed", n.readed).put("customData", custom(n.deal))
					.put("userIds", new JSONArray().put(n.from.id).put(n.to.id)));
		return ok().put("notifications", a).put("totalNotifications", total).put("unreadedNotifications", unread(me));
	}

	JSONObject notificationReaded(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		for (Note n : notes)
			if (n.id.equals(q.optString("notificationId")) && n.to == me) {
				n.readed = true;
				return ok();
			}
		throw new Fail(90, "Unknown notification");
	}

	// ---- coins, codes and purchases

	JSONObject coinsGame(User u) throws JSONException {
		JSONObject g = data.getJSONObject("coinsGame");
		long max = g.getLong("maxLives"), each = g.getLong("secondsForEachLife"), now = now();
		while (u.lives < max && now - u.lifeTime >= each) {
			u.lives++;
			u.lifeTime += each;
		}
		if (u.lives >= max) u.lifeTime = now;
		return ok().put("maxLives", max).put("numberOfLives", u.lives).put("secondsForEachLife", each)
				.put("secondsToNextLife", u.lives < max ? each - (now - u.lifeTime) : 0)
				.put("coinsPerPoint", g.getDouble("coinsPerPoint")).put("numberOfCards", g.getLong("numberOfCards"));
	}

	JSONObject endCoinsGame(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		coinsGame(me);
		if (me.lives <= 0) throw new Fail(80, "No lives left, wait for the next one");
		me.coins += (long) Math.floor(Math.max(0, q.optLong("score")) * data.getJSONObject("coinsGame").getDouble("coinsPerPoint"));
		me.lives--;
		return coinsGame(me);
	}

	JSONObject promoCode(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		String code = q.optString("code").trim().toUpperCase();
		JSONArray a = data.getJSONArray("promoCodes");
		for (int i = 0; i < a.length(); i++) {
			if (!a.getJSONObject(i).getString("code").equalsIgnoreCase(code)) continue;
			if (!me.codes.add(code)) throw new Fail(61, "You have already used this code");
			me.coins += a.getJSONObject(i).getLong("coins");
			return ok().put("coinsObtained", a.getJSONObject(i).getLong("coins"));
		}
		throw new Fail(60, "This promotional code is not valid");
	}

	/** iabResponseData is the store's purchase JSON: its productId names the product, its purchaseToken must be a seeded one. */
	JSONObject confirmPurchase(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		JSONObject p;
		try {
			p = new JSONObject(q.optString("iabResponseData"));
		} catch (JSONException e) {
			throw new Fail(70, "The purchase could not be verified");
		}
		String token = p.optString("purchaseToken");
		JSONArray tokens = data.getJSONArray("purchaseTokens"), products = data.getJSONArray("iabProducts");
		boolean known = false;
		for (int i = 0; i < tokens.length(); i++) known |= tokens.getString(i).equals(token);
		for (int i = 0; known && i < products.length(); i++) {
			if (!products.getJSONObject(i).getString("productName").equals(p.optString("productId"))) continue;
			if (!tokensUsed.add(token)) throw new Fail(71, "This purchase was already confirmed");
			me.coins += products.getJSONObject(i).getLong("coins");
			return ok().put("coinsObtained", products.getJSONObject(i).getLong("coins"));
		}
		throw new Fail(70, "The purchase could not be verified");
	}

	// ---- lobby game

	String status(User u) {
		for (Game g : games) if ((g.from == u || g.to == u) && g.status.equals("a")) return "p";
		return lobby.containsKey(u) ? "w" : "n";
	}

	Game game(JSONObject q, User me) throws Fail {
		for (Game g : games) {
			if (!g.id.equals(q.optString("gameSessionId"))) continue;
			if (g.from != me && g.to != me) throw new Fail(5103, "This game is not yours");
			return g;
		}
		throw new Fail(5101, "The game session is not available");
	}

	/** Puts the user in the collection's lobby (with cardId as stake, when given) and lists players, offers and answers. */
	JSONObject lobbyList(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		Col c = col(q);
		if (!opt(q, "cardId").isEmpty()) {
			Card k = card(opt(q, "cardId"), c);
			if (count(me, k) < 1) throw new Fail(33, "You do not have " + k.name);
			Lobby l = new Lobby();
			l.col = c;
			l.card = k;
			l.time = now();
			lobby.put(me, l);
		}
		String brief = "coverImage eid envelopeImage headerImage name";
		JSONArray items = new JSONArray(), offers = new JSONArray(), answers = new JSONArray();
		for (Map.Entry<User, Lobby> e : lobby.entrySet()) {
			User u = e.getKey();
			if (u == me || e.getValue().col != c || !match(u, q.optString("searchKey"))) continue;
			items.put(new JSONObject().put("playerProfile", pick(user(u, me), BRIEF)).put("card", pick(card(e.getValue().card, u, me), CARD + " needed"))
					.put("collection", pick(col(c, null, null), brief)).put("lastUpdateTimestamp", e.getValue().time).put("status", status(u)));
		}
		for (Game g : games) {
			if (g.to == me && g.status.equals("o"))
				offers.put(new JSONObject().put("gameSessionId", g.id).put("status", g.status).put("creationTimestamp", g.created)
						.put("playerProfile", pick(user(g.from, me), BRIEF)).put("card", pick(card(g.fromCard, g.from, me), CARD))
						.put("collection", pick(col(g.col, null, null), brief)));
			if (g.from == me && (g.status.equals("a") || g.status.equals("r")))
				answers.put(new JSONObject().put("gameSessionId", g.id).put("status", g.status).put("creationTimestamp", g.created));
		}
		return ok().put("lobbyItems", items).put("gameOffers", offers).put("offersResponses", answers).put("status", status(me));
	}

	JSONObject inviteGame(JSONObject q) throws Fail, JSONException {
		User me = me(q), u = user(q.optString("toUserId"));
		Col c = col(q);
		Card k = card(q.optString("cardId"), c);
		if (count(me, k) < 1) throw new Fail(33, "You do not have " + k.name);
		Lobby l = lobby.get(u);
		if (u == me || l == null || l.col != c || !status(u).equals("w")) throw new Fail(5102, u.username + " is not waiting in this lobby");
		Game g = new Game();
		g.id = id("game:" + ++seq);
		g.from = me;
		g.to = u;
		g.col = c;
		g.fromCard = k;
		g.created = now();
		games.add(g);
		return ok().put("gameSessionId", g.id);
	}

	JSONObject acceptGame(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		Game g = game(q, me);
		if (g.to != me || !g.status.equals("o")) throw new Fail(5101, "The game session is not available");
		Card k = opt(q, "cardId").isEmpty() && lobby.containsKey(me) ? lobby.get(me).card : card(opt(q, "cardId"), g.col);
		if (count(me, k) < 1) throw new Fail(33, "You do not have " + k.name);
		g.toCard = k;
		g.status = "a";
		return ok();
	}

	JSONObject rejectGame(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		Game g = game(q, me);
		if (g.to != me || !g.status.equals("o")) throw new Fail(5101, "The game session is not available");
		g.status = "r";
		return ok();
	}

	JSONObject leaveGame(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		Game g = game(q, me);
		if (g.status.equals("o") || g.status.equals("a")) g.status = "l";
		lobby.remove(me);
		return ok();
	}

	/** Both players report the end; the first report moves the loser's stake to the winner, a matching second one changes nothing. */
	JSONObject endGame(JSONObject q) throws Fail, JSONException {
		User me = me(q);
		Game g = game(q, me);
		String w = q.optString("winnerId");
		if (!w.equals(g.from.id) && !w.equals(g.to.id)) throw new Fail(14, "The winner must be one of the players");
		if (g.status.equals("e") && w.equals(g.winner)) return ok();
		if (!g.status.equals("a")) throw new Fail(5101, "The game session is not available");
		User winner = users.get(w), loser = winner == g.from ? g.to : g.from;
		Card stake = loser == g.from ? g.fromCard : g.toCard;
		if (count(loser, stake) > 0) {
			add(loser, stake, -1);
			add(winner, stake, 1);
		}
		g.status = "e";
		g.winner = w;
		lobby.remove(g.from);
		lobby.remove(g.to);
		return ok();
	}
}
