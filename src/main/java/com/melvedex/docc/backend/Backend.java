/*
 * Acts as the app's single access point to its backend: it keeps the current session and logged
 * user in memory and in the default shared preferences, loads remote images through Universal
 * Image Loader, and wraps each web service in an asynchronous method. Most service methods check
 * the session, stamp its clientHash and key on the request, pack URL, JSON body and mapper class
 * into a WSParams, and start an ExecuteWSTask. The task posts the body, or serves and saves the
 * reply through WSCache when asked, and hands the parsed mapper or null back on the UI thread. A
 * per-call listener then runs checkErrors and maps mapper types to Docc model types before calling
 * the caller's OnWSResponseListener. Login, Facebook login and register create the session that
 * the signed calls need, and logout clears it.
 */
package com.melvedex.docc.backend;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.AcceptFacebookInvitationsReq;
import com.bt.mapper.AcceptFacebookInvitationsResp;
import com.bt.mapper.AcceptFirebaseInvitationReq;
import com.bt.mapper.AcceptFirebaseInvitationResp;
import com.bt.mapper.AcceptGameReq;
import com.bt.mapper.AcceptGameResp;
import com.bt.mapper.AcceptTradeReq;
import com.bt.mapper.AcceptTradeResp;
import com.bt.mapper.AchievementsV2Req;
import com.bt.mapper.AchievementsV2Resp;
import com.bt.mapper.AddFacebookInvitedFriendsReq;
import com.bt.mapper.AddFacebookInvitedFriendsResp;
import com.bt.mapper.AddFirebaseInvitedFriendsReq;
import com.bt.mapper.AddFirebaseInvitedFriendsResp;
import com.bt.mapper.AddFriendReq;
import com.bt.mapper.AddFriendResp;
import com.bt.mapper.BeginChallengeReq;
import com.bt.mapper.BeginChallengeResp;
import com.bt.mapper.BeginTradeReq;
import com.bt.mapper.BeginTradeResp;
import com.bt.mapper.BuyPackageV2Req;
import com.bt.mapper.BuyPackageV2Resp;
import com.bt.mapper.CancelTradeReq;
import com.bt.mapper.CancelTradeResp;
import com.bt.mapper.ChallengeGameParametersReq;
import com.bt.mapper.ChallengeGameParametersResp;
import com.bt.mapper.CoinsGameEndGameReq;
import com.bt.mapper.CoinsGameEndGameResp;
import com.bt.mapper.CoinsGameParametersReq;
import com.bt.mapper.CoinsGameParametersResp;
import com.bt.mapper.CollectionsV2Req;
import com.bt.mapper.CollectionsV2Resp;
import com.bt.mapper.ConfirmIabv3PurchaseReq;
import com.bt.mapper.ConfirmIabv3PurchaseResp;
import com.bt.mapper.DoccAchievement;
import com.bt.mapper.DoccChallenge;
import com.bt.mapper.DoccChallengeGameParameters;
import com.bt.mapper.DoccCoinsGameParameters;
import com.bt.mapper.DoccCollection;
import com.bt.mapper.DoccGameLobby;
import com.bt.mapper.DoccGameSession;
import com.bt.mapper.DoccNotification;
import com.bt.mapper.DoccSession;
import com.bt.mapper.DoccTrade;
import com.bt.mapper.DoccUser;
import com.bt.mapper.EndChallengeReq;
import com.bt.mapper.EndChallengeResp;
import com.bt.mapper.EndGameReq;
import com.bt.mapper.EndGameResp;
import com.bt.mapper.InviteGameReq;
import com.bt.mapper.InviteGameResp;
import com.bt.mapper.LeaveGameReq;
import com.bt.mapper.LeaveGameResp;
import com.bt.mapper.LeaveLobbyReq;
import com.bt.mapper.LeaveLobbyResp;
import com.bt.mapper.LobbyListReq;
import com.bt.mapper.LobbyListResp;
import com.bt.mapper.LoggedUserCardsV2Req;
import com.bt.mapper.LoggedUserCardsV2Resp;
import com.bt.mapper.LoginFacebookV3Req;
import com.bt.mapper.LoginFacebookV3Resp;
import com.bt.mapper.LoginV3Req;
import com.bt.mapper.LoginV3Resp;
import com.bt.mapper.NotificationReadedReq;
import com.bt.mapper.NotificationReadedResp;
import com.bt.mapper.NotificationsReq;
import com.bt.mapper.NotificationsResp;
import com.bt.mapper.RegisterV3Req;
import com.bt.mapper.RegisterV3Resp;
import com.bt.mapper.RejectChallengeReq;
import com.bt.mapper.RejectChallengeResp;
import com.bt.mapper.RejectGameReq;
import com.bt.mapper.RejectGameResp;
import com.bt.mapper.RejectTradeReq;
import com.bt.mapper.RejectTradeResp;
import com.bt.mapper.RemoveFriendReq;
import com.bt.mapper.RemoveFriendResp;
import com.bt.mapper.RequestNewPasswordReq;
import com.bt.mapper.RequestNewPasswordResp;
import com.bt.mapper.SellCardReq;
import com.bt.mapper.SellCardResp;
import com.bt.mapper.SpendPromotionalCodeReq;
import com.bt.mapper.SpendPromotionalCodeResp;
import com.bt.mapper.StartCollectingReq;
import com.bt.mapper.StartCollectingResp;
import com.bt.mapper.SynchronizeFacebookFriendsReq;
import com.bt.mapper.SynchronizeFacebookFriendsResp;
import com.bt.mapper.TradeInboxReq;
import com.bt.mapper.TradeInboxResp;
import com.bt.mapper.TradeOutboxReq;
import com.bt.mapper.TradeOutboxResp;
import com.bt.mapper.UpdateGcmRegidReq;
import com.bt.mapper.UpdateGcmRegidResp;
import com.bt.mapper.UpdateProfileReq;
import com.bt.mapper.UpdateProfileResp;
import com.bt.mapper.UserCardsV2Req;
import com.bt.mapper.UserCardsV2Resp;
import com.bt.mapper.UserCollectionsV3Req;
import com.bt.mapper.UserCollectionsV3Resp;
import com.bt.mapper.UserFriendsReq;
import com.bt.mapper.UserFriendsResp;
import com.bt.mapper.UserFullProfileReq;
import com.bt.mapper.UserFullProfileResp;
import com.bt.mapper.UserProfileV3Req;
import com.bt.mapper.UserProfileV3Resp;
import com.bt.mapper.UsersForTradeReq;
import com.bt.mapper.UsersForTradeResp;
import com.bt.mapper.UsersWithCollectionReq;
import com.bt.mapper.UsersWithCollectionResp;
import com.bt.mapper.common.BTMapperBase;
import com.facebook.login.LoginManager;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;
import com.melvedex.docc.utils.BitmapUtil;
import com.melvedex.docc.utils.Quad;
import com.melvedex.docc.utils.SimpleSHA1;
import com.melvedex.docc.utils.Treble;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import login.ConnectActivity;

/**
 * Keeps the current session and logged user in memory, and signs each service request with the
 * session's clientHash and key.
 *
 * Client for the backend web services. Each public call follows the same steps: check the session,
 * stamp its credentials on the request, then post the request JSON on a background task and report
 * back through the caller's listener.
 */
public class Backend {
	
	/**
	 * Runs once, during class initialization, through the static INSTANCE field. Stored
	 * credentials and user are reloaded first, so a call made right after the process restarts can
	 * still sign its requests without a new login.
	 */
	private Backend(){
		restoreSession();
		
		// The loader keeps images in a weak-reference memory cache, holds one decoded size per
		// image URI in memory, and decodes on five threads. It is configured here once for the
		// whole app because ImageLoader is itself a shared instance.
		ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
		
		.memoryCache(new WeakMemoryCache())
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new WeakMemoryCache())
		.threadPoolSize(5)
		.build();
			
