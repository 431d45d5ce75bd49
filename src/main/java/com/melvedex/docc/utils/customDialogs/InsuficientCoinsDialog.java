/*
 * Shows a plain Dialog when the user lacks coins, offering to buy coins or to watch a rewarded
 * video ad. onCreate inflates and styles the layout and wires the buy and close buttons. onStart
 * then asks the ad library whether an ad can play: if so it wires the video button, and if not it
 * grays the button and dims the extra-coins image without adding a click handler. As in the reward
 * dialog, showDialog must be used, since it shows the dialog and then installs the inflated view
 * as content.
 */
package com.melvedex.docc.utils.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.profile.BuyCoinsActivity;
import com.melvedex.docc.utils.TypefaceHelper;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VunglePub;

/**
 * Custom dialog offering to buy coins or to watch a video ad for extra coins
 *
 */
public class InsuficientCoinsDialog extends Dialog implements DialogInterface.OnDismissListener{

	private Context context;

	private View dialogView;
	private TextView dialogTitle;
	private TextView orTV;
	private ImageButton closeDialogBtn;
	private TextView watchVideoTV;
	private Button dialogBuyCoinsBTN;
	/**
	 * This default instance is replaced by the constructor argument.
	 */
	private VunglePub vunglePub = VunglePub.getInstance();
	private View.OnClickListener facebookListener;



	public InsuficientCoinsDialog(Context context, View.OnClickListener facebookListener, VunglePub vunglePub) {
		super(context);
		this.vunglePub = vunglePub;
		this.context = context;
		this.facebookListener = facebookListener;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Checked on each start, so availability is judged at show time; onStart runs after
		// onCreate, so dialogView is already inflated.
		if(vunglePub.isAdPlayable()){
			(dialogView.findViewById(R.id.watchVideoView)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					if (vunglePub != null) {
						String desc = "coins";
						AdConfig overrideConfig = vunglePub.getGlobalAdConfig();
						if (overrideConfig != null) {
							// The incentivized id is the logged user's email, a colon, then
							// "coins", e.g. "<email>:coins". The ad plays and the click is logged
							// only when a global config exists, but the dialog is dismissed either
							// way.
							overrideConfig.setIncentivizedUserId(Backend.getInstance().getLoggedUser().email + ":" + desc);
							vunglePub.playAd();
							Analytics.eventUserClickWatchVideoAd(getContext(), Backend.getInstance().getLoggedUser().email, "InsuficientCoinsDialog");
						}
						dismiss();

					}

				}
			});
		}
		else {
			// setBackground needs API 16, so older devices use setBackgroundDrawable; both apply
			// the same gray selector.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				((View)dialogView.findViewById(R.id.watchVideoView)).setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.btn_video_gray_selector));
			} else {
				((View)dialogView.findViewById(R.id.watchVideoView)).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_video_gray_selector));
			}
			((ImageView)dialogView.findViewById(R.id.extraCoinsIV)).setImageResource(R.drawable.ic_extracoins_dim);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialogView = getLayoutInflater().inflate(R.layout.dialog_insuficient_coins_video, null);
		dialogBuyCoinsBTN = (Button)dialogView.findViewById(R.id.dialogBuyCoinsBtn);
		dialogTitle = (TextView)dialogView.findViewById(R.id.dialogTitle);
		orTV = (TextView)dialogView.findViewById(R.id.orTV);
		closeDialogBtn = (ImageButton)dialogView.findViewById(R.id.closeDialogBtn);

		Typeface grobold = TypefaceHelper.getInstance(context).getGrobold();

		dialogTitle.setTypeface(grobold);
		dialogTitle.setTextColor(Color.parseColor("#188ED3"));

		orTV.setTypeface(grobold);
		orTV.setTextColor(Color.parseColor("#FFFFFF"));

		dialogBuyCoinsBTN.setTypeface(grobold);
		// The button's layout text is upper-cased at run time rather than stored that way.
		dialogBuyCoinsBTN.setText(dialogBuyCoinsBTN.getText().toString().toUpperCase());
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// Buy coins button
		dialogBuyCoinsBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before BuyCoinsActivity is started from the constructor's
				// context. The intent has no new-task flag, so that context needs to be an
				// Activity.
				dismiss();

				Intent i = new Intent(context, BuyCoinsActivity.class);
				context.startActivity(i);
			}
		});

		watchVideoTV = (TextView)dialogView.findViewById(R.id.watchVideoTV);
		watchVideoTV.setText(watchVideoTV.getText().toString().toUpperCase());
		watchVideoTV.setTypeface(TypefaceHelper.getInstance(getContext()).getGrobold());

		closeDialogBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}



	@Override
	public void onDismiss(DialogInterface dialog) {
	}
	
	public void showDialog(){
		// show() triggers onCreate and then onStart before the content view is set here.
		show();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(dialogView);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

}
