// Stand-in for the Android Support Library's LocalBroadcastManager: a small working replacement on the platform classes.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * In-process broadcasts: each one is delivered on the main thread, after the send returns, to the
 * receivers whose filter matches and that are still registered then.
 */
public class LocalBroadcastManager {

	private static LocalBroadcastManager instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<Registration> registrations = new ArrayList<>();

	private static class Registration {
		final BroadcastReceiver receiver;
		final IntentFilter filter;

		Registration(BroadcastReceiver receiver, IntentFilter filter) {
			this.receiver = receiver;
			this.filter = filter;
		}
	}

	private LocalBroadcastManager(Context context) {
		this.context = context;
	}

	public static synchronized LocalBroadcastManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		// The library keeps its first instance for the whole process; this stub instead builds a
		// new manager whenever the application context differs, which drops every earlier
		// registration.
		if (instance == null || instance.context != app) {
			instance = new LocalBroadcastManager(app);
		}
		return instance;
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		synchronized (registrations) {
			registrations.add(new Registration(receiver, filter));
		}
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		synchronized (registrations) {
			for (int i = registrations.size() - 1; i >= 0; i--) {
				if (registrations.get(i).receiver == receiver) {
					registrations.remove(i);
				}
			}
		}
	}

	public boolean sendBroadcast(final Intent intent) {
		final ArrayList<Registration> targets = new ArrayList<>();
		synchronized (registrations) {
			for (Registration registration : registrations) {
				if (registration.filter.match(context.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0) {
					targets.add(registration);
				}
			}
		}
		if (targets.isEmpty()) {
			return false;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (Registration target : targets) {
					boolean registered;
					synchronized (registrations) {
						registered = registrations.contains(target);
					}
					if (registered) {
						target.receiver.onReceive(context, intent);
					}
				}
			}
		});
		return true;
	}
}
