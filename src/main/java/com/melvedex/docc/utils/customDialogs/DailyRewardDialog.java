/*
 * Shows a plain Dialog announcing a daily reward, with a title, a coin amount, and an OK button
 * that dismisses it, and it plays a sound whenever it starts. The constructor stores the texts and
 * prepares the sound, and onCreate inflates and styles the layout. showDialog shows the dialog and
 * only then installs the inflated view as its content. Because onCreate never sets a content view,
 * callers must use showDialog rather than show.
 */
package com.melvedex.docc.utils.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melvedex.docc.R;
import com.melvedex.docc.utils.TypefaceHelper;

/**
 * Simple custom dialog with an ok button to be displayed on the top of any activity
 *
 */
public class DailyRewardDialog extends Dialog implements DialogInterface.OnDismissListener{

	private Context context;

	private View dialogView;
	private TextView dialogTitle;
	private TextView messageTV;
	private TextView coinsTV;
	private Button dialogOkBTN;
	private MediaPlayer mp;
	String title;
	String coins;
	int messageSize;

	public DailyRewardDialog(Context context, String title, String coins, int messageSize) {
		super(context);
		this.context = context;
		this.title = title;
		this.coins = coins;
		this.messageSize = messageSize;
		// Prepared once here and started in onStart on each showing; null if the sound cannot be
		// loaded, which onStart checks.
		mp = MediaPlayer.create(context, R.raw.exchange);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(mp != null){
			mp.start();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Inflated with no parent, so it stays detached until showDialog makes it the content
		// view.
		dialogView = getLayoutInflater().inflate(R.layout.dialog_daily_reward, null);
		dialogTitle = (TextView)dialogView.findViewById(R.id.dialogTitle);
		coinsTV = (TextView)dialogView.findViewById(R.id.dialogMessage2);
		dialogOkBTN = (Button)dialogView.findViewById(R.id.dialogOkBtn);
		messageTV = (TextView)dialogView.findViewById(R.id.dialogMessage);

		dialogOkBTN.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				dismiss();	
			}	
		});

		Typeface grobold = TypefaceHelper.getInstance(context).getGrobold();
		Typeface gillSans = TypefaceHelper.getInstance(context).getGillSansMTPro();

		dialogTitle.setTypeface(grobold);
		dialogTitle.setTextColor(Color.parseColor("#188ED3"));

		coinsTV.setTypeface(grobold);

		dialogOkBTN.setTypeface(grobold);

		messageTV.setTypeface(gillSans);

		// A null title or coin text leaves whatever text the layout already holds.
		if(title != null){
			dialogTitle.setText(title);
		}
		
		if(coins != null){
			coinsTV.setText(coins);
		}
		
		// Zero keeps the layout's size; any other value is read as dip and applied only to the
		// coins text, so 24 gives 24dip coins while the message keeps its size.
		if(messageSize != 0){
			coinsTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageSize);
		}

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}



	@Override
	public void onDismiss(DialogInterface dialog) {
	}
	
	public void showDialog(){
		// show() runs onCreate the first time, so dialogView exists by the time setContentView is
		// reached, and the fullscreen flag is set on the window show() has created.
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
