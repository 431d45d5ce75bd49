/*
 * Handles once-a-day and reward bookkeeping for the home screen, using the Backend singleton and
 * the app's package-named SharedPreferences. Friend sync and achievement checks are asynchronous.
 * Each sends a request and reacts in its callback by updating the HomeActivity it was given,
 * through dialogs, friend-list reloads, coin broadcasts or a launched achievement screen. The
 * daily gate is a pair of methods that share one preference key per task: setTaskDone stores today
 * as a yyyyMMdd number and hasSynchronizedToday compares against it.
 */
package com.melvedex.docc.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;

import com.bt.mapper.DoccAchievement;
import com.bt.mapper.DoccUser;
import com.bt.mapper.SynchronizeFacebookFriendsReq;
import com.melvedex.docc.HomeActivity;
import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.utils.customDialogs.AchievementEarnedActivity;
import com.melvedex.docc.utils.customDialogs.DailyRewardDialog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DailySynchronization {
	
	/**
	 * Task id accepted by hasSynchronizedToday and setTaskDone; it selects the
	 * last_invite_button_hidden key, while any other id reads 0 and writes nothing.
	 */
	public static final int UPDATE_FACEBOOK_INVITE_TASK = 0;
	
	/**
	 * Sends the access token to the backend friend sync. The optional button is hidden while the
	 * request runs and shown again on success or on error 1004; showDialog only controls the
	 * success popup.
	 */
	public static void syncronizeFacebookFriends(final View button, String accessToken, final boolean showDialog, final HomeActivity activity){
		SynchronizeFacebookFriendsReq req = new SynchronizeFacebookFriendsReq();
		req.accessToken = accessToken;
		if (button != null){
			button.setVisibility(View.INVISIBLE);
		}
		
		Backend.getInstance().synchronizeFacebookFriends(req, new Backend.OnWSResponseListener<Long>() {
			@Override
			public void onWSResponse(final Long response) {
				// The friend list reloads before any dialog, whether or not showDialog is set.
				activity.reloadFriendList();
				if (showDialog){
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					// The Long response fills the placeholder in the friends_added string.
					builder.setMessage(activity.getString(R.string.friends_added, response))
							.setCancelable(true)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}
				if (button != null){
					button.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onWSFail(long errorCode, String errorMsg) {
				// 1004: the Facebook user is not valid
				if (errorCode == 1004L){
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage(activity.getString(R.string.invalid_facebbok_user))
							.setCancelable(true)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
					if (button != null){
						button.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	
	/**
	 * Returns true only when a date is stored for the task and it is not earlier than today. The
	 * yyyyMMdd numbers sort in calendar order, so a stored earlier day, a missing value (default
	 * 0) or an unknown task id all give false.
	 */
	public static boolean hasSynchronizedToday(Activity activity, int task){
		boolean value = true;
		Calendar c = Calendar.getInstance(); 
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		String stringDate = df.format(c.getTime());
		Long actualDate = Long.parseLong(stringDate);
		
		Context context = activity.getApplicationContext();
		SharedPreferences sharedPref = context.getSharedPreferences(
				activity.getPackageName(), Context.MODE_PRIVATE);
		
		long lastUpdateDate = 0l;
		
		switch (task) {
		case UPDATE_FACEBOOK_INVITE_TASK:
			lastUpdateDate = sharedPref.getLong("last_invite_button_hidden", 0l);
			break;

		default:
			break;
		}
		
		// A stored date later than today, such as one written before the device clock went back,
		// also counts as done.
		if (actualDate > lastUpdateDate ||lastUpdateDate == 0){
			value = false;
		}
		
		return value;
	}
	
	
	public static void checkDailySync(final HomeActivity activity){
		Calendar c = Calendar.getInstance(); 
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		String stringDate = df.format(c.getTime());
		Long actualDate = Long.parseLong(stringDate);
		
		Context context = activity.getApplicationContext();
		SharedPreferences sharedPref = context.getSharedPreferences(
				activity.getPackageName(), Context.MODE_PRIVATE);
		
		long lastFacebookUpdateDate = sharedPref.getLong("last_facebook_update", 0l);
	}
	
	/**
	 * Forces a fresh achievement list. For each achievement flagged isNew it credits coins, logs
	 * analytics and shows either a reward popup or the achievement screen. showDialog gates only
	 * the on-screen parts; coins and analytics happen either way. The caller's listener, if given,
	 * then receives the same list or failure.
	 */
	public static void checkAchievements(final HomeActivity homeActivity, final Backend.OnWSResponseListener<ArrayList<DoccAchievement>> responseListener, final boolean showDialog){
		// Past the cached reply: only the server knows which achievements are new now.
		Backend.getInstance().setAchievementsNeedsUpdate();
		Backend.getInstance().retrieveAchievements(new Backend.OnWSResponseListener<ArrayList<DoccAchievement>>() {

			@Override
			public void onWSResponse(final ArrayList<DoccAchievement> response) {
				for (DoccAchievement ach:response){
					if (ach.isNew){
						if (ach.coinsReward > 0){
							// The cached user's coins are raised before the ACTION_UPDATE_COINS
							// broadcast goes out and before the profile refresh is requested.
							Backend.getInstance().getLoggedUser().coins += ach.coinsReward;
							
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.bt.ACTION_UPDATE_COINS");
							LocalBroadcastManager.getInstance(homeActivity).sendBroadcast(broadcastIntent);
							
							updateUserProfile();
						}
						
						// Type "c" achievements are also reported as badge events, apart from the
						// branch below.
						if (ach.type.equals("c")){
							Analytics.eventBadge(homeActivity.getApplicationContext(), ach.name, Backend.getInstance().getLoggedUser().email);
							
						}
						
						// Only earned "u" achievements with coins show the reward dialog. Every
						// other new achievement loads its image and opens AchievementEarnedActivity.
						if (ach.earned && ach.type.equals("u") && ach.coinsReward > 0){
							Analytics.eventReward(homeActivity.getApplicationContext(), ach.name, Backend.getInstance().getLoggedUser().email);
							// The dialog is built even when showDialog is false, but only shown
							// when it is true.
							DailyRewardDialog dialog = new DailyRewardDialog(homeActivity, ach.name.toUpperCase(), String.valueOf(ach.coinsReward), 40);
                            if (showDialog == true){
                                dialog.showDialog();
                            }
						}else{
							DisplayMetrics metrics = new DisplayMetrics();
							homeActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
							int width = metrics.widthPixels;
							
							// The image is requested at 80% of screen width; for example, a 1080
							// px screen gives 864, with any fraction truncated by the cast.
							String uri = Backend.getInstance().getUrlForImage(ach.imageCompleted, (int)(width * 0.8), 0);
							Backend.getInstance().getImageLoader().loadImage(uri, new SimpleImageLoadingListener(){

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									Intent i = new Intent(homeActivity, AchievementEarnedActivity.class);
										    i.putExtra("achievement", ach);
										    // The bitmap reaches the activity through a static
										    // field rather than the intent, and it is set even
										    // when showDialog is false.
										    AchievementEarnedActivity.achievementImage = loadedImage;
										    if (showDialog == true){
                                                homeActivity.startActivity(i);
										    }
								}
								
								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									// A failed load launches nothing for that achievement.
									super.onLoadingFailed(imageUri, view, failReason);
								}
							});
						}
					}
				}
				// This runs right after the loop, so image loads started above may still be
				// pending when the listener is called.
				if (responseListener != null){
					responseListener.onWSResponse(response);
				}
			}

			@Override
			public void onWSFail(long errorCode, String errorMsg) {
				if (responseListener != null){
					responseListener.onWSFail(errorCode, errorMsg);
				}
			}
		});
	}
	
	/**
	 * Triggers a fresh profile fetch (past the cached reply) and ignores both the result and any failure.
	 */
	public static void updateUserProfile() {
		Backend.getInstance().setUserProfileNeedsUpdate();
		Backend.getInstance().retrieveUserProfile(new Backend.OnWSResponseListener<DoccUser>(){

			@Override
			public void onWSResponse(DoccUser response) {
				
			}

			@Override
			public void onWSFail(long errorCode, String errorMsg) {
				
			}
			
		});
	}

	/**
	 * Stores today's yyyyMMdd number under the task's key, so hasSynchronizedToday returns true
	 * until the date changes. Unknown ids commit an empty edit.
	 */
	public static void setTaskDone(Activity activity, int updateTask){
		Calendar c = Calendar.getInstance(); 
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		String stringDate = df.format(c.getTime());
		Long actualDate = Long.parseLong(stringDate);
		
		Context context = activity.getApplicationContext();
		SharedPreferences sharedPref = context.getSharedPreferences(
		    activity.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		
		
		switch (updateTask) {
		case UPDATE_FACEBOOK_INVITE_TASK:
			editor.putLong("last_invite_button_hidden", actualDate);
			break;

		default:
			break;
		}
			
		// commit writes synchronously, so a hasSynchronizedToday call made right after sees the
		// new value.
		editor.commit();
	}
}
