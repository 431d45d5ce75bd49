/*
 * Runs the main signed-in screen: a four-page pager kept in step with a TabHost strip, a left
 * drawer of navigation and account actions, and a right drawer listing friends with a search box.
 * Tab changes and page swipes drive each other through onTabChanged and onPageSelected.
 * onTabChanged also sets the title, highlights the matching drawer row and starts the per-tab
 * tutorials. Profile figures and the coin count come from Backend's logged user, refreshed on
 * create, on resume and on local broadcasts. Facebook login and game-request results come back
 * through onActivityResult into one shared CallbackManager, while deep links, notification extras
 * and activity results choose which tab is shown.
 */
package com.melvedex.docc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.apptentive.android.sdk.Apptentive;
import com.apptentive.android.sdk.module.messagecenter.UnreadMessagesListener;
import com.bt.mapper.AddFacebookInvitedFriendsReq;
import com.bt.mapper.DoccUser;
import com.bt.mapper.UserFriendsReq;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.discover.DiscoverFragmet;
import com.melvedex.docc.facebook.FacebookHelper;
import com.melvedex.docc.friends.FriendsRecyclerAdapter;
import com.melvedex.docc.friends.UserProfileActivity;
import com.melvedex.docc.notificationCenter.NotificationCenterFragment;
import com.melvedex.docc.play.PlayFragment;
import com.melvedex.docc.profile.BadgesActivity;
import com.melvedex.docc.profile.BuyCoinsActivity;
import com.melvedex.docc.profile.MyCollectionsFragment;
import com.melvedex.docc.settings.ProfileSettingsActivity;
import com.melvedex.docc.utils.DailySynchronization;
import com.melvedex.docc.utils.MelvedexBaseFragmentActivity;
import com.melvedex.docc.utils.GCMHelper;
import com.melvedex.docc.utils.PersistenceHelper;
import com.melvedex.docc.utils.TypefaceHelper;
import com.melvedex.docc.utils.customDialogs.TutorialDialog;
import com.melvedex.docc.utils.customviews.CustomViewPager;
import com.melvedex.docc.utils.customviews.MenuItemMarginless;
import com.melvedex.docc.utils.customviews.ProfilePicture;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VunglePub;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens for both tab changes and page changes so the tab strip and the pager can mirror each
 * other. Tab positions 0 to 3 are Discover, My Collections, Play and Notifications. The same
 * numbering is used by setupTabhost, the drawer row tags, the show* methods and
 * HomePagerAdapter.getItem, so all of them must change together.
 */
