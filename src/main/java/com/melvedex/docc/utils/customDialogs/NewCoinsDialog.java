/*
 * Shows a full-screen, title-less popup that reports a coin amount, plays a sound each time it
 * starts and picks one of three messages. The constructors store the amount and message choice and
 * create the sound player. showDialog calls show(), which runs onCreate on the first show.
 * onCreate inflates and styles the view and wires the OK listener, and showDialog then installs
 * that view as content. setOkButton must therefore be called before the first show for its
 * listener to take effect.
 */
package com.melvedex.docc.utils.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;
import com.melvedex.docc.utils.TypefaceHelper;

public class NewCoinsDialog extends Dialog{

	private final LayoutInflater inflater = null;
	private View dialogView;
	private Button okButton;
	private TextView titleTV, numberOfCoinsTV;
	/**
	 * Text shown as is in the number_of_coins view.
	 */
	private String numberOfCoins;
	/**
	 * Null when the context-only constructor is used; onStart checks it before playing.
	 */
	private MediaPlayer mp;
	/**
	 * Boxed flag that may stay null, such as with the custom-message constructor;
	 * Boolean.TRUE.equals treats null as false.
	 */
	private Boolean purchase;
	private String customMessage;

	/**
	 * Leaves amount, message and sound unset, so no sound plays and the redeem message is chosen.
	 */
	public NewCoinsDialog(Context context) {
		super(context);
	}

	public NewCoinsDialog(Context context, String numberOfCoins,Boolean purchase) {
		super(context);
		this.numberOfCoins = numberOfCoins;
		this.purchase=purchase;
		// MediaPlayer.create returns null if the sound cannot be prepared, which is why onStart
		// guards against null.
		mp = MediaPlayer.create(context,R.raw.exchange);
	}

	public NewCoinsDialog(Context context, String numberOfCoins,String customMessage) {
		super(context);
		this.numberOfCoins = numberOfCoins;
		this.customMessage=customMessage;
		mp = MediaPlayer.create(context,R.raw.exchange);
	}
	
	
	/**
	 * Read only in onCreate, so a listener set after the first show is never attached.
	 */
	View.OnClickListener okButtonListener;
	
	public NewCoinsDialog setOkButton(View.OnClickListener okButtonListener)
	{
		this.okButtonListener=okButtonListener;
		return this;
	}
	
	


	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every show(), so the sound replays each time the dialog is shown again.
		if(mp != null)
			mp.start();
	}
	


	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Typeface grobold = TypefaceHelper.getInstance(getContext()).getGrobold();
		Typeface gillsans = TypefaceHelper.getInstance(getContext()).getGillSansMTPro();
		// Inflated without a parent; showDialog attaches it as content after show() has run this
		// method.
		dialogView = getLayoutInflater().inflate(R.layout.dialog_new_coins, null);
		okButton = (Button)dialogView.findViewById(R.id.ok_btn);
		titleTV = (TextView)dialogView.findViewById(R.id.title);
		okButton.setTypeface(grobold);
		// Upper-cases whatever title text the layout supplies.
		titleTV.setText(titleTV.getText().toString().toUpperCase());
		titleTV.setTypeface(grobold);
		titleTV.setTextColor(Color.parseColor("#188ED3"));
		numberOfCoinsTV =(TextView)dialogView.findViewById(R.id.number_of_coins);
		numberOfCoinsTV.setText(numberOfCoins);
		numberOfCoinsTV.setTypeface(grobold);

		TextView messageTV = (TextView)dialogView.findViewById(R.id.message1);
		TextView messageTV2 = (TextView)dialogView.findViewById(R.id.message3);

		messageTV.setTypeface(gillsans);
		messageTV2.setTypeface(gillsans);
		
		// A non-blank custom message wins over the purchase flag; for example, "  " trims to empty
		// and falls through to the purchase or redeem text.
		if(customMessage!=null && !customMessage.trim().equals("")){
			messageTV.setText(customMessage);
		}
		
		else if(Boolean.TRUE.equals(purchase))
		{
			messageTV.setText(DoccApplication.getContext().getResources().getString(R.string.purchase_dialog_msg));
		}
		else
		{
			messageTV.setText(DoccApplication.getContext().getResources().getString(R.string.redeem_dialog_msg));
			
		}
			
			
			
		// Nothing here dismisses the dialog on OK, so the supplied listener has to do it if
		// needed.
		okButton.setOnClickListener(okButtonListener);
	}






	public void showDialog() {
		
		// show() must come first: it triggers onCreate, which builds dialogView and requests no
		// title before any content is set.
		show();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(dialogView);		
		// A transparent window background leaves only the layout's own shapes visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}
	

	}
