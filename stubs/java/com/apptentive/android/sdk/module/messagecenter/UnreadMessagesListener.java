// Stand-in for Apptentive's UnreadMessagesListener.
package com.apptentive.android.sdk.module.messagecenter;

public interface UnreadMessagesListener {
	void onUnreadMessageCountChanged(int unreadMessages);
}
