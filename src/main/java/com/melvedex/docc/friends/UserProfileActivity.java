/*
 * Shows another user's profile as one scrolling list: a header with name and picture, a horizontal
 * row of badges, then one row per collection. onCreate gets the user from the launching intent or
 * saved state, builds the list and calls reloadProfile. reloadProfile fetches the full profile and
 * passes collections and achievements to the adapter, then sets up the friend button. The action
 * bar background fades in as the list scrolls. Collection rows open card browsing, trade,
 * challenge or start-collecting flows, and every row binding and click handler reads the shared
 * user field, which each successful reload replaces.
 */
package com.melvedex.docc.friends;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bt.mapper.AddFriendReq;
import com.bt.mapper.DoccAchievement;
import com.bt.mapper.DoccChallenge;
import com.bt.mapper.DoccCollection;
import com.bt.mapper.DoccTrade;
import com.bt.mapper.DoccUser;
import com.bt.mapper.RemoveFriendReq;
import com.bt.mapper.StartCollectingReq;
import com.bt.mapper.UserFullProfileReq;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.play.ChallengeCreatorActivity;
import com.melvedex.docc.profile.MelvedexDeckActivity;
import com.melvedex.docc.trade.SelectCardFromCollectionActivity;
import com.melvedex.docc.trade.TradeCreatorActivity;
import com.melvedex.docc.utils.MelvedexBaseFragmentActivity;
import com.melvedex.docc.utils.Treble;
import com.melvedex.docc.utils.TypefaceHelper;
import com.melvedex.docc.utils.customDialogs.MelvedexLoadingDialog;
import com.melvedex.docc.utils.customviews.CustomProgressBarView;
import com.melvedex.docc.utils.customviews.ProfilePicture;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Iterator;

public class UserProfileActivity extends MelvedexBaseFragmentActivity {
	/**
	 * The outer list; reloadProfile casts its adapter back to UserProfileRecyclerAdapter to hand
	 * over fetched data.
	 */
	private RecyclerView collectionsRV;
	/**
	 * The profiled user: first the copy from the intent or saved state, then res.first after each
	 * successful reload; its isFriend flag is also flipped locally after an add or remove
	 * succeeds.
	 */
	private DoccUser user;
	/**
	 * Looked up lazily on the first setupAddFriendButton call; while it is null, the friend button
	 * logic is skipped.
	 */
	private Button addFriendBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setHomeButtonEnabled(true);
		setCustomTitle("");
		setContentView(R.layout.activity_user_profile);

		// The intent extra wins, and saved state is read only when the intent carries no user;
		// reloadProfile reads user.id, so one of the two must supply a user.
		user = (DoccUser) getIntent().getSerializableExtra("user");
		if (user == null) {
			if (savedInstanceState != null) {
				user = (DoccUser) savedInstanceState.get("user");
			}
		}

