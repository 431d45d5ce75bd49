package com.melvedex.docc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands push messages and the notification-deleted actions to GcmIntentService; for push messages
 * the device stays awake until the service calls completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A copy, so the service gets the same action and extras while the received intent stays
		// unchanged.
		Intent service = new Intent(intent);
		service.setClass(context, GcmIntentService.class);
		if (GcmIntentService.TRADE_NOTIFICATION_DELETED_ACTION.equals(intent.getAction())
				|| GcmIntentService.CHALLENGE_NOTIFICATION_DELETED_ACTION.equals(intent.getAction())) {
			// The service does not call completeWakefulIntent for these actions
			context.startService(service);
		} else {
			startWakefulService(context, service);
		}
		// Only an ordered broadcast carries a result code back to its sender.
		if (isOrderedBroadcast()) {
			setResultCode(Activity.RESULT_OK);
		}
	}
}
