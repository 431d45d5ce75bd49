package com.melvedex.docc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton wrapper around the app's private SharedPreferences file, which is named after the
 * package. Each call reopens the file from the given context.
 */
public class PersistenceHelper {

	private static PersistenceHelper INSTANCE = new PersistenceHelper();
	private static SharedPreferences privateSharedPref;
	private SharedPreferences.Editor editor;
		
	public static PersistenceHelper getInstance() {
		return INSTANCE;
	}
	
	private PersistenceHelper() {
		
	}
	
	public void putStringValue(String name, String value, Context ctx){
		privateSharedPref = ctx.getSharedPreferences(
				ctx.getPackageName(), Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = privateSharedPref.edit();
		editor.putString(name, value);
		// commit() writes synchronously and can block the calling thread on disk I/O.
		editor.commit();
	}
	
	public void putLongValue(String name, long value, Context ctx){
		privateSharedPref = ctx.getSharedPreferences(
				ctx.getPackageName(), Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = privateSharedPref.edit();
		editor.putLong(name, value);
		editor.commit();
	}
	
	public void putBooleanValue(String name, boolean value, Context ctx){
		privateSharedPref = ctx.getSharedPreferences(
				ctx.getPackageName(), Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = privateSharedPref.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}
	
	public void putFloatValue(String name, float value, Context ctx){
		privateSharedPref = ctx.getSharedPreferences(
				ctx.getPackageName(), Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = privateSharedPref.edit();
		editor.putFloat(name, value);
		editor.commit();
	}
	
	public void putIntValue(String name, int value, Context ctx){
		privateSharedPref = ctx.getSharedPreferences(
				ctx.getPackageName(), Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = privateSharedPref.edit();
		editor.putInt(name, value);
		editor.commit();
	}
	
	/**
	 * Returns 0 for a missing key. A key stored with a different type throws ClassCastException.
	 */
	public long getLongValue(String name, Context ctx){
		privateSharedPref = ctx.getSharedPreferences(
				ctx.getPackageName(), Context.MODE_PRIVATE);
				
		return privateSharedPref.getLong(name, 0);
	}
	
	public String getStringValue(String name, Context ctx){
		privateSharedPref = ctx.getSharedPreferences(
				ctx.getPackageName(), Context.MODE_PRIVATE);
				
		// A missing key yields "", so it cannot be told apart from a stored empty string.
		return privateSharedPref.getString(name, "");
	}
	
	public boolean getBooleanValue(String name, Context ctx){
		privateSharedPref = ctx.getSharedPreferences(
				ctx.getPackageName(), Context.MODE_PRIVATE);
				
		// Missing keys read as false, which the tutorial flags below treat as not yet seen.
		return privateSharedPref.getBoolean(name, false);
	}
	
	public float getFloatValue(String name, Context ctx){
		privateSharedPref = ctx.getSharedPreferences(
				ctx.getPackageName(), Context.MODE_PRIVATE);
				
		return privateSharedPref.getFloat(name, 0);
	}
	
	public int getIntValue(String name, Context ctx){
		privateSharedPref = ctx.getSharedPreferences(
				ctx.getPackageName(), Context.MODE_PRIVATE);
		return privateSharedPref.getInt(name, 0);
	}
	
	/**
	* Global values.
	*/
	
	public static final String CHALLENGE_NOTIFICATIONS_COUNT = "CHALLENGE_NOTIFICATION_COUNT";
	/**
	 * The value string differs from the constant's name, so use the constant and not the literal.
	 */
	public static final String TRADE_NOTIFICATIONS_COUNT = "TRADES_NOTIFICATION_COUNT";
	
	// Used to check if it is the first time it uses the app
	public static String IS_NEW_USER = "IS_NEW_USER";
	
	/**
	* Name values for the Tutorial.
	* If this value is null or false this means the user hasn't read/watched the information
	* in the UI. If this value is true it doesn't show the related UI.
	*/
	 
	// DISCOVER screen.
	public static String TUTORIAL_DISCOVER_SHOWCASEVIEW_DONE = "TUTORIAL_DISCOVER_SHOWCASEVIEW_DONE";
	public static String TUTORIAL_DISCOVER_DIALOG_DONE = "TUTORIAL_DISCOVER_DIALOG_DONE";
	// MELVEDEX DECK CARDS screen.
	public static String TUTORIAL_MELVEDEX_DECK_CARDS_DONE = "TUTORIAL_MELVEDEX_DECK_CARDS_DONE";
	public static String TUTORIAL_MELVEDEX_DECK_LAST_CARD_DONE = "TUTORIAL_MELVEDEX_DECK_LAST_CARD_DONE";
	// MY COLLECTIONS screen.
	public static String TUTORIAL_MY_COLLECTIONS_SHOWCASEVIEW_DONE = "TUTORIAL_MY_COLLECTIONS_SHOWCASEVIEW_DONE";
	// TRADE CREATOR screen.
	public static String TUTORIAL_TRADE_CREATOR_STEP_1_DONE = "TUTORIAL_TRADE_CREATOR_STEP_1_DONE";
	public static String TUTORIAL_TRADE_CREATOR_STEP_2_DONE = "TUTORIAL_TRADE_CREATOR_STEP_2_DONE";
	public static String TUTORIAL_TRADE_CREATOR_STEP_3_DONE = "TUTORIAL_TRADE_CREATOR_STEP_3_DONE";
	// CHALLENGE CREATOR screen.
	public static String TUTORIAL_CHALLENGE_CREATOR_STEP_1_DONE = "TUTORIAL_CHALLENGE_CREATOR_STEP_1_DONE";
	public static String TUTORIAL_CHALLENGE_CREATOR_STEP_2_DONE = "TUTORIAL_CHALLENGE_CREATOR_STEP_2_DONE";
	public static String TUTORIAL_CHALLENGE_CREATOR_STEP_3_DONE = "TUTORIAL_CHALLENGE_CREATOR_STEP_3_DONE";
	public static String TUTORIAL_CHALLENGE_CREATOR_STEP_4_DONE = "TUTORIAL_CHALLENGE_CREATOR_STEP_4_DONE";
	// PLAY fragment.
	public static String TUTORIAL_PLAY_FRAGMENT_DONE = "TUTORIAL_PLAY_FRAGMENT_DONE";
	// TRADE fragment.
	public static String TUTORIAL_TRADE_FRAGMENT_DONE = "TUTORIAL_TRADE_FRAGMENT_DONE";
	// BUY PACKS fragment.
	public static String TUTORIAL_BUY_PACKS_DONE = "TUTORIAL_BUY_PACKS_DONE";
	// FRIEND SELECTOR screen.
	public static String TUTORIAL_SELECT_1_USER_DONE = "TUTORIAL_SELECT_1_USER_DONE";
	public static String TUTORIAL_SELECT_5_USERS_DONE = "TUTORIAL_SELECT_5_USERS_DONE";
	
	// Tutorial for the new user's profile collection page
	public static String TUTORIAL_COLLECTION_DONE = "TUTORIAL_COLLECTION_DONE";
	
	// Tutorial for the trade sent DIALOG. This dialog appears only one time and shows
    // possible reasons for the friends to reject the trade.
    public static String TUTORIAL_TRADE_SENT_DIALOG_DONE = "TUTORIAL_TRADE_SENT_DIALOG_DONE";
	
}
