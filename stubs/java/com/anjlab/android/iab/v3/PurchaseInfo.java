// Stand-in for the in-app billing v3 library's PurchaseInfo (com.anjlab.android.iab.v3): the store's
// purchase JSON and its signature.
package com.anjlab.android.iab.v3;

public class PurchaseInfo {
	public final String responseData;
	public final String signature;

	public PurchaseInfo(String responseData, String signature) {
		this.responseData = responseData;
		this.signature = signature;
	}
}
