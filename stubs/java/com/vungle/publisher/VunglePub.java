// Stand-in for Vungle's VunglePub: no ad is ever playable and none is shown; every call is added to
// VunglePub.getInstance().calls (e.g. "init:appId", "playAd", "onPause") so a test can see them.
package com.vungle.publisher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VunglePub {
	private static final VunglePub instance = new VunglePub();

	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private final AdConfig globalAdConfig = new AdConfig();

	public static VunglePub getInstance() {
		return instance;
	}

	public boolean init(Context context, String appId) {
		calls.add("init:" + appId);
		return true;
	}

	public AdConfig getGlobalAdConfig() {
		return globalAdConfig;
	}

	public boolean isAdPlayable() {
		return false;
	}

	public void playAd() {
		calls.add("playAd");
	}

	public void playAd(AdConfig config) {
		calls.add("playAd:" + (config.incentivized ? "incentivized" : "plain"));
	}

	public void onPause() {
		calls.add("onPause");
	}

	public void onResume() {
		calls.add("onResume");
	}
}