		// imageLoader is final and assigned only here, so every loadImage overload and clearCache
		// work on this one initialized loader.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(imageLoaderConfig);
		
	}
	
	/**
	 * The only instance, created eagerly when the class loads. The context field initializer runs
	 * before the constructor body, so restoreSession and the loader configuration already see a
	 * context.
	 */
	private static Backend INSTANCE = new Backend();
	
	/**
	 * Returns the eager singleton; because it is created during class initialization, no locking
	 * is needed here.
	 */
	public static Backend getInstance(){
		return INSTANCE;
	}
	
	/**
	 * True when the base URL constant equals the production address written here, so callers can
	 * tell which backend this build talks to.
	 */
	public boolean isProductionServer(){
	    return BASE_WS_URL.equals("https://api.backend.example/melvedex/");
	}
	
	/**
	 * Cloning is refused so no second copy of the singleton, with its own session and user fields,
	 * can be made.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
	   throw new CloneNotSupportedException();
	}
	
	/**
	 * Current session: null until restoreSession, login, Facebook login or register fills it, and
	 * set back to null by logout. The signed calls check it together with its clientHash and key
	 * before building a request.
	 */
	private DoccSession session = null;
	/**
	 * In-memory logged user. Login and register set it, restoreSession and retrieveUserProfile
	 * fill it, and retrieveLobbyList reads its id to mark game offers made to this user.
	 */
	private DoccUser loggedUser = null;
	/**
	 * Taken once from the application holder and used for resources, toasts, preferences,
	 * connectivity checks, broadcasts and starting ConnectActivity, including from the task
	 * callbacks.
	 */
	private final Context context = DoccApplication.getContext();
	
	/**
	 * Sent as the "action" extra to ConnectActivity by checkErrors: OLD_VERSION after error code
	 * 17, BAD_SESSION after error code 16.
	 */
	public static final Integer OLD_VERSION = Integer.valueOf(1000);
	// Logout action for an expired session
	public static final Integer BAD_SESSION = Integer.valueOf(1001);
	
	/**
	 * Each endpoint constant below is this base followed by WS_PATH for the general services or
	 * GS_PATH for the game services; for example LOGIN_URL is the base plus ws/login_v3.php.
	 */
	private static final String BASE_WS_URL = 
			"https://api.backend.example/melvedex/";
			
	
	private static final String WS_PATH = "ws/";
	private static final String GS_PATH = "gs/";
	
	private static final String REGISTER_URL = BASE_WS_URL + WS_PATH + "register_v3.php";
	private static final String LOGIN_URL = BASE_WS_URL + WS_PATH + "login_v3.php";
	private static final String LOGIN_FB_URL = BASE_WS_URL + WS_PATH + "login_facebook_v3.php";
	private static final String REQUEST_NEW_PASSWORD_URL = BASE_WS_URL + WS_PATH + "request_new_password.php";
	private static final String UPDATE_PROFILE_URL = BASE_WS_URL + WS_PATH + "update_profile.php";
	private static final String USER_PROFILE_URL = BASE_WS_URL + WS_PATH + "user_profile_v3.php";
	private static final String USER_FULL_PROFILE_URL = BASE_WS_URL + WS_PATH + "user_full_profile.php";
	private static final String ADD_INVITED_FRIENDS = BASE_WS_URL + WS_PATH + "add_facebook_invited_friends.php";
	private static final String USER_CARDS_URL = BASE_WS_URL + WS_PATH + "user_cards_v2.php";
	private static final String LOGGED_USER_CARDS_URL = BASE_WS_URL + WS_PATH + "logged_user_cards_v2.php";
	private static final String USER_FRIENDS_URL = BASE_WS_URL + WS_PATH + "user_friends.php";
	private static final String ADD_FRIEND_URL = BASE_WS_URL + WS_PATH + "add_friend.php";
	private static final String REMOVE_FRIEND_URL = BASE_WS_URL + WS_PATH + "remove_friend.php";
	private static final String UPDATE_GCM_REGID_URL = BASE_WS_URL + WS_PATH + "update_gcm_regid.php";
	private static final String ACHIEVEMENTS_URL = BASE_WS_URL + WS_PATH + "achievements_v2.php";
	private static final String NOTIFICATIONS_URL = BASE_WS_URL + WS_PATH + "notifications.php";
	private static final String NOTIFICATION_READED_URL = BASE_WS_URL + WS_PATH + "notification_readed.php";
	private static final String BUY_PACKAGE_URL = BASE_WS_URL + WS_PATH + "buy_package_v2.php";
	private static final String COLLECTIONS_URL = BASE_WS_URL + WS_PATH + "collections_v2.php";
	private static final String START_COLLECTING_URL = BASE_WS_URL + WS_PATH + "start_collecting.php";
	private static final String USER_COLLECTIONS_URL = BASE_WS_URL + WS_PATH + "user_collections_v3.php";
	private static final String BEGIN_CHALLENGE_URL = BASE_WS_URL + WS_PATH + "begin_challenge.php";
	private static final String END_CHALLENGE_URL = BASE_WS_URL + WS_PATH + "end_challenge.php";
	private static final String COINS_GAME_PARAMETERS = BASE_WS_URL + WS_PATH + "coins_game_parameters.php";
	private static final String CHALLENGE_GAME_PARAMETERS = BASE_WS_URL + WS_PATH + "challenge_game_parameters.php";
	private static final String REJECT_CHALLENGE_URL = BASE_WS_URL +  WS_PATH + "reject_challenge.php";
	private static final String SELL_CARD_URL = BASE_WS_URL + WS_PATH + "sell_card.php";
	private static final String COINS_GAME_END_GAME = BASE_WS_URL + WS_PATH + "coins_game_end_game.php";
	private static final String SPEND_PROMOTIONAL_CODE_URL = BASE_WS_URL + WS_PATH + "spend_promotional_code.php";
	private static final String CONFIRM_PURCHASE_URL = BASE_WS_URL + WS_PATH + "confirm_iabv3_purchase.php";
	private static final String BEGIN_TRADE_URL = BASE_WS_URL + WS_PATH + "begin_trade.php";
	private static final String ACCEPT_TRADE_URL = BASE_WS_URL + WS_PATH + "accept_trade.php";
	private static final String CANCEL_TRADE_URL = BASE_WS_URL + WS_PATH + "cancel_trade.php";
	private static final String REJECT_TRADE_URL = BASE_WS_URL + WS_PATH + "reject_trade.php";
	private static final String READED_TRADE_URL = BASE_WS_URL + WS_PATH + "readed_trade.php";
	private static final String ACCEPT_FACEBOOK_INVITATIONS = BASE_WS_URL + WS_PATH + "accept_facebook_invitations.php";

	private static final String TRADE_INBOX_URL = BASE_WS_URL + WS_PATH + "trade_inbox.php";
	private static final String TRADE_OUTBOX_URL = BASE_WS_URL + WS_PATH + "trade_outbox.php";
	private static final String USERS_WITH_COLLECTION_URL = BASE_WS_URL + WS_PATH + "users_with_collection.php";
	private static final String USERS_FOR_TRADE_URL = BASE_WS_URL + WS_PATH + "users_for_trade.php";
	private static final String ADD_FIREBASE_INVITED_FRIENDS = BASE_WS_URL + WS_PATH + "add_firebase_invited_friends.php";
	private static final String ACCEPT_FIREBASE_INVITATION = BASE_WS_URL + WS_PATH + "accept_firebase_invitation.php";
	private static final String SYNCHRONIZE_FACEBOOK_FRIENDS_URL = BASE_WS_URL + WS_PATH + "synchronize_facebook_friends.php";

	/**
	 * The game service endpoints share the gs/ path under the same base.
	 */
	private static final String INVITE_GAME_URL = BASE_WS_URL + GS_PATH + "invite_game.php";
	private static final String REJECT_GAME_URL = BASE_WS_URL + GS_PATH + "reject_game.php";
	/**
	 * READ_MSG_GAME_URL and WRITE_MSG_GAME_URL are public, unlike the other endpoints, so code
	 * outside this class can reach them directly.
	 */
	public static final String READ_MSG_GAME_URL = BASE_WS_URL + GS_PATH + "readmsg.php";
	private static final String LEAVE_LOBBY_URL = BASE_WS_URL + GS_PATH + "leave_lobby.php";
	private static final String LEAVE_GAME_URL = BASE_WS_URL + GS_PATH + "leave_game.php";
	private static final String END_GAME_URL = BASE_WS_URL + GS_PATH + "end_game.php";
	private static final String ACCEPT_GAME_URL = BASE_WS_URL + GS_PATH + "accept_game.php";
	private static final String LOBBY_LIST_URL = BASE_WS_URL +  GS_PATH + "lobby_list.php";
	public static final String WRITE_MSG_GAME_URL = BASE_WS_URL + GS_PATH + "writemsg.php";
	
	public static int number_of_products = 5;
	
	/**
	 * Corner rounding for the next image load only. The two corner overloads of loadImage set
	 * these fields, and the six-argument loadImage copies them and resets them to 0 and false
	 * before loading.
	 */
	private int thumbnailCornerRadius = 0;
	private boolean imageRoundTL = false;
	private boolean imageRoundTR = false;
	private boolean imageRoundBL = false;
	private boolean imageRoundBR = false;
	
	/**
	 * Builds the client hash from the SHA1 of the device's Settings.Secure ANDROID_ID, through
	 * SimpleSHA1, so the same device gives the same hash each time.
	 */
	public String getClientHash() {
		
		try {
			return SimpleSHA1.SHA1(
					Settings.Secure.getString(
							context.getContentResolver(),
							Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			// Any exception from reading the id or hashing is printed and the method falls through
			// to the fixed fallback string below.
			e.printStackTrace();
		}
		
		return "6c64becfafd46be063785d09091a5fdf93159e9e";
	}
	
	/**
	 * Returns the in-memory user as it stands, which is null before any login or restore; nothing
	 * is read from preferences here.
	 */
	public DoccUser getLoggedUser(){
		
		return loggedUser;
	}
	
	
	private final ImageLoader imageLoader;
	
	/**
	 * Hands out the shared, already initialized loader for callers that display images on their
	 * own.
	 */
	public ImageLoader getImageLoader(){
		return imageLoader;
	}
	
	/**
	 * Same as the three-argument form with width and height both 0.
	 */
	public String getUrlForImage(String filename){
		
		return getUrlForImage(filename, 0, 0);
	}
	
	/**
	 * Wipes the image disc and memory caches and every saved web service reply; logout calls it so
	 * cached images and replies from the ended session are not served again.
	 */
	public void clearCache(){
		imageLoader.clearDiscCache();
		imageLoader.clearMemoryCache();
		WSCache.clearSavedCache();
	}
	
	/**
	 * Builds an image URL from the session's imagesBaseUrl with width, height and filename as
	 * query parameters in that order. For base B, 120, 80 and "x.png" the result is
	 * B?width=120&height=80&filename=x.png; the filename is appended as given.
	 */
	public String getUrlForImage(String filename, int width, int height){
	
		String result = "";
		
		// With no session or no systemPreferences the field access throws, the empty catch
		// swallows it, and the empty string set above is returned.
		try{
		
			result = session.systemPreferences.imagesBaseUrl + "?width=" + 
						width + "&height=" + 
						height + "&filename=" + 
						filename;
			
		}catch(Exception e){
		}
		
		return result;
	}
	
	/**
	 * Writes the user's display fields and counters to the default preferences under the keys
	 * restoreSession reads back. The stored id is the session's userId, or the empty string when
	 * there is no session, not the user object's id.
	 */
	private void saveLoggedUser(DoccUser loggedUser)
	{
		SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(DoccApplication.getContext());
		SharedPreferences.Editor prefsEditor = appSettings.edit();
		prefsEditor.putString("username",loggedUser.username);
		prefsEditor.putString("email",loggedUser.email);
		prefsEditor.putString("image",loggedUser.image);
		// Counters are stored as longs under keys ending in Long; restoreSession reads them with
		// getLong and a default of 0.
		prefsEditor.putLong("coinsLong",loggedUser.coins);
		prefsEditor.putLong("collectionsCountLong",loggedUser.collectionsCount);
		prefsEditor.putLong("cardsCountLong", loggedUser.cardsCount);
		// The id key mirrors the session so the user restored later carries the same id the
		// session signs with.
		prefsEditor.putString("id", (session != null)?session.userId:"");
		// commit writes synchronously, so a restoreSession right after this call sees the new
		// values.
		prefsEditor.commit();
	}
	
	/**
	 * Persists credentials and system preferences under fixed keys. The product list is flattened:
	 * its size goes under iabProducts_size and each entry under keys ending in its index, so two
	 * products give productname0, coins0, productname1 and coins1.
	 */
	private void saveSession(DoccSession session){
		SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(DoccApplication.getContext());
		SharedPreferences.Editor prefsEditor = appSettings.edit();
		
		prefsEditor.putString("key",session.key);
		prefsEditor.putString("userId",session.userId);
		prefsEditor.putString("clientHash",session.clientHash);
		
		prefsEditor.putString("systemPreferences.imagesBaseUrl",
								session.systemPreferences.imagesBaseUrl);
		prefsEditor.putInt("systemPreferences.iabProducts_size", 
				session.systemPreferences.iabProducts.size());
		
		// Products are written by index, and restoreSession reads them back for indices 0 up to
		// the stored size, so their order survives a restart.
		for(int i=0; i<session.systemPreferences.iabProducts.size(); i++){
			
			DoccSession.SystemPreferencesContT.IabProductsItemContT product =
								session.systemPreferences.iabProducts.get(i);
			
			prefsEditor.putString("systemPreferences.iabProducts_productname"+i, 
									product.productName);
			
			prefsEditor.putLong("systemPreferences.iabProducts_coins"+i, 
					product.coins);
		}
		
		// Written synchronously so the session is on disk before the login callback runs.
		prefsEditor.commit();
	}
	
	/**
	 * Removes the credentials and the stored user. The systemPreferences keys stay, but
	 * restoreSession only rebuilds a session when key, userId and clientHash are all present, so a
	 * cleared session is not restored.
	 */
	private void clearSession(){
		SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(DoccApplication.getContext());
		SharedPreferences.Editor prefsEditor = appSettings.edit();
		
		prefsEditor.remove("key");
		prefsEditor.remove("userId");
		prefsEditor.remove("clientHash");
		
		prefsEditor.remove("username");
		prefsEditor.remove("email");
		prefsEditor.remove("image");
		prefsEditor.remove("coinsLong");
		prefsEditor.remove("collectionsCountLong");
		prefsEditor.remove("cardsCountLong");
		prefsEditor.remove("id");
		
		prefsEditor.commit();
	}
	
	/**
	 * Keeps a purchase's JSON and signature in the default preferences under the keys "json" and
	 * "signature" until clearPurchaseBackup removes them; a second call overwrites the first.
	 */
	public void backupPurchase(String json, String signature){
		SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(DoccApplication.getContext());
		SharedPreferences.Editor prefsEditor = appSettings.edit();
		
		prefsEditor.putString("json", json);
		prefsEditor.putString("signature", signature);
		
		prefsEditor.commit();
	}
	
	/**
	 * Removes the two keys written by backupPurchase; removing keys that are absent is harmless.
	 */
	public void clearPurchaseBackup(){
		SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(DoccApplication.getContext());
		SharedPreferences.Editor prefsEditor = appSettings.edit();
		
		prefsEditor.remove("json");
		prefsEditor.remove("signature");
		
		prefsEditor.commit();
	}
	
	/**
	 * Rebuilds the session and the logged user from preferences, each only while its in-memory
	 * field is null, so a session set by login is never replaced here. Returns the session, which
	 * stays null when any of the three credential keys is missing.
	 */
	public DoccSession restoreSession(){
		SharedPreferences appSettings =
				PreferenceManager.getDefaultSharedPreferences(DoccApplication.getContext());
		
		// All three credentials must be present; a partial set leaves the session null and every
		// signed call fails with code 1.
		if(session == null &&
			appSettings.getString("key", null) != null && 
			appSettings.getString("userId", null) != null &&
			appSettings.getString("clientHash", null) != null){
			
			session = new DoccSession();
			session.key = appSettings.getString("key", null);
			session.userId = appSettings.getString("userId", null);
			session.clientHash = appSettings.getString("clientHash", null);
			// systemPreferences is an inner class, so it is created through the session instance.
			session.systemPreferences =
						session.new SystemPreferencesContT();
			
			session.systemPreferences.imagesBaseUrl = 
							appSettings.getString("systemPreferences.imagesBaseUrl", null);
			
			// A missing size reads as 0, which gives an empty product list rather than null.
			int size = appSettings.getInt("systemPreferences.iabProducts_size", 0);
			
			session.systemPreferences.iabProducts =
							new ArrayList<DoccSession.SystemPreferencesContT.IabProductsItemContT>();
			
			// Indices run from 0 to size minus 1, matching the keys saveSession wrote; with size 2
			// the keys ending in 0 and 1 are read.
			for(int i=0; i<size; i++){
				DoccSession.SystemPreferencesContT.IabProductsItemContT product =
						session.systemPreferences.new IabProductsItemContT();
						
				// An entry missing from preferences falls back to 0 coins and a null name but is
				// still added.
				product.coins = appSettings.getLong("systemPreferences.iabProducts_coins"+i, 0);
				product.productName = appSettings.getString(
						"systemPreferences.iabProducts_productname"+i, null);
				
				session.systemPreferences.iabProducts.add(product);
			}
		}
		
		// The user is restored on its own, keyed only on the username entry; missing text fields
		// become empty strings and missing counters 0.
		if(loggedUser == null && appSettings.getString("username", null) != null){
			loggedUser = new DoccUser();
						
			loggedUser.username =  appSettings.getString("username", "");
			loggedUser.email = appSettings.getString("email", "");
			loggedUser.image = appSettings.getString("image", "");
			loggedUser.coins = appSettings.getLong("coinsLong", 0);
			loggedUser.collectionsCount = appSettings.getLong("collectionsCountLong", 0);
			loggedUser.cardsCount = appSettings.getLong("cardsCountLong", 0);
			loggedUser.id = appSettings.getString("id", "");
		}
	
		// Returns the in-memory session whether or not anything was read just now.
		return session;
	}
	
	/**
	 * Returns the in-memory session without consulting preferences; restoreSession is the method
	 * that fills it.
	 */
	public DoccSession getSession(){
		return session;
	}
	
	/**
	 * Loads without a custom placeholder; -1 selects the generic collection placeholder in the
	 * six-argument form.
	 */
	public void loadImage(int width, int height, 
			String filename, final ImageAware imageAware, final ProgressBar progressView){
		
		loadImage(width, height, filename, imageAware, progressView, -1);
	}
	
	/**
	 * The loadImage overloads all end here. It asks the image service for the given size, shows a
	 * placeholder while loading, caches in memory and on disc, shows and hides the optional
	 * progress bar, and rounds corners when a corner overload asked for it.
	 */
	public void loadImage(int width, int height, 
			String filename, final ImageAware imageAware, final ProgressBar progressView,
			int loadingImageResourceId){
		
		// With no session the URL is empty, and the loader completes with no bitmap.
		String url = getUrlForImage(filename, width, height);
		
		// Corner rounding settings apply to a single load: they are captured here and reset at once
		final int loadCornerRadius = thumbnailCornerRadius;
		final boolean loadRoundTL = imageRoundTL;
		final boolean loadRoundTR = imageRoundTR;
		final boolean loadRoundBL = imageRoundBL;
		final boolean loadRoundBR = imageRoundBR;
		// Resetting right after capture keeps rounding requested for one load from leaking into a
		// later load that did not ask for it; the listener uses the captured copies because it
		// runs after this method returns.
		thumbnailCornerRadius = 0;
		imageRoundTL = false;
		imageRoundTR = false;
		imageRoundBL = false;
		imageRoundBR = false;
			
		// Any negative id selects the generic collection placeholder; 0 and positive ids are used
		// as given.
		int loadingImage = (loadingImageResourceId < 0)?
				R.drawable.one_collection_generic : loadingImageResourceId;
		
		// RGB_565 takes two bytes per pixel instead of four, and IN_SAMPLE_INT decodes with an
		// integer subsampling factor, both lowering memory use. resetViewBeforeLoading clears the
		// target first so a reused view does not show its previous image.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			    .showImageOnLoading(loadingImage) 
			    .cacheInMemory() 
			    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			    .cacheOnDisc()
			    .considerExifParams(true)
			    .bitmapConfig(Bitmap.Config.RGB_565)
			    .resetViewBeforeLoading()
			    .build();
		
		// The full URL, with size and filename, is logged for each load.
		Log.d("Images", "loading: " + url);
		
		imageLoader.displayImage(url, 
				imageAware, options, new ImageLoadingListener() {
			
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// The progress bar is optional, so each callback checks it for null before
						// touching it.
						if(progressView != null){
							progressView.setProgress(0);
							progressView.setVisibility(View.VISIBLE);
						}
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// Failures only hide the bar; the placeholder stays on the view.
						if(progressView != null){
							progressView.setVisibility(View.GONE);
						}
					}
					
					@Override
					public void onLoadingComplete(String url, View view,
							Bitmap bitmap) {
						// The bar is hidden on completion whether or not a bitmap arrived.
						if(progressView != null){
							progressView.setVisibility(View.GONE);
						}
						
						// Corner rounding settings captured for this load; a load with no URL, as
						// after logout, completes with no bitmap to round
						if(loadCornerRadius != 0 && bitmap != null){
							// Replaces the bitmap the loader already showed with a copy rounded on
							// the chosen corners; with a radius of 0 the loaded bitmap is left as
							// shown.
							Bitmap roundedBitmap = BitmapUtil.getRoundedCornerBitmap(
									bitmap, 
									loadCornerRadius,
									loadRoundTL,
									loadRoundTR,
									loadRoundBL,
									loadRoundBR);
							
							imageAware.setImageBitmap(roundedBitmap);
						}
					}
					
					@Override
					public void onLoadingCancelled(String url,
							View view) {
						// A cancelled load, for example when the view is reused for another URL,
						// also hides the bar.
						if(progressView != null){
							progressView.setVisibility(View.GONE);
						}
					}
				}, new ImageLoadingProgressListener() {
					
					// Progress values are ignored; the bar is only reset to 0 when loading starts
					// and hidden when it ends.
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
					}
				});
	}
	
	/**
	 * Wraps the ImageView in an ImageViewAware so the load goes through the ImageAware overload
	 * with a custom placeholder.
	 */
	public void loadImage(int width, int height, 
			String filename, ImageView imageView, final ProgressBar progressView,
			int loadingImageResourceId){
		
		ImageAware imageAware = new ImageViewAware(imageView);
		loadImage(width, height, filename, imageAware, progressView, loadingImageResourceId );
	}
	
	/**
	 * Wraps the ImageView and loads with the default placeholder.
	 */
	public void loadImage(int width, int height, 
			String filename, ImageView imageView, final ProgressBar progressView){
		
		ImageAware imageAware = new ImageViewAware(imageView);
		loadImage(width, height, filename, imageAware, progressView);
	}
	
	/**
	 * Stores the rounding settings in the shared fields just before delegating; the six-argument
	 * overload copies and clears them, so they apply to this one load. For example, radius 8 with
	 * only roundTL and roundTR true rounds the two top corners.
	 */
	public void loadImage(int width, int height, 
			String filename, ImageView imageView, 
			int cornerRadius, final ProgressBar progressView,
			boolean roundTL, boolean roundTR, boolean roundBL, boolean roundBR){
		
		ImageAware imageAware = new ImageViewAware(imageView);
		
		this.thumbnailCornerRadius = cornerRadius;
		this.imageRoundTL = roundTL;
		this.imageRoundTR = roundTR;
		this.imageRoundBL = roundBL;
		this.imageRoundBR = roundBR;
		
		loadImage(width, height, filename, imageAware, progressView);
	}
	
	/**
	 * Same as the overload above, with a custom placeholder resource.
	 */
	public void loadImage(int width, int height, 
			String filename, ImageView imageView, 
			int cornerRadius, final ProgressBar progressView,
			boolean roundTL, boolean roundTR, boolean roundBL, boolean roundBR,
			int loadingImageResource){
		
		ImageAware imageAware = new ImageViewAware(imageView);
		
		this.thumbnailCornerRadius = cornerRadius;
		this.imageRoundTL = roundTL;
		this.imageRoundTR = roundTR;
		this.imageRoundBL = roundBL;
		this.imageRoundBR = roundBR;
		
		loadImage(width, height, filename, imageAware, progressView, loadingImageResource);
	}

/*===========================================================
 *                        WS API 
 ===========================================================*/

