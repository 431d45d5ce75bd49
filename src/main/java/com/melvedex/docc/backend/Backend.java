package com.melvedex.docc.backend;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import com.bt.mapper.DoccSession;
import com.bt.mapper.DoccUser;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;
import com.melvedex.docc.utils.BitmapUtil;
import com.melvedex.docc.utils.SimpleSHA1;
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
import java.util.ArrayList;

public class Backend {
	
	private Backend(){
		restoreSession();
		
		ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
		
		.memoryCache(new WeakMemoryCache())
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new WeakMemoryCache())
		.threadPoolSize(5)
		.build();
			
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(imageLoaderConfig);
		
	}
	
	private static Backend INSTANCE = new Backend();
	
	public static Backend getInstance(){
		return INSTANCE;
	}
	
	public boolean isProductionServer(){
	    return BASE_WS_URL.equals("http://api.backend.example/melvedex/");
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
	   throw new CloneNotSupportedException();
	}
	
	private DoccSession session = null;
	private DoccUser loggedUser = null;
	private final Context context = DoccApplication.getContext();
	
	public static final Integer OLD_VERSION = Integer.valueOf(1000);
	public static final Integer BAD_SESSION = Integer.valueOf(1001);
	
	private static final String BASE_WS_URL = 
			"http://api.backend.example/melvedex/";
			
	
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

	private static final String INVITE_GAME_URL = BASE_WS_URL + GS_PATH + "invite_game.php";
	private static final String REJECT_GAME_URL = BASE_WS_URL + GS_PATH + "reject_game.php";
	public static final String READ_MSG_GAME_URL = BASE_WS_URL + GS_PATH + "readmsg.php";
	private static final String LEAVE_LOBBY_URL = BASE_WS_URL + GS_PATH + "leave_lobby.php";
	private static final String LEAVE_GAME_URL = BASE_WS_URL + GS_PATH + "leave_game.php";
	private static final String END_GAME_URL = BASE_WS_URL + GS_PATH + "end_game.php";
	private static final String ACCEPT_GAME_URL = BASE_WS_URL + GS_PATH + "accept_game.php";
	private static final String LOBBY_LIST_URL = BASE_WS_URL +  GS_PATH + "lobby_list.php";
	public static final String WRITE_MSG_GAME_URL = BASE_WS_URL + GS_PATH + "writemsg.php";
	
	public static int number_of_products = 5;
	
	private int thumbnailCornerRadius = 0;
	private boolean imageRoundTL = false;
	private boolean imageRoundTR = false;
	private boolean imageRoundBL = false;
	private boolean imageRoundBR = false;
	
	public String getClientHash() {
		
		try {
			return SimpleSHA1.SHA1(
					Settings.Secure.getString(
							context.getContentResolver(),
							Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "6c64becfafd46be063785d09091a5fdf93159e9e";
	}
	
	public DoccUser getLoggedUser(){
		
		return loggedUser;
	}
	
	
	private final ImageLoader imageLoader;
	
	public ImageLoader getImageLoader(){
		return imageLoader;
	}
	
	public String getUrlForImage(String filename){
		
		return getUrlForImage(filename, 0, 0);
	}
	
	public void clearCache(){
		imageLoader.clearDiscCache();
		imageLoader.clearMemoryCache();
		WSCache.clearSavedCache();
	}
	
	public String getUrlForImage(String filename, int width, int height){
	
		String result = "";
		
		try{
		
			result = session.systemPreferences.imagesBaseUrl + "?width=" + 
						width + "&height=" + 
						height + "&filename=" + 
						filename;
			
		}catch(Exception e){
		}
		
		return result;
	}
	
	private void saveLoggedUser(DoccUser loggedUser)
	{
		SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(DoccApplication.getContext());
		SharedPreferences.Editor prefsEditor = appSettings.edit();
		prefsEditor.putString("username",loggedUser.username);
		prefsEditor.putString("email",loggedUser.email);
		prefsEditor.putString("image",loggedUser.image);
		prefsEditor.putLong("coinsLong",loggedUser.coins);
		prefsEditor.putLong("collectionsCountLong",loggedUser.collectionsCount);
		prefsEditor.putLong("cardsCountLong", loggedUser.cardsCount);
		prefsEditor.putString("id", (session != null)?session.userId:"");
		prefsEditor.commit();
	}
	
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
		
		for(int i=0; i<session.systemPreferences.iabProducts.size(); i++){
			
			DoccSession.SystemPreferencesContT.IabProductsItemContT product =
								session.systemPreferences.iabProducts.get(i);
			
			prefsEditor.putString("systemPreferences.iabProducts_productname"+i, 
									product.productName);
			
			prefsEditor.putLong("systemPreferences.iabProducts_coins"+i, 
					product.coins);
		}
		
		prefsEditor.commit();
	}
	
	private void clearSession(){
		SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(DoccApplication.getContext());
		SharedPreferences.Editor prefsEditor = appSettings.edit();
		
		prefsEditor.remove("key");
		prefsEditor.remove("userId");
		prefsEditor.remove("clientHash");
		
		prefsEditor.remove("username");
		prefsEditor.remove("email");
		prefsEditor.remove("image");
		prefsEditor.remove("coins");
		prefsEditor.remove("collectionsCount");
		prefsEditor.remove("cardsCount");
		
		prefsEditor.commit();
	}
	
	public void backupPurchase(String json, String signature){
		SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(DoccApplication.getContext());
		SharedPreferences.Editor prefsEditor = appSettings.edit();
		
		prefsEditor.putString("json", json);
		prefsEditor.putString("signature", signature);
		
		prefsEditor.commit();
	}
	
	public void clearPurchaseBackup(){
		SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(DoccApplication.getContext());
		SharedPreferences.Editor prefsEditor = appSettings.edit();
		
		prefsEditor.remove("json");
		prefsEditor.remove("signature");
		
		prefsEditor.commit();
	}
	
	public DoccSession restoreSession(){
		SharedPreferences appSettings =
				PreferenceManager.getDefaultSharedPreferences(DoccApplication.getContext());
		
		if(session == null &&
			appSettings.getString("key", null) != null && 
			appSettings.getString("userId", null) != null &&
			appSettings.getString("clientHash", null) != null){
			
			session = new DoccSession();
			session.key = appSettings.getString("key", null);
			session.userId = appSettings.getString("userId", null);
			session.clientHash = appSettings.getString("clientHash", null);
			session.systemPreferences =
						session.new SystemPreferencesContT();
			
			session.systemPreferences.imagesBaseUrl = 
							appSettings.getString("systemPreferences.imagesBaseUrl", null);
			
			int size = appSettings.getInt("systemPreferences.iabProducts_size", 0);
			
			session.systemPreferences.iabProducts =
							new ArrayList<DoccSession.SystemPreferencesContT.IabProductsItemContT>();
			
			for(int i=0; i<size; i++){
				DoccSession.SystemPreferencesContT.IabProductsItemContT product =
						session.systemPreferences.new IabProductsItemContT();
						
				product.coins = appSettings.getLong("systemPreferences.iabProducts_coins"+i, 0);
				product.productName = appSettings.getString(
						"systemPreferences.iabProducts_productname"+i, null);
				
				session.systemPreferences.iabProducts.add(product);
			}
		}
		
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
	
		return session;
	}
	
	public DoccSession getSession(){
		return session;
	}
	
	public void loadImage(int width, int height, 
			String filename, final ImageAware imageAware, final ProgressBar progressView){
		
		loadImage(width, height, filename, imageAware, progressView, -1);
	}
	
	public void loadImage(int width, int height, 
			String filename, final ImageAware imageAware, final ProgressBar progressView,
			int loadingImageResourceId){
		
		String url = getUrlForImage(filename, width, height);
			
		int loadingImage = (loadingImageResourceId < 0)?
				R.drawable.one_collection_generic : loadingImageResourceId;
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			    .showImageOnLoading(loadingImage) 
			    .cacheInMemory() 
			    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			    .cacheOnDisc()
			    .considerExifParams(true)
			    .bitmapConfig(Bitmap.Config.RGB_565)
			    .resetViewBeforeLoading()
			    .build();
		
		Log.d("Images", "loading: " + url);
		
		imageLoader.displayImage(url, 
				imageAware, options, new ImageLoadingListener() {
			
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						if(progressView != null){
							progressView.setProgress(0);
							progressView.setVisibility(View.VISIBLE);
						}
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						if(progressView != null){
							progressView.setVisibility(View.GONE);
						}
					}
					
					@Override
					public void onLoadingComplete(String url, View view,
							Bitmap bitmap) {
						if(progressView != null){
							progressView.setVisibility(View.GONE);
						}
						
						// Corner rounding settings apply to a single load and are reset afterwards
						if(thumbnailCornerRadius != 0){
							Bitmap roundedBitmap = BitmapUtil.getRoundedCornerBitmap(
									bitmap, 
									thumbnailCornerRadius,
									imageRoundTL,
									imageRoundTR,
									imageRoundBL,
									imageRoundBR);
							
							imageAware.setImageBitmap(roundedBitmap);
							
							imageRoundTL = false;
							imageRoundTR = false;
							imageRoundBL = false;
							imageRoundBR = false;
							
							thumbnailCornerRadius = 0;
						}
					}
					
					@Override
					public void onLoadingCancelled(String url,
							View view) {
						if(progressView != null){
							progressView.setVisibility(View.GONE);
						}
					}
				}, new ImageLoadingProgressListener() {
					
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
					}
				});
	}
	
	public void loadImage(int width, int height, 
			String filename, ImageView imageView, final ProgressBar progressView,
			int loadingImageResourceId){
		
		ImageAware imageAware = new ImageViewAware(imageView);
		loadImage(width, height, filename, imageAware, progressView, loadingImageResourceId );
	}
	
	public void loadImage(int width, int height, 
			String filename, ImageView imageView, final ProgressBar progressView){
		
		ImageAware imageAware = new ImageViewAware(imageView);
		loadImage(width, height, filename, imageAware, progressView);
	}
	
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
}
