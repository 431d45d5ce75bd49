/*
 * Lists the in-app products from the session's system preferences and starts a store purchase
 * through BillingProcessor when one is tapped. Each completed purchase is backed up, confirmed by
 * the backend, then consumed and credited. A promotional code is spent through the backend and
 * credited the same way. Crediting adds the coins to the logged user, flags the profile for
 * update, sends a local coins-update broadcast and shows a dialog. The billing processor handles
 * activity results first and is released in onDestroy.
 */
package com.melvedex.docc.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.bt.mapper.ConfirmIabv3PurchaseReq;
import com.bt.mapper.DoccSession.SystemPreferencesContT.IabProductsItemContT;
import com.bt.mapper.SpendPromotionalCodeReq;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.utils.MelvedexBaseActivity;
import com.melvedex.docc.utils.customDialogs.NewCoinsDialog;

import java.util.ArrayList;

/**
 * The coins shop: the session's in-app products, bought through the store and confirmed by the
 * backend, and a promotional code field.
 */
public class BuyCoinsActivity extends MelvedexBaseActivity implements BillingProcessor.IBillingHandler {

	/**
	 * Created in onCreate, used to buy, consume and handle results, and released in onDestroy.
	 */
	private BillingProcessor billingProcessor;
	private ArrayList<IabProductsItemContT> products;
	private EditText promoCodeET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setHomeButtonEnabled(true);
		setCustomTitle(R.string.title_activity_buy_coins);
		setContentView(R.layout.activity_buy_coins);
		// The app keeps no license key: each purchase is verified by the backend (confirmPurchase).
		billingProcessor = new BillingProcessor(this, null, this);

		// May be null, in which case the adapter reports no rows and nothing can be tapped.
		products = Backend.getInstance().getSession().systemPreferences.iabProducts;
		ListView productsLV = (ListView) findViewById(R.id.coinsProductsLV);
		productsLV.setAdapter(new ProductsAdapter());
		productsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The product's productName is the id sent to the store.
				billingProcessor.purchase(BuyCoinsActivity.this, products.get(position).productName);
			}
		});

		promoCodeET = (EditText) findViewById(R.id.promoCodeET);
		findViewById(R.id.promoCodeBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				spendPromotionalCode();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		Analytics.SessionStart((DoccApplication) getApplication(), this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Analytics.SessionStop((DoccApplication) getApplication(), this);
	}

	@Override
	protected void onDestroy() {
		billingProcessor.release();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the billing processor handles the result, the parent is not called.
		if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button closes the screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onProductPurchased(final String productId, TransactionDetails details) {
		// Kept until the backend has confirmed it, so a paid purchase is not lost.
		Backend.getInstance().backupPurchase(details.purchaseInfo.responseData, details.purchaseInfo.signature);
		ConfirmIabv3PurchaseReq req = new ConfirmIabv3PurchaseReq();
		req.iabResponseData = details.purchaseInfo.responseData;
		req.iabSignature = details.purchaseInfo.signature;
		Backend.getInstance().confirmPurchase(req, new Backend.OnWSResponseListener<Long>() {
			@Override
			public void onWSResponse(Long coins) {
				// The backup is cleared only after confirmation and before consuming. If the
				// backend fails, both the backup and the unconsumed purchase remain.
				Backend.getInstance().clearPurchaseBackup();
				// Coins are consumable: consumed, the product can be bought again.
				billingProcessor.consumePurchase(productId);
				addCoins(coins, true);
			}

			@Override
			public void onWSFail(long errorCode, String errorMsg) {
				// The purchase stays unconsumed and backed up; only the server's message is shown.
				Toast.makeText(BuyCoinsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onBillingError(int errorCode, Throwable error) {
		// Every billing error shows the cancellation message, whatever its code.
		Toast.makeText(this, R.string.buy_coins_purchase_cancelled, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPurchaseHistoryRestored() {
	}

	@Override
	public void onBillingInitialized() {
	}

	private void spendPromotionalCode() {
		SpendPromotionalCodeReq req = new SpendPromotionalCodeReq();
		// Surrounding spaces are removed, so " ABC " is sent as "ABC".
		req.code = promoCodeET.getText().toString().trim();
		Backend.getInstance().spendPromotionalCode(req, new Backend.OnWSResponseListener<Long>() {
			@Override
			public void onWSResponse(Long coins) {
				// The field is cleared only on success, so a rejected code can be edited.
				promoCodeET.setText("");
				addCoins(coins, false);
			}

			@Override
			public void onWSFail(long errorCode, String errorMsg) {
				Toast.makeText(BuyCoinsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void addCoins(long coins, boolean purchase) {
		// Adds the amount returned by the backend; for example, 100 coins on a balance of 50 gives
		// 150.
		Backend.getInstance().getLoggedUser().coins += coins;
		Backend.getInstance().setUserProfileNeedsUpdate();
		// A broadcast inside the app, so screens registered for this action can show the new
		// balance.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.bt.ACTION_UPDATE_COINS"));
		// The flag tells the dialog whether the coins came from a purchase or from a code.
		final NewCoinsDialog dialog = new NewCoinsDialog(this, String.valueOf(coins), purchase);
		dialog.setOkButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.showDialog();
	}

	private class ProductsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null product list shows as an empty list.
			return products == null ? 0 : products.size();
		}

		@Override
		public Object getItem(int position) {
			return products.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_list_coins_product, parent, false);
			}
			((TextView) view.findViewById(R.id.productNameTV)).setText(products.get(position).productName);
			((TextView) view.findViewById(R.id.productCoinsTV)).setText(String.valueOf(products.get(position).coins));
			return view;
		}
	}
}
