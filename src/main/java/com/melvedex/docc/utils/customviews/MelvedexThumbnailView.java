/*
 * Shows one collection card as an inflated compound view: its image, the owned count, its number
 * with a type star, and markers for needed, reserved, new and missing cards. setCard fills every
 * child from the card and loads the image through the Backend image loader after a post, reporting
 * completion through OnMelvedexImageLoadedListener. setSmall and setFullScreen must come before
 * setCard, because setCard reads isSmall, isFullScreen and dpStarSize. Checkable state is mirrored
 * into a CheckedTextView and the drawable state.
 */
package com.melvedex.docc.utils.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bt.mapper.DoccCollection;
import com.melvedex.docc.R;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.utils.BitmapUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class MelvedexThumbnailView extends RelativeLayout implements Checkable {

	/**
	 * Called from onLoadingComplete right after isMelvedexImageLoaded becomes true.
	 */
	public interface OnMelvedexImageLoadedListener {
		void onMelvedexImageLoaded();
	}

	private ImageView thumbnail;

	private CheckedTextView selectedCircleChacable;

	private FrameLayout melvedexMissingLayout;

	private ProgressBar loading;

	private TextView countTV;

	private TextView missingMelvedexNumberTV;

	private TextView numberAndTypeTV;

	private ImageView melvedexLogoIV;

	private ImageView needitIV;

	private ImageView blockedMelvedexOverlay;

	private ImageView inChallengeIV;// when reserving

	private ImageView newTagIV;

	private boolean isChecked = false;

	/**
	 * Only stored and returned. setChecked does not consult it.
	 */
	private boolean isCheckable = true;

	private boolean isSmall;

	private boolean isFullScreen;

	private DoccCollection.CardsItemContT card;

	private boolean isMelvedexImageLoaded;

	/**
	 * When true, a card with count 0 that is not reserved shows the missing layout and no image is
	 * loaded.
	 */
	private boolean grayOutMissingCards = true;// only relevant for grid
													// figgus

	private int dpStarSize;

	private OnMelvedexImageLoadedListener onMelvedexImageLoadedListener;

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	public MelvedexThumbnailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MelvedexThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MelvedexThumbnailView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Attaches the layout as children of this view. Every findViewById below depends on those
		// ids, and all setters use the fields found here.
		inflate(getContext(), R.layout.view_melvedex_thumbnail, this);

		thumbnail = (ImageView) findViewById(R.id.thumbnailIV);
		loading = (ProgressBar) findViewById(R.id.loading);
		countTV = (TextView) findViewById(R.id.countTV);
		numberAndTypeTV = (TextView) findViewById(R.id.numberAndTypeTV);
		needitIV = (ImageView) findViewById(R.id.needitIV);
		missingMelvedexNumberTV = (TextView) findViewById(R.id.missingMelvedexNumberTV);
		melvedexLogoIV = (ImageView) findViewById(R.id.melvedexLogoIV);
		selectedCircleChacable = (CheckedTextView) findViewById(R.id.selectedCircleChacable);
		melvedexMissingLayout = (FrameLayout) findViewById(R.id.melvedexMissingLayout);
		inChallengeIV = (ImageView) findViewById(R.id.inChallengeIV);
		blockedMelvedexOverlay = (ImageView) findViewById(R.id.blockedMelvedexOverlay);
		newTagIV = (ImageView) findViewById(R.id.newTagIV);
	}

	public boolean isMelvedexImageLoaded() {
		return isMelvedexImageLoaded;
	}

	/**
	 * Changes views only when passed true. Passing false clears the flag but leaves the logo, text
	 * size and hidden views as they are.
	 */
	public void setFullScreen(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
		if (isFullScreen) {
			melvedexLogoIV.setImageResource(R.drawable.img_figgulogobig);
			numberAndTypeTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			countTV.setVisibility(View.GONE);

			blockedMelvedexOverlay.setVisibility(View.GONE);
		}
	}

	/**
	 * Sizes are in dp except melvedexNumberSize, which is sp; call before setCard so the star is
	 * scaled to dpStarSize.
	 */
	public void setSmall(int melvedexLogoWidth, int countTVSize, int melvedexNumberSize, int needItWidth, int dpStarSize) {
		// The fixed 2-unit paddings are passed straight to setPadding, so they are pixels rather
		// than dp.
		melvedexLogoIV.setPadding(2, 2, 2, 2);
		melvedexLogoIV.setMaxWidth(BitmapUtil.dpToPx(melvedexLogoWidth, getContext()));
		thumbnail.setPadding(2, 2, 2, 2);
		numberAndTypeTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, melvedexNumberSize);
		countTV.setVisibility(View.GONE);
		needitIV.setMaxWidth(BitmapUtil.dpToPx(needItWidth, getContext()));
		needitIV.setPadding(0, 0, 0, 0);
		isSmall = true;
		this.dpStarSize = dpStarSize;
	}

	public DoccCollection.CardsItemContT getCard() {
		return card;
	}

	public ImageView getBlockedMelvedexOverlay() {
		return blockedMelvedexOverlay;
	}

	public void setOnMelvedexImageLoadedListener(OnMelvedexImageLoadedListener onMelvedexImageLoadedListener) {
		this.onMelvedexImageLoadedListener = onMelvedexImageLoadedListener;
	}

	public boolean isCheckable() {
		return isCheckable;
	}

	public void setCheckable(boolean value) {
		isCheckable = value;
	}

	/**
	 * Needs card set, since reservedCount is read directly.
	 */
	private boolean isInChallenge() {
		return card.reservedCount > 0;
	}

	/**
	 * setCard may show these views again, so call this after it.
	 */
	public void hideViews() {
		blockedMelvedexOverlay.setVisibility(View.GONE);
		inChallengeIV.setVisibility(View.GONE);
	}

	public void setCard(final DoccCollection.CardsItemContT card) {
		this.card = card;
		Log.d("", "Loading image " + card.image);
		// Loads the image when the card is owned, when graying is off, or when it is missing but
		// reserved. Example: count 0 and reservedCount 2 loads the image, while count 0 and
		// reservedCount 0 with graying on does not.
		if (card.count > 0 || !grayOutMissingCards || (card.count == 0 && isInChallenge())) {
			// Posted so that thumbnail's width is read on a later pass of the UI thread, after
			// layout has had a chance to run.
			post(new Runnable() {
				public void run() {
					Log.d("", card.number + " GRID loading width: " + thumbnail.getWidth() + " height: " + thumbnail.getHeight());
					String uri = Backend.getInstance().getUrlForImage(card.image, thumbnail.getWidth(), 0);
					// Reset before each load so isMelvedexImageLoaded never reports an earlier card's
					// image.
					isMelvedexImageLoaded = false;
					// Shows a generic placeholder while loading, caches in memory and on disc, and
					// decodes as RGB_565.
					DisplayImageOptions imageLoaderOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.one_collection_generic).cacheInMemory(true)
							.cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
					Backend.getInstance().getImageLoader().displayImage(uri, thumbnail, imageLoaderOptions, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							if (loading != null) {
								loading.setProgress(0);
								loading.setVisibility(VISIBLE);
							}
						}
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							if (loading != null) {
								loading.setVisibility(GONE);
							}
						}
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (loading != null) {
								loading.setVisibility(GONE);
							}
							isMelvedexImageLoaded = true;
							if (onMelvedexImageLoadedListener != null) {
								onMelvedexImageLoadedListener.onMelvedexImageLoaded();
							}
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							if (loading != null) {
								loading.setVisibility(GONE);
							}
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total) {
						}
					});
				}
			});

		}
		// The text is always updated, but visibility changes only in normal mode: count 1 is
		// hidden and count 3 shows "x3". Small and full-screen modes hide it in their own setters.
		countTV.setText("x" + card.count);
		if (!isFullScreen && !isSmall) {
			if (card.count <= 1) {
				countTV.setVisibility(View.GONE);
			} else {
				countTV.setVisibility(View.VISIBLE);
			}
		}
		if (isInChallenge()) {
			inChallengeIV.setVisibility(View.VISIBLE);
			// Posted so the overlay can be sized to the thumbnail's laid-out width and height. It
			// covers the image only for an unowned card outside full screen.
			blockedMelvedexOverlay.post(new Runnable() {
				public void run() {
					if (card.count == 0 && !isFullScreen) {
						blockedMelvedexOverlay.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(thumbnail.getWidth(), thumbnail.getHeight());
						blockedMelvedexOverlay.setLayoutParams(params);
					} else {
						blockedMelvedexOverlay.setVisibility(View.GONE);
					}
				}
			});
		}

		// Typed cards get " | " and a star drawable on the right, so number 12 of type "g" reads
		// "12 | " followed by a gold star. Any other type clears the drawable and keeps the plain
		// number.
		numberAndTypeTV.setText("" + card.number);
		Bitmap b = null;
		if (card.type.equalsIgnoreCase("g")) {
			numberAndTypeTV.setText(numberAndTypeTV.getText().toString() + " | ");
			// Normal mode uses the star at its intrinsic size. Small mode keeps the bitmap for
			// scaling below.
			if (!isSmall) {
				numberAndTypeTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_goldstar, 0);
			} else {
				b = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_goldstar)).getBitmap();
			}
		} else if (card.type.equalsIgnoreCase("p")) {
			numberAndTypeTV.setText(numberAndTypeTV.getText().toString() + " | ");
			if (!isSmall) {
				numberAndTypeTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_silverstar, 0);
			} else {
				b = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_silverstar)).getBitmap();
			}
		} else if (card.type.equalsIgnoreCase("b")) {
			numberAndTypeTV.setText(numberAndTypeTV.getText().toString() + " | ");
			if (!isSmall) {
				numberAndTypeTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_bronzestar, 0);
			} else {
				b = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_bronzestar)).getBitmap();
			}
		} else {
			numberAndTypeTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// The pixel size from dpStarSize must be positive for createScaledBitmap, so setSmall
		// needs a nonzero star size.
		if (isSmall && b != null) {
			int starSize = BitmapUtil.dpToPx(dpStarSize, getContext());
			Bitmap bitmapResized = Bitmap.createScaledBitmap(b, starSize, starSize, false);
			numberAndTypeTV.setCompoundDrawablesWithIntrinsicBounds(null, null, new BitmapDrawable(getResources(), bitmapResized), null);
		}

		// Marks the card as needed when its flag says so, or when it is not owned and not
		// reserved.
		if (card.needed || (card.count == 0 && !isInChallenge())) {
			needitIV.setVisibility(View.VISIBLE);
		} else {
			needitIV.setVisibility(View.GONE);
		}

		missingMelvedexNumberTV.setText("" + card.number);

		// Uses the same condition as the image load above. When no load was started, the missing
		// layout shows and the spinner is hidden.
		if (card.count > 0 || !grayOutMissingCards || (card.count == 0 && isInChallenge())) {
			melvedexMissingLayout.setVisibility(View.GONE);
		} else {
			melvedexMissingLayout.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
		}

		if (card.isNew) {
			newTagIV.setVisibility(View.VISIBLE);
		} else {
			newTagIV.setVisibility(View.GONE);
		}
	}

	public void setGrayOutMissingCards(boolean grayOutMissingCards) {
		this.grayOutMissingCards = grayOutMissingCards;
		// Reapplies the rule to the current card, loading through Backend.loadImage. That path
		// bypasses the listener in setCard, so it does not touch isMelvedexImageLoaded or
		// onMelvedexImageLoadedListener.
		if (card != null) {
			if (card.count > 0 || !grayOutMissingCards) {
				melvedexMissingLayout.setVisibility(View.GONE);
				Backend.getInstance().loadImage(thumbnail.getWidth(), 0, card.image, thumbnail, loading);
			} else {
				melvedexMissingLayout.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void setChecked(boolean b) {
		// Logs card fields, so a card must be set before checking.
		Log.d("", "setChecked: " + b + " #" + card.number + "-" + card.name);
		isChecked = b;
		selectedCircleChacable.setChecked(b);
		// Calls back into onCreateDrawableState, so background selectors see state_checked.
		refreshDrawableState();
	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void toggle() {
		setChecked(!isChecked);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Reserves one extra slot so state_checked can be merged into the array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	public CheckedTextView getSelectedCircleChacable() {
		return selectedCircleChacable;
	}

	public ImageView getNeeditIV() {
		return needitIV;
	}

	public TextView getCountTV() {
		return countTV;
	}

}
