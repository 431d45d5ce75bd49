// Stand-in for AppsFlyer's AppsFlyerLib: keeps the developer key; nothing is tracked or sent.
package com.appsflyer;

public class AppsFlyerLib {
	private static String appsFlyerKey;

	public static synchronized void setAppsFlyerKey(String key) {
		appsFlyerKey = key;
	}

	public static synchronized String getAppsFlyerKey() {
		return appsFlyerKey;
	}
}
