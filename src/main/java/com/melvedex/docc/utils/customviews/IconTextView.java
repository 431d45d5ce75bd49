/*
 * Compound input row: inflates a layout holding a text field and an icon, configures the field
 * from XML attributes, and swaps background, icon and text colour as the field gains or loses
 * focus. Callers reach the inner field through the forwarding methods. A calendar date can be
 * attached and read back; it is only stored.
 */
package com.melvedex.docc.utils.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvedex.docc.R;

import java.util.GregorianCalendar;

/**
 * A LinearLayout that contains a text view and an icon
 * 
 * @see LinearLayout
 */
public class IconTextView extends LinearLayout {
	private GregorianCalendar date;
	private TextView textView;
	
	/**
	 * This constructor only inflates the layout and looks up textView; no styled attributes are
	 * applied to a view built this way.
	 */
	public IconTextView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.icon_textview_layout, this);
		textView = (TextView) findViewById(R.id.textV);
	}

	public IconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}
	
	public IconTextView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}
	
	private void initViews(Context context, AttributeSet attrs) {
		// Values are read by position within the IconTextView styleable array, so each index
		// depends on the attribute order declared there; unset attributes fall back to the
		// defaults given (0 for numbers and resources, null for strings, true for singleLine).
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IconTextView, 0, 0);
		String label;
		int hintId;
        int inputType;
        int imeActionId;
        int imeOptions;
        String imeActionLabel;
        int maxLines;
        boolean singleLine;
        int iconActive;
        int iconInactive;
		
		try {
			label = typedArray.getString(7);
			hintId = typedArray.getResourceId(0, 0);
			inputType = typedArray.getInt(3, 0);
			imeActionId = typedArray.getInt(6, 0);
			imeOptions = typedArray.getInt(4, 0);
			imeActionLabel = typedArray.getString(5);
			maxLines = typedArray.getInt(1, 0);
			singleLine = typedArray.getBoolean(2, true);
			iconActive = typedArray.getResourceId(8, 0);
			iconInactive = typedArray.getResourceId(9, 0);
		} finally {
			typedArray.recycle();
		}
		
		LayoutInflater.from(context).inflate(R.layout.icon_textview_layout, this);
		textView = (TextView) findViewById(R.id.textV);
		textView.setMaxLines(maxLines);
		// Runs after setMaxLines, so when singleLine is true (the default) its one-line setting
		// replaces the maxLines value.
		textView.setSingleLine(singleLine);
		textView.setImeOptions(imeOptions);
		textView.setImeActionLabel(imeActionLabel, imeActionId);
		textView.setText(label);
		if (hintId != 0)
			textView.setHint(hintId);
		// Applied last; TextView.setInputType can itself switch the single-line mode according to
		// whether the type is multi-line.
		textView.setInputType(inputType);
		
		final LinearLayout layout = (LinearLayout) findViewById(R.id.itvLayout);
		final ImageView icon = (ImageView) findViewById(R.id.itvIcon);
		icon.setImageResource(iconInactive);
		final int activeIcon = iconActive;
		final int inactiveIcon = iconInactive;
		
		textView.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					layout.setBackgroundResource(R.color.iconTextVBackActiveColor);
					icon.setImageResource(activeIcon);
					textView.setTextColor(getResources().getColor(R.color.iconTextVTextActiveColor));
					// Gaining focus also runs the click listener installed through
					// setOnClickListener, so a tap that focuses the field triggers the click
					// action too.
					textView.performClick();
				}
				else{
					layout.setBackgroundResource(R.color.iconTextVBackInactiveColor);
					icon.setImageResource(inactiveIcon);
					textView.setTextColor(getResources().getColor(R.color.iconTextVTextInactiveColor));
				}
			}
		});
	}
	
	public String getText(){
		return textView.getText().toString();
	}
	
	public void setText(String text) {
		if (textView != null)
			textView.setText(text);
	}
	
	public void setError(CharSequence error){
		textView.setError(error);
	}
	
	public void setOnEditorActionListener (TextView.OnEditorActionListener l){
		textView.setOnEditorActionListener(l);
	}
	
	@Override
	public void setOnClickListener(OnClickListener l){
		textView.setOnClickListener(l);
	}
	
	public void disableText(){
		// TYPE_NULL stops keyboard input while the field can still take focus, so the focus
		// styling and click forwarding keep working.
		textView.setInputType(InputType.TYPE_NULL);
	}

	public GregorianCalendar getDate() {
		return date;
	}

	public void setDate(GregorianCalendar date) {
		this.date = date;
	}
	
	public TextView getTextView() {
		return textView;
	}
}