		// The list must exist before reloadProfile, because its response handler reads
		// collectionsRV's adapter.
		setupRecyclerView();
		reloadProfile();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res;
		switch (item.getItemId()) {

		case android.R.id.home:
			// Home simply closes this screen instead of navigating to a parent activity.
			finish();
			res = true;
			break;
		default:
			res = super.onOptionsItemSelected(item);
			break;
		}
		return res;

	}

	@Override
	public void onStart() {
		super.onStart();
		// Opens an analytics session that onStop closes, so the two calls stay paired with the
		// visible lifetime.
		Analytics.SessionStart((DoccApplication) getApplication(), this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Analytics.SessionStop((DoccApplication) getApplication(), this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the latest user, including one refreshed by reloadProfile, for recreation when the
		// intent has none.
		outState.putSerializable("user", user);
	}

	private void setupRecyclerView() {
		collectionsRV = (RecyclerView) findViewById(R.id.collectionsRV);
		collectionsRV.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		collectionsRV.setLayoutManager(layoutManager);
		UserProfileRecyclerAdapter adapter = new UserProfileRecyclerAdapter();
		collectionsRV.setAdapter(adapter);
		// The action bar background starts fully transparent; the scroll listener below raises its
		// alpha.
		final Drawable mActionBarBackgroundDrawable = getResources().getDrawable(R.color.main_color);
		mActionBarBackgroundDrawable.setAlpha(0);
		getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
		// On API levels below Jelly Bean MR1 the drawable gets mDrawableCallback, whose
		// invalidateDrawable re-applies it as the action bar background whenever setAlpha
		// invalidates it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
		}
		collectionsRV.setOnScrollListener(new RecyclerView.OnScrollListener() {
			// Running sum of vertical scroll deltas, used as the current scroll offset.
			int t = 0;

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				t += dy;
				// Fade distance: the first child's height minus the action bar height, so the bar
				// is fully opaque once the header has scrolled under it.
				int headerHeight = collectionsRV.getChildAt(0).getHeight() - getActionBar().getHeight();
				// Clamps the offset to 0..headerHeight before dividing; e.g. headerHeight 400 and
				// t 100 give ratio 0.25 and alpha 63, t 500 gives 255, and a negative t gives 0.
				float ratio = (float) Math.min(Math.max(t, 0), headerHeight) / headerHeight;
				final int newAlpha = (int) (ratio * 255);
				mActionBarBackgroundDrawable.setAlpha(newAlpha);
			}
		});
	}

	/**
	 * Re-sets the drawable as the action bar background on each invalidation; scheduling is not
	 * used, so those methods are empty.
	 */
	private Drawable.Callback mDrawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			getActionBar().setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
		}
	};

	/**
	 * Shows a loading dialog and requests the full profile for user.id. The Treble reply holds the
	 * user, their collections and their achievements. The dialog is dismissed on both success and
	 * failure, and on failure the rows already shown stay as they are.
	 */
	private void reloadProfile() {
		final MelvedexLoadingDialog melvedexLoadingDialog = new MelvedexLoadingDialog();
		melvedexLoadingDialog.show(getSupportFragmentManager(), "dialog");
		UserFullProfileReq req = new UserFullProfileReq();
		req.userId = user.id;
		Backend.getInstance().retrieveFullUserProfile(req,
				new Backend.OnWSResponseListener<Treble<DoccUser, ArrayList<DoccCollection>, ArrayList<DoccAchievement>>>() {
					@Override
					public void onWSResponse(Treble<DoccUser, ArrayList<DoccCollection>, ArrayList<DoccAchievement>> res) {
						// The user is replaced before setData, so rows rebound after
						// notifyDataSetChanged read the fresh name, picture and friend state.
						user = res.first;
						((UserProfileRecyclerAdapter) collectionsRV.getAdapter()).setData(res.second, res.third);
						setupAddFriendButton();
						setupAddFriendButton();
						melvedexLoadingDialog.dismiss();
					}

					@Override
					public void onWSFail(long errorCode, String errorMsg) {
						melvedexLoadingDialog.dismiss();
					}
				});

	}

	/**
	 * Shows "+" when the viewed user is not a friend and "-" when they are, replacing the click
	 * listener each time. After a successful add or remove, isFriend is flipped and this method
	 * runs again to swap the label and action, so calling it repeatedly just re-applies the
	 * current state.
	 */
	private void setupAddFriendButton() {
		if (addFriendBtn == null) {
			addFriendBtn = (Button) findViewById(R.id.addFriendBtn);
		}
		if (addFriendBtn != null) {
			if (!user.isFriend) {
				// DO NOT TRANSLATE!
				addFriendBtn.setText("+");
				addFriendBtn.setVisibility(View.VISIBLE);
				addFriendBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AddFriendReq req = new AddFriendReq();
						req.userId = user.id;
						// Adding needs no confirmation; on failure a toast appears and isFriend is
						// left unchanged.
						Backend.getInstance().addFriend(req, new Backend.OnWSResponseListener<Void>() {
							@Override
							public void onWSResponse(Void res) {
								Toast.makeText(UserProfileActivity.this, getResources().getString(R.string.friend_added), Toast.LENGTH_LONG).show();
								user.isFriend = true;
								setupAddFriendButton();
							}

							@Override
							public void onWSFail(long errorCode, String errorMsg) {
								Toast.makeText(UserProfileActivity.this, "FAIL", Toast.LENGTH_LONG).show();
							}
						});
					}
				});
			} else {
				// DO NOT TRANSLATE!
				addFriendBtn.setText("-");
				addFriendBtn.setVisibility(View.VISIBLE);
				addFriendBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removing asks for confirmation first, with a title formatted with the
						// user's name.
						AlertDialog.Builder adb = new AlertDialog.Builder(UserProfileActivity.this);
						adb.setTitle(getResources().getString(R.string.delete_user_dialog, user.username));
						adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								RemoveFriendReq req = new RemoveFriendReq();
								req.userId = user.id;
								Backend.getInstance().removeFriend(req, new Backend.OnWSResponseListener<Void>() {
									@Override
									public void onWSResponse(Void res) {
										Toast.makeText(UserProfileActivity.this, getResources().getString(R.string.friend_removed), Toast.LENGTH_LONG).show();
										// Flipped only after the server confirms, so a failed
										// removal keeps the "-" button.
										user.isFriend = false;
										setupAddFriendButton();
									}

									@Override
									public void onWSFail(long errorCode, String errorMsg) {
										Toast.makeText(UserProfileActivity.this, "FAIL", Toast.LENGTH_LONG).show();
									}
								});

							}
						});
						// Cancel does nothing beyond closing the dialog.
						adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						adb.show();
					}
				});
			}
		}
	}

	/**
	 * Position 0 is the header, position 1 the badges row, and positions from 2 onward map to
	 * collections through getItem, which subtracts 2.
	 */
	private class UserProfileRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private static final int TYPE_HEADER = 0;
		private static final int TYPE_ITEM = 1;
		private static final int TYPE_BADGE = 2;

		/**
		 * Start empty so the header and badges rows can render, with a count of 2, before the
		 * profile response arrives.
		 */
		private ArrayList<DoccCollection> collections = new ArrayList<>();
		private ArrayList<DoccAchievement> achievements = new ArrayList<>();

		/**
		 * Replaces both lists by reference and rebinds every row, including the header and badges
		 * rows.
		 */
		public void setData(ArrayList<DoccCollection> collections, ArrayList<DoccAchievement> achievements) {
			this.achievements = achievements;
			this.collections = collections;
			notifyDataSetChanged();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

			RecyclerView.ViewHolder vh;
			View v;
			if (type == TYPE_BADGE) {
				v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_user_profile_badges, viewGroup, false);
				vh = new VHBadges(v);
			} else if (type == TYPE_ITEM) {
				v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_user_profile, viewGroup, false);
				vh = new VHItem(v);
			} else if (type == TYPE_HEADER) {
				v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_header_user_profile, viewGroup, false);
				vh = new VHHeader(v);
			} else {
				// Only reached if getItemViewType returns a type not handled above.
				throw new RuntimeException("there is no type that matches the type " + type + " + make sure your using types correctly");
			}
			return vh;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			if (holder instanceof VHItem) {
				VHItem itemH = (VHItem) holder;
				setupItem(itemH, position);
			} else if (holder instanceof VHHeader) {
				VHHeader headerH = (VHHeader) holder;
				setupHeaderItem(headerH);
			} else if (holder instanceof VHBadges) {
				VHBadges itemH = (VHBadges) holder;
				setupBadgesItem(itemH);
			}

		}

		private void setupHeaderItem(final VHHeader headerH) {
			headerH.usernameTV.setText(user.username);
			headerH.usernameTV.setTypeface(TypefaceHelper.getInstance(UserProfileActivity.this).getGillSansMTPro());
			// post runs the load after the view is laid out, so getWidth gives its real width to
			// size the image request; the img_photo drawable is passed alongside.
			headerH.pictureIV.post(new Runnable() {
				@Override
				public void run() {
					Backend.getInstance()
							.loadImage(headerH.pictureIV.getWidth(), 0, user.image, headerH.pictureIV, null, R.drawable.img_photo);
				}
			});

		}

		private void setupBadgesItem(VHBadges badgesH) {
			// With no achievements, the message naming the user is shown and the list hidden;
			// otherwise the reverse. Both branches set all three views, so a recycled row never
			// keeps the wrong state.
			if (achievements.size() == 0) {
				badgesH.noBadgesLayout.setVisibility(View.VISIBLE);
				badgesH.noBadges.setVisibility(View.VISIBLE);
				badgesH.badgesRV2.setVisibility(View.GONE);
				badgesH.noBadges.setText(getString(R.string.user_has_no_badges, user.username));
			} else {
				badgesH.noBadgesLayout.setVisibility(View.GONE);
				badgesH.noBadges.setVisibility(View.GONE);
				badgesH.badgesRV2.setVisibility(View.VISIBLE);
			}
			badgesH.headerLayout.setVisibility(View.VISIBLE);
			((BadgesAdapter) badgesH.badgesRV2.getAdapter()).setAchievements(achievements);
		}

		private void setupItem(final VHItem itemH, final int position) {
			final DoccCollection col = getItem(position);
			// The icon is hidden for an incomplete collection and shown otherwise, so a recycled
			// row always matches the collection it is bound to.
			if (getItem(position).ownedCardsCount < getItem(position).cardCount) {
				itemH.completedIV.setVisibility(View.GONE);
			} else {
				itemH.completedIV.setVisibility(View.VISIBLE);
			}
			Typeface grobold = TypefaceHelper.getInstance(UserProfileActivity.this).getGrobold();
			Typeface gillsans = TypefaceHelper.getInstance(UserProfileActivity.this).getGillSansMTPro();
			itemH.labelCollectionTV.setTypeface(gillsans);
			itemH.startCollectingBtn.setTypeface(grobold);
			itemH.profileViewTV.setTypeface(grobold);
			itemH.profilePlayTV.setTypeface(grobold);
			itemH.profileTradeTV.setTypeface(grobold);
			// Labels are uppercased from their current text; upper-casing again on a rebind leaves
			// them unchanged.
			itemH.profileViewTV.setText(itemH.profileViewTV.getText().toString().toUpperCase());
			itemH.profileTradeTV.setText(itemH.profileTradeTV.getText().toString().toUpperCase());
			itemH.profilePlayTV.setText(itemH.profilePlayTV.getText().toString().toUpperCase());

			itemH.labelCollectionTV.setText(col.name);
			itemH.collectionThumbnail.post(new Runnable() {
				@Override
				public void run() {
					// Deferred until layout so the measured width sizes the request; the corner
					// radius and the row's progress bar are passed along.
					Backend.getInstance().loadImage(itemH.collectionThumbnail.getWidth(), 0, col.coverImage, itemH.collectionThumbnail, (int) getResources()
							.getDimension(R.dimen.card_corner_radius), itemH.progressBar, true, true, true, true);
				}
			});

			itemH.collectionThumbnail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(UserProfileActivity.this, SelectCardFromCollectionActivity.class);
					// Only eid and name are copied into a fresh DoccCollection for the card
					// screen.
					DoccCollection collection = new DoccCollection();
					collection.eid = getItem(position).eid;
					collection.name = getItem(position).name;
					i.putExtra("collection", collection);
					// Shows the viewed user's cards, with the viewed user as firstUser.
					i.putExtra("mode", SelectCardFromCollectionActivity.MODE_SHOW_OTHER_CARDS);
					i.putExtra("firstUser", user);
					i.putExtra("showSelectCard", false);
					startActivity(i);
				}
			});

			// A collection flagged isCollecting gets the trade and play buttons with their labels;
			// otherwise only the start collecting button is shown. Both branches set every
			// visibility, so recycled rows stay consistent.
			if (getItem(position).isCollecting) {
				itemH.myCollectionsIconsLayout.setVisibility(View.VISIBLE);
				itemH.userProfileButtonLabels.setVisibility(View.VISIBLE);
				itemH.startCollectingBtn.setVisibility(View.GONE);
				itemH.tradeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(getApplicationContext(), TradeCreatorActivity.class);
						DoccTrade newTrade = new DoccTrade();
						// Inner-class containers need their outer DoccTrade instance. The trade is
						// preset with the viewed user as recipient and this row's collection.
						newTrade.toUserProfile = newTrade.new ToUserProfileContT();
						newTrade.toUserProfile.email = user.email;
						newTrade.toUserProfile.image = user.image;
						newTrade.toUserProfile.userId = user.id;
						newTrade.toUserProfile.username = user.username;
						newTrade.collection = newTrade.new CollectionContT();
						newTrade.collection.eid = getItem(position).eid;
						newTrade.collection.coverImage = getItem(position).coverImage;
						newTrade.collection.envelopeImage = getItem(position).envelopeImage;
						newTrade.collection.headerImage = getItem(position).headerImage;
						newTrade.collection.name = getItem(position).name;
						i.putExtra("trade", newTrade);
						startActivity(i);
					}
				});
				itemH.playBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Builds a challenge the same way as the trade: this row's collection plus
						// the viewed user as recipient, passed as the "challenge" extra.
						DoccChallenge challenge = new DoccChallenge();
						DoccCollection collection = getItem(position);
						challenge.collection = challenge.new CollectionContT();
						challenge.collection.eid = collection.eid;
						challenge.collection.name = collection.name;
						challenge.collection.coverImage = collection.coverImage;
						challenge.collection.envelopeImage = collection.envelopeImage;
						challenge.collection.headerImage = collection.headerImage;
						challenge.toUserProfile = challenge.new ToUserProfileContT();
						challenge.toUserProfile.userId = user.id;
						challenge.toUserProfile.email = user.email;
						challenge.toUserProfile.image = user.image;
						challenge.toUserProfile.username = user.username;

						Intent i = new Intent(UserProfileActivity.this, ChallengeCreatorActivity.class);
						i.putExtra("challenge", challenge);
						startActivity(i);

					}
				});
			} else {
				itemH.myCollectionsIconsLayout.setVisibility(View.GONE);
				itemH.userProfileButtonLabels.setVisibility(View.GONE);
				itemH.startCollectingBtn.setVisibility(View.VISIBLE);
				itemH.startCollectingBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StartCollectingReq req = new StartCollectingReq();
						// The request carries only the collection's eid.
						req.collectionId = getItem(position).eid;
						Backend.getInstance().startCollecting(req, new Backend.OnWSResponseListener<DoccCollection>() {
							@Override
							public void onWSResponse(final DoccCollection response) {
								// The response gets the row's envelope image and name, and its
								// sell prices only when it has none, before it goes to the deck
								// screen.
								getItem(position).isCollecting = true;
								response.envelopeImage = getItem(position).envelopeImage;
								response.name = getItem(position).name;
								if (response.cardSellPrices == null) {
									response.cardSellPrices = getItem(position).cardSellPrices;
								}
								// The logged user's collection count is bumped locally, and three
								// update flags are set on Backend before the profile is reloaded.
								Backend.getInstance().getLoggedUser().collectionsCount++;
								Backend.getInstance().setUserCollectionsNeedsUpdate();
								Backend.getInstance().setUserProfileNeedsUpdate();
								Backend.getInstance().setCollectionsNeedsUpdate();
								reloadProfile();
								// The deck screen opens only when the collection has a non-null,
								// non-empty envelope image; otherwise the reload is the only
								// follow-up.
								if (getItem(position).envelopeImage != null) {
									if (!getItem(position).envelopeImage.equalsIgnoreCase("")) {
										// The screen width in pixels sizes the envelope image URL,
										// with 0 passed as the second dimension.
										DisplayMetrics metrics = new DisplayMetrics();
										getWindowManager().getDefaultDisplay().getMetrics(metrics);
										int width = metrics.widthPixels;
										String uri = Backend.getInstance().getUrlForImage(getItem(position).envelopeImage, width, 0);

										// Every card in the new collection is marked new before
										// the collection goes into the intent.
										checkNewCards(response);

										// The envelope bitmap is loaded first and handed over
										// through the static MelvedexDeckActivity.envelopeImage,
										// not the intent; the deck screen opens only on a
										// successful load.
										Backend.getInstance().getImageLoader().loadImage(uri, new SimpleImageLoadingListener() {
											@Override
											public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
												Intent i = new Intent(UserProfileActivity.this, MelvedexDeckActivity.class);
												i.putExtra("showEnvelope", true);
												i.putExtra("envelopeType", "n");
												i.putExtra("collection", response);
												i.putExtra("startPosition", 0);
												MelvedexDeckActivity.envelopeImage = loadedImage;
												Analytics.eventStartCollecting(UserProfileActivity.this, getItem(position).name,
														Backend.getInstance().getLoggedUser().email);
												startActivity(i);
											}

											@Override
											public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
												super.onLoadingFailed(imageUri, view, failReason);
											}
										});
									}
								}
							}

							@Override
							public void onWSFail(long errorCode, String errorMsg) {
								Toast.makeText(UserProfileActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
			}
			// Counts come from the row's collection; the longs are cast to int for the progress
			// view.
			long total = col.cardCount;
			long owned = col.ownedCardsCount;
			long totalOwnedCardsCount = col.totalOwnedCardsCount;
			// Stays 0 when total is 0, avoiding a divide by zero; e.g. 5 owned of 20 gives 25.
			int percent = 0;
			if (total > 0) {
				percent = (int) (((float) owned / (float) total) * 100);
			}
			// Complete only when the counts are equal; e.g. 20 of 20 gives true and 19 of 20 gives
			// false.
			boolean isComplete = col.cardCount == col.ownedCardsCount;
			itemH.customProgressBarView.setValues((int) total, (int) owned, isComplete);

		}

		/**
		 * Sets isNew on each card of the given collection in place; its cards list must not be
		 * null.
		 */
		public void checkNewCards(DoccCollection newCollection) {
			for (Iterator<DoccCollection.CardsItemContT> it = newCollection.cards.iterator(); it.hasNext();) {
				DoccCollection.CardsItemContT cardsItem = it.next();
				cardsItem.isNew = true;
			}
		}

		// the first two rows are the header and the badges
		public DoccCollection getItem(int position) {
			// Only valid for positions of 2 or more; e.g. position 2 maps to index 0.
			// onBindViewHolder calls it only for collection rows.
			return collections.get(position - 2);
		}

		@Override
		public int getItemCount() {
			// Two fixed rows plus one per collection, so an empty profile still shows the header
			// and badges rows.
			return collections.size() + 2;
		}

		@Override
		public int getItemViewType(int position) {

			// The first two positions are fixed; all others are collection rows.
			if (position == 0) {
				return TYPE_HEADER;
			}
			if (position == 1) {
				return TYPE_BADGE;
			}
			return TYPE_ITEM;

		}

		/**
		 * Holds the header row's name text and profile picture.
		 */
		class VHHeader extends RecyclerView.ViewHolder {
			TextView usernameTV;
			ProfilePicture pictureIV;

			public VHHeader(View itemView) {
				super(itemView);
				usernameTV = (TextView) itemView.findViewById(R.id.usernameTV);
				pictureIV = (ProfilePicture) itemView.findViewById(R.id.pictureIV);
			}
		}

		/**
		 * Holds the badges row. Its nested horizontal list and BadgesAdapter are created once per
		 * holder, and setupBadgesItem only swaps the data.
		 */
		class VHBadges extends RecyclerView.ViewHolder {

			RecyclerView badgesRV2;
			TextView badgesHeader;
			TextView noBadges;
			FrameLayout noBadgesLayout;
			FrameLayout headerLayout;

			public VHBadges(View itemView) {
				super(itemView);
				badgesRV2 = (RecyclerView) itemView.findViewById(R.id.badgesRV);
				badgesHeader = (TextView) itemView.findViewById(R.id.userProfileBadgesHeader);
				noBadges = (TextView) itemView.findViewById(R.id.userProfileHasNoBadges);
				noBadgesLayout = (FrameLayout) itemView.findViewById(R.id.userProfileHasNoBadgesLayout);
				headerLayout = (FrameLayout) itemView.findViewById(R.id.headerLayout);

				badgesHeader.setText(getResources().getString(R.string.badges));
				
				// Horizontal layout manager for the badge strip.
				LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
				layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
				badgesRV2.setLayoutManager(layoutManager);
				
				BadgesAdapter adp = new BadgesAdapter();
				badgesRV2.setAdapter(adp);
				badgesHeader.setTypeface(TypefaceHelper.getInstance(UserProfileActivity.this).getGillSansMTPro());
				noBadges.setTypeface(TypefaceHelper.getInstance(UserProfileActivity.this).getGillSansMTPro());
			}
		}

		/**
		 * Holds a collection row's views; setupItem sets every label, visibility and listener on
		 * each bind.
		 */
		class VHItem extends RecyclerView.ViewHolder {

			LinearLayout myCollectionsIconsLayout;
			LinearLayout userProfileButtonLabels;
			Button startCollectingBtn;
			TextView labelCollectionTV;
			ImageView collectionThumbnail;
			Button playBtn;
			Button tradeBtn;
			ImageView completedIV;
			ProgressBar progressBar;
			TextView profilePlayTV;
			TextView profileViewTV;
			TextView profileTradeTV;
			CustomProgressBarView customProgressBarView;

			public VHItem(View itemView) {
				super(itemView);
				myCollectionsIconsLayout = (LinearLayout) itemView.findViewById(R.id.myCollectionsIconsLayout);
				userProfileButtonLabels = (LinearLayout) itemView.findViewById(R.id.userProfileButtonLabels);
				startCollectingBtn = (Button) itemView.findViewById(R.id.startCollectingBtn);
				labelCollectionTV = (TextView) itemView.findViewById(R.id.labelCollectionTV);
				collectionThumbnail = (ImageView) itemView.findViewById(R.id.collectionThumbnail);
				playBtn = (Button) itemView.findViewById(R.id.playBtn);
				tradeBtn = (Button) itemView.findViewById(R.id.tradeBtn);
				completedIV = (ImageView) itemView.findViewById(R.id.completedIV);
				progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
				profilePlayTV = (TextView) itemView.findViewById(R.id.profilePlayTV);
				profileViewTV = (TextView) itemView.findViewById(R.id.profileViewTV);
				profileTradeTV = (TextView) itemView.findViewById(R.id.profileTradeTV);
				customProgressBarView = (CustomProgressBarView) itemView.findViewById(R.id.customProgressBarView);
			}
		}
	}
	
	/**
	 * Feeds the horizontal badge strip inside the badges row, one item per achievement, drawn with
	 * its completed image.
	 */
	private class BadgesAdapter extends RecyclerView.Adapter<BadgesAdapter.VHItem> {

		private ArrayList<DoccAchievement> achievements = new ArrayList<>();

		public BadgesAdapter() {
		}

		/**
		 * Replaces the list by reference and redraws the whole strip.
		 */
		public void setAchievements(ArrayList<DoccAchievement> achievements) {
			this.achievements = achievements;
			BadgesAdapter.this.notifyDataSetChanged();
		}

		@Override
		public VHItem onCreateViewHolder(ViewGroup viewGroup, int i) {
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_user_profile_badge, viewGroup, false);
			return new VHItem(v);
		}

		@Override
		public void onBindViewHolder(final VHItem holder, final int position) {
			// Badge names are shown in upper case; each name must not be null.
			holder.badgeName.setText(achievements.get(position).name.toUpperCase());
			holder.badgeName.setTypeface(TypefaceHelper.getInstance(UserProfileActivity.this).getGillSansMTPro());
			holder.badgeImage.post(new Runnable() {
				@Override
				public void run() {
					// The load waits for layout so the width is known; achievements and position
					// are read when the runnable runs, not when it was posted.
					Backend.getInstance().loadImage(holder.badgeImage.getWidth(), 0, achievements.get(position).imageCompleted, holder.badgeImage, null, 0);
				}
			});
		}

		@Override
		public int getItemCount() {
			// Empty until setAchievements runs, so the strip starts with no items.
			return achievements.size();
		}

		/**
		 * Holds a single badge's name and image.
		 */
		class VHItem extends RecyclerView.ViewHolder {
			TextView badgeName;
			ImageView badgeImage;

			public VHItem(View itemView) {
				super(itemView);
				badgeName = (TextView) itemView.findViewById(R.id.userProfileBadgeName);
				badgeImage = (ImageView) itemView.findViewById(R.id.userProfileBadgeIV);
			}
		}
	}
}
