// Stand-in for ShowcaseView (the fork with a close button): a dimmed overlay on the activity's decor view with
// the text, an OK button and an optional close button, marking its targets with rings; hide() removes it.
package com.github.amlcurran.showcaseview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.targets.Target;

import java.util.ArrayList;
import java.util.List;

public class ShowcaseView extends FrameLayout {
	private final Activity activity;
	private final List<Target> targets = new ArrayList<Target>();
	private final TextView text;
	private final Button button;
	private final Button closeButton;
	private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnClickListener buttonClick;
	private OnClickListener closeClick;
	private OnShowcaseEventListener listener;
	private boolean showing;

	ShowcaseView(Activity activity) {
		super(activity);
		this.activity = activity;
		setBackgroundColor(0xB0000000);
		setClickable(true);
		setWillNotDraw(false);
		ring.setStyle(Paint.Style.STROKE);
		ring.setColor(Color.WHITE);
		ring.setStrokeWidth(6);

		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER_HORIZONTAL);
		text = new TextView(activity);
		text.setTextColor(Color.WHITE);
		box.addView(text);
		button = new Button(activity);
		button.setText(android.R.string.ok);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonClick != null) buttonClick.onClick(v); else hide();
			}
		});
		box.addView(button);
		addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		closeButton = new Button(activity);
		closeButton.setText("X");
		closeButton.setVisibility(GONE);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (closeClick != null) closeClick.onClick(v); else hide();
			}
		});
		addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
	}

	public void show() {
		if (showing) return;
		if (getParent() == null) {
			((ViewGroup) activity.getWindow().getDecorView()).addView(this,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		setVisibility(VISIBLE);
		showing = true;
		if (listener != null) listener.onShowcaseViewShow(this);
	}

	public void hide() {
		if (!showing) return;
		showing = false;
		// Both callbacks run at once with no fade; ShowcaseView calls onShowcaseViewDidHide only
		// once its fade-out animation has finished.
		if (listener != null) listener.onShowcaseViewHide(this);
		setVisibility(GONE);
		if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
		if (listener != null) listener.onShowcaseViewDidHide(this);
	}

	public boolean isShowing() {
		return showing;
	}

	public void setButtonText(CharSequence text) {
		button.setText(text);
	}

	public void hideButton() {
		button.setVisibility(GONE);
	}

	public void showButton() {
		button.setVisibility(VISIBLE);
	}

	public void overrideButtonClick(OnClickListener listener) {
		buttonClick = listener;
	}

	public void showCloseButton() {
		closeButton.setVisibility(VISIBLE);
	}

	public void hideCloseButton() {
		closeButton.setVisibility(GONE);
	}

	public void overrideCloseButtonClick(OnClickListener listener) {
		closeClick = listener;
	}

	public void setOnShowcaseEventListener(OnShowcaseEventListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int[] own = new int[2];
		getLocationInWindow(own);
		for (Target target : targets) {
			Point p = target.getPoint();
			// Only a white 90-pixel ring is drawn on the dim layer, where ShowcaseView clears a
			// hole around the target.
			if (p != null) canvas.drawCircle(p.x - own[0], p.y - own[1], 90, ring);
		}
	}

	public static class Builder {
		private final ShowcaseView view;

		/**
		 * newStyle is ignored, so every overlay looks the same; ShowcaseView uses it to choose
		 * between its newer and older showcase drawing styles.
		 */
		public Builder(Activity activity, boolean newStyle) {
			view = new ShowcaseView(activity);
		}

		public Builder setTarget(Target target) {
			view.targets.clear();
			view.targets.add(target);
			return this;
		}

		public Builder setMultipleTargets(List<Target> targets) {
			view.targets.clear();
			view.targets.addAll(targets);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			view.text.setText(text);
			return this;
		}

		/** Builds the overlay and shows it over the activity. */
		public ShowcaseView build() {
			view.show();
			return view;
		}
	}
}
