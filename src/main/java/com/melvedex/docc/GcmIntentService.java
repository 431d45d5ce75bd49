package com.melvedex.docc;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.bt.mapper.DoccChallenge;
import com.bt.mapper.DoccTrade;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.utils.PersistenceHelper;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {
	
	public static final int TRADE_NOTIFICATION_ID = 1;
	public static final int CHALLENGE_NOTIFICATION_ID = 2;
	
	public static final String TRADE_NOTIFICATION_DELETED_ACTION = "TRADE_NOTIFICATION_DELETED";
	public static final String CHALLENGE_NOTIFICATION_DELETED_ACTION = "CHALLENGE_NOTIFICATION_DELETED";
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder mNotifyBuilder;
	private String TAG = "GCM";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    	
    	Log.d(TAG, "starting with action " + intent.getAction());
    	if(intent.getAction().equals(TRADE_NOTIFICATION_DELETED_ACTION)){
    		setTradeNotificationCount(0);
    	}else if(intent.getAction().equals(CHALLENGE_NOTIFICATION_DELETED_ACTION)){
    	    setChallengeNotificationCount(0);
        }else{
        	Bundle extras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            String messageType = gcm.getMessageType(intent);

            if (!extras.isEmpty()) { 
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                    // send errors are ignored
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                    // deleted-message notices are ignored
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                	if(extras.getString("notificationType") != null && extras.getString("notificationType").equals("trade")){
                		handleTradeNotification(extras.getString("trade"));
                	}else if(extras.getString("notificationType") != null && extras.getString("notificationType").equals("challenge")){
                	    handleChallengeNotification(extras.getString("challenge"));
                    }else if(extras.getString("notificationType") != null && extras.getString("notificationType").equals("videoReward")){
                        handleVideoRewardNotification(extras.getString("coins"));
                    }
                	int count = extras.getInt("unreadedNotifications", -1);

                	if(count == -1 && extras.getString("notificationType") != null){
                		String countString = extras.getString("unreadedNotifications");
                        if(countString != null && !countString.isEmpty()){
                        	count = Integer.parseInt(countString);
                        }
                	}else if(count == -1){
                		count = 0;
                	}
                	handleUnreadedNotificationsCount(count);
                }
            }
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
    
    private void handleUnreadedNotificationsCount(int count) {
    	
    	Intent broadcastIntentNotifications = new Intent();
		broadcastIntentNotifications.setAction("com.bt.ACTION_UPDATE_NOTIFICATIONS_BADGE");
		broadcastIntentNotifications.putExtra("notificationsPending", (long)count);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntentNotifications);
		
		Backend.getInstance().getLoggedUser().unreadedNotifications = count;
	}
    
    private void handleChallengeNotification(String challengeJSON){
    	
    	Log.d(TAG, "handleChallengeNotification: " + challengeJSON);
    	
    	DoccChallenge challenge = createChallengeFromJSON(challengeJSON);
    	if(challenge != null){
        	mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    		int notifyID = GcmIntentService.CHALLENGE_NOTIFICATION_ID;
    		
    		int count = getChallengeNotificationCount();
    		count++;
    		
			String title = "";
    		String message = "";
    		
    		String otheUsername = challenge.fromUserProfile.username;
    		long otheUserScore = challenge.fromUserProfile.score;
    		long myScore = challenge.toUserProfile.score;
    		
    		if(challenge.fromUserProfile.userId.equals(Backend.getInstance().getLoggedUser().id)){
    			otheUsername = challenge.toUserProfile.username;
    			otheUserScore = challenge.toUserProfile.score;
        		myScore = challenge.fromUserProfile.score;
    		}

    		if(count > 1){
    			title = getString(R.string.notification_got_unreaded_challenges);
    			message = getString(R.string.notification_check_them_out);
    		}else{
    			if(challenge.status.equals("o")){
    				title = getString(R.string.notification_new_challenge);
    				message = getString(R.string.notification_user_sent_challenge, otheUsername);
    			}else if(challenge.status.equals("r")){
    				title = getString(R.string.notification_challenge_rejected);
    				message = getString(R.string.notification_user_rejected_challenge, otheUsername);
    			}else if(challenge.status.equals("a") && myScore > otheUserScore){
    				title = getString(R.string.notification_you_won);
    				message = getString(R.string.notification_you_won_challenge, otheUsername);
    			}else if(challenge.status.equals("a") && myScore < otheUserScore){
    				title = getString(R.string.notification_you_lost);
    				message = getString(R.string.notification_you_lost_challenge, otheUsername);
    			}else{
    				title = getString(R.string.notification_got_unreaded_challenges);
    				message = getString(R.string.notification_check_them_out);
    			}
			}
			
			Intent clickIntent = new Intent(getApplicationContext(), HomeActivity.class);
			clickIntent.putExtra("notificationCount", count);
			clickIntent.setAction(CHALLENGE_NOTIFICATION_DELETED_ACTION);
			
			PendingIntent clickPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, clickIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			Intent deleteIntent = new Intent(getApplicationContext(), GcmBroadcastReceiver.class);
			deleteIntent.setAction(CHALLENGE_NOTIFICATION_DELETED_ACTION);
			PendingIntent deletePendintIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			mNotifyBuilder = new NotificationCompat.Builder(this)
		    .setContentTitle(title)
		    .setContentText(message)
		    .setSmallIcon(R.drawable.ic_notification_challenge)
		    .setAutoCancel(true)
		    .setContentIntent(clickPendingIntent)
		    .setDeleteIntent(deletePendintIntent);
			setChallengeNotificationCount(count);
			if(count > 1){
				mNotifyBuilder.setNumber(count);
			}
			Notification n = mNotifyBuilder.build();
			
			mNotificationManager.notify(notifyID, n);
        }
    }
    
    private void handleVideoRewardNotification(String coinsAmount){
    	Intent intent = new Intent("video-reward");
		intent.putExtra("coins", coinsAmount);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    
    private DoccChallenge createChallengeFromJSON(String challengeJSON){
		DoccChallenge res = null;
		
		try{
			res = new DoccChallenge();
			JSONObject response = new JSONObject(challengeJSON);
			Log.d("JSNO", String.valueOf(response));
			res.creationDate = response.getLong("creationDate");
			res.eid = response.getString("eid");
			res.fromUserProfile = res.new FromUserProfileContT();
			res.fromUserProfile.userId = response.getJSONObject("fromUserProfile").getString("userId");
			res.fromUserProfile.email = response.getJSONObject("fromUserProfile").getString("email");
			res.fromUserProfile.username = response.getJSONObject("fromUserProfile").getString("username");
			res.fromUserProfile.image = response.getJSONObject("fromUserProfile").getString("image");
			res.fromUserProfile.score = Long.parseLong(response.getJSONObject("fromUserProfile").getString("score"));
			
			res.toUserProfile = res.new ToUserProfileContT();
			res.toUserProfile.userId = response.getJSONObject("toUserProfile").getString("userId");
			res.toUserProfile.email = response.getJSONObject("toUserProfile").getString("email");
			res.toUserProfile.username = response.getJSONObject("toUserProfile").getString("username");
			res.toUserProfile.image = response.getJSONObject("toUserProfile").getString("image");
			res.toUserProfile.score = Long.parseLong(response.getJSONObject("toUserProfile").getString("score"));
			res.lastUpdateDate = response.getLong("lastUpdateDate");
			res.status = response.getString("status");
			
			res.collection = res.new CollectionContT();
			res.collection.eid = response.getJSONObject("collection").getString("eid");
			res.collection.name = response.getJSONObject("collection").getString("name");
			res.collection.coverImage = response.getJSONObject("collection").getString("coverImage");
			res.collection.envelopeImage = response.getJSONObject("collection").getString("envelopeImage");
			res.collection.headerImage = response.getJSONObject("collection").getString("headerImage");
			
			JSONArray offeredC = response.getJSONArray("offeredCards");
			res.offeredCards = new ArrayList<DoccChallenge.OfferedCardsItemContT>();
			for(int i = 0; i < offeredC.length(); i++){
				DoccChallenge.OfferedCardsItemContT card = res.new OfferedCardsItemContT();
				JSONObject offeredCardsResp = offeredC.getJSONObject(i);
				card.eid = offeredCardsResp.getString("eid");
				card.image = offeredCardsResp.getString("image");
				card.number = offeredCardsResp.getLong("number");
				card.type = offeredCardsResp.getString("type");
				card.needed = offeredCardsResp.getBoolean("needed");
				card.count = offeredCardsResp.getLong("count");
				res.offeredCards.add(card);
			}
			
			JSONArray requiredC = response.getJSONArray("requireCards");
			res.requireCards = new ArrayList<DoccChallenge.RequireCardsItemContT>();
			for(int i = 0; i < requiredC.length(); i++){
				DoccChallenge.RequireCardsItemContT card = res.new RequireCardsItemContT();
				JSONObject requireCardsResp = requiredC.getJSONObject(i);
				card.eid =requireCardsResp.getString("eid");
				card.image = requireCardsResp.getString("image");
				card.number = requireCardsResp.getLong("number");
				card.type = requireCardsResp.getString("type");
				card.needed = requireCardsResp.getBoolean("needed");
				card.count = requireCardsResp.getLong("count");
				res.requireCards.add(card);
			}
			
			res.numberOfCards = response.getLong("numberOfCards");
			res.scenary = response.getLong("scenary");
			res.scenaryRandomSeed = response.getLong("scenaryRandomSeed");
			res.scoreMultiplierNormal = response.getDouble("scoreMultiplierNormal");
			res.scoreMultiplierBronce = response.getDouble("scoreMultiplierBronce");
			res.scoreMultiplierSilver = response.getDouble("scoreMultiplierSilver");
			res.scoreMultiplierGold = response.getDouble("scoreMultiplierGold");
			
		}catch(JSONException e){
			e.printStackTrace();
			res = null;
		}
		return res;
	}
    
    private DoccTrade createTradeFromJSON(String tradeJson){
		
		DoccTrade res = null;
		try{
			res = new DoccTrade();
			
			res.offeredCards = new ArrayList<>();
			res.requireCards = new ArrayList<>();
			res.toUserProfile = res.new ToUserProfileContT();
			res.collection = res.new CollectionContT();

			JSONObject json =null;
			
			json = new JSONObject(tradeJson);
			res.eid = json.getString("eid");
			res.creationDate = json.getLong("creationDate");
			res.lastUpdateDate = json.getLong("creationDate");
			res.status = json.getString("status");
			res.type = json.getString("type");

			res.collection = res.new CollectionContT();
			res.collection.eid = json.getJSONObject("collection").getString("eid");
			res.collection.name = json.getJSONObject("collection").getString("name");
			res.collection.coverImage = json.getJSONObject("collection").getString("coverImage");
			res.collection.envelopeImage = json.getJSONObject("collection").getString("envelopeImage");
			res.collection.headerImage = json.getJSONObject("collection").getString("headerImage");
			
			res.fromUserProfile = res.new FromUserProfileContT();
			res.fromUserProfile.userId = json.getJSONObject("fromUserProfile").getString("userId");
			res.fromUserProfile.email = json.getJSONObject("fromUserProfile").getString("email");
			res.fromUserProfile.username = json.getJSONObject("fromUserProfile").getString("username");
			res.fromUserProfile.image = json.getJSONObject("fromUserProfile").getString("image");

			res.toUserProfile = res.new ToUserProfileContT();
			res.toUserProfile.userId = json.getJSONObject("toUserProfile").getString("userId");
			res.toUserProfile.email = json.getJSONObject("toUserProfile").getString("email");
			res.toUserProfile.username = json.getJSONObject("toUserProfile").getString("username");
			res.toUserProfile.image = json.getJSONObject("toUserProfile").getString("image");

			JSONArray offeredC = json.getJSONArray("offeredCards");
			for(int i = 0; i < offeredC.length(); i++){
				DoccTrade.OfferedCardsItemContT c = res.new OfferedCardsItemContT();
				JSONObject c_json = offeredC.getJSONObject(i);
				c.number = c_json.getInt("number");
				c.total = c_json.getInt("total");
				c.avalilable = c_json.getInt("avalilable");
				c.delivered = c_json.getInt("delivered");
				c.count = c_json.getInt("count");
				c.name = c_json.getString("name");
				c.image = c_json.getString("image");
				c.type = c_json.getString("type");
				c.eid= c_json.getString("eid");
				c.needed = c_json.getBoolean("needed");
				res.offeredCards.add(c);
			}
			
			JSONArray requiredC = json.getJSONArray("requireCards");
			for(int i = 0; i < requiredC.length(); i++){
				DoccTrade.RequireCardsItemContT c = res.new RequireCardsItemContT();
				JSONObject c_json = requiredC.getJSONObject(i);
				c.number = c_json.getInt("number");
				c.total = c_json.getInt("total");
				c.avalilable = c_json.getInt("avalilable");
				c.delivered = c_json.getInt("delivered");
				c.count = c_json.getInt("count");
				c.name = c_json.getString("name");
				c.image = c_json.getString("image");
				c.type = c_json.getString("type");
				c.eid= c_json.getString("eid");
				c.needed = c_json.getBoolean("needed");
				res.requireCards.add(c);
			}
		}catch(JSONException e){
			e.printStackTrace();
			res = null;
		}
		return res;
	}
    
    private void handleTradeNotification(String tradeJson) {
		
		DoccTrade trade = createTradeFromJSON(tradeJson);
		if(trade != null){

			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			int notifyID = GcmIntentService.TRADE_NOTIFICATION_ID;
			
			int count = getTradeNotificationCount();
			count++;
			
			String title = "";
			String message = "";
			
			String otherUsername = trade.fromUserProfile.username;
			if(trade.fromUserProfile.userId.equals(Backend.getInstance().getLoggedUser().id)){
				otherUsername = trade.toUserProfile.username;
			}

			if(count > 1){
				title = getString(R.string.notification_you_got_unreaded_trades);
				message = getString(R.string.notification_check_them_out);
			}else{
				if(trade.status.equals("o")){
					title = getString(R.string.notification_new_trade);
					message = getString(R.string.notification_user_sent_trade, otherUsername);
				}else if(trade.status.equals("a")){
					title = getString(R.string.notification_trade_accepted);
					message = getString(R.string.notification_user_accepted_trade, otherUsername);
				}else if(trade.status.equals("r")){
					title = getString(R.string.notification_trade_rejected);
					message = getString(R.string.notification_user_rejected_trade, otherUsername);
				}else{
					title = getString(R.string.notification_you_got_unreaded_trades);
					message = getString(R.string.notification_check_them_out);
				}
			}
			
			Intent clickIntent = new Intent(getApplicationContext(), HomeActivity.class);
			clickIntent.putExtra("notificationCount", count);
			clickIntent.setAction(TRADE_NOTIFICATION_DELETED_ACTION);
			
			PendingIntent clickPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, clickIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			Intent deleteIntent = new Intent(getApplicationContext(), GcmBroadcastReceiver.class);
			deleteIntent.setAction(TRADE_NOTIFICATION_DELETED_ACTION);
			PendingIntent deletePendintIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			mNotifyBuilder = new NotificationCompat.Builder(this)
		    .setContentTitle(title)
		    .setContentText(message)
		    .setSmallIcon(R.drawable.ic_notification_trade)
		    .setAutoCancel(true)
		    .setContentIntent(clickPendingIntent)
		    .setDeleteIntent(deletePendintIntent);
			setTradeNotificationCount(count);
			if(count > 1){
				mNotifyBuilder.setNumber(count);
			}
			Notification n = mNotifyBuilder.build();
			
			mNotificationManager.notify(notifyID, n);
			
			
		}
	}
	
	public static void resetTradeNotificationsCount(){
		
		NotificationManager mNotificationManager = (NotificationManager) DoccApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(TRADE_NOTIFICATION_ID);
		
		PersistenceHelper.getInstance().putIntValue(PersistenceHelper.TRADE_NOTIFICATIONS_COUNT, 0, DoccApplication.getContext());
	}
	
	private void setTradeNotificationCount(int count){
		PersistenceHelper.getInstance().putIntValue(PersistenceHelper.TRADE_NOTIFICATIONS_COUNT, count, getApplicationContext());
	}
	
	private int getTradeNotificationCount(){
		return PersistenceHelper.getInstance().getIntValue(PersistenceHelper.TRADE_NOTIFICATIONS_COUNT, getApplicationContext());
	}
	
	public static void resetChallengeNotificationsCount(){
	    
	    NotificationManager mNotificationManager = (NotificationManager) DoccApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(CHALLENGE_NOTIFICATION_ID);
        
        PersistenceHelper.getInstance().putIntValue(PersistenceHelper.CHALLENGE_NOTIFICATIONS_COUNT, 0, DoccApplication.getContext());
    }
	
	private void setChallengeNotificationCount(int count){
        PersistenceHelper.getInstance().putIntValue(PersistenceHelper.CHALLENGE_NOTIFICATIONS_COUNT, count, getApplicationContext());
    }
    
    private int getChallengeNotificationCount(){
        return PersistenceHelper.getInstance().getIntValue(PersistenceHelper.CHALLENGE_NOTIFICATIONS_COUNT, getApplicationContext());
    }
}
