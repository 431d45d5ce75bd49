/*
 * Robolectric tests that drive the shop screens against the GameServer reached through Backend:
 * selling a deck card, buying a sticker pack, buying coins through BillingProcessor, redeeming a
 * promotional code and sharing a card or a collection. Each test logs a user in to get a
 * HomeActivity, then clicks through the UI and follows the activities it starts. Results are
 * checked twice, in the UI (coins row, toasts, dialogs) and by calling Backend directly. Server
 * replies arrive asynchronously, so the tests wait for them with waitFor before asserting.
 */
package com.melvedex.docc.profile;

import static com.melvedex.docc.TestSupport.next;
import static com.melvedex.docc.TestSupport.waitFor;
import static com.melvedex.docc.profile.CollectingJobTest.firstCollection;
import static com.melvedex.docc.profile.CollectingJobTest.myFirstCollection;
import static com.melvedex.docc.profile.CollectingJobTest.openEnvelope;
import static com.melvedex.docc.profile.CollectingJobTest.row;
import static com.melvedex.docc.profile.CollectingJobTest.shows;
import static com.melvedex.docc.profile.CollectingJobTest.tester;
import static com.melvedex.docc.profile.CollectingJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.bt.mapper.DoccCollection;
import com.bt.mapper.SellCardReq;
import com.bt.mapper.UserCardsV2Req;
import com.facebook.share.widget.ShareDialog;
import com.melvedex.docc.HomeActivity;
import com.melvedex.docc.R;
import com.melvedex.docc.TestSupport;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.utils.customDialogs.NewCoinsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import standin.GameServer;

