/*
 * Sells card packs of one collection for coins and then shows what was bought. The collection
 * arrives serialized in the intent under "collection", and its packs list feeds both the list
 * adapter and the tap handler, which index it by the same position. A tap checks the logged user's
 * cached coins and sends a buy request. On success it lowers the local balance, marks cards and
 * profile for update, and loads the envelope image at screen width before starting the deck.
 * openDeck hands the bitmap over through MelvedexDeckActivity's static field just before
 * startActivity.
 */
package com.melvedex.docc.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bt.mapper.BuyPackageV2Req;
import com.bt.mapper.DoccCollection;
import com.bt.mapper.DoccCollection.PacksItemContT;
import com.bt.mapper.DoccUser;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.utils.MelvedexBaseActivity;
import com.melvedex.docc.utils.customDialogs.InsuficientCoinsDialog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.vungle.publisher.VunglePub;

/**
 * Lists the packs of a collection; buying one opens its envelope in the deck.
 */
public class BuyPacksActivity extends MelvedexBaseActivity {

	/**
	 * Read once in onCreate and used by the adapter and the tap handler without null checks; a
	 * null packs list is treated by the adapter as zero rows.
	 */
	private DoccCollection collection;
	private ListView packsLV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setHomeButtonEnabled(true);
		setCustomTitle(R.string.title_activity_buy_packs);
		setContentView(R.layout.activity_buy_packs);
		collection = (DoccCollection) getIntent().getSerializableExtra("collection");

		packsLV = (ListView) findViewById(R.id.packsLV);
		packsLV.setAdapter(new PacksAdapter());
		packsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions match indexes in collection.packs because the adapter reads the
				// same list in the same order.
				buyPack(collection.packs.get(position));
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with SessionStop in onStop, so each visible period is one analytics session.
		Analytics.SessionStart((DoccApplication) getApplication(), this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Analytics.SessionStop((DoccApplication) getApplication(), this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void buyPack(final PacksItemContT pack) {
		final DoccUser user = Backend.getInstance().getLoggedUser();
		// Only the locally cached balance is checked, and equal amounts pass: 50 coins buys a
		// 50-coin pack and leaves 0.
		if (user.coins < pack.price) {
			// Not enough coins: a dialog is shown, no request is sent and the list stays enabled.
			new InsuficientCoinsDialog(this, null, VunglePub.getInstance()).showDialog();
			return;
		}
		// Blocked until the envelope is shown, so a pack is not bought twice by repeated taps.
		packsLV.setEnabled(false);
		// The request copies the pack's size, price and type, plus the collection id.
		BuyPackageV2Req req = new BuyPackageV2Req();
		req.collectionId = collection.eid;
		req.numberOfStickers = pack.numberOfStickers;
		req.price = pack.price;
		req.type = pack.type;
		Backend.getInstance().buyPackage(req, new Backend.OnWSResponseListener<DoccCollection>() {
			@Override
			public void onWSResponse(final DoccCollection response) {
				// The local balance drops by the pack price instead of being re-read, and a local
				// broadcast with the coin-update action tells any registered receiver.
				user.coins -= pack.price;
				LocalBroadcastManager.getInstance(BuyPacksActivity.this).sendBroadcast(new Intent("com.bt.ACTION_UPDATE_COINS"));
				// Marks the user's cards and profile as needing an update, since the purchase
				// changed both.
				Backend.getInstance().setUserCardsNeedsUpdate();
				Backend.getInstance().setUserProfileNeedsUpdate();

				// The reply holds only the cards; the deck also needs the collection's name and prices.
				response.name = collection.name;
				response.envelopeImage = collection.envelopeImage;
				response.cardSellPrices = collection.cardSellPrices;

				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// The URL is built for the display width in pixels, e.g. 1080 on a 1080-pixel-wide
				// screen.
				String uri = Backend.getInstance().getUrlForImage(collection.envelopeImage, metrics.widthPixels, 0);
				Backend.getInstance().getImageLoader().loadImage(uri, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						openDeck(response, pack.type, loadedImage);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// A failed load still opens the deck with a null envelope, so both
						// outcomes show the bought cards.
						openDeck(response, pack.type, null);
					}
				});
			}

			@Override
			public void onWSFail(long errorCode, String errorMsg) {
				// Failure re-enables the list so another tap can retry; the balance was not
				// touched.
				packsLV.setEnabled(true);
				Toast.makeText(BuyPacksActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Without an envelope image the bought cards are shown straight away.
	 */
	private void openDeck(DoccCollection cards, String packType, Bitmap envelope) {
		// Re-enables the list so coming back from the deck allows another purchase.
		packsLV.setEnabled(true);
		Intent i = new Intent(this, MelvedexDeckActivity.class);
		i.putExtra("showEnvelope", envelope != null);
		i.putExtra("envelopeType", packType);
		i.putExtra("collection", cards);
		i.putExtra("startPosition", 0);
		// Set before startActivity so the deck can read it in its onCreate; the deck clears it in
		// onDestroy.
		MelvedexDeckActivity.envelopeImage = envelope;
		startActivity(i);
	}

	private class PacksAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A missing packs list counts as zero rows.
			return collection.packs == null ? 0 : collection.packs.size();
		}

		@Override
		public Object getItem(int position) {
			return collection.packs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// Inflates a row only when there is no recycled view to reuse.
				view = getLayoutInflater().inflate(R.layout.item_list_pack, parent, false);
			}
			PacksItemContT pack = collection.packs.get(position);
			// The pack type picks the artwork case-insensitively: "g" purple, "p" orange, "b"
			// blue, any other type the regular image.
			int packImage = R.drawable.img_bigregularpack;
			if (pack.type.equalsIgnoreCase("g")) {
				packImage = R.drawable.img_bigpurplepack;
			} else if (pack.type.equalsIgnoreCase("p")) {
				packImage = R.drawable.img_bigorangepack;
			} else if (pack.type.equalsIgnoreCase("b")) {
				packImage = R.drawable.img_bigbluepack;
			}
			((ImageView) view.findViewById(R.id.packIV)).setImageResource(packImage);
			((TextView) view.findViewById(R.id.packStickersTV)).setText(getString(R.string.buy_packs_stickers, pack.numberOfStickers));
			((TextView) view.findViewById(R.id.packPriceTV)).setText(String.valueOf(pack.price));
			return view;
		}
	}
}
