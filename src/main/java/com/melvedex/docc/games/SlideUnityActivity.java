/*
 * Hosts a Unity player inside a NativeActivity and passes game data between Unity, the backend and
 * the screen that launched it. onCreate builds and initialises the player, then copies the launch
 * intent's extras into public fields. Static methods reach those fields through the shared
 * instance and push JSON to Unity with UnitySendMessage. Coins games report their score and send
 * the returned parameters back to Unity. Challenge games store a score, report the winner or leave
 * through endGame, and closeGame returns the winner and score as result extras. Lifecycle, focus,
 * configuration and key events are forwarded to the player.
 */
package com.melvedex.docc.games;

import static com.bt.log.BTLogMacros.LOG;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bt.log.BTLogCommon;
import com.bt.mapper.CoinsGameEndGameReq;
import com.bt.mapper.DoccCoinsGameParameters;
import com.bt.mapper.EndGameReq;
import com.bt.mapper.LeaveGameReq;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.backend.Backend.OnWSResponseListener;
import com.unity3d.player.UnityPlayer;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SlideUnityActivity extends NativeActivity {

	protected UnityPlayer mUnityPlayer;

	/**
	 * Set on every construction so the static methods can reach the most recently created
	 * activity; they dereference it without a null check, so an activity must exist before any of
	 * them runs.
	 */
	private static SlideUnityActivity instance;

	/**
	 * These strings are replaced in onCreate by intent extras, which are null when the launching
	 * intent lacks the key.
	 */
	public String unityInitJson = "";
	public String oponentId = "";
	public String playerId = "";
	public String winnerId = "";
	public String gameSessionId = "";
	public String gameType = "";
	/**
	 * Written only by endChallengeGame and handed back by closeGame.
	 */
	public long score = 0;

	public SlideUnityActivity() {
		instance = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this precedes
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// NativeActivity takes the window surface for native code in super.onCreate; passing null
		// releases it so the Unity view can draw.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGB_565);

		mUnityPlayer = new UnityPlayer(this);
		// A missing setting counts as true, so the status bar is hidden by default.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The GLES mode defaults to 1 and must be passed to init before getView is used.
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		mUnityPlayer.init(glesMode, false);

		View playerView = mUnityPlayer.getView();
		setContentView(playerView);
		playerView.requestFocus();
		Intent intent = getIntent();
		unityInitJson = intent.getStringExtra("unityInitJson");
		oponentId = intent.getStringExtra("oponentId");
		playerId = intent.getStringExtra("playerId");
		gameSessionId = intent.getStringExtra("gameSessionId");
		gameType = intent.getStringExtra("gameType");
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

	public static SlideUnityActivity getInstance() {
		return instance;
	}

	/**
	 * Picks the Unity method by gameType: "slide_coins" calls SetCoinsGameParametersFirstTime and
	 * "slide_challenge" calls SetChallengeGameParameters, both with the raw launch JSON; any other
	 * type sends nothing.
	 */
	public static void sendInitialCredentials() {
		Log.d("Game", "Game - sendInitialCredentials");
		Log.d("Game", "Game - starting with type: " + instance.gameType
				+ " with  json: " + instance.unityInitJson);
		if (instance.gameType.equals("slide_coins")) {
			UnityPlayer.UnitySendMessage("SingletonAndroidInterface",
					"SetCoinsGameParametersFirstTime", instance.unityInitJson);
		} else if (instance.gameType.equals("slide_challenge")) {
			UnityPlayer.UnitySendMessage("SingletonAndroidInterface",
					"SetChallengeGameParameters", instance.unityInitJson);
		}
	}

	public static void getCoinsGameParameters() {
		Log.d("Game", "Game - getCoinsGameParameters");

	}

	/**
	 * The argument is not read; the launch JSON is sent again under SetCoinsGameParameters.
	 */
	public static void getCoinsGameParameters(String jsons) {
		Log.d("Game", "Game - getCoinsGameParameters json");
		UnityPlayer.UnitySendMessage("SingletonAndroidInterface",
				"SetCoinsGameParameters", instance.unityInitJson);
	}

	public static void endCoinsGame(String json) {
		Log.d("Game", "Game - endCoinsGame");

		Log.d("Game", "Game END JSON: " + json);

		// {score: 15}
		int score = 0;
		try {
			JSONObject mainObject = new JSONObject(json);
			score = mainObject.getInt("score");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Analytics.eventCoinsGameEnded(DoccApplication.getContext(),
				Backend.getInstance().getLoggedUser().email, score);
		CoinsGameEndGameReq req = new CoinsGameEndGameReq();
		req.score = score;
		// Both callbacks answer Unity with SetCoinsGameParameters: fresh values from the response
		// on success, the original launch JSON on failure.
		Backend.getInstance().endCoinsGame(req,
				new OnWSResponseListener<DoccCoinsGameParameters>() {

					@Override
					public void onWSResponse(
							DoccCoinsGameParameters coinsGameParameters) {

						JSONObject mainObject = new JSONObject();
						try {
							mainObject.put("numberOfLives",
									coinsGameParameters.numberOfLives);
							mainObject.put("secondsToNextLife",
									coinsGameParameters.secondsToNextLife);
							mainObject.put("secondsForEachLife",
									coinsGameParameters.secondsForEachLife);
							mainObject.put("maxLives",
									coinsGameParameters.maxLives);
							mainObject.put("coinsPerPoint",
									coinsGameParameters.coinsPerPoint);
							mainObject.put("numberOfCards",
									coinsGameParameters.numberOfCards);
							// Random scene number from 1 to 3 inclusive.
							mainObject.put("scenaryNumber",getRandomNumberBetween(1,3));
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Set Game Parameters
						UnityPlayer.UnitySendMessage(
								"SingletonAndroidInterface",
								"SetCoinsGameParameters", mainObject.toString());

					}

					@Override
					public void onWSFail(long errorCode, String errorMsg) {
						UnityPlayer.UnitySendMessage(
								"SingletonAndroidInterface",
								"SetCoinsGameParameters", instance.unityInitJson);
					}
				});

	}

	public static void endChallengeGame(String json) {
		Log.d("Game", "Game - endChallengeGame");

		Log.d("Game", "Game  Challenge END JSON: " + json);
		// {score: 15}
		try {
			JSONObject mainObject = new JSONObject(json);
			// Read as a long; if parsing fails the previous score is kept.
			instance.score = mainObject.getLong("score");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	public static int getRandomNumberBetween(int min, int max){
		Random rand = new Random();
		 
        // Both bounds are inclusive: for min 1 and max 3, nextInt(3) yields 0 to 2, so the result
        // is 1 to 3. If max is below min, the bound is not positive and nextInt throws.
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
	}

	public static void endGame(String json) {
		Log.d("Game", "Game - EndGame: " + json);

		try {
			JSONObject mainObject = new JSONObject(json);
			// The value is discarded. Read with opt, so a text without "displayMsg" or "errorCode"
			// (error 0) still ends the game.
			mainObject.optString("displayMsg");
			final int error = mainObject.optInt("errorCode");
			// The player wins unless "winGame" is present and parses false; Boolean.parseBoolean
			// returns true only for "true", ignoring case.
			boolean w = true;
			if (mainObject.has("winGame")) {
				String win = mainObject.getString("winGame");
				w = Boolean.parseBoolean(win);
			}
			
			// Error code 5005 forces a win whatever "winGame" said.
			if(error == 5005){
				w = true;
			}

			final EndGameReq req = new EndGameReq();
			req.gameSessionId = instance.gameSessionId;
			if (w) {
				req.winnerId = instance.playerId;
			} else {
				req.winnerId = instance.oponentId;
			}

			final boolean winGame = w;

			// The backend requests are issued from the UI thread.
			instance.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// For error 5101 the leave request is sent and the game closes at once without
					// waiting for the reply; winnerId is not updated, so closeGame returns its
					// earlier value ("" at first).
					if (error == 5101) {
						final LeaveGameReq reqLeave = new LeaveGameReq();
						reqLeave.gameSessionId = req.gameSessionId;
						Backend.getInstance().leaveGame(reqLeave,
								new OnWSResponseListener<Void>() {

									@Override
									public void onWSResponse(Void response) {

									}

									@Override
									public void onWSFail(long errorCode,
											String errorMsg) {

									}
								});
						closeGame();
					} else {
						// winnerId is stored for closeGame only after the backend accepts the
						// result; a failure still shows the close screen but leaves winnerId
						// unchanged.
						Backend.getInstance().endGame(req,
								new OnWSResponseListener<Void>() {

									@Override
									public void onWSResponse(Void response) {
										instance.winnerId = req.winnerId;
										Backend.getInstance()
												.setUserCardsNeedsUpdate();
										LOG(BTLogCommon.logTypeEnumT.logTypeDebug,
												"Game Ended Succesfully");
										if (winGame)
											UnityPlayer
													.UnitySendMessage(
															"Main Camera",
															"ShowClose", "");
										else
											UnityPlayer
													.UnitySendMessage(
															"Main Camera",
															"ShowClose", "");
									}

									@Override
									public void onWSFail(long errorCode,
											String errorMsg) {
										LOG(BTLogCommon.logTypeEnumT.logTypeDebug,
												"Game Failed");
										UnityPlayer.UnitySendMessage(
												"Main Camera", "ShowClose", "");
									}
								});
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public static void closeGame() {
		Log.d("Game", "Game - closeGame");
		LOG(BTLogCommon.logTypeEnumT.logTypeDebug,
				"EndGame closeGame: ");

		// The caller gets winnerId and score as extras under RESULT_CANCELED, so it has to read
		// the extras rather than test for RESULT_OK.
		Intent r = new Intent();
		r.putExtra("winnerId", instance.winnerId);
		r.putExtra("score", instance.score);
		instance.setResult(Activity.RESULT_CANCELED, r);
		instance.finish();
	}

	// Quit Unity

	@Override
	protected void onDestroy() {
		// The player is shut down before the activity's own teardown.
		mUnityPlayer.quit();
		super.onDestroy();
	}

	// Pause Unity

	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
	}

	// Resume Unity

	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
	}

	// Configuration Changes

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	// Notify Unity of the focus change.

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	// Pass multiple-key events straight to Unity.

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_MULTIPLE events go to Unity; all others take the normal dispatch path.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.onKeyMultiple(event.getKeyCode(),
					event.getRepeatCount(), event);
		return super.dispatchKeyEvent(event);
	}

}
