/*
 * Pages through a collection's cards full-screen and lets the user sell or share the shown one.
 * The collection comes serialized in the intent and the envelope bitmap through the static
 * envelopeImage field. Only when both the showEnvelope flag and that bitmap are present does the
 * EnvelopeView cover the pager and buttons, until its callback reports the envelope opened.
 * Selling asks for confirmation, calls the backend, credits the returned coins locally, removes
 * the card and rebuilds the pager. Sharing loads the card image and passes it to ShareHelper.
 */
package com.melvedex.docc.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bt.mapper.DoccCollection;
import com.bt.mapper.DoccCollection.CardsItemContT;
import com.bt.mapper.SellCardReq;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.utils.MelvedexBaseActivity;
import com.melvedex.docc.utils.ShareHelper;
import com.melvedex.docc.utils.customDialogs.SellMelvedexDialog;
import com.melvedex.docc.utils.customviews.EnvelopeView;
import com.melvedex.docc.utils.customviews.MelvedexThumbnailView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows a collection's cards one a page, after an envelope to open when showEnvelope is set;
 * the shown card can be sold or shared.
 */
public class MelvedexDeckActivity extends MelvedexBaseActivity implements EnvelopeView.EnvelopeCallback {

	// The envelope bitmap is set by the caller before starting, not passed in the intent.
	public static Bitmap envelopeImage;

	/**
	 * Custom result code for the caller, distinct from RESULT_OK and RESULT_CANCELED.
	 */
	private static final int DISPLAY_MY_COLLECTIONS_TAB = 2001;

	/**
	 * Mutated by sellCard, which removes cards; the pager adapter and the share button read the
	 * same list.
	 */
	private DoccCollection collection;
	private ViewPager deckVP;
	private EnvelopeView envelopeView;
	private View deckButtonsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setHomeButtonEnabled(true);
		setContentView(R.layout.activity_melvedex_deck);
		collection = (DoccCollection) getIntent().getSerializableExtra("collection");
		// The title uses the collection name, which BuyPacksActivity copies into a bought pack's
		// reply.
		setCustomTitle(collection.name);

		deckVP = (ViewPager) findViewById(R.id.deckVP);
		envelopeView = (EnvelopeView) findViewById(R.id.envelopeView);
		deckButtonsLayout = findViewById(R.id.deckButtonsLayout);
		deckVP.setAdapter(new DeckAdapter());
		// startPosition defaults to the first card; BuyPacksActivity passes 0.
		deckVP.setCurrentItem(getIntent().getIntExtra("startPosition", 0));

		findViewById(R.id.deckSellBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons act on the page currently shown, by its index in collection.cards.
				sellCard(deckVP.getCurrentItem());
			}
		});
		findViewById(R.id.deckShareBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareCard(collection.cards.get(deckVP.getCurrentItem()));
			}
		});

		// A true flag without a bitmap falls through to showing the cards directly.
		if (getIntent().getBooleanExtra("showEnvelope", false) && envelopeImage != null) {
			// Leaving after an envelope lands Home on My Collections.
			setResult(DISPLAY_MY_COLLECTIONS_TAB);
			deckVP.setVisibility(View.GONE);
			deckButtonsLayout.setVisibility(View.GONE);
			envelopeView.setCallback(this);
			// envelopeType is the pack type string that BuyPacksActivity passes.
			envelopeView.setBitmap(envelopeImage, getIntent().getStringExtra("envelopeType"));
		} else {
			envelopeView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Analytics.SessionStart((DoccApplication) getApplication(), this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Analytics.SessionStop((DoccApplication) getApplication(), this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared static so the bitmap is not kept after this activity is gone.
		envelopeImage = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Only the open-finished callback matters here; the load and touch events need no action.
	 */
	@Override
	public void didFinishLoadingEnvelopeImage() {
	}

	@Override
	public void didFinishOpenEnvelope() {
		// Swaps the envelope for the pager and buttons hidden in onCreate.
		envelopeView.setVisibility(View.GONE);
		deckVP.setVisibility(View.VISIBLE);
		deckButtonsLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void didTouchEnvelope() {
	}

	/**
	 * Maps a card type to its price in the collection's table: "g", "p" and "b"
	 * case-insensitively, any other type the normal price. Needs cardSellPrices set, which
	 * BuyPacksActivity copies from the original collection.
	 */
	private long sellPrice(String type) {
		DoccCollection.CardSellPricesContT prices = collection.cardSellPrices;
		if (type.equalsIgnoreCase("g")) {
			return prices.goldPrice;
		} else if (type.equalsIgnoreCase("p")) {
			return prices.platePrice;
		} else if (type.equalsIgnoreCase("b")) {
			return prices.broncePrice;
		}
		return prices.normalPrice;
	}

	private void sellCard(final int position) {
		final CardsItemContT card = collection.cards.get(position);
		// The dialog receives the price to show; the sell request is sent only from its click
		// listener.
		new SellMelvedexDialog(this, card, sellPrice(card.type), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SellCardReq req = new SellCardReq();
				req.cardId = card.eid;
				req.collectionId = collection.eid;
				Backend.getInstance().sellCard(req, new Backend.OnWSResponseListener<Long>() {
					@Override
					public void onWSResponse(Long coins) {
						// Credits the amount the server returned, not the locally looked-up price.
						Backend.getInstance().getLoggedUser().coins += coins;
						LocalBroadcastManager.getInstance(MelvedexDeckActivity.this).sendBroadcast(new Intent("com.bt.ACTION_UPDATE_COINS"));
						Backend.getInstance().setUserCardsNeedsUpdate();
						Backend.getInstance().setUserProfileNeedsUpdate();
						// The deck holds one entry per copy, so the sold copy leaves it.
						collection.cards.remove(position);
						// An emptied deck has nothing to show, so the activity closes.
						if (collection.cards.isEmpty()) {
							finish();
							return;
						}
						// A new adapter rebuilds every page; keeping the same index then shows the
						// next card, or the new last one because ViewPager clamps: selling index 4
						// of 5 leaves 4 cards and lands on index 3.
						deckVP.setAdapter(new DeckAdapter());
						deckVP.setCurrentItem(position);
					}

					@Override
					public void onWSFail(long errorCode, String errorMsg) {
						Toast.makeText(MelvedexDeckActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).showDialog();
	}

	private void shareCard(final CardsItemContT card) {
		String uri = Backend.getInstance().getUrlForImage(card.image, 600, 0);
		// Only success is handled, so a failed image load shares nothing.
		Backend.getInstance().getImageLoader().loadImage(uri, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				new ShareHelper(MelvedexDeckActivity.this).performShareEarnMelvedex(MelvedexDeckActivity.this, collection.name, card.name, loadedImage);
			}
		});
	}

	/**
	 * One MelvedexThumbnailView per card, built on demand and removed when ViewPager drops the
	 * page.
	 */
	private class DeckAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return collection.cards.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MelvedexThumbnailView view = new MelvedexThumbnailView(MelvedexDeckActivity.this);
			view.setFullScreen(true);
			// Every card in a deck is owned, so none shows the missing or need tags.
			view.setGrayOutMissingCards(false);
			view.setCard(collection.cards.get(position));
			view.getNeeditIV().setVisibility(View.GONE);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are matched by the view itself, since instantiateItem returns the view as the
			// page key.
			return view == object;
		}
	}
}
