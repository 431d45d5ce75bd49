// Stand-in for Vungle's AdConfig: keeps the ad settings the app sets.
package com.vungle.publisher;

public class AdConfig {
	public boolean soundEnabled;
	public Orientation orientation;
	public boolean incentivized;
	public String incentivizedUserId;
	public String cancelDialogTitle;
	public String cancelDialogBodyText;
	public String cancelDialogCloseButtonText;
	public String cancelDialogKeepWatchingButtonText;

	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public void setIncentivized(boolean incentivized) {
		this.incentivized = incentivized;
	}

	public void setIncentivizedUserId(String userId) {
		this.incentivizedUserId = userId;
	}

	public void setIncentivizedCancelDialogTitle(String text) {
		this.cancelDialogTitle = text;
	}

	public void setIncentivizedCancelDialogBodyText(String text) {
		this.cancelDialogBodyText = text;
	}

	public void setIncentivizedCancelDialogCloseButtonText(String text) {
		this.cancelDialogCloseButtonText = text;
	}

	public void setIncentivizedCancelDialogKeepWatchingButtonText(String text) {
		this.cancelDialogKeepWatchingButtonText = text;
	}
}
