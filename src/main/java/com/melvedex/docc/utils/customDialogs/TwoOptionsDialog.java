/*
 * A DialogFragment with a title and two labelled, icon-topped buttons over a colored panel.
 * Callers configure it through chained setters before showing it, and pass a listener for the
 * left, right and cancel outcomes. onSaveInstanceState and onCreate carry every setter value
 * except the listener across recreation. onCreateView inflates the layout. onStart binds the
 * values to the views and wires the buttons, each of which notifies the listener, if present, and
 * then dismisses.
 */
package com.melvedex.docc.utils.customDialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melvedex.docc.R;

/**
 * A general kind of dialog with two options on the left 
 * and right, each with its own button and name, and a 
 * title on top. 
 */

public class TwoOptionsDialog extends DialogFragment {
	
	private String title, leftBtnText, rightBtnText;
	/**
	 * Icons are drawable resource ids that must be set, because onStart resolves both. A mainColor
	 * of 0 means use the default trade color, so a fully transparent color cannot be requested.
	 */
	private int leftBtnIcon, rightBtnIcon, mainColor;
	/**
	 * Null after the dialog is recreated, so both buttons and cancel check it.
	 */
	private TwoOptionsDialogListener listener;

	/**
	 * Callbacks for the three ways the dialog can end: left choice, right choice or cancel.
	 */
	public interface TwoOptionsDialogListener{
		public void onLeftOptionSelected();
		public void onRightOptionSelected();
		public void onCancel();
	}
	
	/**
	 * The listener is held only in memory and is not saved with the other values.
	 */
	public TwoOptionsDialog setListener(TwoOptionsDialogListener listener){
		this.listener = listener;
		return this;
	}
	
	public TwoOptionsDialog setMainColor(int color){
		this.mainColor = color;
		return this;
	}
	
	public TwoOptionsDialog setTitle(String title){
		this.title = title;
		return this;
	}
	
	public TwoOptionsDialog setLeftButton(String text, int icon){
		leftBtnText = text;
		leftBtnIcon = icon;
		return this;
	}
	
	public TwoOptionsDialog setRightButton(String text, int icon){
		rightBtnText = text;
		rightBtnIcon = icon;
		return this;
	}
	
	
	
	/**
	 * A public no-argument constructor lets the fragment be recreated; values set through the
	 * setters are kept in the saved state, all but the listener.
	 */
	public TwoOptionsDialog(){}
	
	/**
	 * Returns an unconfigured dialog; callers chain the setters on it.
	 */
	public static TwoOptionsDialog newInstance() {
		return new TwoOptionsDialog();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bundle is present only when the fragment is being recreated, and it holds the values
		// written by onSaveInstanceState.
		if(savedInstanceState != null){
			title = savedInstanceState.getString("title");
			leftBtnText = savedInstanceState.getString("leftBtnText");
			rightBtnText = savedInstanceState.getString("rightBtnText");
			leftBtnIcon = savedInstanceState.getInt("leftBtnIcon");
			rightBtnIcon = savedInstanceState.getInt("rightBtnIcon");
			mainColor = savedInstanceState.getInt("mainColor");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
		outState.putString("leftBtnText", leftBtnText);
		outState.putString("rightBtnText", rightBtnText);
		outState.putInt("leftBtnIcon", leftBtnIcon);
		outState.putInt("rightBtnIcon", rightBtnIcon);
		outState.putInt("mainColor", mainColor);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before any content is added to the dialog window,
        // which is why it happens here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_two_options, container);
    }
	
	@Override
    public void onStart() {
        super.onStart();

        // Views are bound on every onStart, so the values and listeners are reapplied each time
        // the fragment starts.
        TextView titleTV = (TextView)getView().findViewById(R.id.titleTV);
        Button leftBtn = (Button)getView().findViewById(R.id.leftBtn);
        Button rightBtn = (Button)getView().findViewById(R.id.rightBtn);
        ViewGroup mainL = (ViewGroup)getView().findViewById(R.id.mainLayout);
        
        // The resolved default replaces 0, so it is the color saved in state from then on.
        if(mainColor == 0){
        	mainColor = getResources().getColor(R.color.tradeMainColor);
        }
        mainL.setBackgroundColor(mainColor);
        titleTV.setText(title);
        leftBtn.setText(leftBtnText);
        // getDrawable on an unset id of 0 throws Resources.NotFoundException, so both buttons need
        // an icon before showing.
        leftBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(leftBtnIcon), null, null);
        rightBtn.setText(rightBtnText);
        rightBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(rightBtnIcon), null, null);
        
        leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// After recreation the listener is null, so a click only dismisses.
				if(listener != null){
					listener.onLeftOptionSelected();
				}
				// The listener runs before dismissal, while the dialog is still showing.
				dismiss();
			}
		});
        rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(listener != null){
					listener.onRightOptionSelected();
				}
				dismiss();
			}
		});
        
        
        
    }

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if(listener != null){
			listener.onCancel();
		}
	}
}