public class HomeActivity extends MelvedexBaseFragmentActivity implements
        TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Request code for the play screen; when that request ends with START_COLLECTING_PLAY as its
     * result code, onActivityResult switches to Discover.
     */
    private static final int PLAY_BTN = 1000;
    /**
     * Request code for the coins game; a RESULT_CANCELED result for it makes onActivityResult play
     * a non-incentivized Vungle ad.
     */
    public static final int PLAY_COINS_GAME = 1050;

    /**
     * Compared against the result code, not the request code, in onActivityResult.
     */
    private static final int START_COLLECTING_PLAY = 1001;
    private static final int START_COLLECTING_WITH_TUTORIAL = 1002;

    private static final int DISPLAY_DISCOVER_TAB = 2000;
    /**
     * Result code that makes onActivityResult show My Collections, whatever request it answers.
     */
    private static final int DISPLAY_MY_COLLECTIONS_TAB = 2001;
    private static final int DISPLAY_PLAY_TAB = 2002;
    private static final int DISPLAY_TRADES_TAB = 2003;

    private TabHost mTabHost;
    private TabWidget mTabWidget;
    /**
     * Holds the four tab fragments. Swiping can be turned off through setPagingEnabled, and the
     * Discover showcase turns it off while its overlay is up.
     */
    private CustomViewPager mMainPager;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Title of the current tab, set in onTabChanged and put back when a drawer closes; opening a
     * drawer shows the app name without overwriting this value.
     */
    private String mTitle;

    private TextView usernameTV;
    private TextView collectionsTV;
    private TextView figgusTV;
    private TextView coinsTV;
    private ProfilePicture profilePictureIV;
    private RecyclerView friendsRV;
    /**
     * Starts as a detached placeholder created in onCreate and is replaced by the action-bar
     * button in onCreateOptionsMenu. Code that writes the coin text before the menu exists writes
     * into the placeholder.
     */
    private Button coinsBtn;

    private RelativeLayout coinsRL;
    private RelativeLayout profileRL;
    private RelativeLayout playRL;
    private RelativeLayout tradeRL;
    private RelativeLayout discoverRL;
    private RelativeLayout badgesRL;
    private RelativeLayout helpRL;
    private RelativeLayout rateRL;
    private RelativeLayout aboutRL;
    private RelativeLayout logoutRL;

    /**
     * Count bubble inside the Notifications tab indicator, found in setupTabhost and updated by
     * notificationsBadgeReceiver.
     */
    private TextView notificationsBadgeBuble;

    private EditText searchbox;
    /**
     * Last search text sent for the friends list. It starts empty, so the first load is
     * unfiltered, and a search action reloads only when the box text differs from it.
     */
    private String searchKey = "";

    /**
     * Friends-list view whose Facebook connect item was tapped last; the login success callback
     * hands it to the friend sync, and the sync is skipped while it is null.
     */
    private View connectButton;
    private ShowcaseView showcaseView;
    private GameRequestDialog requestDialog;

    /**
     * Set by onNewIntent and handed to the Notifications fragment on the next switch to that tab,
     * then cleared, so one reload request is passed on once.
     */
    private boolean notificationCenterNeedsReload = false;

    private TutorialDialog tutorialDialog;

    /**
     * Shared by the login callback and the game-request callback; onActivityResult forwards every
     * result to it, and neither callback fires without that forwarding.
     */
    private CallbackManager callbackManager;

    /**
     * Lets the showcase tutorial freeze the pager so a swipe cannot move the page away from its
     * highlighted view.
     */
    public void setPagingEnabled(boolean value) {
        mMainPager.setPagingEnabled(value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().setHomeButtonEnabled(true);

        setContentView(R.layout.activity_home);

        Log.d("TESTING", getLocalClassName() + " onCreate");

        // The activity title is read once as a String and becomes the title restored on drawer
        // close until the first tab change replaces it.
        mTitle = (String) getTitle();
        mMainPager = (CustomViewPager) findViewById(R.id.mainPager);
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle drives the home-button drawer icon and switches the action-bar title between
        // the tab name and the app name as the drawers open and close.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_drawer, R.string.drawer_open,
                R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {

                super.onDrawerClosed(view);
                setCustomTitle(mTitle);

                // Rebuilds the menu so onPrepareOptionsMenu runs again and can bring the coins
                // item back now that no drawer is open.
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);
                setCustomTitle(getResources().getString(R.string.app_name));

                // Rebuilds the menu so onPrepareOptionsMenu hides the coins item while a drawer is
                // open.
                invalidateOptionsMenu();
            }

            // Opens one drawer and closes the other, so at most one drawer is open after a tap:
            // the home button works the left drawer and the friends item works the right one. It
            // returns false in every case, so the activity's onOptionsItemSelected still runs its
            // own switch for the same item.
            @Override
            public boolean onOptionsItemSelected(MenuItem item) {
                if (item != null && item.getItemId() == android.R.id.home) {
                    if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        mDrawerLayout.closeDrawer(Gravity.LEFT);
                    } else {
                        mDrawerLayout.openDrawer(Gravity.LEFT);
                        mDrawerLayout.closeDrawer(Gravity.RIGHT);
                    }
                } else {
                    if (item != null && item.getItemId() == R.id.action_friends) {
                        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                            mDrawerLayout.closeDrawer(Gravity.RIGHT);
                        } else {
                            mDrawerLayout.openDrawer(Gravity.RIGHT);
                            mDrawerLayout.closeDrawer(Gravity.LEFT);
                        }
                    }
                }
                return false;
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // The adapter builds each page's fragment on demand and records it so that onTabChanged
        // can reach the fragment at a position.
        mMainPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));

        mMainPager.setOnPageChangeListener(this);

        // Placeholder so updateProfileInfo and the coins receiver have a non-null button before
        // onCreateOptionsMenu puts the real one in its place.
        coinsBtn = new Button(this);

        // The drawer setups must run before setupTabhost, because selecting the first tab fires
        // onTabChanged, which reads the drawer rows found here. updateProfileInfo also writes to
        // the profile views found in setupLeftMenu.
        setupLeftMenu();
        setupRightMenu();
        setupTabhost();

        updateProfileInfo();
        initializeFacebook();

        // Deep links are acted on only when there is a session; a link that arrives without one
        // logs the user out and closes Home.
        if (getIntent() != null) {
            Uri uri = getIntent().getData();

            // A data URI without a host is ignored. With a session, an exact match against one of
            // three fixed links picks Discover, Notifications or Play, and any other link leaves
            // My Collections showing.
            if (uri != null && uri.getHost() != null) {
                if (Backend.getInstance().getSession() != null) {
                    if (uri.toString().equals("http://collect.example/discover")) {
                        showDiscover();
                    } else if (uri.toString().equals("http://collect.example/trades")) {
                        showTrade();
                    } else if (uri.toString().equals("http://collect.example/play")) {
                        showPlay();
                    }
                } else {
                    // Returning here skips GCM registration and the receiver registrations below;
                    // onDestroy still unregisters them, which LocalBroadcastManager treats as a
                    // no-op for a receiver it never held.
                    Backend.getInstance().logout(this);
                    finish();
                    return;
                }
            }
        }

        // Registration runs on every creation of this screen that has a session or no deep link.
        GCMHelper.getInstance().registerForGCM(this);

        // The three receivers go on the application-wide LocalBroadcastManager and are removed in
        // onDestroy. A logout broadcast closes this screen; the other two refresh the coin labels
        // and the notifications bubble.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bt.ACTION_LOGOUT");
        LocalBroadcastManager.getInstance(DoccApplication.getContext()).registerReceiver(logoutReceiver, intentFilter);

        IntentFilter intentFilterUpdateCoins = new IntentFilter();
        intentFilterUpdateCoins.addAction("com.bt.ACTION_UPDATE_COINS");
        LocalBroadcastManager.getInstance(DoccApplication.getContext()).registerReceiver(updateCoinsReceiver,
                intentFilterUpdateCoins);

        IntentFilter intentFilterUpdateNotificationsBadgeBubble = new IntentFilter();
        intentFilterUpdateNotificationsBadgeBubble.addAction("com.bt.ACTION_UPDATE_NOTIFICATIONS_BADGE");
        LocalBroadcastManager.getInstance(DoccApplication.getContext()).registerReceiver(notificationsBadgeReceiver,
                intentFilterUpdateNotificationsBadgeBubble);

        Uri intentUri = getIntent().getData();
        if (intentUri != null) {
            // For a request_ids value such as "12,34", only the first id, 12, is taken, and it is
            // only written to the log.
            String requestIdParam = intentUri.getQueryParameter("request_ids");
            if (requestIdParam != null) {
                String[] requestIds = requestIdParam.split(",");
                String requestId = requestIds[0];
                Log.i("REQTEST", "Request id: " + requestId);
            }
        }

        // Marks a non-production backend with a red stripe 3 pixels wide and full height, set 30
        // pixels in from the right edge of the content frame.
        if (!Backend.getInstance().isProductionServer()) {
            FrameLayout l = (FrameLayout) findViewById(R.id.content_frame);
            View v = new View(this);
            v.setBackgroundColor(getResources().getColor(android.R.color.holo_red_light));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(3, FrameLayout.LayoutParams.MATCH_PARENT);
            v.setLayoutParams(lp);
            // Changed on the params object already attached to the view, so the gravity and margin
            // still apply when the view is added.
            lp.gravity = Gravity.RIGHT;
            lp.rightMargin = 30;
            l.addView(v);
        }

        // A notification tap carrying a positive count opens Notifications; a missing extra reads
        // as -1, and both -1 and 0 leave the tab unchanged.
        if (getIntent().getIntExtra("notificationCount", -1) > 0) {
            showTrade();
        }

        // Intents sent when a notification is swiped away reset the stored trade or challenge
        // count to zero.
        if (getIntent().getAction() != null) {
            if (getIntent().getAction().equals(GcmIntentService.TRADE_NOTIFICATION_DELETED_ACTION)) {
                PersistenceHelper.getInstance().putIntValue(PersistenceHelper.TRADE_NOTIFICATIONS_COUNT, 0, this);
            }
            if (getIntent().getAction().equals(GcmIntentService.CHALLENGE_NOTIFICATION_DELETED_ACTION)) {
                PersistenceHelper.getInstance().putIntValue(PersistenceHelper.CHALLENGE_NOTIFICATIONS_COUNT, 0, this);
            }
        }
    }

    /**
     * Must run before any Facebook login or game request, since both callbacks register on the
     * CallbackManager created here.
     */
    private void initializeFacebook() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d("FacebookHomeSuccess", "Facebook - Home - Success");
                        // Only a login started from the friends list's connect item sets
                        // connectButton, so a login that did not come from there syncs nothing.
                        if (connectButton != null) {
                            DailySynchronization.syncronizeFacebookFriends(connectButton,
                                    AccessToken.getCurrentAccessToken().getToken(), true, HomeActivity.this);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.d("FacebookHomeExcept", "Facebook - Home - Exception" + exception.toString());
                    }
                });

        // A successful invite sends the recipients and the request id to the backend, and the
        // reply shows a toast with the number invited.
        requestDialog = new GameRequestDialog(this);
        requestDialog.registerCallback(callbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        List<String> recipients = result.getRequestRecipients();

                        AddFacebookInvitedFriendsReq req = new AddFacebookInvitedFriendsReq();
                        req.facebookInvitedFriends = (ArrayList<String>) recipients;
                        req.facebookInvitationId = result.getRequestId();

                        addFacebookInvitedFriends(req);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d("Facebook - error", error.toString());
                        error.printStackTrace();
                    }
                });
    }

    /**
     * Handles a notification tap while this activity already exists. The flag is set before
     * showTrade so that the tab change hands it to the Notifications fragment. If Notifications is
     * already current, TabHost fires no change and the flag waits for the next switch to that tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.getIntExtra("notificationCount", -1) > 0) {
            notificationCenterNeedsReload = true;
            showTrade();
        }
    }


    /**
     * Swaps the placeholder coins button for the one inside the action view, so the receivers and
     * updateProfileInfo write to the visible button from this point on.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_home_menu, menu);

        MenuItem friendsItem = menu.findItem(R.id.action_friends);
        ((MenuItemMarginless) friendsItem.getActionView()).setMenuData(menu, R.id.action_friends);

        MenuItem coinsItem = menu.findItem(R.id.action_coins);
        coinsBtn = (Button) coinsItem.getActionView().findViewById(R.id.coinsBtn);
        coinsBtn.setTypeface(TypefaceHelper.getInstance(HomeActivity.this).getGrobold());

        DoccUser loggedUser = Backend.getInstance().getLoggedUser();
        // Groups thousands with the locale's separator: 12345 becomes "12,345", and 0 becomes "0".
        DecimalFormat myFormatter = new DecimalFormat("###,###");
        if (loggedUser != null) {
            if (loggedUser.username != null && !loggedUser.username.equals("")) {
                friendsRV = (RecyclerView) findViewById(R.id.friendsRV);
                coinsBtn.setText(myFormatter.format(loggedUser.coins));
            }
        }

        // Opens the coin shop from the action bar, the same screen that the left drawer's coins
        // row opens.
        coinsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeActivity.this, BuyCoinsActivity.class);
                startActivity(i);
            }
        });

        // Sizes the button for a six-digit count with a separator, so its width does not change as
        // the balance grows.
        final String coinsWidthText = "888,888";
        Rect bounds = new Rect();
        Paint textPaint = coinsBtn.getPaint();
        textPaint.getTextBounds(coinsWidthText, 0, coinsWidthText.length(), bounds);
        // Width is the text bounds plus the left icon's intrinsic width plus the left padding plus
        // twice the right padding; with 90 px of text, a 24 px icon and 8 px paddings this gives
        // 90 + 24 + 8 + 16 = 138 px.
        int width = bounds.width()
                + coinsBtn.getCompoundDrawables()[0].getIntrinsicWidth()
                + (coinsBtn.getPaddingLeft() + coinsBtn.getPaddingRight() * 2);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) coinsBtn.getLayoutParams();
        lp.width = width;
        Log.d("", "Coins BTN Width " + width);
        coinsBtn.setLayoutParams(lp);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem coinsItem = menu.findItem(R.id.action_coins);
        coinsItem.setEnabled(true);

        boolean drawerOpen = mDrawerLayout.isDrawerOpen(Gravity.LEFT) || mDrawerLayout.isDrawerOpen(Gravity.RIGHT);
        // Shows coins only when neither drawer is open and the menu has at most two items; with a
        // drawer open, or with three or more items, the item is hidden.
        if (!drawerOpen && menu.size() <= 2) {
            coinsItem.setVisible(true);
        } else {
            coinsItem.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;

        // The toggle's override flips the drawers as a side effect and returns false, so this
        // branch is skipped and every item falls through to the switch.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            switch (item.getItemId()) {
                // The coins button handles its own clicks, so the item is only marked as handled
                // here.
                case R.id.action_coins:
                    break;
                default:
                    handled = super.onOptionsItemSelected(item);
                    break;
            }
        }

        return handled;
    }

    /**
     * Shows the Discover intro dialog once per install; the persisted flag stops it from showing
     * again. Closing the dialog by either route marks it done and chains into the showcase step.
     */
    private void checkDiscoverDialogTutorial() {
        if (!PersistenceHelper.getInstance().getBooleanValue(PersistenceHelper.TUTORIAL_DISCOVER_DIALOG_DONE, this)) {
            tutorialDialog = new TutorialDialog(this, null, null, 0);
            // A cancelled dialog is also dismissed, so both listeners can run for one close. The
            // isShowing guard in checkDiscoverShowcaseviewTutorial stops the second call from
            // building another overlay.
            tutorialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.TUTORIAL_DISCOVER_DIALOG_DONE, true, HomeActivity.this);

                    checkDiscoverShowcaseviewTutorial();
                }
            });

            tutorialDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.TUTORIAL_DISCOVER_DIALOG_DONE, true, HomeActivity.this);

                    checkDiscoverShowcaseviewTutorial();
                }
            });

            tutorialDialog.showDialog();
        }
    }

    /**
     * Highlights the Discover collections list until the user closes the overlay. It runs only
     * when the stored flag is unset and no overlay is already up, so repeated calls do not stack
     * overlays.
     */
    private void checkDiscoverShowcaseviewTutorial() {
        if (!PersistenceHelper.getInstance().getBooleanValue(PersistenceHelper.TUTORIAL_DISCOVER_SHOWCASEVIEW_DONE, this) &&
                (showcaseView == null || !showcaseView.isShowing())) {
            // Swiping is frozen while the overlay points at a view on the Discover page; each
            // close path turns it back on.
            setPagingEnabled(false);

            Target targetBtn = new ViewTarget(R.id.discoverCollectionsLV, this);

            showcaseView =
                    new ShowcaseView.Builder(this, true)
                            .setTarget(targetBtn)
                            .setContentText(getResources().getString(R.string.tutorial_discover_showcaseview_text))
                            .build();

            // Replaces the library's default button with a close button, whose click marks the
            // step done and hides the overlay.
            showcaseView.hideButton();
            showcaseView.showCloseButton();
            showcaseView.overrideButtonClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setPagingEnabled(true);

                    PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.TUTORIAL_DISCOVER_SHOWCASEVIEW_DONE, true, HomeActivity.this);

                    showcaseView.hide();
                }
            });
            showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {

                @Override
                public void onShowcaseViewShow(ShowcaseView showcaseView) {

                }

                // Any hide, including one by back key or hideDiscoverShowcaseview, re-enables
                // paging and records the step as done, so it does not return on the next visit.
                @Override
                public void onShowcaseViewHide(ShowcaseView showcaseView) {
                    setPagingEnabled(true);

                    PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.TUTORIAL_DISCOVER_SHOWCASEVIEW_DONE, true, HomeActivity.this);
                }

                @Override
                public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                }
            });

            // Focus is taken so the key listener below receives the back key before the activity
            // does.
            showcaseView.setFocusableInTouchMode(true);
            showcaseView.requestFocus();
            showcaseView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (showcaseView.isShowing())) {
                        showcaseView.hide();
                        handled = true;
                    }
                    return handled;
                }
            });
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * Fills the profile views and coin labels from the cached logged user straight away, then asks
     * the server for a fresh profile and overwrites them when it answers. A user with a null or
     * empty username counts as not loaded yet.
     */
    public void updateProfileInfo() {
        DoccUser loggedUser = Backend.getInstance().getLoggedUser();
        final DecimalFormat myFormatter = new DecimalFormat("###,###");

        if (loggedUser != null && loggedUser.username != null && !loggedUser.username.equals("")) {
            usernameTV.setText(loggedUser.username);
            collectionsTV.setText(getString(R.string.collections) + ": " + loggedUser.collectionsCount);
            figgusTV.setText(getString(R.string.figgus) + ": " + loggedUser.cardsCount);

            if (coinsBtn != null) {
                coinsBtn.setText(myFormatter.format(loggedUser.coins));
            }
        } else {
            // Until a profile arrives, the username reads "Loading..." and the counts and coins
            // are blank.
            usernameTV.setText("Loading...");
            collectionsTV.setText("");
            figgusTV.setText("");

            if (coinsBtn != null) {
                coinsBtn.setText("");
            }
        }

        figgusTV.setTypeface(TypefaceHelper.getInstance(HomeActivity.this).getGillSansMTPro());
        collectionsTV.setTypeface(TypefaceHelper.getInstance(HomeActivity.this).getGillSansMTPro());

        // The reply also fills the left-drawer coins label, which the cached branch above leaves
        // alone, and loads the picture only when the image string is not blank.
        Backend.getInstance().retrieveUserProfile(new Backend.OnWSResponseListener<DoccUser>() {

            @Override
            public void onWSResponse(DoccUser response) {
                usernameTV.setText(response.username);
                collectionsTV.setText(getString(R.string.collections) + ": " + response.collectionsCount);
                figgusTV.setText(getString(R.string.figgus) + ": " + response.cardsCount);
                coinsBtn.setText(myFormatter.format(response.coins));
                coinsTV.setText(myFormatter.format(response.coins));

                if (response.image != null && !response.image.trim().equalsIgnoreCase("")) {
                    Backend.getInstance().loadImage(200, 0, response.image, profilePictureIV, null,
                            R.drawable.icon_non_photo_profile);
                }
            }

            @Override
            public void onWSFail(long errorCode, String errorMsg) {
            }

        });
    }

    /**
     * Indices follow the tab order added in setupTabhost; setting the current tab runs
     * onTabChanged, which moves the pager and sets the title.
     */
    public void showTrade() {
        mTabHost.setCurrentTab(3);
    }

    public void showPlay() {
        mTabHost.setCurrentTab(2);
    }

    public void showDiscover() {
        mTabHost.setCurrentTab(0);
    }

    public void showMyCollections() {
        mTabHost.setCurrentTab(1);
    }

    public int getCurrentTab() {
        return mTabHost.getCurrentTab();
    }

    /**
     * Binds the left drawer. The four navigation rows carry their tab index as a tag and share one
     * listener, while the other rows start activities, send intents or show dialogs.
     */
    private void setupLeftMenu() {
        TextView discoverLeftMenuTV = (TextView) findViewById(R.id.textView2);
        TextView profileLeftMenuTV = (TextView) findViewById(R.id.TextView02);
        TextView playLeftMenuTV = (TextView) findViewById(R.id.TextView06);
        TextView myTradesLeftMenuTV = (TextView) findViewById(R.id.TextView04);
        TextView myBadgesLeftMenuTV = (TextView) findViewById(R.id.TextView01);
        TextView getCoinsLeftMenuTV = (TextView) findViewById(R.id.TextView03);
        TextView settingsLeftMenuTV = (TextView) findViewById(R.id.textView11);
        TextView helpCenterLeftMenuTV = (TextView) findViewById(R.id.TextView05);
        TextView rateMelvedexLeftMenuTV = (TextView) findViewById(R.id.TextView09);
        TextView aboutThisAppLeftMenuTV = (TextView) findViewById(R.id.TextView07);
        TextView logoutAppLeftMenuTV = (TextView) findViewById(R.id.TextView08);

        usernameTV = (TextView) findViewById(R.id.usernameTV);
        collectionsTV = (TextView) findViewById(R.id.collectionsTV);
        figgusTV = (TextView) findViewById(R.id.figgusTV);
        profilePictureIV = (ProfilePicture) findViewById(R.id.profilePictureIV);

        coinsRL = (RelativeLayout) findViewById(R.id.coinsRL);
        coinsTV = (TextView) coinsRL.findViewById(R.id.leftMenuCoinsTV);

        usernameTV.setTypeface(TypefaceHelper.getInstance(HomeActivity.this).getGillSansMTPro());
        discoverLeftMenuTV.setTypeface(TypefaceHelper.getInstance(HomeActivity.this).getGillSansMTPro());
        profileLeftMenuTV.setTypeface(TypefaceHelper.getInstance(HomeActivity.this).getGillSansMTPro());
        playLeftMenuTV.setTypeface(TypefaceHelper.getInstance(HomeActivity.this).getGillSansMTPro());
        myTradesLeftMenuTV.setTypeface(TypefaceHelper.getInstance(HomeActivity.this).getGillSansMTPro());
        myBadgesLeftMenuTV.setTypeface(TypefaceHelper.getInstance(HomeActivity.this).getGillSansMTPro());
        getCoinsLeftMenuTV.setTypeface(TypefaceHelper.getInstance(HomeActivity.this).getGillSansMTPro());
        settingsLeftMenuTV.setTypeface(TypefaceHelper.getInstance(HomeActivity.this).getGillSansMTPro());
        helpCenterLeftMenuTV.setTypeface(TypefaceHelper.getInstance(HomeActivity.this).getGillSansMTPro());
        rateMelvedexLeftMenuTV.setTypeface(TypefaceHelper.getInstance(HomeActivity.this).getGillSansMTPro());
        aboutThisAppLeftMenuTV.setTypeface(TypefaceHelper.getInstance(HomeActivity.this).getGillSansMTPro());
        logoutAppLeftMenuTV.setTypeface(TypefaceHelper.getInstance(HomeActivity.this).getGillSansMTPro());
        coinsTV.setTypeface(TypefaceHelper.getInstance(HomeActivity.this).getGillSansMTPro());

        profilePictureIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeActivity.this, ProfileSettingsActivity.class);
                startActivity(i);
            }
        });

        // Reads the tab index stored on the tapped row, so only views tagged with an Integer below
        // may use this listener; it also closes both drawers.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Integer pos = (Integer) v.getTag();
                mTabHost.setCurrentTab(pos);
                mDrawerLayout.closeDrawers();
            }
        };

        discoverRL = (RelativeLayout) findViewById(R.id.discoverRL);
        discoverRL.setTag(Integer.valueOf(0));
        discoverRL.setOnClickListener(listener);

        profileRL = (RelativeLayout) findViewById(R.id.profileRL);
        profileRL.setTag(Integer.valueOf(1));
        profileRL.setOnClickListener(listener);

        playRL = (RelativeLayout) findViewById(R.id.playRL);
        playRL.setTag(Integer.valueOf(2));
        playRL.setOnClickListener(listener);

        tradeRL = (RelativeLayout) findViewById(R.id.tradeRL);
        tradeRL.setTag(Integer.valueOf(3));
        tradeRL.setOnClickListener(listener);

        badgesRL = (RelativeLayout) findViewById(R.id.badgesRL);
        badgesRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeActivity.this, BadgesActivity.class);
                startActivity(i);
                mDrawerLayout.closeDrawers();
            }
        });

        coinsRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeActivity.this, BuyCoinsActivity.class);
                startActivity(i);
                mDrawerLayout.closeDrawers();
            }
        });

        // Left blank until updateProfileInfo or the coins receiver supplies a value.
        coinsTV.setText("");

        helpRL = (RelativeLayout) findViewById(R.id.helpRL);
        // Builds a mail intent with the support address as recipient; the message/rfc822 type lets
        // only mail apps take it.
        helpRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] rec = {"support@collect.example"};
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, rec);
                startActivity(i);
            }
        });

        rateRL = (RelativeLayout) findViewById(R.id.rateRL);
        rateRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens this package's store page through the market scheme.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.melvedex.docc"));
                startActivity(intent);
            }
        });

        aboutRL = (RelativeLayout) findViewById(R.id.aboutRL);
        aboutRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed package lookup leaves the version empty, and the dialog still shows
                // with a blank version.
                String versionName = "";
                try {
                    versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setTitle(R.string.about_this_app_title)
                        .setMessage(getString(R.string.about_this_app_desc, versionName))
                        .setCancelable(true)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        logoutRL = (RelativeLayout) findViewById(R.id.logoutRL);
        logoutRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Backend handles the logout; this screen is closed by the logout broadcast that
                // logoutReceiver listens for.
                Backend.getInstance().logout(HomeActivity.this);
            }
        });
    }

    /**
     * Binds the right drawer: a friends list fed by reloadFriendList and a search box whose search
     * action sets searchKey. The list adapter also offers Facebook connect and invite items.
     */
    private void setupRightMenu() {
        friendsRV = (RecyclerView) findViewById(R.id.friendsRV);
        searchbox = (EditText) findViewById(R.id.rightMenuSearchBox);
        searchbox.clearFocus();
        final ImageButton clearBtn = (ImageButton) findViewById(R.id.rightMenuClearSearchBtn);

        friendsRV.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        friendsRV.setLayoutManager(layoutManager);
        final FriendsRecyclerAdapter adapter = new FriendsRecyclerAdapter(this);
        friendsRV.setAdapter(adapter);
        // Taps on friend rows open that user's profile, passing the DoccUser from the adapter
        // position as the "user" extra.
        adapter.setOnItemClickListener(new FriendsRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent i = new Intent(HomeActivity.this, UserProfileActivity.class);
                DoccUser user = adapter.getUsertAtPosition(position);
                i.putExtra("user", user);
                startActivity(i);
            }

            @Override
            public void onFacebookConnectItemClick(View view, int position) {
                // Remembered so the login success callback can hand this view to the friend sync
                // once login completes.
                connectButton = view;
                LoginManager.getInstance().logInWithReadPermissions(HomeActivity.this, FacebookHelper.getPermissions());
            }

            @Override
            public void onFacebookInviteItemClick(View view, int position) {
                // The invite dialog opens only for a present, unexpired token with a non-empty
                // value; otherwise the tap does nothing.
                if (AccessToken.getCurrentAccessToken() != null
                        && !AccessToken.getCurrentAccessToken().isExpired()
                        && !AccessToken.getCurrentAccessToken().getToken().isEmpty()) {
                    performFacebookInvite();
                }
            }
        });
        clearBtn.setVisibility(View.GONE);

        searchbox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only when the box holds non-whitespace text, so a box
                // of spaces still hides it.
                if (searchbox.getText().toString().trim().isEmpty()) {
                    clearBtn.setVisibility(View.GONE);
                } else {
                    clearBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchbox.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Only the IME search action is consumed; other editor actions return false and
                // keep their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Searching the same text again skips the reload but still hides the keyboard.
                    if (!searchKey.equals(searchbox.getText().toString())) {
                        searchKey = searchbox.getText().toString();
                        reloadFriendList();
                    }

                    searchbox.clearFocus();
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchbox.getWindowToken(), 0);

                    handled = true;
                }
                return handled;
            }

        });

        clearBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Resetting searchKey before the reload makes the request unfiltered.
                searchKey = "";
                searchbox.setText("");
                reloadFriendList();

                searchbox.clearFocus();
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchbox.getWindowToken(), 0);
            }
        });
    }

    /**
     * Opens the Facebook game-request dialog; its result arrives through the callback registered
     * in initializeFacebook.
     */
    private void performFacebookInvite() {
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage("Play Melvedex!")
                .build();

        requestDialog.show(content);
    }

    private void addFacebookInvitedFriends(final AddFacebookInvitedFriendsReq request) {
        Backend.getInstance().addFacebookInvitedFriends(request, new Backend.OnWSResponseListener<Void>() {
            @Override
            public void onWSResponse(Void response) {
                // The toast count is the number of recipients in the request, not a figure
                // returned by the server.
                Toast.makeText(HomeActivity.this,
                        getString(R.string.friends_invited, request.facebookInvitedFriends.size()),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onWSFail(long errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Used on resume, on a search and on clearing the search; it always fetches from the server
     * with the current searchKey.
     */
    public void reloadFriendList() {
        UserFriendsReq req = new UserFriendsReq();
        req.searchKey = searchKey;
        // Friends change on the server (Facebook sync, add or remove on a profile), so the cached reply is dropped.
        Backend.getInstance().setUserFriendsNeedsUpdate();

        Backend.getInstance().retrieveUserFriends(req,
                new Backend.OnWSResponseListener<Pair<ArrayList<DoccUser>, ArrayList<DoccUser>>>() {
                    // The two lists in the reply go to the adapter in the order given, replacing
                    // what the list showed before.
                    @Override
                    public void onWSResponse(Pair<ArrayList<DoccUser>, ArrayList<DoccUser>> response) {
                        ((FriendsRecyclerAdapter) friendsRV.getAdapter())
                                .setFriends(response.first, response.second);
                    }

                    @Override
                    public void onWSFail(long errorCode, String errorMsg) {

                    }
                });
    }

    /**
     * Adds the four tab indicators in the order that the position numbers depend on, and attaches
     * the listener before selecting My Collections so that first selection runs onTabChanged.
     */
    private void setupTabhost() {
        mTabHost.setup();

        // Every tab gets an empty content view because the pager shows the pages; the tab strip
        // serves only as indicators.
        TabHost.TabContentFactory tabFactory = new TabFactory(getApplicationContext());
        TabHost.TabSpec tabSpec;
        View tabView;

        tabSpec = mTabHost.newTabSpec("collections");
        tabView = LayoutInflater.from(this).inflate(R.layout.tab, mTabHost.getTabWidget(), false);
        tabView.findViewById(R.id.tabUpperBar).
                setBackgroundResource(R.color.tab_indicator_collections_color);
        ((ImageView) tabView.findViewById(R.id.tabIconImg)).
                setImageResource(R.drawable.ic_tab_discover);
        tabSpec.setIndicator(tabView);
        tabSpec.setContent(tabFactory);
        mTabHost.addTab(tabSpec);

        tabSpec = mTabHost.newTabSpec("profile");
        tabView = LayoutInflater.from(this).inflate(R.layout.tab, mTabHost.getTabWidget(), false);
        tabView.findViewById(R.id.tabUpperBar).
                setBackgroundResource(R.color.tab_indicator_profile_color);
        ((ImageView) tabView.findViewById(R.id.tabIconImg)).
                setImageResource(R.drawable.ic_tab_profile);
        tabSpec.setIndicator(tabView);
        tabSpec.setContent(tabFactory);
        mTabHost.addTab(tabSpec);

        tabSpec = mTabHost.newTabSpec("games");
        tabView = LayoutInflater.from(this).inflate(R.layout.tab, mTabHost.getTabWidget(), false);
        tabView.findViewById(R.id.tabUpperBar).
                setBackgroundResource(R.color.tab_indicator_games_color);
        ((ImageView) tabView.findViewById(R.id.tabIconImg)).
                setImageResource(R.drawable.icon_game);
        tabSpec.setIndicator(tabView);
        tabSpec.setContent(tabFactory);
        mTabHost.addTab(tabSpec);

        tabSpec = mTabHost.newTabSpec("trade");
        tabView = LayoutInflater.from(this).inflate(R.layout.tab, mTabHost.getTabWidget(), false);
        tabView.findViewById(R.id.tabUpperBar).
                setBackgroundResource(R.color.tab_indicator_trade_color);
        ((ImageView) tabView.findViewById(R.id.tabIconImg)).
                setImageResource(R.drawable.ic_tab_trade);
        // Only the Notifications indicator's bubble is kept, for the badge receiver.
        notificationsBadgeBuble = (TextView) tabView.findViewById(R.id.badgeBubble);
        tabSpec.setIndicator(tabView);
        tabSpec.setContent(tabFactory);
        mTabHost.addTab(tabSpec);

        mTabHost.setOnTabChangedListener(this);
        // Adding the first tab already makes Discover current without a listener call; this switch
        // to position 1 is what runs onTabChanged at startup.
        mTabHost.setCurrentTab(1); // My Collections Fragment
    }

    /**
     * Moves the pager, sets the title and the drawer row highlight, and starts the tab's tutorial.
     * Pager and tabs call each other, and the loop ends because TabHost ignores a request for the
     * tab already current.
     */
    @Override
    public void onTabChanged(String tabId) {
        int pos = mTabHost.getCurrentTab();
        mMainPager.setCurrentItem(pos);
        HomePagerAdapter adapater = (HomePagerAdapter) mMainPager.getAdapter();
        // Holds null when the adapter has not created that page yet, which is why each use below
        // checks for null and isAdded.
        Fragment fragment = adapater.getRegisteredFragment(pos);

        // Clears all four highlights first so only the matching row stays selected.
        discoverRL.setSelected(false);
        profileRL.setSelected(false);
        playRL.setSelected(false);
        tradeRL.setSelected(false);

        switch (pos) {
            case 0: // Discover Fragment
                mTitle = getString(R.string.discover);
                setCustomTitle(R.string.discover);

                discoverRL.setSelected(true);
                // Discover starts its tutorial chain even before its fragment exists, because the
                // dialog does not need the fragment.
                checkDiscoverDialogTutorial();
                break;

            case 1: // My Collections Fragment
                mTitle = getString(R.string.my_collections);
                setCustomTitle(R.string.my_collections);

                profileRL.setSelected(true);

                if (fragment != null && fragment.isAdded()) {
                    ((MyCollectionsFragment) fragment).checkMyCollectionsTutorial();
                }
                break;

            case 2: // Play Fragment
                mTitle = getString(R.string.play);
                setCustomTitle(R.string.play);

                playRL.setSelected(true);
                if (fragment != null && fragment.isAdded()) {
                    ((PlayFragment) fragment).checkPlayFragmentTutorial();
                }
                break;

            case 3: // Trades Fragment
                mTitle = getString(R.string.notifications);
                setCustomTitle(R.string.notifications);

                tradeRL.setSelected(true);
                // The reload flag is handed over and cleared only when the fragment is ready;
                // otherwise it is kept for a later switch.
                if (fragment != null && fragment.isAdded()) {
                    ((NotificationCenterFragment) fragment).setNeedsReload(notificationCenterNeedsReload);
                    notificationCenterNeedsReload = false;
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * A swipe selects the matching tab, which runs onTabChanged for the title and tutorial
     * handling.
     */
    @Override
    public void onPageSelected(int pos) {
        mTabHost.setCurrentTab(pos);
    }

    /**
     * Hiding through here also re-enables paging and marks the step done, through the hide
     * listener.
     */
    public void hideDiscoverShowcaseview() {
        if (showcaseView != null) {
            showcaseView.hide();
        }
    }

    /**
     * Back closes any open drawer first, then returns to My Collections, and only from My
     * Collections leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT) ||
                mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            if (mTabHost.getCurrentTab() != 1) {
                mTabHost.setCurrentTab(1);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Refreshes profile, friends, achievements and daily sync each time the screen returns. Until
     * the Discover dialog has been seen, it also jumps to Discover so the tutorial runs.
     */
    @Override
    public void onResume() {
        super.onResume();

        Apptentive.engage(this, "HomeActivityStarted");

        if (Backend.getInstance().getLoggedUser() != null) {
            Apptentive.setInitialUserEmail(getApplicationContext(), Backend.getInstance().getLoggedUser().email);
        }
        // Opens the message center whenever the listener reports any unread message; a count of
        // zero does nothing.
        Apptentive.setUnreadMessagesListener(new UnreadMessagesListener() {
            @Override
            public void onUnreadMessageCountChanged(int unreadMessages) {
                if (unreadMessages > 0) {
                    Apptentive.showMessageCenter(HomeActivity.this);
                }
            }
        });

        updateProfileInfo();

        // Achievement dialogs are allowed only after the Discover intro dialog has been completed,
        // so they do not compete with the first-run tutorial.
        boolean showAchievementDialog =
                PersistenceHelper.getInstance().getBooleanValue(PersistenceHelper.TUTORIAL_DISCOVER_DIALOG_DONE, this);
        DailySynchronization.checkAchievements(this, null, showAchievementDialog);

        reloadFriendList();
        DailySynchronization.checkDailySync(this);

        if (!PersistenceHelper.getInstance()
                .getBooleanValue(PersistenceHelper.TUTORIAL_DISCOVER_DIALOG_DONE, this)) {
            showDiscover();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, so the Facebook login and game-request callbacks get theirs
        // whatever the request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PLAY_BTN) {
            if (resultCode == START_COLLECTING_PLAY) {
                showDiscover();
            }
        }

        // Checked for any request code, so any started activity can send the user to My
        // Collections by returning this code.
        if (resultCode == DISPLAY_MY_COLLECTIONS_TAB) {
            showMyCollections();
        }

        // A coins game left by cancel is followed by a non-incentivized ad.
        if (requestCode == PLAY_COINS_GAME && resultCode == Activity.RESULT_CANCELED) {
            AdConfig overrideConfig = new AdConfig();
            overrideConfig.setIncentivized(false);
            vunglePub.playAd(overrideConfig);
        }
    }

    /**
     * Returns a blank view for every tag; the tab content is the pager, not these views.
     */
    class TabFactory implements TabHost.TabContentFactory {

        private final Context mContext;

        public TabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            return v;
        }

    }

    /**
     * Creates a new fragment for each page it is asked for and records it by position for
     * onTabChanged. The position numbering matches the tab order.
     */
    private class HomePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds only fragments made by getItem in this adapter, so a page not yet created here
         * looks up as null.
         */
        private HashMap<Integer, Fragment> registeredFragments = new HashMap<Integer, Fragment>();

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            switch (position) {
                case 0: // Discover Fragment
                    fragment = new DiscoverFragmet();
                    break;

                case 1: // My Collections Fragment
                    fragment = new MyCollectionsFragment();
                    break;

                case 2: // Play Fragment
                    fragment = new PlayFragment();
                    break;

                case 3: // Trades Fragment
                    fragment = new NotificationCenterFragment();
                    break;

                default:
                    break;
            }

            // A position outside 0 to 3 stores and returns null; getCount keeps the pager within
            // that range.
            registeredFragments.put(position, fragment);
            return fragment;
        }

        public Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at the four tabs added in setupTabhost.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Generic label built from the position: position 0 gives "OBJECT 1".
            return "OBJECT " + (position + 1);
        }
    }

    /**
     * Shared ad instance used by onActivityResult after a cancelled coins game.
     */
    final VunglePub vunglePub = VunglePub.getInstance();

    /**
     * Closes this screen when the logout broadcast arrives.
     */
    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            HomeActivity.this.finish();
        }
    };

    private BroadcastReceiver notificationsBadgeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra reads as 0. For example 3 shows "3" and makes the bubble visible,
            // while 0 or a negative value hides it.
            long notificationsPending = intent.getLongExtra("notificationsPending", 0);

            if (notificationsBadgeBuble != null) {
                notificationsBadgeBuble.setText("" + notificationsPending);

                if (notificationsPending <= 0) {
                    notificationsBadgeBuble.setVisibility(View.GONE);
                } else {
                    notificationsBadgeBuble.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Takes the coin count from the cached logged user rather than from the broadcast, so the
     * sender must update that user first for the labels to change.
     */
    private final BroadcastReceiver updateCoinsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            DecimalFormat myFormatter = new DecimalFormat("###,###");

            DoccUser loggedUser = Backend.getInstance().getLoggedUser();

            // Looks the label up again before writing, then writes both the action-bar button and
            // the drawer label.
            coinsTV = (TextView) coinsRL.findViewById(R.id.leftMenuCoinsTV);

            if (loggedUser != null && loggedUser.username != null && !loggedUser.username.equals("")) {
                coinsBtn.setText(myFormatter.format(loggedUser.coins));
                coinsTV.setText(myFormatter.format(loggedUser.coins));
            } else {
                coinsBtn.setText("");
                coinsTV.setText("");
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // Opens an analytics session on each start; onStop closes it, so the two stay paired
        // across visits to this screen.
        Analytics.SessionStart((DoccApplication) getApplication(), this);
    }

    @Override
    public void onStop() {
        super.onStop();

        Analytics.SessionStop((DoccApplication) getApplication(), this);
    }

    @Override
    protected void onDestroy() {
        // Removes the three receivers registered in onCreate, on the same application-wide
        // manager, before the activity is destroyed.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(DoccApplication.getContext());
        manager.unregisterReceiver(logoutReceiver);
        manager.unregisterReceiver(updateCoinsReceiver);
        manager.unregisterReceiver(notificationsBadgeReceiver);

        super.onDestroy();
    }

}
