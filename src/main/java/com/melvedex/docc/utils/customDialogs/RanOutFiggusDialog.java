/*
 * Offers, in a full-screen, title-less popup, to open the pack-buying screen for one collection or
 * to close. The constructor keeps the context and collection. onCreate inflates and styles the
 * view, clears the window background and wires both buttons. showDialog shows first and only then
 * sets the view as content. The buy button dismisses the popup and starts BuyPacksActivity with
 * the collection attached under the key "collection".
 */
package com.melvedex.docc.utils.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bt.mapper.DoccCollection;
import com.melvedex.docc.R;
import com.melvedex.docc.profile.BuyPacksActivity;
import com.melvedex.docc.utils.TypefaceHelper;

/**
 * Custom class for a RanOutFiggusDialog
 */

public class RanOutFiggusDialog extends Dialog implements DialogInterface.OnDismissListener {
	/**
	 * Used for the typeface lookup and to start the pack-buying activity.
	 */
	private Context context;
	/**
	 * Passed as an Intent extra, so its type must be one that putExtra accepts, which is
	 * Parcelable or Serializable.
	 */
	DoccCollection collection;

	private View dialogView;

	private ImageButton closeDialogBtn;
	private Button dialogBuyPacksBtn;
	private TextView dialogTitle, dialogBuyPacksTV;

	public RanOutFiggusDialog(Context context, DoccCollection collection) {
		super(context);
		this.context = context;
		this.collection = collection;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Has no side effects, and a Dialog runs it only if this object is registered as a dismiss
	 * listener.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// set content
		dialogView = getLayoutInflater().inflate(R.layout.dialog_ran_out_figgus, null);

		dialogBuyPacksBtn = (Button) dialogView.findViewById(R.id.dialogBuyPacksBtn);
		dialogTitle = (TextView) dialogView.findViewById(R.id.dialogTitle);
		dialogBuyPacksTV = (TextView) dialogView.findViewById(R.id.dialogBuyPacksTV);
		closeDialogBtn = (ImageButton) dialogView.findViewById(R.id.closeDialogBtn);

		// set typeface
		Typeface grobold = TypefaceHelper.getInstance(context).getGrobold();
		dialogTitle.setTypeface(grobold);
		dialogTitle.setTextColor(Color.parseColor("#188ED3"));
		// Upper-cases the title text that comes from the layout.
		dialogTitle.setText(dialogTitle.getText().toString().toUpperCase());
		dialogBuyPacksTV.setTypeface(grobold);
		dialogBuyPacksBtn.setTypeface(grobold);
		// Same upper-casing for the buy button label.
		dialogBuyPacksBtn.setText(dialogBuyPacksBtn.getText().toString().toUpperCase());

		// remove background
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// set listener
		dialogBuyPacksBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss dialog
				dismiss();

				// go to BuyPacksActivity
				Intent i = new Intent(context, BuyPacksActivity.class);
				// This key must match the one the started activity reads.
				i.putExtra("collection", collection);
				context.startActivity(i);
			}
		});

		closeDialogBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing only dismisses; nothing is started.
				dismiss();
			}
		});
	}

	public void showDialog() {
		// show() runs onCreate, which creates dialogView, so setContentView has to follow it.
		show();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(dialogView);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
