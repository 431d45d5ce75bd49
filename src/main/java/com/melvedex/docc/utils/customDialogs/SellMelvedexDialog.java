/*
 * Asks, in a full-screen popup, whether to sell a card for a given price, and reports a confirmed
 * sale to the caller. The constructor stores the price and a DialogInterface.OnClickListener.
 * onCreate inflates and styles the view and wires two buttons. Sell dismisses the popup and then
 * calls the listener, while cancel only dismisses. showDialog calls show(), which runs onCreate,
 * and then sets the inflated view as content.
 */
package com.melvedex.docc.utils.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bt.mapper.DoccCollection;
import com.melvedex.docc.R;
import com.melvedex.docc.utils.TypefaceHelper;

/**
 * Custom class for a SellMelvedexDialog
 */

public class SellMelvedexDialog extends Dialog implements DialogInterface.OnDismissListener {
	private Context context;
	private DoccCollection.CardsItemContT card;
	/**
	 * Written as a plain decimal number, for example 250 becomes "250".
	 */
	private long sellPrice;


	private View dialogView;

	private Button dialogSellBtn, dialogCancelBtn;
	private TextView dialogTitle, dialogCoinsTV;

	/**
	 * May be null, in which case a sale confirmation only closes the popup.
	 */
	private DialogInterface.OnClickListener okButtonClickListener;

	public SellMelvedexDialog(Context context, DoccCollection.CardsItemContT card, long sellPrice, DialogInterface.OnClickListener okButtonClickListener) {
		super(context);
		this.context = context;
		this.card = card;
		this.okButtonClickListener = okButtonClickListener;
		this.sellPrice = sellPrice;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// set content
		dialogView = getLayoutInflater().inflate(R.layout.dialog_sell_melvedex, null);

		dialogCancelBtn = (Button) dialogView.findViewById(R.id.dialogCancelBtn);
		dialogSellBtn = (Button) dialogView.findViewById(R.id.dialogSellBtn);
		dialogTitle = (TextView) dialogView.findViewById(R.id.dialogTitle);
		dialogCoinsTV = (TextView) dialogView.findViewById(R.id.dialogCoinsTV);

		// set typeface
		Typeface grobold = TypefaceHelper.getInstance(context).getGrobold();
		dialogTitle.setTypeface(grobold);
		dialogTitle.setTextColor(Color.parseColor("#188ED3"));
		dialogCoinsTV.setTypeface(grobold);
		dialogCoinsTV.setTextColor(Color.parseColor("#FFFFFF"));
		// Appending "" turns the long into its decimal text.
		dialogCoinsTV.setText(sellPrice + "");
		dialogCancelBtn.setTypeface(grobold);
		dialogSellBtn.setTypeface(grobold);

		// remove background
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// set listener
		dialogSellBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss dialog
				dismiss();
				// The popup is dismissed before the callback runs. The callback receives this
				// dialog and a which value of 1, not DialogInterface.BUTTON_POSITIVE (-1).
				if (okButtonClickListener != null)
					okButtonClickListener.onClick(SellMelvedexDialog.this, 1);
			}
		});

		dialogCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel never calls the listener, so the caller learns of a sale only through the
				// sell button.
				dismiss();
			}
		});
	}

	public void showDialog() {
		// show() triggers onCreate, which builds dialogView, so content is set afterwards.
		show();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(dialogView);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