/*++++++++++++++++++++++++++++++++++++++++++++++++++++++++++*
 *                 RESPONSE LISTENER PATTERN
 *++++++++++++++++++++++++++++++++++++++++++++++++++++++++++*/

	/**
	 * The interface that the activities should implement to get callbacks when a web service
	 * request ends.
	 * Each call ends in exactly one of these two callbacks, unless checkErrors handles the
	 * failure, the listing guard below stops it, or the URL cannot be built. Error code 1 is used
	 * both for an invalid session and for a parse failure.
	 */
	public interface OnWSResponseListener<E> {
		/**
		 * Called when the web service call succeeded: at most once per request, and only after the
		 * response parsed and checkErrors returned true. Calls that carry no payload pass null here.
		 * @param response The response of the web service.
		 */
		void onWSResponse(E response);

		/**
		 * Called when a web service call fails. The code 1 is sent both for a missing or incomplete
		 * session and for a response that could not be parsed. Other failures are reported from
		 * inside checkErrors.
		 * @param errorCode The code associated to the error.
		 * @param errorMessage A message identifying the error.
		 */
		void onWSFail(long errorCode, String errorMessage);
	}

	// region private inner classes

	/**
	 * Listener for when our ExecuteWSTask acync process ends.
	 */
	private interface OnAsyncTaskFinishListener {
		/**
		 * Receives the parsed mapper or null; the listeners in this class cast it to the response
		 * class they set in WSParams.
		 */
		public void onAsyncTaskEnd(BTMapperBase response);
	}

	/**
	 * Everything one ExecuteWSTask needs: endpoint, JSON body and the mapper class to instantiate
	 * for the reply. One is built per call and passed as the task's single parameter.
	 */
	private class WSParams {
		/** The class of the object that will be used for parsing the response. It must
		 * extend from {@code com.bt.mapper.common.BTMapperBase} */
		private Class responseClass;
		/** URL of the web service */
		private URL url;
		/** The body of the request */
		private String body;

		public Class getResponseClass() {
			return responseClass;
		}

		public void setResponseClass(Class responseClass) {
			this.responseClass = responseClass;
		}

		public URL getUrl() {
			return url;
		}

		public void setUrl(URL url) {
			this.url = url;
		}

		public String getBody() {
			return body;
		}

		public void setBody(String body) {
			this.body = body;
		}
	}

	// endregion


	// AsyncTask to call WS in a separate thread.
	private class ExecuteWSTask extends AsyncTask<WSParams, Void, BTMapperBase> {
		private final boolean logHttp = true;
		/**
		 * Callback for the result; it must be set before the task starts, because onPostExecute
		 * calls it without a null check.
		 */
		private OnAsyncTaskFinishListener responseLsitener;

		/**
		 * When true, a reply saved for the same URL and body is served without a network call, and
		 * a fresh reply that parsed is saved.
		 */
		private boolean useCache = false;

		public OnAsyncTaskFinishListener getResponseLsitener() {
			return responseLsitener;
		}

		/**
		 * The cached calls set this before executing: user profile, user collections, collections,
		 * user cards, logged user cards, achievements, full profile and friends.
		 */
		public void useCache(boolean use) {
			useCache = use;
		}

		public void setResponseLsitener(OnAsyncTaskFinishListener responseLsitener) {
			this.responseLsitener = responseLsitener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}


		@Override
		protected BTMapperBase doInBackground(WSParams... params) {
			// With no active or connecting network the task returns null at once; onPostExecute
			// then shows the network error toast and the listener reports code 1.
			if (checkConnection() == false) return null;

			URL url;
			String body;
			Class c;
			BTMapperBase response = null;
			HttpURLConnection connection = null;

			try {
				// Only the first parameter is read; each caller passes exactly one WSParams.
				url = params[0].getUrl();
				body = params[0].getBody();
				c = params[0].getResponseClass();

				// A fresh mapper of the requested class receives the JSON; the class needs a
				// public no-argument constructor, and a failure here lands in the generic catch
				// and yields null.
				response = (BTMapperBase)c.newInstance();

				// The cache key is the URL plus the body, and the body carries clientHash and
				// sessionKey, so replies saved under one session are not found under another.
				if (useCache) {
					// Use the cached response if there is one
					String resp = WSCache.getSavedCache(url.toString(),
							body);
					if (resp != null) {
						BTLogMacros.LOG(BTLogCommon.logTypeEnumT.logTypeDebug,
								"Using Cache for call to: " + url
										+ " --- body: " + body);
						// A cached reply that fails its parse takes the null path, as on the network
						// path below.
						return response.setJSON(resp) ? response : null;
					}
				}

				// The URL and the whole body, credentials included, are logged at debug level.
				BTLogMacros.LOG(BTLogCommon.logTypeEnumT.logTypeDebug, "logHttp Calling WS: " + url
						+ " --- body: " + body);

				connection = (HttpURLConnection) url
						.openConnection();
				// Every call is a POST with the JSON body; none of the services is called with GET
				// here.
				connection.setRequestMethod("POST");
				// The length counts the UTF-8 bytes that are written below.
				byte[] bodyBytes = body.getBytes("UTF-8");
				connection.setRequestProperty("Content-Length", "" +
						Integer.toString(bodyBytes.length));
				// Header values are fixed; only the body changes from call to call.
				connection.setRequestProperty("Content-Language", "en-US");
				// Add support for gzip encoding
				connection.setRequestProperty("Accept-Encoding", "gzip");
				// Connect and read each give up after 15 seconds, which raises an IOException and
				// yields null.
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);

				// HTTP caching is off, so freshness depends only on WSCache.
				connection.setUseCaches(false);
				connection.setDoInput(true);
				connection.setDoOutput(true);

				// Send request
				DataOutputStream wr = new DataOutputStream(
						connection.getOutputStream());
				// The stream is flushed and closed before the status is read, which completes the
				// request.
				wr.write(bodyBytes);
				wr.flush();
				wr.close();

				int responseCode = connection.getResponseCode();
				BTLogMacros.LOG(BTLogCommon.logTypeEnumT.logTypeDebug,"logHttp ResponseCode " + responseCode);

				// A non-200 status is only logged and reading goes on; for statuses of 400 and
				// above getInputStream throws an IOException, which the catch turns into null.
				if (responseCode != 200) {
					String errMsg = "WS call Failed with responseCode: "
							+ responseCode;
					BTLogMacros.LOG(BTLogCommon.logTypeEnumT.logTypeError, errMsg);
				}

				String encoding = connection.getHeaderField("Content-Encoding");
				BTLogMacros.LOG(BTLogCommon.logTypeEnumT.logTypeDebug, "Content Encoding " + encoding);


				InputStream is = connection.getInputStream();
				// The body is decompressed only when the server marks it as gzip; otherwise the
				// raw stream is read.
				if (encoding != null && encoding.equals("gzip")) {
					is = new GZIPInputStream(is);
				}
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						is));
				String line;
				StringBuffer resp = new StringBuffer();
				// Lines are joined without their line breaks; JSON treats those breaks as
				// whitespace, so the parsed result is the same.
				while ((line = rd.readLine()) != null) {
					resp.append(line);
				}
				rd.close();


				BTLogMacros.LOG(BTLogCommon.logTypeEnumT.logTypeDebug,"Response : " + resp.toString());

				// An empty or whitespace-only body yields null, which reaches the listener as a
				// parse failure.
				if (resp.toString().trim().equals("")) {
					return null;
				}

				// A body that fails its parse yields null, which ends in btmapper_parsing_fail.
				if (!response.setJSON(resp.toString())) {
					return null;
				}

				// Only a body that parsed is cached, and it is keyed by both URL and request body,
				// so identical calls with different bodies never share an entry.
				if (useCache) {
					WSCache.saveCache(url.toString(), body,
							resp.toString());
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				// The connection is released on every path; on a cache hit it was never opened and
				// is still null.
				if (connection != null) {
					connection.disconnect();
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(BTMapperBase result) {
			super.onPostExecute(result);
			// Null covers no network, timeouts, HTTP errors, empty bodies and parse failures
			// alike; one network error toast is shown for all of them.
			if (result == null) {

				Toast.makeText(context,
						context.getString(R.string.network_error), Toast.LENGTH_SHORT)
						.show();

			}

			// The listener runs on the UI thread after the toast, with null or the parsed mapper.
			responseLsitener.onAsyncTaskEnd(result);
		}
	}




	/**
	 * Maps the backend errorCode. 0 returns true and the caller goes on; 16 and 17 log the user
	 * out to ConnectActivity with a message and an action extra and show a toast, without calling
	 * the listener; any other code goes to onWSFail with the display message, or an empty string
	 * when it is null. Callers build their result only on true.
	 */
	private boolean checkErrors(long errorCode, String errorMsg, OnWSResponseListener responseListener){
		boolean good = false;
		Bundle bundle = new Bundle();

		// Bad session
		if (errorCode == 16L){
			// The message comes from resources so ConnectActivity can show it in a popup after the
			// logout.
			bundle.putString("message", context.getResources().getString(R.string.session_expired_popup_message));
			bundle.putInt("action", BAD_SESSION);
			logout(bundle);
			Toast.makeText(context, context.getString(R.string.invalid_session),
					Toast.LENGTH_SHORT).show();
		} else if (errorCode == 17L) {
			bundle.putString("message", context.getResources().getString(R.string.invalid_version_popup_message));
			bundle.putInt("action", OLD_VERSION);
			logout(bundle);
			Toast.makeText(context, context.getString(R.string.invalid_session),
					Toast.LENGTH_SHORT).show();
		} else if (errorCode != 0){
			responseListener.onWSFail(errorCode, errorMsg == null ? "" : errorMsg);
		} else {
			good = true;
		}

		return good;
	}


	/**
	 * Returns true only when an active network exists and is connected or connecting; a missing
	 * network or any exception counts as offline.
	 */
	public Boolean checkConnection(){
		try
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnectedOrConnecting())
			{
				return true;
			}
		}
		catch(Exception e)
		{
			return false;
		}

		return false;
	}

	/**
	 * SHA-1 of the string's bytes in the platform default charset, returned as uppercase hex. The
	 * format width is twice the digest length, 40 for SHA-1's 20 bytes, and zero padding restores
	 * the leading zeros BigInteger drops, so a digest starting with byte 0x0A still begins with
	 * "0A".
	 */
	public String sha1(String regData) {
		MessageDigest mDigest = null;
		try {
			mDigest = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		mDigest.reset();
		byte[] data = mDigest.digest(regData.getBytes());
		return String.format("%0" + (data.length * 2) + "X", new BigInteger(
				1, data));
	}

/*=========================================================*
 *  Funcion:        login                                  *           
 * @param req        ws signature                           *
 * @param responseListener listener. On success the new    *
 *                         session is saved and the logged *
 *                         user is returned.               *
 *=========================================================*/
	public void login(LoginV3Req req, final OnWSResponseListener<DoccUser> responseListener) {

		// Login posts the request as given, with no session check, since it is the call that
		// creates the session.
		ExecuteWSTask asyncTask = new ExecuteWSTask();
		WSParams wsParams = new WSParams();
		URL wsUrl;

		try {

			wsUrl = new URL(LOGIN_URL);

			wsParams.setUrl(wsUrl);
			wsParams.setBody(req.getJSON());
			wsParams.setResponseClass(LoginV3Resp.class);

			asyncTask.setResponseLsitener(new OnAsyncTaskFinishListener() {

				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {

					// Null means no network, an HTTP error, an empty body or a reply that did not
					// parse.
					if (response == null) {

						responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
					}
					else {

						LoginV3Resp resp = (LoginV3Resp) response;

						// Login skips checkErrors, so any nonzero code, 16 and 17 included, goes
						// straight to onWSFail with the server's display message and no logout
						// happens.
						if (resp.errorCode != 0) {

							responseListener.onWSFail(resp.errorCode, resp.displayMsg);

						}
						else {

							// The user built here has no username, image or card count; those
							// arrive later from retrieveUserProfile.
							DoccUser user = new DoccUser();

							user.email = resp.data.profile.email;
							user.id = resp.data.profile.userId;
							user.coins = resp.data.profile.coins;
							user.collectionsCount = resp.data.profile.collectionsCount;
							user.facebookId = resp.data.profile.facebookId;

							// The new session takes its key and product list from the reply but
							// its clientHash from the request, so later calls sign with the same
							// hash the server saw at login; any previous session is replaced.
							session = new DoccSession();
							session.key = resp.data.sessionKey;
							session.userId = user.id;
							session.clientHash = req.clientHash;
							session.systemPreferences = session.new SystemPreferencesContT();
							session.systemPreferences.imagesBaseUrl = resp.data.systemPreferences.imagesBaseUrl;
							session.systemPreferences.iabProducts = new ArrayList<>();

							// Reply products are copied into the session's own product type one by
							// one, keeping their order.
							for (LoginV3Resp.DataContT.SystemPreferencesContT.IabProductsItemContT product : resp.data.systemPreferences.iabProducts) {

								DoccSession.SystemPreferencesContT.IabProductsItemContT p = session.systemPreferences.new IabProductsItemContT();
								p.coins = product.coins;
								p.productName = product.productName;
								session.systemPreferences.iabProducts.add(p);

							}

							// The session is written to preferences, but the user is only held in
							// memory; saveLoggedUser runs on the next successful profile refresh.
							saveSession(session);
							loggedUser = user;

							// The listener runs after session and loggedUser are set, so it can
							// start signed calls at once.
							responseListener.onWSResponse(user);
						}
					}
				}
			});

			// THREAD_POOL_EXECUTOR lets this task run in parallel with other calls instead of
			// waiting on AsyncTask's serial executor.
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wsParams);

		}
		catch (MalformedURLException e) {
			// A malformed URL is only printed; neither listener callback runs.
			e.printStackTrace();
		}
	}

/*=========================================================*
 *  Funcion:        logout                                 *           
 *=========================================================*/   
	/** Clears the session and cache and redirects to ConnectActivity*/
	public void logout() { logout(null, null); }

	/** Clears the session and cache and redirects to ConnectActivity*/
	public void logout(Activity facebookContext) { logout(null, facebookContext); }

	/** Clears the session and cache and redirects to ConnectActivity*/
	public void logout(Bundle params) { logout(params, null); }

	/** Clears the session and cache and redirects to ConnectActivity*/
	public void logout(Bundle params, Activity facebookContext) {

		// The in-memory session is cleared first, so signed calls made from here on fail the
		// session check with code 1. loggedUser keeps its value in memory, while its stored copy
		// is removed by clearSession.
		session = null;

		clearSession();
		// Drops images and every saved reply, since those were fetched with the old session.
		clearCache();

		// The Facebook update time lives in a separate preferences file named after the package,
		// not in the default preferences cleared above, so it is reset to 0 here on its own.
		SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putLong("last_facebook_update", 0);
		editor.commit();

		// Signs out of the Facebook SDK as well, so a later Facebook login starts fresh.
		if (LoginManager.getInstance() != null) {

			LoginManager.getInstance().logOut();
		}

		// A local broadcast lets screens that are still open react to the logout before
		// ConnectActivity comes up.
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.bt.ACTION_LOGOUT");
		LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

		// FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity,
		// and CLEAR_TOP removes the screens above an existing ConnectActivity.
		Intent intent = new Intent(context, ConnectActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Only checkErrors passes params, with a message and an action of BAD_SESSION or
		// OLD_VERSION; plain logouts send no extras.
		if (params != null) {

			intent.putExtra("message", params.getString("message"));
			intent.putExtra("action", params.getInt("action"));
		}

		context.startActivity(intent);
	}

/*=========================================================*
 *  Funcion:        loginFacebook                          *           
 *=========================================================*/   
	public void loginFacebook(LoginFacebookV3Req req, final OnWSResponseListener<Pair<DoccUser, Boolean>> responseListener) {

		// Same flow as login, with the same session building and the same skipping of checkErrors
		// for nonzero codes.
		ExecuteWSTask asyncTask = new ExecuteWSTask();
		WSParams wsParams = new WSParams();
		URL wsUrl;

		try {

			wsUrl = new URL(LOGIN_FB_URL);

			wsParams.setUrl(wsUrl);
			wsParams.setBody(req.getJSON());
			wsParams.setResponseClass(LoginFacebookV3Resp.class);

			asyncTask.setResponseLsitener(new OnAsyncTaskFinishListener() {

				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {

					if (response == null) {

						responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
					}
					else {

						LoginFacebookV3Resp resp = (LoginFacebookV3Resp) response;

						if (resp.errorCode != 0) {

							responseListener.onWSFail(resp.errorCode, resp.displayMsg);

						}
						else {

							DoccUser user = new DoccUser();

							user.email = resp.data.profile.email;
							user.id = resp.data.profile.userId;
							user.coins = resp.data.profile.coins;
							user.collectionsCount = resp.data.profile.collectionsCount;
							// As in login, only email, id, coins, collections count and Facebook
							// id are set on the user.
							user.facebookId = resp.data.profile.facebookId;

							session = new DoccSession();
							session.key = resp.data.sessionKey;
							session.userId = user.id;
							// The clientHash comes from the request, as in login.
							session.clientHash = req.clientHash;
							session.systemPreferences = session.new SystemPreferencesContT();
							session.systemPreferences.imagesBaseUrl = resp.data.systemPreferences.imagesBaseUrl;
							session.systemPreferences.iabProducts = new ArrayList<>();

							for (LoginFacebookV3Resp.DataContT.SystemPreferencesContT.IabProductsItemContT product : resp.data.systemPreferences.iabProducts) {

								DoccSession.SystemPreferencesContT.IabProductsItemContT p = session.systemPreferences.new IabProductsItemContT();
								p.coins = product.coins;
								p.productName = product.productName;
								session.systemPreferences.iabProducts.add(p);

							}

							saveSession(session);
							loggedUser = user;

							// The pair's second member is isNewUser from the reply profile, so the
							// caller can tell a first Facebook login from a returning one.
							responseListener.onWSResponse(new Pair<DoccUser, Boolean>(user, resp.data.profile.isNewUser));
						}
					}
				}
			});

			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wsParams);

		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

/*=========================================================*
 *  Funcion:        retrieveUserProfile                    *           
 *=========================================================*/   
	/** Drops the cached user profile and full user profile responses. */
	public void setUserProfileNeedsUpdate() {
		// Both entries are dropped together because the full profile reply also carries the user's
		// profile fields.
		WSCache.clearSavedCache(USER_PROFILE_URL);
		WSCache.clearSavedCache(USER_FULL_PROFILE_URL);
	}

	public void retrieveUserProfile(final OnWSResponseListener<DoccUser> responseListener) {

		UserProfileV3Req req = new UserProfileV3Req();

		// Signed calls go ahead only when the session and both its clientHash and key are present;
		// otherwise the listener fails at once with code 1 and the invalid session message, and no
		// task starts.
		if (session != null && session.clientHash != null && session.key != null) {

			req.clientHash = session.clientHash;
			req.sessionKey = session.key;

			ExecuteWSTask asyncTask = new ExecuteWSTask();
			WSParams wsParams = new WSParams();
			URL wsUrl;

			try {

				wsUrl = new URL(USER_PROFILE_URL);

				wsParams.setUrl(wsUrl);
				wsParams.setBody(req.getJSON());
				wsParams.setResponseClass(UserProfileV3Resp.class);

				asyncTask.setResponseLsitener(new OnAsyncTaskFinishListener() {

					@Override
					public void onAsyncTaskEnd(BTMapperBase response) {

						if (response == null) {

							responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
						}
						else {

							UserProfileV3Resp resp = (UserProfileV3Resp) response;
							// checkErrors has already handled every error path when it returns
							// false, so nothing more is done here then.
							boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);

							if (e) {

								DoccUser user = new DoccUser();

								// A reply without a profile or without a username ends with no
								// callback at all.
								if (resp != null && resp.profile != null && resp.profile.username != null) {

									user.username = resp.profile.username;
									user.email = resp.profile.email;
									user.id = resp.profile.userId;
									user.image = resp.profile.image;
									user.coins = resp.profile.coins;
									user.collectionsCount = resp.profile.collectionsCount;
									user.cardsCount = resp.profile.cardsCount;
									user.dateOfBirth = resp.profile.dateOfBirth;
									user.gender = resp.profile.gender;
									user.facebookId = resp.profile.facebookId;
									// The unread count is carried on the user and also broadcast
									// below.
									user.unreadedNotifications = resp.profile.unreadedNotifications;

									// The listener runs before loggedUser is replaced and saved,
									// so getLoggedUser inside the callback still returns the
									// previous user.
									responseListener.onWSResponse(user);

									loggedUser = user;
									// Saving here is what keeps the stored user current between
									// launches.
									saveLoggedUser(loggedUser);

									// These local broadcasts let other screens refresh coins and
									// the notification badge; the badge intent carries the unread
									// count as notificationsPending.
									Intent broadcastIntent = new Intent();
									broadcastIntent.setAction("com.bt.ACTION_UPDATE_COINS");
									LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

									Intent broadcastIntentNotifications = new Intent();
									broadcastIntentNotifications.setAction("com.bt.ACTION_UPDATE_NOTIFICATIONS_BADGE");
									broadcastIntentNotifications.putExtra("notificationsPending", user.unreadedNotifications);
									LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntentNotifications);
								}
							}
						}
					}
				});

				// Cached: a repeat call returns the saved reply, and fires the broadcasts again,
				// until setUserProfileNeedsUpdate or clearCache drops it.
				asyncTask.useCache(true);
				asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wsParams);

			}
			catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		else {

			responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
		}
	}

/*=========================================================*
 *  Funcion:        register                               *           
 *=========================================================*/   
	public void register(RegisterV3Req req, final OnWSResponseListener<DoccUser> responseListener) {

		// Like login, register runs without a session; unlike login, its error codes go through
		// checkErrors, so a 16 or 17 reply triggers a logout.
		ExecuteWSTask asyncTask = new ExecuteWSTask();
		WSParams wsParams = new WSParams();
		URL wsUrl;

		try {

			wsUrl = new URL(REGISTER_URL);

			wsParams.setUrl(wsUrl);
			wsParams.setBody(req.getJSON());
			wsParams.setResponseClass(RegisterV3Resp.class);

			asyncTask.setResponseLsitener(new OnAsyncTaskFinishListener() {

				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					if (response == null) {

						responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));

					}
					else {
						RegisterV3Resp resp = (RegisterV3Resp) response;
						boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);

						if (e) {

							// The user gets email, id, username, coins and Facebook id; counts
							// arrive with the next profile refresh.
							DoccUser user = new DoccUser();

							user.email = resp.data.profile.email;
							user.id = resp.data.profile.userId;
							user.username = resp.data.profile.username;
							user.coins = resp.data.profile.coins;
							user.facebookId = resp.data.profile.facebookId;

							session = new DoccSession();
							session.key = resp.data.sessionKey;
							session.userId = user.id;
							// The clientHash is taken from the request, as in login.
							session.clientHash = req.clientHash;
							session.systemPreferences = session.new SystemPreferencesContT();
							session.systemPreferences.imagesBaseUrl = resp.data.systemPreferences.imagesBaseUrl;
							session.systemPreferences.iabProducts = new ArrayList<>();

							for (RegisterV3Resp.DataContT.SystemPreferencesContT.IabProductsItemContT product : resp.data.systemPreferences.iabProducts) {

								DoccSession.SystemPreferencesContT.IabProductsItemContT p = session.systemPreferences.new IabProductsItemContT();
								p.coins = product.coins;
								p.productName = product.productName;
								session.systemPreferences.iabProducts.add(p);

							}

							// The session is stored, the user is held only in memory, and the
							// listener is called last.
							saveSession(session);
							loggedUser = user;

							responseListener.onWSResponse(user);
						}
					}
				}
			});

			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wsParams);

		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

