/*
 * Lists the logged-in user's card collections under a header row of earned collection badges, with
 * pull-to-refresh and a one-time tutorial overlay. On each resume, setupLayout chooses between an
 * empty-state panel and the swipe list, and then reloadProfileData fetches the full profile into
 * the shared collections and achievements fields. refreshListView builds a
 * CollectionsListViewAdapter from those two fields, but only once both are non-null. The adapter
 * maps row 0 to the badges row and row i to collection i-1. Each collection row's buttons carry
 * their DoccCollection as a view tag, so shared click listeners can open the matching activity.
 * Binding row 1 makes it the target of checkMyCollectionsTutorial, which can overlay a
 * ShowcaseView and lock tab paging until the overlay is dismissed.
 */
package com.melvedex.docc.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bt.mapper.DoccAchievement;
import com.bt.mapper.DoccChallenge;
import com.bt.mapper.DoccCollection;
import com.bt.mapper.DoccTrade;
import com.bt.mapper.DoccUser;
import com.bt.mapper.UserFullProfileReq;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.HomeActivity;
import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.play.ChallengeCreatorActivity;
import com.melvedex.docc.trade.TradeCreatorActivity;
import com.melvedex.docc.utils.PersistenceHelper;
import com.melvedex.docc.utils.ShareHelper;
import com.melvedex.docc.utils.Treble;
import com.melvedex.docc.utils.TypefaceHelper;
import com.melvedex.docc.utils.customDialogs.AchievementEarnedActivity;
import com.melvedex.docc.utils.customviews.CustomProgressBarView;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class MyCollectionsFragment extends Fragment implements View.OnKeyListener {


    private RecyclerView badgesRV;
    private ListView listView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Latest collection list, taken from the backend response or restored from saved state in
     * onCreate. It stays null until one of those happens, and refreshListView does nothing while
     * it is null.
     */
    private ArrayList<DoccCollection> collections;
    /**
     * Holds only the earned achievements of type "c" from the last response. A new empty list is
     * assigned at the start of every reload, so after the first reload this is non-null even if
     * the request fails.
     */
    private ArrayList<DoccAchievement> achievements;
    private Button startCollectingBtn;
    private TextView startCollectingTV;
    private RelativeLayout relativeLayout;

    /* * MY COLLECTIONS TUTORIAL * */
    private ShowcaseView showcaseView;
    /**
     * The list row the tutorial highlights, set by the adapter whenever it binds row 1. While it
     * is null, checkMyCollectionsTutorial shows nothing.
     */
    private View showcaseTargetView = null;

    /**
     * Shows the overlay only when every condition holds: a target view exists, HomeActivity
     * reports tab index 1, the fragment is attached, the target is not activated, and the
     * persisted done flag is still false.
     */
    public void checkMyCollectionsTutorial() {
        final HomeActivity home = (HomeActivity) getActivity();

        if (showcaseTargetView != null
                && home.getCurrentTab() == 1
                && isAdded()
                && !showcaseTargetView.isActivated()
                && !PersistenceHelper.getInstance().getBooleanValue(PersistenceHelper.TUTORIAL_MY_COLLECTIONS_SHOWCASEVIEW_DONE, getActivity())
                && home.getCurrentTab() == 1) {


            // Runs each time row 1 is rebound, so an earlier overlay is hidden first rather than
            // stacking a second one above it.
            if (showcaseView != null) {
                showcaseView.hide();
            }

            // Stops swiping between tabs while the overlay is up. Both the OK button and the hide
            // listener turn paging back on.
            home.setPagingEnabled(false);

            Target targetBtn = new ViewTarget(showcaseTargetView);
            showcaseView = new ShowcaseView.Builder(getActivity(), true)
                    .setTarget(targetBtn)
                    .setContentText(getResources().getString(R.string.tutorial_my_collections_text))
                    .build();
            // The OK button restores paging itself and then hides the overlay, which also triggers
            // the hide listener below.
            showcaseView.overrideButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    home.setPagingEnabled(true);
                    showcaseView.hide();
                }
            });
            // Persisting the done flag in onShowcaseViewHide means any dismissal marks the
            // tutorial finished: the button, the Back key, or hideShowCaseView. After that the
            // check above skips it.
            showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
                @Override
                public void onShowcaseViewHide(ShowcaseView showcaseView) {
                    home.setPagingEnabled(true);
                    PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.TUTORIAL_MY_COLLECTIONS_SHOWCASEVIEW_DONE, true, getActivity());
                }

                @Override
                public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                }

                @Override
                public void onShowcaseViewShow(ShowcaseView showcaseView) {
                }
            });
            // The overlay needs focus to receive key events, so that Back closes it instead of
            // leaving the screen.
            showcaseView.setFocusableInTouchMode(true);
            showcaseView.requestFocus();
            showcaseView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only Back is consumed, and only while the overlay is showing; every other
                    // key returns false and passes on.
                    if (keyCode == KeyEvent.KEYCODE_BACK && showcaseView.isShowing()) {
                        showcaseView.hide();
                        return true;
                    }
                    return false;
                }
            });
            showcaseView.setButtonText(getResources().getString(R.string.tutorial_text_ok));

        }
    }

    /**
     * Called from onDestroy and from each row click listener before an activity starts, so the
     * overlay closes before another screen opens. Hiding through here also stores the done flag
     * through the hide listener.
     */
    public void hideShowCaseView() {
        if (showcaseView != null && showcaseView.isShowing()) {
            showcaseView.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideShowCaseView();
    }

    /**
     * Restores the collections saved by onSaveInstanceState. Achievements are not saved, so
     * refreshListView still returns early until a reload fills them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            this.collections = (ArrayList<DoccCollection>) savedInstanceState.getSerializable("collections");
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts an analytics session while the fragment is visible; onStop ends it with the
        // matching call.
        Analytics.SessionStart((DoccApplication) getActivity().getApplication(), getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        Analytics.SessionStop((DoccApplication) getActivity().getApplication(), getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this fragment sends a new profile request.
        setupLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_collections, container, false);
        return view;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        if (menuVisible) {
            refreshListView();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Looks up views only once the view hierarchy exists. The start-collecting button and text
        // are found through the activity, not through this fragment's own view.
        super.onActivityCreated(savedInstanceState);
        //Get COllections ListView
        listView = (ListView) getView().findViewById(R.id.myCollectionsLV);
        //Get StartCollecting Button
        startCollectingBtn = (Button) getActivity().findViewById(R.id.startCollecting_Btn2);
        startCollectingTV = (TextView) getActivity().findViewById(R.id.startCollectingTV2);
        //Get Swipper
        swipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container_collections);
    }

    /**
     * With a logged user whose collectionsCount is 0, the empty panel is shown and the list
     * hidden. For example, a count of 0 shows the panel, hides the list, and wires the button to
     * HomeActivity.showDiscover. Any other count, or no logged user, takes the else branch and
     * shows the list.
     */
    public void setupLayout() {
        //Get Layout
        relativeLayout = (RelativeLayout) getActivity().findViewById(R.id.my_collections_RL);
        Backend.getInstance().getLoggedUser();
        //Check if has collections
        if (Backend.getInstance().getLoggedUser() != null
                && Backend.getInstance().getLoggedUser().collectionsCount == 0) {
            //User with no Collections
            relativeLayout.setVisibility(View.VISIBLE);

            //Update swipper visibility
            swipeLayout.setVisibility(View.GONE);
            //Enable Button
            startCollectingBtn.setEnabled(true);

            //Set Typefaces
            startCollectingBtn.setTypeface(TypefaceHelper.getInstance(getActivity()).getGrobold());
            startCollectingTV.setTypeface(TypefaceHelper.getInstance(getActivity()).getGillSansMTPro());

            //Set Action
            startCollectingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeActivity home = (HomeActivity) getActivity();
                    home.showDiscover();
                }
            });
        } else {
            //User with collections
            relativeLayout.setVisibility(View.GONE);
            //Update swipper visibility
            swipeLayout.setVisibility(View.VISIBLE);
        }
        //Setup SwipeRefreshLayout
        swipeLayout.setColorSchemeResources(R.color.main_color);
        // Pull-to-refresh runs the same reload. The listener is reassigned on every resume,
        // replacing the previous one.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadProfileData();
            }
        });


        // Both branches reload. When collections are already held, they are shown first so the
        // list is not blank while the request runs, provided achievements from an earlier reload
        // exist.
        if (collections != null && collections.size() > 0) {
            refreshListView();
            reloadProfileData();
        } else {
            reloadProfileData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-empty list is saved, so after an empty or null list onCreate leaves
        // collections null.
        if (collections != null && collections.size() > 0) {
            outState.putSerializable("collections", collections);
        }

    }

    private void reloadProfileData() {

        // The spinner is switched on through post, so the call runs from the view's message queue
        // and not in the middle of the current layout work.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });

        UserFullProfileReq req = new UserFullProfileReq();
        // Requests the full profile of the logged user by id.
        req.userId = Backend.getInstance().getLoggedUser().id;

        // The response callback clears and fills this same instance, so the filter below always
        // starts from an empty list.
        achievements = new ArrayList<DoccAchievement>();

        // The response's second element becomes the collection list and its third is filtered into
        // achievements; the user element is not read here.
        Backend.getInstance().retrieveFullUserProfile(req, new Backend.OnWSResponseListener<Treble<DoccUser, ArrayList<DoccCollection>, ArrayList<DoccAchievement>>>() {
            @Override
            public void onWSResponse(Treble<DoccUser, ArrayList<DoccCollection>, ArrayList<DoccAchievement>> response) {
                // A response can arrive after the fragment has left its activity. The isAdded
                // guard then drops it instead of touching views or getActivity.
                if (isAdded()) {
                    collections = response.second;
                    achievements.clear();

                    // Keeps entries whose type is "c" and which are earned. Example: a "c" earned
                    // entry is kept, while a "c" unearned entry and an earned entry of another
                    // type are skipped.
                    for (int i = 0; i < response.third.size(); i++) {
                        if (response.third.get(i).type.equals("c") && response.third.get(i).earned) {
                            achievements.add(response.third.get(i));
                        }
                    }

                    // The adapter is rebuilt before the spinner stops, so the new data is in place
                    // when the indicator disappears.
                    refreshListView();
                    swipeLayout.setRefreshing(false);
                }
            }

            @Override
            public void onWSFail(long errorCode, String errorMsg) {
                // On failure the previous data stays shown; only the spinner stops and the backend
                // message is shown as a toast.
                if (isAdded()) {
                    swipeLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a fresh adapter over the current lists on every call instead of updating the existing
     * one. Both lists must be non-null first.
     */
    private void refreshListView() {
        if (collections == null || achievements == null) {
            return;
        }
        CollectionsListViewAdapter adapter = new CollectionsListViewAdapter(getActivity(), collections, achievements);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consumes no key events.
        return false;
    }

    /**
     * Horizontal strip of achievement badges for the header row. It reads the list it was given by
     * reference.
     */
    private class BadgesAdapter extends RecyclerView.Adapter<BadgesAdapter.VHItem> {

        private ArrayList<DoccAchievement> achievements;

        public BadgesAdapter(ArrayList<DoccAchievement> achievements) {
            this.achievements = achievements;
        }

        @Override
        public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_user_profile_badge, parent, false);
            VHItem vh = new VHItem(v);
            return vh;
        }

        /**
         * The captured position is reused by the posted image load and the click listener.
         */
        @Override
        public void onBindViewHolder(final VHItem holder, final int position) {
            holder.badgeName.setText(achievements.get(position).name.toUpperCase());
            holder.badgeName.setTypeface(TypefaceHelper.getInstance(getActivity()).getGillSansMTPro());
            // Posted so the ImageView has been laid out and getWidth returns its real width, which
            // sets the size of the requested image.
            holder.badgeImage.post(new Runnable() {
                @Override
                public void run() {
                    // Skips the deferred load if the shared list has been emptied by the time the
                    // post runs.
                    if (achievements != null && !achievements.isEmpty()) {
                        Backend.getInstance().loadImage(holder.badgeImage.getWidth(), 0, achievements.get(position).imageCompleted, holder.badgeImage, null, 0);
                    }
                }
            });

            // Tapping an earned badge loads its completed image at 80% of the screen width, e.g.
            // 864 px on a 1080 px display. It then opens AchievementEarnedActivity with the
            // achievement as an extra. The bitmap is passed through a static field rather than the
            // intent.
            holder.badgeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final DoccAchievement ach = achievements.get(position);
                    if (ach != null && ach.earned) {
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        int width = (int) (displaymetrics.widthPixels * 0.8);
                        String uri = Backend.getInstance().getUrlForImage(ach.imageCompleted, width, 0);

                        Backend.getInstance().getImageLoader().loadImage(uri, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                Intent i = new Intent(getActivity(), AchievementEarnedActivity.class);
                                i.putExtra("achievement", ach);
                                AchievementEarnedActivity.achievementImage = loadedImage;
                                startActivity(i);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                            }
                        });
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list gives zero items instead of throwing.
            return achievements == null ? 0 : achievements.size();
        }


        /**
         * Caches the two badge views so binding does no lookups.
         */
        class VHItem extends RecyclerView.ViewHolder {

            ImageView badgeImage;
            TextView badgeName;

            public VHItem(View itemView) {
                super(itemView);
                badgeName = (TextView) itemView.findViewById(R.id.userProfileBadgeName);
                badgeImage = (ImageView) itemView.findViewById(R.id.userProfileBadgeIV);
            }
        }
    }


    /**
     * Adds one header row in front of the collections. For example, 3 collections give 4 rows:
     * badges at row 0, and collections 0, 1 and 2 at rows 1, 2 and 3.
     */
    public class CollectionsListViewAdapter extends BaseAdapter {
        private final Context mContext;
        private final ArrayList<DoccCollection> collections;
        private final ArrayList<DoccAchievement> achievements;

        private static final int TYPE_COLLECTION = 0;
        private static final int TYPE_BADGES = 1;

        /**
         * Every listener reads the DoccCollection from the clicked view's tag, which
         * createCollectionView refreshes on each bind. This lets one listener instance serve every
         * row.
         */
        View.OnClickListener viewListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShowCaseView();
                DoccCollection col = (DoccCollection) v.getTag();
                Intent i = new Intent(getActivity(), CollectionActivity.class);
                i.putExtra("collection", col);
                startActivity(i);
            }
        };

        /**
         * Builds a new challenge whose nested collection copies the tagged collection's eid, name,
         * cover, envelope and header images.
         */
        View.OnClickListener playListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShowCaseView();

                DoccChallenge challenge = new DoccChallenge();
                DoccCollection collection = (DoccCollection) v.getTag();
                challenge.collection = challenge.new CollectionContT();
                challenge.collection.eid = collection.eid;
                challenge.collection.name = collection.name;
                challenge.collection.coverImage = collection.coverImage;
                challenge.collection.envelopeImage = collection.envelopeImage;
                challenge.collection.headerImage = collection.headerImage;

                Intent i = new Intent(getActivity(), ChallengeCreatorActivity.class);
                i.putExtra("challenge", challenge);
                startActivity(i);

            }
        };

        /**
         * A trade carries only the collection's eid and name.
         */
        View.OnClickListener tradeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShowCaseView();

                DoccTrade trade = new DoccTrade();
                trade.collection = trade.new CollectionContT();
                DoccCollection collection = (DoccCollection) v.getTag();
                trade.collection.eid = collection.eid;
                trade.collection.name = collection.name;

                Intent i = new Intent(getActivity(), TradeCreatorActivity.class);
                i.putExtra("trade", trade);
                startActivity(i);

            }
        };

        /**
         * Sends the whole collection to the pack-buying screen.
         */
        View.OnClickListener packsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShowCaseView();

                DoccCollection col = (DoccCollection) v.getTag();
                Intent i = new Intent(getActivity(), BuyPacksActivity.class);
                i.putExtra("collection", col);
                startActivity(i);

            }
        };

        /*
         * ViewHolder Collection
         * */
        class ViewHolderCollection{
            ImageView collectionThumbnail;
            ImageView collectionThumbnailFrame;
            Button tradeBtn;
            Button playBtn;
            Button packsBtn;
            ProgressBar progressBar;
            TextView labelCollectionTV;
            ImageButton collectionsMenuBTN;
            TextView tradeTV;
            TextView playTV;
            TextView packsTV;
            TextView viewTV;
            ImageView completeIV;
            CustomProgressBarView customProgressBarView;
        }

        /*
         * ViewHolderBadges
         * */
        class ViewHolderBadges{
            /**
             * The badges row's views: the badge strip, the empty-state panel, and the header.
             */
            RecyclerView badgesRV2;
            FrameLayout noBadgesLayout;
            CardView headerLayout;
            Button seeAllBadgesBtn;
            TextView noBadges;
            TextView badgesHeader;
        }


        /**
         * Keeps the given lists and context as passed, without copying.
         */
        public CollectionsListViewAdapter(Context c, ArrayList<DoccCollection> collections, ArrayList<DoccAchievement> achievements) {
            this.mContext = c;
            this.collections = collections;
            this.achievements = achievements;
        }

        @Override
        public int getCount() {
            // One extra row for the badges header, so an empty collection list still yields a
            // count of 1.
            return this.collections.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            return this.collections.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Recycled views can come from either row kind. That is why createCollectionView and
            // createBadgesView check the tag's holder type before reusing a view.
            return position == 0 ? TYPE_BADGES : TYPE_COLLECTION;
        }

        /*
         * create View Collection
         * */
        public View createCollectionView(View view, ViewGroup parent, final DoccCollection col) {
            // A view is reused only when its tag is a ViewHolderCollection. Otherwise a row is
            // inflated, and its lookups and click listeners are wired once.
            final ViewHolderCollection holder;
            if (view == null || (view.getTag() == null) || !(view.getTag() instanceof ViewHolderCollection)) {
                view = LayoutInflater.from(this.mContext).inflate(R.layout.item_list_my_collections, parent, false);
                holder = new ViewHolderCollection();
                assert view != null;
                holder.collectionsMenuBTN = (ImageButton) view.findViewById(R.id.collectionCardMenuBTN);
                holder.labelCollectionTV = (TextView) view.findViewById(R.id.labelCollectionTV);
                holder.collectionThumbnail = (ImageView) view.findViewById(R.id.collectionThumbnail);
                holder.collectionThumbnailFrame = (ImageView) view.findViewById(R.id.collectionThumbnailFrame);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
                holder.customProgressBarView = (CustomProgressBarView) view.findViewById(R.id.customProgressBarView);
                holder.collectionThumbnail.setOnClickListener(viewListener);
                holder.collectionThumbnailFrame.setOnClickListener(viewListener);
                holder.tradeBtn = (Button) view.findViewById(R.id.tradeBtn);
                holder.tradeBtn.setOnClickListener(tradeListener);
                holder.packsBtn = (Button) view.findViewById(R.id.packsBtn);
                holder.packsBtn.setOnClickListener(packsListener);
                holder.playBtn = (Button) view.findViewById(R.id.playBtn);
                holder.playBtn.setOnClickListener(playListener);
                holder.completeIV = (ImageView) view.findViewById(R.id.completedIV);
                holder.viewTV = (TextView) view.findViewById(R.id.myCollectionsViewTV);
                holder.packsTV = (TextView) view.findViewById(R.id.myCollectionsPacksTV);
                holder.tradeTV = (TextView) view.findViewById(R.id.myCollectionsTradeTV);
                holder.playTV = (TextView) view.findViewById(R.id.myCollectionsPlayTV);
                view.setTag(holder);
            } else {
                holder = (ViewHolderCollection) view.getTag();
            }


            // The cover load is posted so the thumbnail has its laid-out width. isAdded is checked
            // because getResources needs the fragment to be attached when the runnable finally
            // runs.
            final ViewHolderCollection boundHolder = holder;
            holder.labelCollectionTV.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        Backend.getInstance().loadImage(
                                boundHolder.collectionThumbnail.getWidth(),
                                0,
                                col.coverImage,
                                boundHolder.collectionThumbnail,
                                (int)getResources().getDimension(R.dimen.collection_cover_corner_radius),
                                boundHolder.progressBar,
                                true,
                                true,
                                true,
                                true);
                    }
                }
            });

            // Tags are reset on every bind, so a recycled row's buttons refer to the collection
            // now shown and not the one it showed before.
            holder.tradeBtn.setTag(col);
            holder.packsBtn.setTag(col);
            holder.playBtn.setTag(col);
            holder.collectionThumbnail.setTag(col);
            holder.collectionThumbnailFrame.setTag(col);

            return view;
        }

        /*
         * create View Badges
         * */
        public View createBadgesView(View view, ViewGroup parent) {
            // The BadgesAdapter is created only when the row is inflated, so a reused badges row
            // keeps the list it was given at that time.
            if (view == null || (view.getTag() == null) || !(view.getTag() instanceof ViewHolderBadges)) {
                view = LayoutInflater.from(this.mContext).inflate(R.layout.item_list_my_collections_badges, parent, false);
                ViewHolderBadges holder = new ViewHolderBadges();
                assert view != null;
                holder.seeAllBadgesBtn = (Button) view.findViewById(R.id.seeAllBadgesBtn);
                holder.badgesRV2 = (RecyclerView) view.findViewById(R.id.badgesRV);
                holder.badgesHeader = (TextView) view.findViewById(R.id.userProfileBadgesHeader);
                holder.noBadges = (TextView) view.findViewById(R.id.myCollectionHasNoBadges);
                holder.noBadgesLayout = (FrameLayout) view.findViewById(R.id.myCollectionsHasNoBadgesLayout);
                holder.headerLayout  = (CardView) view.findViewById(R.id.headerLayout);

                // Lays the badges out in a single horizontal line.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.badgesRV2.setLayoutManager(layoutManager);

                if (achievements != null) {
                    BadgesAdapter adp = new BadgesAdapter(achievements);
                    holder.badgesRV2.setAdapter(adp);
                }

                view.setTag(holder);
            }

            return view;
        }

        /*
         * setup viewHolder collection
         * */
        public void setupCollectionView(final DoccCollection col, ViewHolderCollection holder, final int position, View view) {
            // Counts are longs but are cast to int for the progress view. Example: 30 owned of 50
            // gives a 30/50 bar with the complete icon hidden, while 50 of 50 sets isComplete and
            // shows the icon.
            long total = col.cardCount;
            long owned = col.ownedCardsCount;
            long totalOwnedCardsCount = col.totalOwnedCardsCount;

            Typeface gillsans = TypefaceHelper.getInstance(getActivity()).getGillSansMTPro();
            Typeface grobold = TypefaceHelper.getInstance(getActivity()).getGrobold();

            holder.labelCollectionTV.setTypeface(gillsans);
            holder.viewTV.setTypeface(grobold);
            holder.packsTV.setTypeface(grobold);
            holder.tradeTV.setTypeface(grobold);
            holder.playTV.setTypeface(grobold);

            // Upper-cases whatever the labels currently hold. Repeating this on each bind leaves
            // already upper-cased text unchanged.
            holder.viewTV.setText(holder.viewTV.getText().toString().toUpperCase());
            holder.packsTV.setText(holder.packsTV.getText().toString().toUpperCase());
            holder.playTV.setText(holder.playTV.getText().toString().toUpperCase());
            holder.tradeTV.setText(holder.tradeTV.getText().toString().toUpperCase());

            boolean isComplete;
            if (col.cardCount==col.ownedCardsCount) {
                isComplete = true;
            } else {
                isComplete = false;
            }
            holder.customProgressBarView.setValues((int) total, (int) owned, isComplete);

            if (owned>=total) {
                holder.completeIV.setVisibility(View.VISIBLE);
            } else {
                holder.completeIV.setVisibility(View.GONE);
            }

            Log.d("", owned + " of " + total + " figgus owned");

            TextView collectionTXTV = (TextView) view.findViewById(R.id.labelCollectionTV);
            collectionTXTV.setText(col.name);

            // Share loads the cover at 600 px wide. When the load completes, it passes the
            // collection name, the bitmap and an owned/total string such as "30/50" to
            // ShareHelper.
            holder.collectionsMenuBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(getActivity(), view);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {

                            switch (menuItem.getItemId()) {
                                case R.id.share_collection:

                                    //Share Collection
                                    final ShareHelper shareHelper = new ShareHelper(getActivity());
                                    String uri = Backend.getInstance().getUrlForImage(
                                            col.coverImage, 600, 0
                                    );
                                    Backend.getInstance().getImageLoader().loadImage(
                                            uri,
                                            new SimpleImageLoadingListener() {
                                                @Override
                                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                    shareHelper.performShareCollectCollection(getActivity(), col.name, loadedImage, col.ownedCardsCount + "/" + col.cardCount);
                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                    super.onLoadingFailed(imageUri, view, failReason);
                                                }
                                            }
                                    );

                                    break;
                                default:
                                    break;
                            }

                            // Returns false for every item, including share, after starting the
                            // share load.
                            return false;
                        }
                    });
                    popup.inflate(R.menu.collection_card_menu);
                    popup.show();
                }
            });

            if (position == 0) {
                showcaseTargetView = view;
                checkMyCollectionsTutorial();
            }
        }

        /*
         * setup viewHolderBadges
         * */
        public void setupBadgesView(ViewHolderBadges holder) {

            if (holder.badgesRV2 != null) {
                holder.badgesHeader.setTypeface(TypefaceHelper.getInstance(getActivity()).getGillSansMTPro());
                holder.noBadgesLayout.setVisibility(View.GONE);
                holder.badgesRV2.setVisibility(View.GONE);

                holder.noBadges.setTypeface(TypefaceHelper.getInstance(getActivity()).getGillSansMTPro());

                holder.seeAllBadgesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(), BadgesActivity.class);
                        startActivity(i);
                    }
                });
                holder.seeAllBadgesBtn.setTypeface(TypefaceHelper.getInstance(getActivity()).getGillSansMTPro());

                if (achievements == null) {
                    return;
                }

                if (!achievements.isEmpty()) {
                    holder.noBadgesLayout.setVisibility(View.GONE);
                    holder.badgesRV2.setVisibility(View.VISIBLE);
                } else {
                    holder.noBadgesLayout.setVisibility(View.VISIBLE);
                    holder.badgesRV2.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View finalView;
            if (getItemViewType(i) == TYPE_BADGES) {
                finalView = createBadgesView(view, viewGroup);
                ViewHolderBadges viewHolder = (ViewHolderBadges) finalView.getTag();
                setupBadgesView(viewHolder);
            } else {
                // Row 0 is the badges header, so collections start at row 1
                DoccCollection col = collections.get(i - 1);
                finalView = createCollectionView(view, viewGroup, col);
                ViewHolderCollection viewHolder = (ViewHolderCollection) finalView.getTag();
                setupCollectionView(col, viewHolder, i, finalView);
            }

            // Row 1, the first collection, becomes the tutorial target each time it is bound, and
            // the tutorial check runs again.
            if(i==1){
                showcaseTargetView = finalView;
                checkMyCollectionsTutorial();
            }


            return finalView;
        }
    }
}