/** Sell a card from the deck, buy a pack, buy coins, share. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobTest {

	/**
	 * The coin totals and server counts asserted below rely on the state TestSupport.start() sets
	 * up before each test.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.start();
	}

	/** The deck of the tester's Wild Animals, opened at the grid's card `position` (his own cards). */
	private static MelvedexDeckActivity deckAt(HomeActivity h, int position) {
		// shows must pass before the click so the grid's positions are known: the sell test clicks
		// position 1 and then expects animals-02's server count to drop from 1 to 0.
		CollectionActivity c = firstCollection(h, 1);
		shows(c, 0, "[1, 2, 3, 6]");
		((GridView) c.findViewById(R.id.cardGridView)).performItemClick(null, position, 0);
		return next(c, MelvedexDeckActivity.class);
	}

	private static void sell(String card) {
		// Sells one copy through Backend without the UI, so the server's count differs from what
		// an open deck still shows.
		SellCardReq req = new SellCardReq();
		req.collectionId = GameServer.id("animals");
		req.cardId = GameServer.id(card);
		TestSupport.<Long>call(l -> Backend.getInstance().sellCard(req, l));
	}

	private static long serverCount(String card) {
		// Returns the server's count for the matching card; a card missing from the reply fails
		// the test with its name instead of counting as 0.
		UserCardsV2Req req = new UserCardsV2Req();
		req.collectionId = GameServer.id("animals");
		req.userId = Backend.getInstance().getLoggedUser().id;
		for (DoccCollection.CardsItemContT c : TestSupport.<DoccCollection>call(l -> Backend.getInstance().retrieveUserCards(req, l)).cards)
			if (c.eid.equals(GameServer.id(card))) return c.count;
		throw new AssertionError(card);
	}

	/** Waits for the user's coins, then checks Home's coins row shows them. */
	private static void coins(HomeActivity h, long coins) {
		// The UI is read only after the backend's user holds exactly this total, so the assertion
		// never races the server reply.
		waitFor(() -> Backend.getInstance().getLoggedUser().coins == coins);
		assertEquals("" + coins, text(h.findViewById(R.id.coinsRL), R.id.leftMenuCoinsTV));
	}

	@Test
	public void sellingACardAddsItsPriceAndTakesItFromTheServer() throws Exception {
		HomeActivity h = tester();
		// The daily check pays the new Welcome and Good company rewards first.
		coins(h, 620);
		// Before the sale the server holds one animals-02; afterwards it must hold none.
		assertEquals(1, serverCount("animals-02"));
		MelvedexDeckActivity deck = deckAt(h, 1);
		ViewPager pager = deck.findViewById(R.id.deckVP);
		assertEquals(2, pager.getCurrentItem());

		deck.findViewById(R.id.deckSellBtn).performClick();
		Dialog sell = ShadowDialog.getLatestDialog();
		// The dialog offers 5 coins, so the total moves from 620 to 625.
		assertEquals("5", text(sell.getWindow().getDecorView(), R.id.dialogCoinsTV));
		sell.findViewById(R.id.dialogSellBtn).performClick();
		coins(h, 625);
		// After the sale the pager holds 6 pages, the count the refused sale below must leave
		// unchanged.
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals(0, serverCount("animals-02"));

		// A copy sold elsewhere meanwhile: the server's refusal is shown and nothing changes.
		pager.setCurrentItem(5);
		// Page 5 is selected first so the sell button targets the card that was just sold here
		// through Backend, leaving none on the server.
		sell("animals-06");
		deck.findViewById(R.id.deckSellBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogSellBtn).performClick();
		// The refusal comes back asynchronously, so the toast is polled for; coins stay at 625.
		waitFor(() -> "You have no Brown Bear to sell".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(625, Backend.getInstance().getLoggedUser().coins);
		assertEquals(6, pager.getAdapter().getCount());
	}

	@Test
	public void buyingAPackOpensItsCardsOrAsksForCoins() throws Exception {
		HomeActivity h = TestSupport.home("ben@example.com", "secret3");
		myFirstCollection(h, 2).findViewById(R.id.packsBtn).performClick();
		BuyPacksActivity buy = next(h, BuyPacksActivity.class);
		ListView packs = buy.findViewById(R.id.packsLV);
		// The gold row is expected to show 4 stickers for 120 coins.
		View gold = row(packs, 3, 2);
		assertEquals("4 stickers 120", text(gold, R.id.packStickersTV) + " " + text(gold, R.id.packPriceTV));

		packs.performItemClick(gold, 2, 0);
		// The purchase goes through the server before the deck starts, so the start is polled for;
		// its envelopeType extra must be g.
		waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
		assertEquals("g", shadowOf(buy).peekNextStartedActivity().getStringExtra("envelopeType"));
		MelvedexDeckActivity deck = next(buy, MelvedexDeckActivity.class);
		openEnvelope(deck.findViewById(R.id.envelopeView));
		// One page per sticker in the pack, so 4.
		assertEquals(4, ((ViewPager) deck.findViewById(R.id.deckVP)).getAdapter().getCount());
		assertEquals("g", ((DoccCollection) deck.getIntent().getSerializableExtra("collection")).cards.get(0).type);
		// Starting from 150 coins, the 120-coin pack leaves 30.
		coins(h, 30);

		// The hit count is kept so the second click can be shown to reach no server: with 30 coins
		// the 120-coin pack opens the buy-coins dialog instead.
		int bought = GameServer.hits("buy_package_v2.php");
		packs.performItemClick(gold, 2, 0);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialogBuyCoinsBtn) != null);
		waitFor(() -> true);
		assertEquals(bought, GameServer.hits("buy_package_v2.php"));
		// Null here means the refused purchase started no deck.
		assertNull(shadowOf(buy).getNextStartedActivity());
		assertEquals(30, Backend.getInstance().getLoggedUser().coins);
	}

	/** Ben's coins shop, from Home's drawer; he has no daily reward, so his 150 coins change only here. */
	private static BuyCoinsActivity shop(HomeActivity h) {
		h.findViewById(R.id.coinsRL).performClick();
		return next(h, BuyCoinsActivity.class);
	}

	/** Waits for the coins, then checks the coins dialog's amount and message. */
	private static void coinsShown(HomeActivity h, long coins, long total, int message) {
		// The total is awaited first so the NewCoinsDialog is the latest dialog when read; it
		// shows the amount added, not the total, e.g. 100 for a total of 250.
		coins(h, total);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof NewCoinsDialog);
		assertEquals(coins + " " + h.getString(message), text(d.getWindow().getDecorView(), R.id.number_of_coins) + " " + text(d.getWindow().getDecorView(), R.id.message1));
	}

	@Test
	public void aPurchaseIsConfirmedOnlyWhenTheStorePaidAndKeptUntilConfirmed() throws Exception {
		// With a null token the store reports the purchase cancelled, so the first click only
		// toasts the cancellation.
		BillingProcessor.setPurchase("coins_100", null);
		HomeActivity h = TestSupport.home("ben@example.com", "secret3");
		BuyCoinsActivity shop = shop(h);
		ListView products = shop.findViewById(R.id.coinsProductsLV);
		View first = row(products, 5, 0);
		assertEquals("coins_100", text(first, R.id.productNameTV));
		String cancelled = shop.getString(R.string.buy_coins_purchase_cancelled);
		products.performItemClick(first, 0, 0);
		assertEquals(cancelled, ShadowToast.getTextOfLatestToast());

		// With a token the purchase is paid and confirmed: 150 + 100 = 250 coins.
		BillingProcessor.setPurchase("coins_100", "purchase-token-1");
		products.performItemClick(first, 0, 0);
		coinsShown(h, 100, 250, R.string.purchase_dialog_msg);
		SharedPreferences backup = PreferenceManager.getDefaultSharedPreferences(shop);
		// The purchase json stays in the default preferences only while the purchase is
		// unconfirmed.
		assertNull(backup.getString("json", null));
		// Consumed once confirmed: the store does not pay it again.
		products.performItemClick(first, 0, 0);
		assertEquals(cancelled, ShadowToast.getTextOfLatestToast());
		// Exactly one confirmation reached the server across the three clicks.
		assertEquals(1, GameServer.hits("confirm_iabv3_purchase.php"));

		// The server rejects this token, so the purchase json is kept in the backup and the coins
		// stay at 250.
		BillingProcessor.setPurchase("coins_550", "not-a-store-token");
		products.performItemClick(row(products, 5, 1), 1, 0);
		BillingProcessor.setPurchase("coins_550", null);
		waitFor(() -> "The purchase could not be verified".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(backup.getString("json", "").contains("not-a-store-token"));
		assertEquals(250, Backend.getInstance().getLoggedUser().coins);
	}

	@Test
	public void aPromotionalCodeAddsItsCoinsAndABadOneShowsTheServersMessage() throws Exception {
		HomeActivity h = TestSupport.home("ben@example.com", "secret3");
		BuyCoinsActivity shop = shop(h);
		EditText code = shop.findViewById(R.id.promoCodeET);
		code.setText("welcome100");
		shop.findViewById(R.id.promoCodeBtn).performClick();
		// welcome100 adds 100 coins, 150 to 250, shown with the redeem message rather than the
		// purchase one.
		coinsShown(h, 100, 250, R.string.redeem_dialog_msg);

		code.setText("NOPE");
		shop.findViewById(R.id.promoCodeBtn).performClick();
		waitFor(() -> "This promotional code is not valid".equals(ShadowToast.getTextOfLatestToast()));
		// The rejected code leaves the coins at 250.
		assertEquals(250, Backend.getInstance().getLoggedUser().coins);
	}

	/** The device's media store, as far as saving a shared image goes: each image's bytes by its row. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static so the test can read what the share wrote; the share test clears it before it
		 * starts.
		 */
		static final Map<Uri, ByteArrayOutputStream> images = new HashMap<>();

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Ids count up from the map's size, so the first insert gets id 1 and the second id 2,
			// starting again at 1 after a clear.
			Uri row = ContentUris.withAppendedId(uri, images.size() + 1);
			images.put(row, new ByteArrayOutputStream());
			// Registering the stream makes output opened on this row through the content resolver
			// land in this buffer, which the test later checks is non-empty.
			shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(row, images.get(row));
			return row;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Reports one row updated only for rows that insert made.
			return images.containsKey(uri) ? 1 : 0;
		}

		// Not asked for by saving an image.
		@Override public boolean onCreate() { return true; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		@Override public String getType(Uri uri) { return null; }
	}

	@Test
	public void shareListsImageAppsAndSendsTheImageOrAFacebookStory() throws Exception {
		// Registered under MediaStore.AUTHORITY so saving the shared image reaches this provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Send"), facebook = new ComponentName("com.facebook.katana", "com.facebook.Share");
		IntentFilter images = new IntentFilter(Intent.ACTION_SEND);
		images.addDataType("image/*");
		for (ComponentName app : new ComponentName[] {mail, facebook}) {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, images);
		}
		// Both collections are static and outlive a test, so they are emptied first.
		ShareDialog.shown.clear();
		MediaStoreProvider.images.clear();
		HomeActivity h = tester();
		MelvedexDeckActivity deck = deckAt(h, 0);
		deck.findViewById(R.id.deckShareBtn).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, chooser.getListView().getAdapter().getCount());
		shadowOf(chooser).clickOnItem(0);
		Intent sent = shadowOf(deck).getNextStartedActivity();
		assertEquals(mail, sent.getComponent());
		// The stream extra must name a row this provider made, and bytes must have been written to
		// it.
		assertTrue(MediaStoreProvider.images.get((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).size() > 0);

		// My Collections' share menu item, picked for Facebook.
		myFirstCollection(h, 1).findViewById(R.id.collectionCardMenuBTN).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.share_collection));
		// Waits for a new chooser, distinct from the deck's one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != chooser);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Picking Facebook shows one ShareDialog whose action type is figguapp:collect, and Home
		// starts no activity.
		assertEquals(1, ShareDialog.shown.size());
		assertEquals("figguapp:collect", ShareDialog.shown.get(0).getAction().getActionType());
		assertNull(shadowOf(h).getNextStartedActivity());
	}
}