/*=========================================================*
 *  Funcion:        retrieveUserCollections                *           
 *=========================================================*/   
	public void setUserCollectionsNeedsUpdate() { WSCache.clearSavedCache(USER_COLLECTIONS_URL); }

	/**
	 * Maps the user's collections, with packs, sell prices and card counts, into DoccCollection
	 * objects; the result is cached.
	 */
	public void retrieveUserCollections(final OnWSResponseListener<ArrayList<DoccCollection>> responseListener) {

		UserCollectionsV3Req req = new UserCollectionsV3Req();

		if (session != null && session.clientHash != null && session.key != null) {

			req.clientHash = session.clientHash;
			req.sessionKey = session.key;

			ExecuteWSTask asyncTask = new ExecuteWSTask();
			WSParams wsParams = new WSParams();
			URL wsUrl;

			try {

				wsUrl = new URL(USER_COLLECTIONS_URL);

				wsParams.setUrl(wsUrl);
				wsParams.setBody(req.getJSON());
				wsParams.setResponseClass(UserCollectionsV3Resp.class);

				asyncTask.setResponseLsitener(new OnAsyncTaskFinishListener() {

					@Override
					public void onAsyncTaskEnd(BTMapperBase response) {

						if (response == null) {

							responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));

						}
						else {

							UserCollectionsV3Resp resp = (UserCollectionsV3Resp) response;

							boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);

							if (e) {

								DoccCollection col;
								DoccCollection.PacksItemContT pack;
								ArrayList<DoccCollection> list = new ArrayList<>();

								// The list keeps the reply's order; an empty reply list gives an
								// empty result.
								for (UserCollectionsV3Resp.CollectionsItemContT colResp : resp.collections) {

									col = new DoccCollection();

									col.name = colResp.name;
									col.eid = colResp.eid;
									col.coverImage = colResp.coverImage;
									col.headerImage = colResp.headerImage;
									col.envelopeImage = colResp.envelopeImage;
									col.description = colResp.description;
									// cards is left empty; card data comes from retrieveUserCards.
									col.cards = new ArrayList<>();

									col.packs = new ArrayList<>();

									// Each pack keeps its sticker count, price and type.
									for (UserCollectionsV3Resp.CollectionsItemContT.PacksItemContT packResp : colResp.packs) {

										pack = col.new PacksItemContT();
										pack.numberOfStickers = packResp.numberOfStickers;
										pack.price = packResp.price;
										pack.type = packResp.type;

										col.packs.add(pack);
									}

									col.cardSellPrices = col.new CardSellPricesContT();
									col.cardSellPrices.normalPrice = colResp.cardSellPrices.normalPrice;
									col.cardSellPrices.broncePrice = colResp.cardSellPrices.broncePrice;
									col.cardSellPrices.platePrice = colResp.cardSellPrices.platePrice;
									col.cardSellPrices.goldPrice = colResp.cardSellPrices.goldPrice;

									// cardCount takes totalCardsCount, while ownedCardsCount and
									// totalOwnedCardsCount are copied as sent.
									col.cardCount = colResp.totalCardsCount;
									col.ownedCardsCount = colResp.ownedCardsCount;
									col.totalOwnedCardsCount = colResp.totalOwnedCardsCount;
									list.add(col);
								}

								responseListener.onWSResponse(list);
							}
						}
					}
				});

				// Cached until setUserCollectionsNeedsUpdate or clearCache.
				asyncTask.useCache(true);
				asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wsParams);

			}
			catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		else {

			responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
		}
	}

/*=========================================================*
 *  Funcion:        retrieveCollections                    *           
 *=========================================================*/   
	public void setCollectionsNeedsUpdate() { WSCache.clearSavedCache(COLLECTIONS_URL); }

	/**
	 * Maps the full collection catalog, with category, subcategory, packs, sell prices, card count
	 * and whether the user collects each one; the result is cached.
	 */
	public void retrieveCollections(final OnWSResponseListener<ArrayList<DoccCollection>> responseListener) {

		CollectionsV2Req req = new CollectionsV2Req();

		if (session != null && session.clientHash != null && session.key != null) {

			req.clientHash = session.clientHash;
			req.sessionKey = session.key;

			ExecuteWSTask asyncTask = new ExecuteWSTask();
			WSParams wsParams = new WSParams();
			URL wsUrl;

			try {

				wsUrl = new URL(COLLECTIONS_URL);

				wsParams.setUrl(wsUrl);
				wsParams.setBody(req.getJSON());
				wsParams.setResponseClass(CollectionsV2Resp.class);

				asyncTask.setResponseLsitener(new OnAsyncTaskFinishListener() {

					@Override
					public void onAsyncTaskEnd(BTMapperBase response) {

						if (response == null) {

							responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));

						}
						else {

							CollectionsV2Resp resp = (CollectionsV2Resp) response;
							boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);

							if (e) {

								DoccCollection col;
								DoccCollection.PacksItemContT pack;
								ArrayList<DoccCollection> list = new ArrayList<>();

								for (CollectionsV2Resp.CollectionsItemContT colResp : resp.collections) {

									col = new DoccCollection();

									col.name = colResp.name;
									col.eid = colResp.eid;
									col.coverImage = colResp.coverImage;
									col.headerImage = colResp.headerImage;
									col.envelopeImage = colResp.envelopeImage;
									col.description = colResp.description;

									// Category and subcategory are inner classes, built through
									// their owners.
									col.category = col.new CategoryContT();
									col.category.name = colResp.category.name;
									col.category.description = colResp.category.description;
									col.category.iconImage = colResp.category.iconImage;
									col.category.subCategory = col.category.new SubCategoryContT();
									col.category.subCategory.name = colResp.category.subCategory.name;
									col.category.subCategory.description = colResp.category.subCategory.description;

									col.cards = new ArrayList<>();
									// cardCount here takes cardsCount, a different reply field
									// from the one retrieveUserCollections uses.
									col.cardCount = colResp.cardsCount;
									col.isCollecting = colResp.isCollecting;

									col.packs = new ArrayList<>();

									for (CollectionsV2Resp.CollectionsItemContT.PacksItemContT packResp : colResp.packs) {

										pack = col.new PacksItemContT();
										pack.numberOfStickers = packResp.numberOfStickers;
										pack.price = packResp.price;
										pack.type = packResp.type;

										col.packs.add(pack);
									}

									col.cardSellPrices = col.new CardSellPricesContT();
									col.cardSellPrices.normalPrice = colResp.cardSellPrices.normalPrice;
									col.cardSellPrices.broncePrice = colResp.cardSellPrices.broncePrice;
									col.cardSellPrices.platePrice = colResp.cardSellPrices.platePrice;
									col.cardSellPrices.goldPrice = colResp.cardSellPrices.goldPrice;

									list.add(col);
								}

								responseListener.onWSResponse(list);
							}
						}
					}
				});

				// Cached until setCollectionsNeedsUpdate or clearCache.
				asyncTask.useCache(true);
				asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wsParams);

			}
			catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		else {

			responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
		}
	}

