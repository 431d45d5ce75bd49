package com.bt.common;

import android.app.Application;
import android.content.Context;

public class BTApplication extends Application {
	private static BTApplication instance = null;

	/**
	 * Constructor
	 */
	public BTApplication() {
		// Android creates the Application before other components, so getContext() returns null
		// until then.
		instance = this;
	}

	/**
	 * Get the application context
	 * 
	 * @return Application context
	 */
	static public Context getContext() {
		return instance;
	}
}
