/*
 * Shows a full-screen tutorial popup with an optional title, message and message size, and records
 * in persistent storage that the tutorial was seen. The constructor keeps the texts and size.
 * onCreate inflates and styles the view, applies any given values over the layout defaults and
 * wires the OK button. showDialog calls show(), which runs onCreate, and then sets the view as
 * content.
 */
package com.melvedex.docc.utils.customDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melvedex.docc.R;
import com.melvedex.docc.utils.PersistenceHelper;
import com.melvedex.docc.utils.TypefaceHelper;

/**
 * Custom class for a TutorialDialog
 */

public class TutorialDialog extends Dialog implements DialogInterface.OnDismissListener {
	private Context context;
	String title;
	String message;
	/**
	 * Size in sp; 0 keeps the layout's own size, while for example 18 gives 18sp.
	 */
	int messageSize;
	private View dialogView;
	private Button dialogOkBTN;
	private TextView dialogTitle, dialogMessage;

	public TutorialDialog(Context context, String title, String message, int messageSize) {
		super(context);
		this.context = context;
		this.title = title;
		this.message = message;
		this.messageSize = messageSize;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Stores the same done flag as the OK button, but a Dialog runs this only if this object
		// is registered as a dismiss listener.
		PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.TUTORIAL_DISCOVER_DIALOG_DONE, true, context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// set content
		dialogView = getLayoutInflater().inflate(R.layout.dialog_tutorial_select_collection, null);

		dialogTitle = (TextView) dialogView.findViewById(R.id.tutorialSelectCollectionTitle);
		dialogMessage = (TextView) dialogView.findViewById(R.id.tutorialSelectCollectionMessage);
		dialogOkBTN = (Button) dialogView.findViewById(R.id.tutorialSelectCollectionBTN);
		dialogOkBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes the done flag before dismissing, so the OK path records it whatever the
				// dismiss listeners do.
				PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.TUTORIAL_DISCOVER_DIALOG_DONE, true, TutorialDialog.this.context);
				dismiss();
			}
		});

		// set typeface
		Typeface grobold = TypefaceHelper.getInstance(context).getGrobold();
		Typeface gillsans = TypefaceHelper.getInstance(context).getGillSansMTPro();
		dialogTitle.setTypeface(grobold);
		dialogTitle.setTextColor(Color.parseColor("#188ED3"));
		dialogMessage.setTypeface(gillsans);
		dialogOkBTN.setTypeface(grobold);

		// A null title or message keeps the text already in the layout.
		if (title != null)
			dialogTitle.setText(title);
		if (message != null)
			dialogMessage.setText(message);
		// Zero means no override, so a size of 0sp cannot be requested.
		if (messageSize != 0)
			dialogMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageSize);

		// remove background
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	public void showDialog() {
		// show() creates dialogView through onCreate, so setContentView must come after it.
		show();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(dialogView);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