/*++++++++++++++++++++++++++++++++++++++++++++++++++++++++++*
 *                    CACHED WEB SERVICES                   *
 *++++++++++++++++++++++++++++++++++++++++++++++++++++++++++*/

	/** Drops every cached user cards response, the logged user's cards included. */
	public void setUserCardsNeedsUpdate() {
		// Drops the saved replies for both card endpoints, whatever bodies they were saved under.
		WSCache.clearSavedCache(USER_CARDS_URL);
		WSCache.clearSavedCache(LOGGED_USER_CARDS_URL);
	}

	/** Drops the cached user cards response for the given request, signed with the current session. */
	public void setUserCardsNeedsUpdate(UserCardsV2Req req) {

		// To drop one exact entry, the request is stamped with the same credentials
		// retrieveUserCards would add, so its JSON matches the cache key; with no session nothing
		// is dropped.
		if (session != null && session.clientHash != null && session.key != null) {

			req.clientHash = session.clientHash;
			req.sessionKey = session.key;

			WSCache.clearSavedCache(USER_CARDS_URL, req.getJSON());
		}
	}

	/**
	 * Fetches another user's cards for the given request and returns them in a DoccCollection that
	 * has only its cards list filled; the reply is cached per request body.
	 */
	public void retrieveUserCards(UserCardsV2Req req, final OnWSResponseListener<DoccCollection> responseListener) {
		if(session!=null && session.clientHash!=null && session.key!=null) {
			req.clientHash = session.clientHash;
			req.sessionKey = session.key;
			final ExecuteWSTask task = new ExecuteWSTask();
			WSParams params = new WSParams();
			try {
				params.setUrl(new URL(USER_CARDS_URL));
				params.setBody(req.getJSON());
				params.setResponseClass(UserCardsV2Resp.class);

				OnAsyncTaskFinishListener listener = new OnAsyncTaskFinishListener() {
					@Override
					public void onAsyncTaskEnd(BTMapperBase response) {
						if (response == null) {
							responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
						} else {
							UserCardsV2Resp resp = (UserCardsV2Resp) response;
							boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
							if (e) {
								DoccCollection col = new DoccCollection();
								col.cards = new ArrayList<>();
								// When the reply carries no cards list, no callback runs.
								if (resp != null && resp.cards != null) {
									// null text fields are replaced by empty strings
									for (UserCardsV2Resp.CardsItemContT respCard : resp.cards) {
										DoccCollection.CardsItemContT card = col.new CardsItemContT();
										if(respCard!=null) {
											if(respCard.eid == null) {
												card.eid = "";
											} else {
												 card.eid=respCard.eid;
											}
											if(respCard.name==null) {
												card.name="";
											} else {
												card.name=respCard.name;
											}
											if(respCard.image == null) {
												card.image="";
											} else {
												card.image=respCard.image;
											}
											if(respCard.type == null) {
												card.type="";
											} else {
												 card.type=respCard.type;
											}
											 card.number=respCard.number;
											 card.total=respCard.total;
											 card.count=respCard.count;
											card.reservedCount=respCard.reservedCount;
											// needed is copied as sent by the server.
											card.needed=respCard.needed;

											col.cards.add(card);
										}
									}
									responseListener.onWSResponse(col);
								}
							}
						}
					}
				};
				// Cached per URL and body, so different users or collections get separate entries.
				task.useCache(true);
				task.setResponseLsitener(listener);
				task.executeOnExecutor(ExecuteWSTask.THREAD_POOL_EXECUTOR, params);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			responseListener.onWSFail(1,context.getResources().getString(R.string.invalid_session));
		}

	}

	/**
	 * Fetches the logged user's cards; needed is taken from the reply's heNeeds field. Unlike
	 * retrieveUserCards, text fields are copied as they come, nulls included.
	 */
	public void retrieveLoggedUserCards(LoggedUserCardsV2Req req, final OnWSResponseListener<DoccCollection> responseListener) {
		if(session!=null && session.clientHash!=null && session.key!=null) {
			req.clientHash = session.clientHash;
			req.sessionKey = session.key;
			final ExecuteWSTask task = new ExecuteWSTask();
			WSParams params = new WSParams();
			try {
				params.setUrl(new URL(LOGGED_USER_CARDS_URL));
				params.setBody(req.getJSON());
				params.setResponseClass(LoggedUserCardsV2Resp.class);

				OnAsyncTaskFinishListener listener = new OnAsyncTaskFinishListener() {
					@Override
					public void onAsyncTaskEnd(BTMapperBase response) {
						if (response == null) {
							responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
						} else {
							LoggedUserCardsV2Resp resp = (LoggedUserCardsV2Resp) response;
							boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
							if (e) {
								DoccCollection col = new DoccCollection();
								col.cards = new ArrayList<>();
								for (LoggedUserCardsV2Resp.CardsItemContT respCard : resp.cards) {
									DoccCollection.CardsItemContT card = col.new CardsItemContT();
									card.eid=respCard.eid;
									card.name=respCard.name;
									card.image=respCard.image;
									card.type=respCard.type;
									card.number=respCard.number;
									card.total=respCard.total;
									card.count=respCard.count;
									card.reservedCount=respCard.reservedCount;
									card.needed=respCard.heNeeds;

									col.cards.add(card);
								}
								responseListener.onWSResponse(col);
							}
						}
					}
				};
				// Cached until setUserCardsNeedsUpdate or clearCache.
				task.useCache(true);
				task.setResponseLsitener(listener);
				task.executeOnExecutor(ExecuteWSTask.THREAD_POOL_EXECUTOR, params);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			responseListener.onWSFail(1,context.getResources().getString(R.string.invalid_session));
		}
	}

	/**
	 * Buys a pack and returns the delivered cards as a DoccCollection whose eid is the request's
	 * collectionId. Not cached, so each call reaches the server.
	 */
	public void buyPackage(BuyPackageV2Req req, final OnWSResponseListener<DoccCollection> responseListener) {
		if(session!=null && session.clientHash!=null && session.key!=null) {
			req.clientHash = session.clientHash;
			req.sessionKey = session.key;
			final ExecuteWSTask task = new ExecuteWSTask();
			WSParams params = new WSParams();
			try {
				params.setUrl(new URL(BUY_PACKAGE_URL));
				params.setBody(req.getJSON());
				params.setResponseClass(BuyPackageV2Resp.class);
				task.setResponseLsitener(new OnAsyncTaskFinishListener() {
					@Override
					public void onAsyncTaskEnd(BTMapperBase response) {
						if (response == null) {
							responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
						} else {
							BuyPackageV2Resp resp = (BuyPackageV2Resp) response;
							boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
							if (e) {
								DoccCollection col = new DoccCollection();
								col.eid=req.collectionId;
								col.cards = new ArrayList<>();
								for(BuyPackageV2Resp.CardsItemContT respCard : resp.cards) {
									DoccCollection.CardsItemContT card = col.new CardsItemContT();
									// Availability, delivery and isNew are copied per card exactly
									// as sent.
									card.avalilable = respCard.avalilable;
									card.delivered = respCard.delivered;
									card.eid = respCard.eid;
									card.image = respCard.image;
									card.name = respCard.name;
									card.number = respCard.number;
									card.total = respCard.total;
									card.type = respCard.type;
									card.isNew = respCard.isNew;
									col.cards.add(card);
								}
								responseListener.onWSResponse(col);
							}
						}
					}
				});
				task.executeOnExecutor(ExecuteWSTask.THREAD_POOL_EXECUTOR, params);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			responseListener.onWSFail(1,context.getResources().getString(R.string.invalid_session));
		}
	}


	/**
	 * Starts collecting a collection and returns its starting cards; the collection's eid comes
	 * from the request.
	 */
	public void startCollecting(StartCollectingReq req, final OnWSResponseListener<DoccCollection> responseListener) {
		if(session!=null && session.clientHash!=null && session.key!=null) {
			req.clientHash = session.clientHash;
			req.sessionKey = session.key;
			final ExecuteWSTask task = new ExecuteWSTask();
			WSParams params = new WSParams();
			try {
				params.setUrl(new URL(START_COLLECTING_URL));
				params.setBody(req.getJSON());
				params.setResponseClass(StartCollectingResp.class);
				task.setResponseLsitener(new OnAsyncTaskFinishListener() {
					@Override
					public void onAsyncTaskEnd(BTMapperBase response) {
						if (response == null) {
							responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
						} else {
							StartCollectingResp resp = (StartCollectingResp) response;
							boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
							if (e) {
								DoccCollection col = new DoccCollection();
								col.eid=req.collectionId;
								col.cards = new ArrayList<>();
								for(StartCollectingResp.CardsItemContT respCard : resp.cards) {
									DoccCollection.CardsItemContT card = col.new CardsItemContT();
									card.avalilable = respCard.avalilable;
									card.delivered = respCard.delivered;
									card.eid = respCard.eid;
									card.image = respCard.image;
									card.name = respCard.name;
									card.number = respCard.number;
									card.total = respCard.total;
									card.type = respCard.type;
									// Each starting card is given a count of 1, since the reply
									// carries no count.
									card.count = 1;
									col.cards.add(card);
								}
								responseListener.onWSResponse(col);
							}
						}
					}
				});
				task.executeOnExecutor(ExecuteWSTask.THREAD_POOL_EXECUTOR, params);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			responseListener.onWSFail(1,context.getResources().getString(R.string.invalid_session));
		}
	}

	/**
	 * Sells a card and returns the coins obtained, boxed as a Long.
	 */
	public void sellCard(SellCardReq req, final OnWSResponseListener<Long> responseListener) {
		if(session!=null && session.clientHash!=null && session.key!=null) {
			req.clientHash = session.clientHash;
			req.sessionKey = session.key;
			final ExecuteWSTask task = new ExecuteWSTask();
			WSParams params = new WSParams();
			try {
				params.setUrl(new URL(SELL_CARD_URL));
				params.setBody(req.getJSON());
				params.setResponseClass(SellCardResp.class);
				task.setResponseLsitener(new OnAsyncTaskFinishListener() {
					@Override
					public void onAsyncTaskEnd(BTMapperBase response) {
						if (response == null) {
							responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
						} else {
							SellCardResp resp = (SellCardResp) response;
							boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
							if (e) {
								responseListener.onWSResponse(new Long(resp.coinsObtained));
							}
						}
					}
				});
				task.executeOnExecutor(ExecuteWSTask.THREAD_POOL_EXECUTOR, params);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			responseListener.onWSFail(1,context.getResources().getString(R.string.invalid_session));
		}
	}


	/**
	 * Returns the users offered for a trade, each with only id, username, email and image set.
	 */
	public void retrieveUsersForTrade(UsersForTradeReq req, final OnWSResponseListener<ArrayList<DoccUser>> responseListener) {
		if(session!=null && session.clientHash!=null && session.key!=null) {
			req.clientHash = session.clientHash;
			req.sessionKey = session.key;
			final ExecuteWSTask task = new ExecuteWSTask();
			WSParams params = new WSParams();
			try {
				params.setUrl(new URL(USERS_FOR_TRADE_URL));
				params.setBody(req.getJSON());
				params.setResponseClass(UsersForTradeResp.class);
				task.setResponseLsitener(new OnAsyncTaskFinishListener() {
					@Override
					public void onAsyncTaskEnd(BTMapperBase response) {
						if (response == null) {
							responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
						} else {
							UsersForTradeResp resp = (UsersForTradeResp) response;
							boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
							if (e) {
								ArrayList<DoccUser> users = new ArrayList<>();
								DoccUser user;
								for(UsersForTradeResp.UsersItemContT respUser : resp.users) {
									user = new DoccUser();
									user.id = respUser.userId;
									user.username = respUser.username;
									user.email = respUser.email;
									user.image = respUser.image;

									users.add(user);
								}
								responseListener.onWSResponse(users);
							}
						}
					}
				});
				task.executeOnExecutor(ExecuteWSTask.THREAD_POOL_EXECUTOR, params);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			responseListener.onWSFail(1,context.getResources().getString(R.string.invalid_session));
		}
	}

	/**
	 * Returns the users that have a given collection, mapped the same way as
	 * retrieveUsersForTrade.
	 */
	public void retrieveUsersWithCollection(UsersWithCollectionReq req, final OnWSResponseListener<ArrayList<DoccUser>> responseListener) {
		if(session!=null && session.clientHash!=null && session.key!=null) {
			req.clientHash = session.clientHash;
			req.sessionKey = session.key;
			final ExecuteWSTask task = new ExecuteWSTask();
			WSParams params = new WSParams();
			try {
				params.setUrl(new URL(USERS_WITH_COLLECTION_URL));
				params.setBody(req.getJSON());
				params.setResponseClass(UsersWithCollectionResp.class);
				task.setResponseLsitener(new OnAsyncTaskFinishListener() {
					@Override
					public void onAsyncTaskEnd(BTMapperBase response) {
						if (response == null) {
							responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
						} else {
							UsersWithCollectionResp resp = (UsersWithCollectionResp) response;
							boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
							if (e) {
								ArrayList<DoccUser> users = new ArrayList<>();
								DoccUser user;
								for (UsersWithCollectionResp.UsersItemContT respUser : resp.users) {
									user = new DoccUser();
									user.id = respUser.userId;
									user.username = respUser.username;
									user.email = respUser.email;
									user.image = respUser.image;

									users.add(user);
								}
								responseListener.onWSResponse(users);
							}
						}
					}
				});
				task.executeOnExecutor(ExecuteWSTask.THREAD_POOL_EXECUTOR, params);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			responseListener.onWSFail(1,context.getResources().getString(R.string.invalid_session));
		}
	}

	/**
	 * Starts a trade; on success the listener receives null, as its type is Void.
	 */
	public void beginTrade(BeginTradeReq req, final OnWSResponseListener<Void> responseListener) {
		if(session!=null && session.clientHash!=null && session.key!=null) {
			req.clientHash = session.clientHash;
			req.sessionKey = session.key;
			final ExecuteWSTask task = new ExecuteWSTask();
			WSParams params = new WSParams();
			try {
				params.setUrl(new URL(BEGIN_TRADE_URL));
				params.setBody(req.getJSON());
				params.setResponseClass(BeginTradeResp.class);
				task.setResponseLsitener(new OnAsyncTaskFinishListener() {
					@Override
					public void onAsyncTaskEnd(BTMapperBase response) {
						if (response == null) {
							responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
						} else {
							BeginTradeResp resp = (BeginTradeResp) response;
							boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
							if (e) {
								responseListener.onWSResponse(null);
							}
						}
					}
				});
				task.executeOnExecutor(ExecuteWSTask.THREAD_POOL_EXECUTOR, params);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			responseListener.onWSFail(1,context.getResources().getString(R.string.invalid_session));
		}
	}

	/**
	 * Fetches received trades. The guard returns early instead of nesting, and the result list
	 * follows the reply's order.
	 */
	public void retrieveTradeInbox(TradeInboxReq req, final OnWSResponseListener<ArrayList<DoccTrade>> responseListener){
		if((this.session==null)||(this.session.clientHash==null)||(this.session.key==null)){
			responseListener.onWSFail(1L, context.getResources().getString(R.string.invalid_session));
			return;
		}

		req.clientHash = this.session.clientHash;
		req.sessionKey = this.session.key;

		ExecuteWSTask task = new ExecuteWSTask();
		WSParams params = new WSParams();
		try {
			params.setUrl(new URL(TRADE_INBOX_URL));
			params.setBody(req.getJSON());
			params.setResponseClass(TradeInboxResp.class);
			task.setResponseLsitener(new OnAsyncTaskFinishListener() {
				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					// Verification that the parse was successfull.
					if (response == null) {
						// A null response means no network, an HTTP error or a parse failure; it
						// is reported as code 1.
						responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
						return;
					}
					TradeInboxResp resp = (TradeInboxResp) response;
					boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
					if (!e)
						return;
					ArrayList<DoccTrade> trades = new ArrayList<>();
					for (TradeInboxResp.TradesItemContT tradeResp : resp.trades) {
						DoccTrade trade = new DoccTrade();
						trade.creationDate = tradeResp.creationDate;
						trade.eid = tradeResp.eid;
						trade.fromUserProfile = trade.new FromUserProfileContT();
						trade.fromUserProfile.userId = tradeResp.fromUserProfile.userId;
						trade.fromUserProfile.email = tradeResp.fromUserProfile.email;
						trade.fromUserProfile.username = tradeResp.fromUserProfile.username;
						trade.fromUserProfile.image = tradeResp.fromUserProfile.image;
						// readed is copied here but not in the outbox mapping, where the field
						// keeps its model default.
						trade.readed = tradeResp.readed;
						trade.toUserProfile = trade.new ToUserProfileContT();
						trade.toUserProfile.userId = tradeResp.toUserProfile.userId;
						trade.toUserProfile.email = tradeResp.toUserProfile.email;
						trade.toUserProfile.username = tradeResp.toUserProfile.username;
						trade.toUserProfile.image = tradeResp.toUserProfile.image;
						trade.lastUpdateDate = tradeResp.lastUpdateDate;
						trade.status = tradeResp.status;
						trade.type = tradeResp.type;
						trade.collection = trade.new CollectionContT();
						trade.collection.eid = tradeResp.collection.eid;
						trade.collection.name = tradeResp.collection.name;
						trade.collection.coverImage = tradeResp.collection.coverImage;
						trade.collection.envelopeImage = tradeResp.collection.envelopeImage;
						trade.collection.headerImage = tradeResp.collection.headerImage;
						// Each trade's collection carries packs and sell prices for its cards.
						trade.collection.packs = new ArrayList<>();
						for (TradeInboxResp.TradesItemContT.CollectionContT.PacksItemContT packResp : tradeResp.collection.packs) {
							DoccTrade.CollectionContT.PacksItemContT pack = trade.collection.new PacksItemContT();
							pack.numberOfStickers = packResp.numberOfStickers;
							pack.price = packResp.price;
							pack.type = packResp.type;
							trade.collection.packs.add(pack);
						}
						trade.collection.cardSellPrices = trade.collection.new CardSellPricesContT();
						trade.collection.cardSellPrices.normalPrice = tradeResp.collection.cardSellPrices.normalPrice;
						trade.collection.cardSellPrices.broncePrice = tradeResp.collection.cardSellPrices.broncePrice;
						trade.collection.cardSellPrices.platePrice = tradeResp.collection.cardSellPrices.platePrice;
						trade.collection.cardSellPrices.goldPrice = tradeResp.collection.cardSellPrices.goldPrice;

						// Offered and required cards map the same six fields into their separate
						// model types.
						trade.offeredCards = new ArrayList<>();
						for (TradeInboxResp.TradesItemContT.OfferedCardsItemContT cardResp : tradeResp.offeredCards) {
							DoccTrade.OfferedCardsItemContT card = trade.new OfferedCardsItemContT();
							card.eid = cardResp.eid;
							card.image = cardResp.image;
							card.number = cardResp.number;
							card.type = cardResp.type;
							card.needed = cardResp.needed;
							card.count = cardResp.count;
							trade.offeredCards.add(card);
						}
						trade.requireCards = new ArrayList<>();
						for (TradeInboxResp.TradesItemContT.RequireCardsItemContT cardResp : tradeResp.requireCards) {
							DoccTrade.RequireCardsItemContT card = trade.new RequireCardsItemContT();
							card.eid = cardResp.eid;
							card.image = cardResp.image;
							card.number = cardResp.number;
							card.type = cardResp.type;
							card.needed = cardResp.needed;
							card.count = cardResp.count;
							trade.requireCards.add(card);
						}

						trades.add(trade);
					}
					responseListener.onWSResponse(trades);
				}
			});
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches sent trades with the same mapping as retrieveTradeInbox, minus the readed flag.
	 */
	public void retrieveTradeOutbox(TradeOutboxReq req, final OnWSResponseListener<ArrayList<DoccTrade>> responseListener){
		if((this.session==null)||(this.session.clientHash==null)||(this.session.key==null)){
			responseListener.onWSFail(1L, context.getResources().getString(R.string.invalid_session));
			return;
		}

		req.clientHash = this.session.clientHash;
		req.sessionKey = this.session.key;

		ExecuteWSTask task = new ExecuteWSTask();
		final WSParams params = new WSParams();
		try {
			params.setUrl(new URL(TRADE_OUTBOX_URL));
			params.setBody(req.getJSON());
			params.setResponseClass(TradeOutboxResp.class);
			task.setResponseLsitener(new OnAsyncTaskFinishListener() {
				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					// Verification that the parse was successfull.
					if (response == null) {
						responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
						return;
					}
					TradeOutboxResp resp = (TradeOutboxResp) response;
					// A false result means checkErrors has already reported or logged out.
					if (!checkErrors(resp.errorCode, resp.displayMsg, responseListener)) return;
					ArrayList<DoccTrade> trades = new ArrayList<>();
					for (TradeOutboxResp.TradesItemContT tradeResp : resp.trades) {
						DoccTrade trade = new DoccTrade();
						trade.creationDate = tradeResp.creationDate;
						trade.eid = tradeResp.eid;
						trade.fromUserProfile = trade.new FromUserProfileContT();
						trade.fromUserProfile.userId = tradeResp.fromUserProfile.userId;
						trade.fromUserProfile.email = tradeResp.fromUserProfile.email;
						trade.fromUserProfile.username = tradeResp.fromUserProfile.username;
						trade.fromUserProfile.image = tradeResp.fromUserProfile.image;
						trade.toUserProfile = trade.new ToUserProfileContT();
						trade.toUserProfile.userId = tradeResp.toUserProfile.userId;
						trade.toUserProfile.email = tradeResp.toUserProfile.email;
						trade.toUserProfile.username = tradeResp.toUserProfile.username;
						trade.toUserProfile.image = tradeResp.toUserProfile.image;
						trade.lastUpdateDate = tradeResp.lastUpdateDate;
						trade.status = tradeResp.status;
						trade.type = tradeResp.type;
						trade.collection = trade.new CollectionContT();
						trade.collection.eid = tradeResp.collection.eid;
						trade.collection.name = tradeResp.collection.name;
						trade.collection.coverImage = tradeResp.collection.coverImage;
						trade.collection.envelopeImage = tradeResp.collection.envelopeImage;
						trade.collection.headerImage = tradeResp.collection.headerImage;
						trade.collection.packs = new ArrayList<>();
						for (TradeOutboxResp.TradesItemContT.CollectionContT.PacksItemContT packResp : tradeResp.collection.packs) {
							DoccTrade.CollectionContT.PacksItemContT pack = trade.collection.new PacksItemContT();
							pack.numberOfStickers = packResp.numberOfStickers;
							pack.price = packResp.price;
							pack.type = packResp.type;
							trade.collection.packs.add(pack);
						}
						trade.collection.cardSellPrices = trade.collection.new CardSellPricesContT();
						trade.collection.cardSellPrices.normalPrice = tradeResp.collection.cardSellPrices.normalPrice;
						trade.collection.cardSellPrices.broncePrice = tradeResp.collection.cardSellPrices.broncePrice;
						trade.collection.cardSellPrices.platePrice = tradeResp.collection.cardSellPrices.platePrice;
						trade.collection.cardSellPrices.goldPrice = tradeResp.collection.cardSellPrices.goldPrice;

						trade.offeredCards = new ArrayList<>();
						for (TradeOutboxResp.TradesItemContT.OfferedCardsItemContT cardResp : tradeResp.offeredCards) {
							DoccTrade.OfferedCardsItemContT card = trade.new OfferedCardsItemContT();
							card.eid = cardResp.eid;
							card.image = cardResp.image;
							card.number = cardResp.number;
							card.type = cardResp.type;
							card.needed = cardResp.needed;
							card.count = cardResp.count;
							trade.offeredCards.add(card);
						}
						trade.requireCards = new ArrayList<>();
						for (TradeOutboxResp.TradesItemContT.RequireCardsItemContT cardResp : tradeResp.requireCards) {
							DoccTrade.RequireCardsItemContT card = trade.new RequireCardsItemContT();
							card.eid = cardResp.eid;
							card.image = cardResp.image;
							card.number = cardResp.number;
							card.type = cardResp.type;
							card.needed = cardResp.needed;
							card.count = cardResp.count;
							trade.requireCards.add(card);
						}
						trades.add(trade);
					}
					responseListener.onWSResponse(trades);
				}
			});
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rejects a received trade; the listener receives null on success.
	 */
	public void rejectTrade(RejectTradeReq req, final OnWSResponseListener<Void> responseListener){
		if((this.session==null)||(this.session.clientHash==null)||(this.session.key==null)){
			responseListener.onWSFail(1L, context.getResources().getString(R.string.invalid_session));
			return;
		}

		req.clientHash = this.session.clientHash;
		req.sessionKey = this.session.key;

		ExecuteWSTask task = new ExecuteWSTask();
		WSParams params = new WSParams();
		try {
			params.setUrl(new URL(REJECT_TRADE_URL));
			params.setBody(req.getJSON());
			params.setResponseClass(RejectTradeResp.class);
			task.setResponseLsitener(new OnAsyncTaskFinishListener() {
				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					// Verification that the parse was successfull.
					if (response == null) {
						responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
						return;
					}
					RejectTradeResp resp = (RejectTradeResp) response;
					boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
					if (!e)
						return;
					responseListener.onWSResponse(null);
				}
			});
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels a trade; the listener receives null on success.
	 */
	public void cancelTrade(CancelTradeReq req, final OnWSResponseListener<Void> responseListener){
		if((this.session==null)||(this.session.clientHash==null)||(this.session.key==null)){
			responseListener.onWSFail(1L, context.getResources().getString(R.string.invalid_session));
			return;
		}

		req.clientHash = this.session.clientHash;
		req.sessionKey = this.session.key;

		ExecuteWSTask task = new ExecuteWSTask();
		WSParams params = new WSParams();
		try {
			params.setUrl(new URL(CANCEL_TRADE_URL));
			params.setBody(req.getJSON());
			params.setResponseClass(CancelTradeResp.class);
			task.setResponseLsitener(new OnAsyncTaskFinishListener() {
				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					// Verification that the parse was successfull.
					if (response == null) {
						responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
						return;
					}
					CancelTradeResp resp = (CancelTradeResp) response;
					boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
					if (!e)
						return;
					responseListener.onWSResponse(null);
				}
			});
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts a trade; the listener receives null on success. No card or profile cache is dropped
	 * here.
	 */
	public void acceptTrade(AcceptTradeReq req, final OnWSResponseListener<Void> responseListener){
		if((this.session==null)||(this.session.clientHash==null)||(this.session.key==null)){
			responseListener.onWSFail(1L, context.getResources().getString(R.string.invalid_session));
			return;
		}

		req.clientHash = this.session.clientHash;
		req.sessionKey = this.session.key;

		ExecuteWSTask task = new ExecuteWSTask();
		WSParams params = new WSParams();
		try {
			params.setUrl(new URL(ACCEPT_TRADE_URL));
			params.setBody(req.getJSON());
			params.setResponseClass(AcceptTradeResp.class);
			task.setResponseLsitener(new OnAsyncTaskFinishListener() {
				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					// Verification that the parse was successfull.
					if (response == null) {
						responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
						return;
					}
					AcceptTradeResp resp = (AcceptTradeResp) response;
					boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
					if (!e)
						return;
					responseListener.onWSResponse(null);
				}
			});
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends profile changes. The profile cache is left as it is; setUserProfileNeedsUpdate is the
	 * method that drops it.
	 */
	public void updateProfile(UpdateProfileReq req, final OnWSResponseListener<Void> responseListener){
		if((this.session==null)||(this.session.clientHash==null)||(this.session.key==null)){
			responseListener.onWSFail(1L, context.getResources().getString(R.string.invalid_session));
			return;
		}

		req.clientHash = this.session.clientHash;
		req.sessionKey = this.session.key;

		ExecuteWSTask task = new ExecuteWSTask();
		WSParams params = new WSParams();
		try {
			params.setUrl(new URL(UPDATE_PROFILE_URL));
			String json = req.getJSON();
			params.setBody(json);
			params.setResponseClass(UpdateProfileResp.class);
			task.setResponseLsitener(new OnAsyncTaskFinishListener() {
				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					// Verification that the parse was successfull.
					if (response == null) {
						responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
						return;
					}
					UpdateProfileResp resp = (UpdateProfileResp) response;
					boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
					if (!e)
						return;
					responseListener.onWSResponse(null);
				}
			});
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Spends a promotional code and returns the coins obtained as a Long.
	 */
	public void spendPromotionalCode(SpendPromotionalCodeReq req, final OnWSResponseListener<Long> responseListener){
		if((this.session==null)||(this.session.clientHash==null)||(this.session.key==null)){
			responseListener.onWSFail(1L, context.getResources().getString(R.string.invalid_session));
			return;
		}

		req.clientHash = this.session.clientHash;
		req.sessionKey = this.session.key;

		ExecuteWSTask task = new ExecuteWSTask();
		WSParams params = new WSParams();
		try {
			params.setUrl(new URL(SPEND_PROMOTIONAL_CODE_URL));
			params.setBody(req.getJSON());
			params.setResponseClass(SpendPromotionalCodeResp.class);
			task.setResponseLsitener(new OnAsyncTaskFinishListener() {
				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					// Verification that the parse was successfull.
					if (response == null) {
						responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
						return;
					}
					SpendPromotionalCodeResp resp = (SpendPromotionalCodeResp) response;
					boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
					if (!e)
						return;
					responseListener.onWSResponse(new Long(resp.coinsObtained));
				}
			});
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Confirms an in-app purchase with the backend and returns the coins obtained as a Long.
	 */
	public void confirmPurchase(ConfirmIabv3PurchaseReq req, final OnWSResponseListener<Long> responseListener){
		if((this.session==null)||(this.session.clientHash==null)||(this.session.key==null)){
			responseListener.onWSFail(1L, context.getResources().getString(R.string.invalid_session));
			return;
		}

		req.clientHash = this.session.clientHash;
		req.sessionKey = this.session.key;

		ExecuteWSTask task = new ExecuteWSTask();
		WSParams params = new WSParams();
		try {
			params.setUrl(new URL(CONFIRM_PURCHASE_URL));
			params.setBody(req.getJSON());
			params.setResponseClass(ConfirmIabv3PurchaseResp.class);
			task.setResponseLsitener(new OnAsyncTaskFinishListener() {
				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					// Verification that the parse was successfull.
					if (response == null) {
						responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
						return;
					}
					ConfirmIabv3PurchaseResp resp = (ConfirmIabv3PurchaseResp) response;
					boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
					if (!e)
						return;
					responseListener.onWSResponse(new Long(resp.coinsObtained));
				}
			});
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops the saved achievements reply so the next retrieveAchievements reaches the server.
	 */
	public void setAchievementsNeedsUpdate() { WSCache.clearSavedCache(ACHIEVEMENTS_URL); }

	/**
	 * Implements the behavior of the achievements_v2 web service
	 * @param responseListener The response listener that will notify the finishing of the task
	 * Requires a valid session.
	 */
	public void retrieveAchievements(final OnWSResponseListener<ArrayList<DoccAchievement>> responseListener) {
		// Achievements are mapped field by field, completion percentage included, and the reply is
		// cached.
		AchievementsV2Req wsRequest = new AchievementsV2Req();
		// Checks that the session key is available (that the app has done a login)
		if (session != null && session.clientHash != null && session.key != null) {
			wsRequest.clientHash = session.clientHash;
			wsRequest.sessionKey = session.key;
		}
		else { // If not, it returns an error
			responseListener.onWSFail(
					1L,
					context.getResources().getString(R.string.invalid_session));
			return;
		}
		// Create and execute the asynchronous task
		ExecuteWSTask task = new ExecuteWSTask();
		final WSParams params = new WSParams();
		try {
			params.setUrl(new URL(ACHIEVEMENTS_URL));
			params.setBody(wsRequest.getJSON());
			params.setResponseClass(AchievementsV2Resp.class);
			task.setResponseLsitener(new OnAsyncTaskFinishListener() {
				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					// Treat web service invocation and parsing errors
					if (response == null) {
						responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
						return;
					}
					AchievementsV2Resp newResp = (AchievementsV2Resp)response;
					// Treat web service response errors
					boolean e = checkErrors(newResp.errorCode, newResp.displayMsg, responseListener);
					if (!e) return;

					// Map to BackendApp model
					ArrayList<DoccAchievement> list = new ArrayList<>();
					for(AchievementsV2Resp.AchievementsItemContT achResp : newResp.achievements) {
						DoccAchievement ach = new DoccAchievement();
						ach.eid = achResp.eid;
						ach.name = achResp.name;
						ach.collectionId = achResp.collectionId;
						ach.collectionName = achResp.collectionName;
						ach.description = achResp.description;
						ach.imageCompleted = achResp.imageCompleted;
						ach.imageUncomplete = achResp.imageUncomplete;
						ach.type = achResp.type;
						ach.earned = achResp.earned;
						ach.isNew = achResp.isNew;
						ach.coinsReward = achResp.coinsReward;
						ach.showInBadgeList = achResp.showInBadgeList;
						ach.completionPerc = achResp.completionPerc;
						list.add(ach);
					}
					responseListener.onWSResponse(list);
				}
			});
			// Cached until setAchievementsNeedsUpdate or clearCache.
			task.useCache(true);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Implements the behavior of the request_new_password web service
	 * @param responseListener The response listener that will notify the finishing of the task
	 * @param request The web service request
	 */
	public void requestNewPassword(RequestNewPasswordReq request, final OnWSResponseListener<Void> responseListener) {
		// Create and execute the asynchronous task
		ExecuteWSTask task = new ExecuteWSTask();
		// No session is needed; the request is posted as the caller built it, without credentials.
		final WSParams params = new WSParams();
		try {
			params.setUrl(new URL(REQUEST_NEW_PASSWORD_URL));
			params.setBody(request.getJSON());
			params.setResponseClass(RequestNewPasswordResp.class);
			task.setResponseLsitener(new OnAsyncTaskFinishListener() {
				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					// Treat web service invocation and parsing errors
					if (response == null) {
						responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
						return;
					}
					RequestNewPasswordResp newResp = (RequestNewPasswordResp)response;
					// Treat web service response errors
					boolean e = checkErrors(newResp.errorCode, newResp.displayMsg, responseListener);
					if (!e) return;

					// No response info for this web service
					responseListener.onWSResponse(null);
				}
			});
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Implements the behavior of the update_gcm_regid web service
	 * @param responseListener The response listener that will notify the finishing of the task
	 * @param request The web service request
	 * Requires a valid session.
	 */
	public void updateGCMRegID(UpdateGcmRegidReq request, final OnWSResponseListener<Void> responseListener) {
		// Checks that the session key is available (that the app has done a login)
		if (session != null && session.clientHash != null && session.key != null) {
			// Sends the push registration id; the listener receives null on success.
			request.clientHash = session.clientHash;
			request.sessionKey = session.key;
		}
		else { // If not, it returns an error
			responseListener.onWSFail(
					1L,
					context.getResources().getString(R.string.invalid_session));
			return;
		}
		// Create and execute the asynchronous task
		ExecuteWSTask task = new ExecuteWSTask();
		final WSParams params = new WSParams();
		try {
			params.setUrl(new URL(UPDATE_GCM_REGID_URL));
			params.setBody(request.getJSON());
			params.setResponseClass(UpdateGcmRegidResp.class);
			task.setResponseLsitener(new OnAsyncTaskFinishListener() {
				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					// Treat web service invocation and parsing errors
					if (response == null) {
						responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
						return;
					}
					UpdateGcmRegidResp newResp = (UpdateGcmRegidResp)response;
					// Treat web service response errors
					boolean e = checkErrors(newResp.errorCode, newResp.displayMsg, responseListener);
					if (!e) return;

					// No response info for this web service
					responseListener.onWSResponse(null);
				}
			});
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches a user's profile, collections and achievements in one reply and returns them as a
	 * Treble in that order; the reply is cached.
	 */
	public void retrieveFullUserProfile(UserFullProfileReq request, final OnWSResponseListener<Treble<DoccUser, ArrayList<DoccCollection>, ArrayList<DoccAchievement>>> responseListener) {
		// Checks that the session key is available (that the app has done a login)
		if (session != null && session.clientHash != null && session.key != null) {
			request.clientHash = session.clientHash;
			request.sessionKey = session.key;
		}
		else { // If not, it returns an error
			responseListener.onWSFail(
					1L,
					context.getResources().getString(R.string.invalid_session));
			return;
		}
		// Create and execute the asynchronous task
		ExecuteWSTask task = new ExecuteWSTask();
		final WSParams params = new WSParams();
		try {
			params.setUrl(new URL(USER_FULL_PROFILE_URL));
			params.setBody(request.getJSON());
			params.setResponseClass(UserFullProfileResp.class);
			task.setResponseLsitener(new OnAsyncTaskFinishListener() {
				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					// Treat web service invocation and parsing errors
					if (response == null) {
						responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
						return;
					}
					UserFullProfileResp newResp = (UserFullProfileResp)response;
					// Treat web service response errors
					boolean e = checkErrors(newResp.errorCode, newResp.displayMsg, responseListener);
					if (!e) return;
					// Transform to local Object
					DoccUser user = new DoccUser();

					// Without a profile no response is delivered
					if (newResp == null || newResp.profile == null || newResp.profile.username == null) {
						// A reply without a profile or username ends with no callback at all.
						return;
					}
					user.username = newResp.profile.username;
					user.email = newResp.profile.email;
					user.id = newResp.profile.userId;
					user.image = newResp.profile.image;
					user.coins = newResp.profile.coins;
					user.collectionsCount = newResp.profile.collectionsCount;
					user.cardsCount = newResp.profile.cardsCount;
					// isFriend tells the caller whether the viewed user is already a friend.
					user.isFriend = newResp.profile.isFriend;

					// Map to BackendApp model collections
					ArrayList<DoccCollection> collectionList = new ArrayList<>();
					for(UserFullProfileResp.CollectionsItemContT colResp : newResp.collections) {
						DoccCollection col = new DoccCollection();
						col.name = colResp.name;
						col.eid = colResp.eid;
						col.coverImage = colResp.coverImage;
						col.headerImage = colResp.headerImage;
						col.envelopeImage = colResp.envelopeImage;
						col.description = colResp.description;
						// cards is left empty; only counts are filled from this reply.
						col.cards = new ArrayList<>();
						col.packs = new ArrayList<>();
						for(UserFullProfileResp.CollectionsItemContT.PacksItemContT packResp : colResp.packs) {
							DoccCollection.PacksItemContT pack = col.new PacksItemContT();
							pack.numberOfStickers = packResp.numberOfStickers;
							pack.price = packResp.price;
							pack.type = packResp.type;
							col.packs.add(pack);
						}
						col.cardSellPrices = col.new CardSellPricesContT();
						col.cardSellPrices.normalPrice = colResp.cardSellPrices.normalPrice;
						col.cardSellPrices.broncePrice = colResp.cardSellPrices.broncePrice;
						col.cardSellPrices.platePrice = colResp.cardSellPrices.platePrice;
						col.cardSellPrices.goldPrice = colResp.cardSellPrices.goldPrice;
						col.cardCount = colResp.totalCardsCount;
						col.ownedCardsCount = colResp.ownedCardsCount;
						col.totalOwnedCardsCount = colResp.totalOwnedCardsCount;

						col.isCollecting = colResp.isCollecting;
						collectionList.add(col);
					}

					// Map to BackendApp model badges
					ArrayList<DoccAchievement> badgesList = new ArrayList<>();
					for(UserFullProfileResp.AchievementsItemContT achResp : newResp.achievements) {
						DoccAchievement ach = new DoccAchievement();
						ach.eid = achResp.eid;
						ach.name = achResp.name;
						ach.collectionId = achResp.collectionId;
						ach.collectionName = achResp.collectionName;
						ach.description = achResp.description;
						ach.imageCompleted = achResp.imageCompleted;
						ach.imageUncomplete = achResp.imageUncomplete;
						ach.type = achResp.type;
						ach.earned = achResp.earned;
						ach.isNew = achResp.isNew;
						ach.coinsReward = achResp.coinsReward;
						ach.showInBadgeList = achResp.showInBadgeList;
						ach.completionPerc = achResp.completionPerc;
						badgesList.add(ach);
					}

					// The Treble holds the user, then collections, then achievements.
					responseListener.onWSResponse(new Treble<>(user, collectionList, badgesList));
				}
			});
			// Cached until setUserProfileNeedsUpdate or clearCache.
			task.useCache(true);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public void setUserFriendsNeedsUpdate() { WSCache.clearSavedCache(USER_FRIENDS_URL); }

	/**
	 * Implements the behavior of the user_friends web service
	 * @param responseListener The response listener that will notify the finishing of the task
	 * Requires a valid session.
	 */
	public void retrieveUserFriends(final UserFriendsReq request, final OnWSResponseListener<Pair<ArrayList<DoccUser>, ArrayList<DoccUser>>> responseListener) {
		// Checks that the session key is available (that the app has done a login)
		if (session != null && session.clientHash != null && session.key != null) {
			// Returns friends and other users as a pair, with isFriend set true for the first list
			// and false for the second; the reply is cached.
			request.clientHash = session.clientHash;
			request.sessionKey = session.key;
		}
		else { // If not, it returns an error
			responseListener.onWSFail(
					1L,
					context.getResources().getString(R.string.invalid_session));
			return;
		}
		// Create and execute the asynchronous task
		ExecuteWSTask task = new ExecuteWSTask();
		final WSParams params = new WSParams();
		try {
			params.setUrl(new URL(USER_FRIENDS_URL));
			params.setBody(request.getJSON());
			params.setResponseClass(UserFriendsResp.class);
			task.setResponseLsitener(new OnAsyncTaskFinishListener() {
				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					// Treat web service invocation and parsing errors
					if (response == null) {
						responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
						return;
					}
					UserFriendsResp newResp = (UserFriendsResp)response;
					// Treat web service response errors
					boolean e = checkErrors(newResp.errorCode, newResp.displayMsg, responseListener);
					if (!e) return;

					// Map to BackendApp model
					ArrayList<DoccUser> friendsUsers = new ArrayList<>();
					for(UserFriendsResp.FriendsItemContT respUser : newResp.friends) {
						DoccUser user = new DoccUser();
						user.id = respUser.userId;
						user.username = respUser.username;
						user.email = respUser.email;
						user.image = respUser.image;
						user.isFriend = true;
						friendsUsers.add(user);
					}
					ArrayList<DoccUser> users = new ArrayList<>();
					for(UserFriendsResp.NormalUsersItemContT respUser : newResp.normalUsers) {
						DoccUser user = new DoccUser();
						user.id = respUser.userId;
						user.username = respUser.username;
						user.email = respUser.email;
						user.image = respUser.image;
						user.isFriend = false;
						users.add(user);
					}

					responseListener.onWSResponse(new Pair<ArrayList<DoccUser>, ArrayList<DoccUser>>(friendsUsers, users));
				}
			});
			// Cached until setUserFriendsNeedsUpdate or clearCache.
			task.useCache(true);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Implements the behavior of the add_friend web service
	 * @param responseListener The response listener that will notify the finishing of the task
	 * Requires a valid session.
	 */
	public void addFriend(AddFriendReq request, final OnWSResponseListener<Void> responseListener) {
		// Checks that the session key is available (that the app has done a login)
		if (session != null && session.clientHash != null && session.key != null) {
			// Adds a friend; the saved friends reply is not dropped here,
			// setUserFriendsNeedsUpdate does that.
			request.clientHash = session.clientHash;
			request.sessionKey = session.key;
		}
		else { // If not, it returns an error
			responseListener.onWSFail(
					1L,
					context.getResources().getString(R.string.invalid_session));
			return;
		}
		// Create and execute the asynchronous task
		ExecuteWSTask task = new ExecuteWSTask();
		final WSParams params = new WSParams();
		try {
			params.setUrl(new URL(ADD_FRIEND_URL));
			params.setBody(request.getJSON());
			params.setResponseClass(AddFriendResp.class);
			task.setResponseLsitener(new OnAsyncTaskFinishListener() {
				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					// Treat web service invocation and parsing errors
					if (response == null) {
						responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
						return;
					}
					AddFriendResp newResp = (AddFriendResp)response;
					// Treat web service response errors
					boolean e = checkErrors(newResp.errorCode, newResp.displayMsg, responseListener);
					if (!e) return;

					responseListener.onWSResponse(null);
				}
			});
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Implements the behavior of the remove_friend web service
	 * @param responseListener The response listener that will notify the finishing of the task
	 * Requires a valid session.
	 */
	public void removeFriend(RemoveFriendReq request, final OnWSResponseListener<Void> responseListener) {
		// Checks that the session key is available (that the app has done a login)
		if (session != null && session.clientHash != null && session.key != null) {
			// Removes a friend; as with addFriend, the friends cache is left in place.
			request.clientHash = session.clientHash;
			request.sessionKey = session.key;
		}
		else { // If not, it returns an error
			responseListener.onWSFail(
					1L,
					context.getResources().getString(R.string.invalid_session));
			return;
		}
		// Create and execute the asynchronous task
		ExecuteWSTask task = new ExecuteWSTask();
		final WSParams params = new WSParams();
		try {
			params.setUrl(new URL(REMOVE_FRIEND_URL));
			params.setBody(request.getJSON());
			params.setResponseClass(RemoveFriendResp.class);
			task.setResponseLsitener(new OnAsyncTaskFinishListener() {
				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					// Treat web service invocation and parsing errors
					if (response == null) {
						responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
						return;
					}
					RemoveFriendResp newResp = (RemoveFriendResp)response;
					// Treat web service response errors
					boolean e = checkErrors(newResp.errorCode, newResp.displayMsg, responseListener);
					if (!e) return;

					responseListener.onWSResponse(null);
				}
			});
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Implements the behavior of the synchronize_facebook_friends web service
	 * @param responseListener The response listener that will notify the finishing of the task
	 * Requires a valid session.
	 */
	public void synchronizeFacebookFriends(SynchronizeFacebookFriendsReq request, final OnWSResponseListener<Long> responseListener) {
		// Checks that the session key is available (that the app has done a login)
		if (session != null && session.clientHash != null && session.key != null) {
			// Sends the Facebook friends to match and returns how many were added, as a Long.
			request.clientHash = session.clientHash;
			request.sessionKey = session.key;
		}
		else { // If not, it returns an error
			responseListener.onWSFail(
					1L,
					context.getResources().getString(R.string.invalid_session));
			return;
		}
		// Create and execute the asynchronous task
		ExecuteWSTask task = new ExecuteWSTask();
		final WSParams params = new WSParams();
		try {
			params.setUrl(new URL(SYNCHRONIZE_FACEBOOK_FRIENDS_URL));
			params.setBody(request.getJSON());
			params.setResponseClass(SynchronizeFacebookFriendsResp.class);
			task.setResponseLsitener(new OnAsyncTaskFinishListener() {
				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					// Treat web service invocation and parsing errors
					if (response == null) {
						responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
						return;
					}
					SynchronizeFacebookFriendsResp newResp = (SynchronizeFacebookFriendsResp)response;
					// Treat web service response errors
					boolean e = checkErrors(newResp.errorCode, newResp.displayMsg, responseListener);
					if (!e) return;

					responseListener.onWSResponse(new Long(newResp.friendsAdded));
				}
			});
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Implements the behavior of the add_facebook_invited_friends web service
	 * @param responseListener The response listener that will notify the finishing of the task
	 * Requires a valid session.
	 */
	public void addFacebookInvitedFriends(AddFacebookInvitedFriendsReq request, final OnWSResponseListener<Void> responseListener) {
		// Checks that the session key is available (that the app has done a login)
		if (session != null && session.clientHash != null && session.key != null) {
			// Records Facebook invitations sent; the listener receives null on success.
			request.clientHash = session.clientHash;
			request.sessionKey = session.key;
		}
		else { // If not, it returns an error
			responseListener.onWSFail(
					1L,
					context.getResources().getString(R.string.invalid_session));
			return;
		}
		// Create and execute the asynchronous task
		ExecuteWSTask task = new ExecuteWSTask();
		final WSParams params = new WSParams();
		try {
			params.setUrl(new URL(ADD_INVITED_FRIENDS));
			params.setBody(request.getJSON());
			params.setResponseClass(AddFacebookInvitedFriendsResp.class);
			task.setResponseLsitener(new OnAsyncTaskFinishListener() {
				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					// Treat web service invocation and parsing errors
					if (response == null) {
						responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
						return;
					}
					AddFacebookInvitedFriendsResp newResp = (AddFacebookInvitedFriendsResp)response;
					// Treat web service response errors
					boolean e = checkErrors(newResp.errorCode, newResp.displayMsg, responseListener);
					if (!e) return;

					responseListener.onWSResponse(null);
				}
			});
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Implements the behavior of the add_firebase_invited_friends web service
	 * @param responseListener The response listener that will notify the finishing of the task
	 * Requires a valid session.
	 */
	public void addFirebaseInvitedFriends(AddFirebaseInvitedFriendsReq request, final OnWSResponseListener<Void> responseListener) {
		// Checks that the session key is available (that the app has done a login)
		if (session != null && session.clientHash != null && session.key != null) {
			// Records Firebase invitations sent; the listener receives null on success.
			request.clientHash = session.clientHash;
			request.sessionKey = session.key;
		}
		else { // If not, it returns an error
			responseListener.onWSFail(
					1L,
					context.getResources().getString(R.string.invalid_session));
			return;
		}
		// Create and execute the asynchronous task
		ExecuteWSTask task = new ExecuteWSTask();
		final WSParams params = new WSParams();
		try {
			params.setUrl(new URL(ADD_FIREBASE_INVITED_FRIENDS));
			params.setBody(request.getJSON());
			params.setResponseClass(AddFirebaseInvitedFriendsResp.class);
			task.setResponseLsitener(new OnAsyncTaskFinishListener() {
				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					// Treat web service invocation and parsing errors
					if (response == null) {
						responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
						return;
					}
					AddFirebaseInvitedFriendsResp newResp = (AddFirebaseInvitedFriendsResp)response;
					// Treat web service response errors
					boolean e = checkErrors(newResp.errorCode, newResp.displayMsg, responseListener);
					if (!e) return;

					responseListener.onWSResponse(null);
				}
			});
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts Facebook invitations; the credentials are stamped inside the try, before the body is
	 * serialized.
	 */
	public void accepFacebookInvitations (final AcceptFacebookInvitationsReq req, final OnWSResponseListener<Void> responseListener){
		if(session != null && session.clientHash != null && session.key != null){

			final Backend.ExecuteWSTask task = new Backend.ExecuteWSTask();

			Backend.WSParams params = new Backend.WSParams();
			try {
				req.clientHash = session.clientHash;
				req.sessionKey = session.key;


				params.setUrl( new URL(ACCEPT_FACEBOOK_INVITATIONS));
				params.setBody(req.getJSON());
				params.setResponseClass(AcceptFacebookInvitationsResp.class);

				task.setResponseLsitener(new Backend.OnAsyncTaskFinishListener() {
					@Override
					public void onAsyncTaskEnd(final BTMapperBase response) {
						if(response == null){
							responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
						} else {
							AcceptFacebookInvitationsResp resp = (AcceptFacebookInvitationsResp) response;
							boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
							if(e){
								responseListener.onWSResponse(null);
							}
						}
					}
				});
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
		}
	}

	/**
	 * No session check and no credentials: the request is posted as the caller built it, and the
	 * listener receives null on success.
	 */
	public void accepFirebaseInvitation (final AcceptFirebaseInvitationReq req, final OnWSResponseListener<Void> responseListener){
		final Backend.ExecuteWSTask task = new Backend.ExecuteWSTask();
		Backend.WSParams params = new Backend.WSParams();

		try {
			params.setUrl( new URL(ACCEPT_FIREBASE_INVITATION));
			params.setBody(req.getJSON());
			params.setResponseClass(AcceptFirebaseInvitationResp.class);

			task.setResponseLsitener(new Backend.OnAsyncTaskFinishListener() {
				@Override
				public void onAsyncTaskEnd(final BTMapperBase response) {
					if(response == null){
						responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
					} else {
						AcceptFirebaseInvitationResp resp = (AcceptFirebaseInvitationResp) response;
						boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
						if(e){
							responseListener.onWSResponse(null);
						}
					}
				}
			});
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/*
	 *
	 * Coins game
	 *
	 */
	public void retrieveCoinsGameParameters(final OnWSResponseListener<DoccCoinsGameParameters> responseListener){
		// Builds its own request and returns the coins game settings: coins per point, lives,
		// cards and life timers.
		if(session != null && session.clientHash != null && session.key != null){
			final CoinsGameParametersReq req = new CoinsGameParametersReq();

			final Backend.ExecuteWSTask task = new Backend.ExecuteWSTask();

			Backend.WSParams params = new Backend.WSParams();
			try {
				req.clientHash = session.clientHash;
				req.sessionKey = session.key;

				params.setUrl( new URL(COINS_GAME_PARAMETERS));
				params.setBody(req.getJSON());
				params.setResponseClass(CoinsGameParametersResp.class);

				task.setResponseLsitener(new Backend.OnAsyncTaskFinishListener() {
					@Override
					public void onAsyncTaskEnd(final BTMapperBase response) {
						if(response == null){
							responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
						} else {
							CoinsGameParametersResp resp = (CoinsGameParametersResp) response;
							boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
							if(e){
								final DoccCoinsGameParameters params = new DoccCoinsGameParameters();
								params.coinsPerPoint = resp.coinsPerPoint;
								params.maxLives = resp.maxLives;
								params.numberOfCards = resp.numberOfCards;
								params.secondsForEachLife = resp.secondsForEachLife;
								params.numberOfLives = resp.numberOfLives;
								params.secondsToNextLife = resp.secondsToNextLife;

								responseListener.onWSResponse(params);
							}
						}
					}
				});
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
		}
	}

	/**
	 * Ends a coins game and returns the updated settings in the same model type as
	 * retrieveCoinsGameParameters, so callers can refresh lives and timers from it.
	 */
	public void endCoinsGame(final CoinsGameEndGameReq req, final OnWSResponseListener<DoccCoinsGameParameters> responseListener){
		if(session != null && session.clientHash != null && session.key != null){

			final Backend.ExecuteWSTask task = new Backend.ExecuteWSTask();

			Backend.WSParams params = new Backend.WSParams();
			try {
				req.clientHash = session.clientHash;
				req.sessionKey = session.key;


				params.setUrl( new URL(COINS_GAME_END_GAME));
				params.setBody(req.getJSON());
				params.setResponseClass(CoinsGameEndGameResp.class);

				task.setResponseLsitener(new Backend.OnAsyncTaskFinishListener() {
					@Override
					public void onAsyncTaskEnd(final BTMapperBase response) {
						if(response == null){
							responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
						} else {
							final CoinsGameEndGameResp resp = (CoinsGameEndGameResp) response;
							boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
							if(e){
								final DoccCoinsGameParameters params = new DoccCoinsGameParameters();
								params.coinsPerPoint = resp.coinsPerPoint;
								params.maxLives = resp.maxLives;
								params.numberOfCards = resp.numberOfCards;
								params.secondsForEachLife = resp.secondsForEachLife;
								params.numberOfLives = resp.numberOfLives;
								params.secondsToNextLife = resp.secondsToNextLife;

								responseListener.onWSResponse(params);
							}
						}
					}
				});
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
		}
	}

	/*
	 *
	 * Notifications
	 *
	 */
	public void retrieveNotifications(final NotificationsReq req, final OnWSResponseListener<Pair<ArrayList<DoccNotification>, Integer>> responseListener){
		// Fetches notifications and turns custom data into typed objects: type "t" into a
		// DoccTrade, "c" into a DoccChallenge, any other type kept as sent.
		if(session != null && session.clientHash != null && session.key != null){

			final Backend.ExecuteWSTask task = new Backend.ExecuteWSTask();

			Backend.WSParams params = new Backend.WSParams();
			try {
				req.clientHash = session.clientHash;
				req.sessionKey = session.key;

				params.setUrl( new URL(NOTIFICATIONS_URL));
				params.setBody(req.getJSON());
				params.setResponseClass(NotificationsResp.class);

				task.setResponseLsitener(new Backend.OnAsyncTaskFinishListener() {
					@Override
					public void onAsyncTaskEnd(final BTMapperBase response) {
						if(response == null){
							responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
						} else {
							NotificationsResp resp = (NotificationsResp) response;
							boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
							if(e){
								final ArrayList<DoccNotification> notifications = new ArrayList<>();
								for (NotificationsResp.NotificationsItemContT notifResp : resp.notifications) {
									final DoccNotification notification = new DoccNotification();
									notification.creationDate = notifResp.creationDate;
									notification.description = notifResp.description;
									notification.title = notifResp.title;
									notification.readed = notifResp.readed;
									notification.type = notifResp.type;
									notification.eid = notifResp.eid;

									// The casts assume the mapper left customData as a JSONObject
									// for these two types.
									if(notification.type.equals("t")){
										final DoccTrade trade = new DoccTrade();
										final JSONObject tradeJson = (JSONObject) notifResp.customData;
										// A JSONException stops filling partway; fields read
										// before the failing key stay set, and the partly filled
										// trade is still attached.
										try {
											trade.creationDate = notification.creationDate;
											trade.eid = tradeJson.getString("eid");

											trade.fromUserProfile = trade.new FromUserProfileContT();
											trade.fromUserProfile.userId = tradeJson.getJSONObject("fromUserProfile").getString("userId");
											trade.fromUserProfile.email = tradeJson.getJSONObject("fromUserProfile").getString("email");
											trade.fromUserProfile.username = tradeJson.getJSONObject("fromUserProfile").getString("username");
											trade.fromUserProfile.image = tradeJson.getJSONObject("fromUserProfile").getString("image");
											trade.readed = notifResp.readed;

											trade.toUserProfile = trade.new ToUserProfileContT();
											trade.toUserProfile.userId = tradeJson.getJSONObject("toUserProfile").getString("userId");
											trade.toUserProfile.email = tradeJson.getJSONObject("toUserProfile").getString("email");
											trade.toUserProfile.username = tradeJson.getJSONObject("toUserProfile").getString("username");
											trade.toUserProfile.image = tradeJson.getJSONObject("toUserProfile").getString("image");

											// getLong accepts numbers and numeric strings, and
											// missing keys throw into the catch below.
											trade.lastUpdateDate = tradeJson.getLong("lastUpdateDate");
											trade.status = tradeJson.getString("status");
											trade.type = tradeJson.getString("type");

											trade.collection = trade.new CollectionContT();
											trade.collection.eid = tradeJson.getJSONObject("collection").getString("eid");
											trade.collection.name = tradeJson.getJSONObject("collection").getString("name");
											trade.collection.coverImage = tradeJson.getJSONObject("collection").getString("coverImage");
											trade.collection.envelopeImage = tradeJson.getJSONObject("collection").getString("envelopeImage");
											trade.collection.headerImage = tradeJson.getJSONObject("collection").getString("headerImage");

											final JSONArray packs = tradeJson.getJSONObject("collection").getJSONArray("packs");
											trade.collection.packs = new ArrayList<>();
											// Packs in this path get only price and type;
											// numberOfStickers is not read here.
											for(int i = 0; i < packs.length(); i++){
												final DoccTrade.CollectionContT.PacksItemContT pack = trade.collection.new PacksItemContT();
												final JSONObject packResp = packs.getJSONObject(i);

												pack.price = packResp.getLong("price");
												pack.type = packResp.getString("type");
												trade.collection.packs.add(pack);
											}
											trade.collection.cardSellPrices = trade.collection.new CardSellPricesContT();

											trade.collection.cardSellPrices.normalPrice = tradeJson.getJSONObject("collection").getJSONObject("cardSellPrices").getLong("normalPrice");
											trade.collection.cardSellPrices.broncePrice = tradeJson.getJSONObject("collection").getJSONObject("cardSellPrices").getLong("broncePrice");
											trade.collection.cardSellPrices.platePrice = tradeJson.getJSONObject("collection").getJSONObject("cardSellPrices").getLong("platePrice");
											trade.collection.cardSellPrices.goldPrice = tradeJson.getJSONObject("collection").getJSONObject("cardSellPrices").getLong("goldPrice");

											final JSONArray offeredCards = tradeJson.getJSONArray("offeredCards");
											trade.offeredCards =  new ArrayList<>();
											for(int i = 0; i < offeredCards.length(); i++){
												final DoccTrade.OfferedCardsItemContT card = trade.new OfferedCardsItemContT();
												final JSONObject offeredCardsResp = offeredCards.getJSONObject(i);

												card.eid = offeredCardsResp.getString("eid");
												card.image = offeredCardsResp.getString("image");
												card.number = offeredCardsResp.getLong("number");
												card.type = offeredCardsResp.getString("type");
												card.needed = offeredCardsResp.getBoolean("needed");
												card.count = offeredCardsResp.getLong("count");
												trade.offeredCards.add(card);
											}

											final JSONArray requireCards = tradeJson.getJSONArray("requireCards");
											trade.requireCards =  new ArrayList<>();
											for(int i = 0; i < requireCards.length(); i++){
												final DoccTrade.RequireCardsItemContT card = trade.new RequireCardsItemContT();
												final JSONObject requireCardsResp = requireCards.getJSONObject(i);

												card.eid = requireCardsResp.getString("eid");
												card.image = requireCardsResp.getString("image");
												card.number = requireCardsResp.getLong("number");
												card.type = requireCardsResp.getString("type");
												card.needed = requireCardsResp.getBoolean("needed");
												card.count = requireCardsResp.getLong("count");
												trade.requireCards.add(card);
											}
										} catch (JSONException e1) {
											e1.printStackTrace();
										}

										notification.customData = trade;
									} else if(notification.type.equals("c")){
										final DoccChallenge challenge = new DoccChallenge();
										final JSONObject challengeJson = (JSONObject) notifResp.customData;
										try {
											challenge.creationDate = notification.creationDate;
											challenge.eid = challengeJson.getString("eid");

											challenge.fromUserProfile = challenge.new FromUserProfileContT();
											challenge.fromUserProfile.userId = challengeJson.getJSONObject("fromUserProfile").getString("userId");
											challenge.fromUserProfile.email = challengeJson.getJSONObject("fromUserProfile").getString("email");
											challenge.fromUserProfile.username = challengeJson.getJSONObject("fromUserProfile").getString("username");
											challenge.fromUserProfile.image = challengeJson.getJSONObject("fromUserProfile").getString("image");
											// Scores are read as strings and converted with
											// Long.parseLong.
											challenge.fromUserProfile.score = Long.parseLong(challengeJson.getJSONObject("fromUserProfile").getString("score"));
											challenge.readed = notifResp.readed;

											challenge.toUserProfile = challenge.new ToUserProfileContT();
											challenge.toUserProfile.userId = challengeJson.getJSONObject("toUserProfile").getString("userId");
											challenge.toUserProfile.email = challengeJson.getJSONObject("toUserProfile").getString("email");
											challenge.toUserProfile.username = challengeJson.getJSONObject("toUserProfile").getString("username");
											challenge.toUserProfile.image = challengeJson.getJSONObject("toUserProfile").getString("image");
											challenge.toUserProfile.score = Long.parseLong(challengeJson.getJSONObject("toUserProfile").getString("score"));

											challenge.lastUpdateDate = challengeJson.getLong("lastUpdateDate");
											challenge.status = challengeJson.getString("status");

											challenge.collection = challenge.new CollectionContT();
											challenge.collection.eid = challengeJson.getJSONObject("collection").getString("eid");
											challenge.collection.name = challengeJson.getJSONObject("collection").getString("name");
											challenge.collection.coverImage = challengeJson.getJSONObject("collection").getString("coverImage");
											challenge.collection.envelopeImage = challengeJson.getJSONObject("collection").getString("envelopeImage");
											challenge.collection.headerImage = challengeJson.getJSONObject("collection").getString("headerImage");

											final JSONArray packs = challengeJson.getJSONObject("collection").getJSONArray("packs");
											challenge.collection.packs = new ArrayList<>();
											for(int i = 0; i < packs.length(); i++){
												final DoccChallenge.CollectionContT.PacksItemContT pack = challenge.collection.new PacksItemContT();
												final JSONObject packResp = packs.getJSONObject(i);

												pack.price = packResp.getLong("price");
												pack.type = packResp.getString("type");
												challenge.collection.packs.add(pack);
											}
											challenge.collection.cardSellPrices = challenge.collection.new CardSellPricesContT();

											challenge.collection.cardSellPrices.normalPrice = challengeJson.getJSONObject("collection").getJSONObject("cardSellPrices").getLong("normalPrice");
											challenge.collection.cardSellPrices.broncePrice = challengeJson.getJSONObject("collection").getJSONObject("cardSellPrices").getLong("broncePrice");
											challenge.collection.cardSellPrices.platePrice = challengeJson.getJSONObject("collection").getJSONObject("cardSellPrices").getLong("platePrice");
											challenge.collection.cardSellPrices.goldPrice = challengeJson.getJSONObject("collection").getJSONObject("cardSellPrices").getLong("goldPrice");

											final JSONArray offeredCards = challengeJson.getJSONArray("offeredCards");
											challenge.offeredCards =  new ArrayList<>();
											for(int i = 0; i < offeredCards.length(); i++){
												final DoccChallenge.OfferedCardsItemContT card = challenge.new OfferedCardsItemContT();
												final JSONObject offeredCardsResp = offeredCards.getJSONObject(i);

												card.name = offeredCardsResp.getString("name");
												card.eid = offeredCardsResp.getString("eid");
												card.image = offeredCardsResp.getString("image");
												card.number = offeredCardsResp.getLong("number");
												card.type = offeredCardsResp.getString("type");
												card.needed = offeredCardsResp.getBoolean("needed");
												card.count = offeredCardsResp.getLong("count");
												card.reservedCount = offeredCardsResp.getLong("reservedCount");
												challenge.offeredCards.add(card);
											}

											final JSONArray requireCards = challengeJson.getJSONArray("requireCards");
											challenge.requireCards =  new ArrayList<>();
											for(int i = 0; i < requireCards.length(); i++){
												final DoccChallenge.RequireCardsItemContT card = challenge.new RequireCardsItemContT();
												final JSONObject requireCardsResp = requireCards.getJSONObject(i);

												card.name = requireCardsResp.getString("name");
												card.eid = requireCardsResp.getString("eid");
												card.image = requireCardsResp.getString("image");
												card.number = requireCardsResp.getLong("number");
												card.type = requireCardsResp.getString("type");
												card.needed = requireCardsResp.getBoolean("needed");
												card.count = requireCardsResp.getLong("count");
												card.reservedCount = requireCardsResp.getLong("reservedCount");
												challenge.requireCards.add(card);
											}

											// Scenery, its random seed and the four score
											// multipliers let the challenge be replayed with the
											// sender's settings.
											challenge.numberOfCards = challengeJson.getLong("numberOfCards");
											challenge.scenary = challengeJson.getLong("scenary");
											challenge.scenaryRandomSeed = challengeJson.getLong("scenaryRandomSeed");

											challenge.scoreMultiplierNormal = challengeJson.getDouble("scoreMultiplierNormal");
											challenge.scoreMultiplierBronce = challengeJson.getDouble("scoreMultiplierBronce");
											challenge.scoreMultiplierSilver = challengeJson.getDouble("scoreMultiplierSilver");
											challenge.scoreMultiplierGold = challengeJson.getDouble("scoreMultiplierGold");

										} catch (JSONException e1) {
											e1.printStackTrace();
										}
										notification.customData = challenge;
									} else {
										// Other types keep the raw custom data for the caller to
										// interpret.
										notification.customData = notifResp.customData;
									}
									notifications.add(notification);
								}
								//enviar broadcast para que actualice las notificaciones pendientes
								final Intent intent = new Intent("com.bt.ACTION_UPDATE_NOTIFICATIONS_BADGE");
								intent.putExtra("notificationsPending", resp.unreadedNotifications);
								LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

								// totalNotifications is cast to int and paired with the page of
								// notifications.
								responseListener.onWSResponse(new Pair<>(notifications, new Integer((int) resp.totalNotifications)));
							}
						}
					}
				});
				// execute runs on AsyncTask's serial executor, so this call waits behind any other
				// task started with execute, unlike the calls that use the thread pool.
				task.execute(params);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
		}
	}

	/**
	 * Marks a notification as read; the listener receives null on success.
	 */
	public void notificationReaded(NotificationReadedReq r,
								final OnWSResponseListener<Void> responseListener) {
		if (session == null || session.clientHash == null || session.key == null) {
			responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
			return;
		}

		r.clientHash = session.clientHash;
		r.sessionKey = session.key;


		ExecuteWSTask task = new ExecuteWSTask();
		WSParams params = new WSParams();
		try {
			params.setUrl(new URL(NOTIFICATION_READED_URL));
			params.setBody(r.getJSON());
			params.setResponseClass(NotificationReadedResp.class);

			task.setResponseLsitener(new OnAsyncTaskFinishListener() {

				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					if (response == null) {
						responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
					} else {
						NotificationReadedResp r = (NotificationReadedResp) response;

						boolean success = checkErrors(r.errorCode, r.displayMsg, responseListener);
						if (success) {
							responseListener.onWSResponse(null);
						}
					}
				}
			});

			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the challenge game settings: card count and the four score multipliers.
	 */
	public void retrieveChallengeGameParameters(ChallengeGameParametersReq r,
												final OnWSResponseListener<DoccChallengeGameParameters> responseListener) {
		if (session == null || session.clientHash == null || session.key == null) {
			responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
			return;
		}

		r.clientHash = session.clientHash;
		r.sessionKey = session.key;


		ExecuteWSTask task = new ExecuteWSTask();
		WSParams params = new WSParams();
		try {
			params.setUrl(new URL(CHALLENGE_GAME_PARAMETERS));
			params.setBody(r.getJSON());
			params.setResponseClass(ChallengeGameParametersResp.class);

			task.setResponseLsitener(new OnAsyncTaskFinishListener() {

				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					if (response == null) {
						responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
					} else {
						ChallengeGameParametersResp r = (ChallengeGameParametersResp) response;

						boolean success = checkErrors(r.errorCode, r.displayMsg, responseListener);
						if (success) {
							DoccChallengeGameParameters dgp = new DoccChallengeGameParameters();
							dgp.numberOfCards = r.numberOfCards;
							dgp.scoreMultiplierNormal = r.scoreMultiplierNormal;
							dgp.scoreMultiplierBronce = r.scoreMultiplierBronce;
							dgp.scoreMultiplierSilver = r.scoreMultiplierSilver;
							dgp.scoreMultiplierGold = r.scoreMultiplierGold;
							responseListener.onWSResponse(dgp);
						}
					}
				}
			});

			// Runs on the serial executor, like the other challenge calls.
			task.execute(params);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a challenge; the listener receives null on success.
	 */
	public void beginChallenge(BeginChallengeReq r,
							   final OnWSResponseListener<Void> responseListener) {
		if (session == null || session.clientHash == null || session.key == null) {
			responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
			return;
		}

		r.clientHash = session.clientHash;
		r.sessionKey = session.key;


		ExecuteWSTask task = new ExecuteWSTask();
		WSParams params = new WSParams();
		try {
			params.setUrl(new URL(BEGIN_CHALLENGE_URL));
			params.setBody(r.getJSON());
			params.setResponseClass(BeginChallengeResp.class);

			task.setResponseLsitener(new OnAsyncTaskFinishListener() {

				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					if (response == null) {
						responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
					} else {
						BeginChallengeResp r = (BeginChallengeResp) response;

						boolean success = checkErrors(r.errorCode, r.displayMsg, responseListener);
						if (success) {
							responseListener.onWSResponse(null);
						}
					}
				}
			});
			task.execute(params);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rejects a challenge; the listener receives null on success.
	 */
	public void rejectChallenge(RejectChallengeReq r,
								final OnWSResponseListener<Void> responseListener) {
		if (session == null || session.clientHash == null || session.key == null) {
			responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
			return;
		}

		r.clientHash = session.clientHash;
		r.sessionKey = session.key;


		ExecuteWSTask task = new ExecuteWSTask();
		WSParams params = new WSParams();
		try {
			params.setUrl(new URL(REJECT_CHALLENGE_URL));
			params.setBody(r.getJSON());
			params.setResponseClass(RejectChallengeResp.class);

			task.setResponseLsitener(new OnAsyncTaskFinishListener() {

				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					if (response == null) {
						responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
					} else {
						RejectChallengeResp r = (RejectChallengeResp) response;

						boolean success = checkErrors(r.errorCode, r.displayMsg, responseListener);
						if (success) {
							responseListener.onWSResponse(null);
						}
					}
				}
			});

			task.execute(params);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends a challenge; the listener receives null on success.
	 */
	public void endChallenge(EndChallengeReq r,
							 final OnWSResponseListener<Void> responseListener) {
		if (session == null || session.clientHash == null || session.key == null) {
			responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
			return;
		}

		r.clientHash = session.clientHash;
		r.sessionKey = session.key;


		ExecuteWSTask task = new ExecuteWSTask();
		WSParams params = new WSParams();
		try {
			params.setUrl(new URL(END_CHALLENGE_URL));
			params.setBody(r.getJSON());
			params.setResponseClass(EndChallengeResp.class);

			task.setResponseLsitener(new OnAsyncTaskFinishListener() {

				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					if (response == null) {
						responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
					} else {
						EndChallengeResp r = (EndChallengeResp) response;

						boolean success = checkErrors(r.errorCode, r.displayMsg, responseListener);
						if (success) {
							responseListener.onWSResponse(null);
						}
					}
				}
			});

			task.execute(params);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the game lobby and returns a Quad of lobby entries, game offers, offer responses and
	 * the reply's status string.
	 */
	public void retrieveLobbyList(LobbyListReq r,
								  final OnWSResponseListener<Quad<ArrayList<DoccGameLobby>, ArrayList<DoccGameSession>,
										  ArrayList<DoccGameSession>, String>> responseListener) {
		if (session == null || session.clientHash == null || session.key == null) {
			responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
			return;
		}
		r.clientHash = session.clientHash;
		r.sessionKey = session.key;

		ExecuteWSTask task = new ExecuteWSTask();
		WSParams params = new WSParams();
		try {
			params.setUrl(new URL(LOBBY_LIST_URL));
			params.setBody(r.getJSON());
			params.setResponseClass(LobbyListResp.class);

			task.setResponseLsitener(new OnAsyncTaskFinishListener() {

				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					if (response == null) {
						responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
					} else {

						LobbyListResp r = (LobbyListResp) response;

						boolean success = checkErrors(r.errorCode, r.displayMsg, responseListener);

						//Lobby list
						ArrayList<DoccGameLobby> lobbyItems = new ArrayList<>();
						if (success) {
							for (LobbyListResp.LobbyItemsItemContT lobbyItem : r.lobbyItems) {
								DoccGameLobby dgl = new DoccGameLobby();
								dgl.playerProfile = dgl.new PlayerProfileContT();
								dgl.playerProfile.userId = lobbyItem.playerProfile.userId;
								dgl.playerProfile.email = lobbyItem.playerProfile.email;
								dgl.playerProfile.image = lobbyItem.playerProfile.image;
								dgl.playerProfile.username = lobbyItem.playerProfile.username;

								dgl.card = dgl.new CardContT();
								dgl.card.eid = lobbyItem.card.eid;
								dgl.card.image = lobbyItem.card.image;
								dgl.card.number = lobbyItem.card.number;
								dgl.card.type = lobbyItem.card.type;
								dgl.card.needed = lobbyItem.card.needed;
								dgl.card.name = lobbyItem.card.name;

								dgl.collection = dgl.new CollectionContT();
								dgl.collection.eid = lobbyItem.collection.eid;
								dgl.collection.name = lobbyItem.collection.name;
								dgl.collection.coverImage = lobbyItem.collection.coverImage;
								dgl.collection.envelopeImage = lobbyItem.collection.envelopeImage;
								dgl.collection.headerImage = lobbyItem.collection.headerImage;

								dgl.lastUpdateTimestamp = lobbyItem.lastUpdateTimestamp;
								dgl.status = lobbyItem.status;

								lobbyItems.add(dgl);
							}

							//Game offers
							ArrayList<DoccGameSession> sessionItems = new ArrayList<>();
							for (LobbyListResp.GameOffersItemContT offerItem : r.gameOffers) {
								DoccGameSession dgs = new DoccGameSession();
								// Offers carry the game session id as eid, the opponent's profile
								// and card, and only the collection's eid.
								dgs.eid = offerItem.gameSessionId;

								dgs.collection = dgs.new CollectionContT();
								dgs.collection.eid = offerItem.collection.eid;
								dgs.opponentPlayerProfile = dgs.new OpponentPlayerProfileContT();
								dgs.opponentPlayerProfile.userId = offerItem.playerProfile.userId;
								dgs.opponentPlayerProfile.username = offerItem.playerProfile.username;
								dgs.opponentPlayerProfile.image = offerItem.playerProfile.image;

								dgs.opponentCard = dgs.new OpponentCardContT();
								dgs.opponentCard.eid = offerItem.card.eid;
								dgs.opponentCard.name = offerItem.card.name;
								dgs.opponentCard.number = offerItem.card.number;
								dgs.opponentCard.image = offerItem.card.image;
								dgs.opponentCard.type = offerItem.card.type;
								// Offers with status "o" get offeredToId set to the logged user's
								// id, which needs loggedUser to be present.
								if(offerItem.status.equals("o"))
									dgs.offeredToId = getLoggedUser().id;
								dgs.status = offerItem.status;
								sessionItems.add(dgs);
							}

							//Offers responses
							ArrayList<DoccGameSession> responsesItems = new ArrayList<>();
							// Offer responses carry only the session id, creation time and status.
							for (LobbyListResp.OffersResponsesItemContT offerResponseItem : r.offersResponses) {
								DoccGameSession dgs = new DoccGameSession();
								dgs.eid = offerResponseItem.gameSessionId;
								dgs.creationTimestamp = offerResponseItem.creationTimestamp;
								dgs.status = offerResponseItem.status;
								responsesItems.add(dgs);
							}

							// The Quad's order is lobby items, offers, responses, status.
							responseListener.onWSResponse(new Quad<>(lobbyItems, sessionItems, responsesItems, r.status));

						}
					}
				}
			});

			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds its own request, since leaving the lobby needs only the session credentials.
	 */
	public void leaveLobby(final OnWSResponseListener<Void> responseListener) {
		LeaveLobbyReq r = new LeaveLobbyReq();

		if (session == null || session.clientHash == null || session.key == null) {
			responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
			return;
		}
		r.clientHash = session.clientHash;
		r.sessionKey = session.key;


		ExecuteWSTask task = new ExecuteWSTask();
		WSParams params = new WSParams();
		try {
			params.setUrl(new URL(LEAVE_LOBBY_URL));
			params.setBody(r.getJSON());
			params.setResponseClass(LeaveLobbyResp.class);

			task.setResponseLsitener(new OnAsyncTaskFinishListener() {

				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					if (response == null) {
						responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
					} else {
						LeaveLobbyResp r = (LeaveLobbyResp) response;

						boolean success = checkErrors(r.errorCode, r.displayMsg, responseListener);
						if (success) {
							responseListener.onWSResponse(null);
						}
					}
				}
			});
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Invites a user to play and returns a DoccGameSession with only its eid set from the reply's
	 * gameSessionId.
	 */
	public void inviteUserToPlay(InviteGameReq r,
								 final OnWSResponseListener<DoccGameSession> responseListener) {
		if (session == null || session.clientHash == null || session.key == null) {
			responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
			return;
		}
		r.clientHash = session.clientHash;
		r.sessionKey = session.key;


		ExecuteWSTask task = new ExecuteWSTask();
		WSParams params = new WSParams();
		try {
			params.setUrl(new URL(INVITE_GAME_URL));
			params.setBody(r.getJSON());
			params.setResponseClass(InviteGameResp.class);

			task.setResponseLsitener(new OnAsyncTaskFinishListener() {

				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					if (response == null) {
						responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
					} else {

						InviteGameResp r = (InviteGameResp) response;

						boolean success = checkErrors(r.errorCode, r.displayMsg, responseListener);
						if (success) {
							DoccGameSession gameSession = new DoccGameSession();
							gameSession.eid = r.gameSessionId;
							responseListener.onWSResponse(gameSession);
						}
					}
				}
			});
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Accepts a game invitation; the listener receives null on success.
	 */
	public void acceptGameInvitation(AcceptGameReq r,
									 final OnWSResponseListener<Void> responseListener) {

		if (session == null || session.clientHash == null || session.key == null) {
			responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
			return;
		}
		r.clientHash = session.clientHash;
		r.sessionKey = session.key;


		ExecuteWSTask task = new ExecuteWSTask();
		WSParams params = new WSParams();
		try {
			params.setUrl(new URL(ACCEPT_GAME_URL));
			params.setBody(r.getJSON());
			params.setResponseClass(AcceptGameResp.class);

			task.setResponseLsitener(new OnAsyncTaskFinishListener() {

				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					if (response == null) {
						responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
					} else {
						AcceptGameResp r = (AcceptGameResp) response;

						boolean success = checkErrors(r.errorCode, r.displayMsg, responseListener);
						if (success) {
							responseListener.onWSResponse(null);
						}
					}
				}
			});
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rejects a game invitation; the listener receives null on success.
	 */
	public void rejectGameInvitation(RejectGameReq r,
									 final OnWSResponseListener<Void> responseListener) {
		if (session == null || session.clientHash == null || session.key == null) {
			responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
			return;
		}
		r.clientHash = session.clientHash;
		r.sessionKey = session.key;


		ExecuteWSTask task = new ExecuteWSTask();
		WSParams params = new WSParams();
		try {
			params.setUrl(new URL(REJECT_GAME_URL));
			params.setBody(r.getJSON());
			params.setResponseClass(RejectGameResp.class);

			task.setResponseLsitener(new OnAsyncTaskFinishListener() {

				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					if (response == null) {
						responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
					} else {
						RejectGameResp r = (RejectGameResp) response;

						boolean success = checkErrors(r.errorCode, r.displayMsg, responseListener);
						if (success) {
							responseListener.onWSResponse(null);
						}
					}
				}
			});
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves a game. The reply is parsed as LeaveGameResp, and the cast below depends on that
	 * class.
	 */
	public void leaveGame(LeaveGameReq r,
						  final OnWSResponseListener<Void> responseListener) {
		// Leaves a game after the usual session check; the listener receives null on success.
		if (session == null || session.clientHash == null || session.key == null) {
			responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
			return;
		}

		r.clientHash = session.clientHash;
		r.sessionKey = session.key;


		ExecuteWSTask task = new ExecuteWSTask();
		WSParams params = new WSParams();
		try {
			params.setUrl(new URL(LEAVE_GAME_URL));
			params.setBody(r.getJSON());
			params.setResponseClass(LeaveGameResp.class);

			task.setResponseLsitener(new OnAsyncTaskFinishListener() {

				@Override
				public void onAsyncTaskEnd(BTMapperBase response) {
					if (response == null) {
						responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
					} else {
						LeaveGameResp r = (LeaveGameResp) response;

						boolean success = checkErrors(r.errorCode, r.displayMsg, responseListener);
						if (success) {
							responseListener.onWSResponse(null);
						}
					}
				}
			});
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Ends a game; the listener receives null on success.
	 */
	public void endGame(EndGameReq req, final OnWSResponseListener<Void> responseListener){
		if (session == null || session.clientHash == null || session.key == null){
			responseListener.onWSFail(1,context.getResources().getString(R.string.invalid_session));
			return;
		}

		req.clientHash = session.clientHash;
		req.sessionKey = session.key;

		// Run the WS in a separate thread
		ExecuteWSTask task = new ExecuteWSTask();



		// Add request to async task parameters
		WSParams params = new WSParams();
		// The parameters are built before the listener is attached, so a malformed URL returns
		// here before any task setup.
		try {
			URL url = new URL(END_GAME_URL);
			params.setUrl(url);
			params.setBody(req.getJSON());
			params.setResponseClass(EndGameResp.class);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		}





		task.setResponseLsitener(new OnAsyncTaskFinishListener() {
			@Override
			public void onAsyncTaskEnd(BTMapperBase response) {
				if (response == null){
					responseListener.onWSFail(1,context.getResources().getString(R.string.btmapper_parsing_fail));
					return;
				}

				EndGameResp resp = (EndGameResp) response;

				boolean sessionGood = checkErrors(resp.errorCode,resp.displayMsg, responseListener);

				if (sessionGood){
					responseListener.onWSResponse(null);
				}
			}
		});

		// Runs on the thread pool, like the other game service calls.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);

	}
}
