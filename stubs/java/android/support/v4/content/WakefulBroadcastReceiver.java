// Stand-in for the Android Support Library's WakefulBroadcastReceiver: a small working replacement on the platform classes.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * startWakefulService holds a partial wake lock (at most a minute) for the started service until
 * it passes the intent to completeWakefulIntent. Needs the WAKE_LOCK permission.
 */
public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {

	private static final String EXTRA_WAKE_ID = "wakefulBroadcastReceiver.wakeId";
	private static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<>();
	private static int nextId = 1;

	public static ComponentName startWakefulService(Context context, Intent intent) {
		synchronized (wakeLocks) {
			// Unlike the library, which starts again at 1, the id never wraps, so after overflow
			// ids go negative and one reaches 0.
			int id = nextId++;
			intent.putExtra(EXTRA_WAKE_ID, id);
			ComponentName service = context.startService(intent);
			if (service != null) {
				PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
						"wakeful:" + service.flattenToShortString());
				lock.setReferenceCounted(false);
				lock.acquire(60 * 1000);
				wakeLocks.put(id, lock);
			}
			return service;
		}
	}

	public static boolean completeWakefulIntent(Intent intent) {
		int id = intent.getIntExtra(EXTRA_WAKE_ID, 0);
		if (id == 0) {
			return false;
		}
		synchronized (wakeLocks) {
			PowerManager.WakeLock lock = wakeLocks.get(id);
			if (lock != null) {
				lock.release();
				wakeLocks.remove(id);
			}
			return true;
		}
	}
}
