// Stand-in for the in-app billing v3 library's TransactionDetails (com.anjlab.android.iab.v3): a purchase
// as the store sent it.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
	public final PurchaseInfo purchaseInfo;

	public TransactionDetails(PurchaseInfo info) {
		purchaseInfo = info;
	}
}
