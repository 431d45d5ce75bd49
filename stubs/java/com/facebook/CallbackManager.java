// Stand-in for the Facebook SDK's CallbackManager: routes an activity result to the handler registered for its
// request code. deliverResult hands a result to an activity's onActivityResult, as the SDK's own screens would.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
	public interface ResultHandler {
		void onActivityResult(int resultCode, Intent data);
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	private final Map<Integer, ResultHandler> handlers = new HashMap<Integer, ResultHandler>();

	public void registerHandler(int requestCode, ResultHandler handler) {
		handlers.put(requestCode, handler);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		ResultHandler handler = handlers.get(requestCode);
		if (handler == null) return false;
		handler.onActivityResult(resultCode, data);
		return true;
	}

	/** Posts the result to the activity's onActivityResult on the main thread, unless it is gone by then. */
	public static void deliverResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (activity.isDestroyed()) return;
				for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
					try {
						Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
						m.setAccessible(true);
						m.invoke(activity, requestCode, resultCode, data);
						return;
					} catch (NoSuchMethodException e) {
						// look in the superclass
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		});
	}
}
