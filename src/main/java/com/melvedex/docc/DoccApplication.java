package com.melvedex.docc;

import android.content.Context;

import com.bt.common.BTApplication;

/**
 * The app's Application: BTApplication keeps the instance, so BTApplication.getContext() and
 * DoccApplication.getContext() both return it.
 */
public class DoccApplication extends BTApplication {

	/**
	 * Get the application context
	 *
	 * @return Application context
	 */
	public static Context getContext() {
		// Same instance as BTApplication.getContext(); this method only gives it a shorter path
		// from the app's own package.
		return BTApplication.getContext();
	}
}
