// Stand-in for Unity's UnityPlayer: the "game" is a plain view saying "Game". UnitySendMessage adds
// {object, method, message} to UnityPlayer.sentMessages, which a test reads and clears; the test plays the
// game's side by calling SlideUnityActivity's static methods.
package com.unity3d.player;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
	public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

	private final Bundle settings = new Bundle();
	private boolean paused = true;

	public UnityPlayer(ContextWrapper context) {
		super(context);
		setFocusable(true);
		TextView game = new TextView(context);
		game.setText("Game");
		addView(game, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		sentMessages.add(new String[] {gameObject, method, message});
	}

	public Bundle getSettings() {
		return settings;
	}

	/**
	 * Empty here; in Unity this starts the player's rendering.
	 */
	public void init(int glesMode, boolean trueColor) {
	}

	public View getView() {
		return this;
	}

	public boolean isPaused() {
		return paused;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void quit() {
		paused = true;
		removeAllViews();
	}

	public void configurationChanged(Configuration newConfig) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}
}
