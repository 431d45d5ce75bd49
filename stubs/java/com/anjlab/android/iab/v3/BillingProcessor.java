// Stand-in for the in-app billing v3 library's BillingProcessor (com.anjlab.android.iab.v3): no store is
// reached; a purchase answers "user cancelled" (code 1) unless a test's own call to setPurchase put one
// for that product, which is then handed over as the store's purchase JSON and signature, once, until consumed.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class BillingProcessor {

	public interface IBillingHandler {
		void onProductPurchased(String productId, TransactionDetails details);

		void onPurchaseHistoryRestored();

		void onBillingError(int errorCode, Throwable error);

		void onBillingInitialized();
	}

	/** Purchase token by product id, set by a test; a consumed purchase is dropped. */
	private static final Map<String, String> purchases = new HashMap<>();
	private final Context context;
	private IBillingHandler handler;

	/** Sets (or, with a null token, drops) the purchase the store answers for productId. */
	public static synchronized void setPurchase(String productId, String purchaseToken) {
		if (purchaseToken == null) {
			purchases.remove(productId);
		} else {
			purchases.put(productId, purchaseToken);
		}
	}

	public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
		this.context = context;
		this.handler = handler;
		// Called here, before the constructor returns; the library calls it only later, once its
		// connection to the billing service is made.
		handler.onBillingInitialized();
	}

	public boolean purchase(Activity activity, String productId) {
		String token;
		synchronized (BillingProcessor.class) {
			token = purchases.get(productId);
		}
		if (handler == null) {
			return false;
		}
		if (token == null) {
			handler.onBillingError(1, null);
			return true;
		}
		try {
			long now = System.currentTimeMillis();
			String json = new JSONObject().put("orderId", "GPA." + Math.abs(token.hashCode()) + "." + now)
					.put("packageName", context.getPackageName()).put("productId", productId).put("purchaseTime", now)
					.put("purchaseState", 0).put("purchaseToken", token).toString();
			// The signature is a plain SHA-256 digest of the JSON, and the license key is ignored,
			// whereas the library checks signatures against that key.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
			handler.onProductPurchased(productId, new TransactionDetails(new PurchaseInfo(json, Base64.encodeToString(digest, Base64.NO_WRAP))));
		} catch (JSONException | NoSuchAlgorithmException | UnsupportedEncodingException e) {
			handler.onBillingError(6, e);
		}
		return true;
	}

	/** Consumes the product's purchase so it can be bought again; false when none is owned. */
	public boolean consumePurchase(String productId) {
		synchronized (BillingProcessor.class) {
			return purchases.remove(productId) != null;
		}
	}

	/** Purchases are answered right away, so no store result ever comes back here. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void release() {
		handler = null;
	}
}
