/*
 * Shows a progress bar with the user's count, the total, and either a percentage or a completed
 * label, all inflated from a layout into this frame. setValues drives everything. It sets the bar,
 * then after layout shifts the user's count along the bar to match the rate, and finally fills the
 * labels and switches between percentage and completed mode.
 */
package com.melvedex.docc.utils.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvedex.docc.R;
import com.melvedex.docc.utils.BitmapUtil;
import com.melvedex.docc.utils.TypefaceHelper;

public class CustomProgressBarView extends FrameLayout {

    private ProgressBar customProgressPB;
    private TextView userTotalTV, userProgressTV, progressRateTV;

    public CustomProgressBarView(Context context) {
        super(context);
        init();
    }

    public CustomProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomProgressBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        inflate(getContext(), R.layout.view_custom_progress_bar, this);

        customProgressPB = (ProgressBar) findViewById(R.id.customProgressBar);
        userTotalTV = (TextView) findViewById(R.id.userTotalTV);
        userProgressTV = (TextView) findViewById(R.id.userProgressTV);
        progressRateTV = (TextView) findViewById(R.id.progressRateTV);

        userTotalTV.setTypeface(TypefaceHelper.getInstance(getContext()).getGrobold());
        userProgressTV.setTypeface(TypefaceHelper.getInstance(getContext()).getGrobold());
        progressRateTV.setTypeface(TypefaceHelper.getInstance(getContext()).getGrobold());
    }

    public void setValues(final int totalValue, final int userValue, boolean isComplete) {

        // This is an integer percentage rounded down, so 37 of 120 gives 30.
        final int rate = userValue * 100 / totalValue;
        customProgressPB.setMax(totalValue);
        customProgressPB.setProgress(userValue);

        // The work is posted so that getWidth is read after layout, since before then it can still
        // be zero.
        userProgressTV.post(new Runnable() {
            @Override
            public void run() {
                int width = userProgressTV.getWidth();
                // The left padding moves the count to the share of the label's width that matches
                // the rate, so 30% of 400 px gives 120 px. Below 10% it gains 10 px, and from 80%
                // on it is pulled back by 18 dp.
                int paddingLeftPx = rate * width /100;
                if(rate < 10) {
                    userProgressTV.setPadding(paddingLeftPx + 10, 0, 0, 0);
                } else if (rate >= 10 && rate < 80) {
                    userProgressTV.setPadding(paddingLeftPx, 0, 0, 0);
                } else {
                    userProgressTV.setPadding(paddingLeftPx - BitmapUtil.dpToPx(18,getContext()), 0, 0, 0);
                }
            }
        });

        userProgressTV.setText(String.valueOf(userValue));
        userTotalTV.setText(String.valueOf(totalValue));

        // Completed mode hides the moving count, shows the completed string instead of a
        // percentage and turns the total white.
        if (isComplete) {
            progressRateTV.setText(getResources().getString(R.string.completed));
            userTotalTV.setTextColor(getResources().getColor(android.R.color.white));
            userProgressTV.setVisibility(View.INVISIBLE);
        } else {
            progressRateTV.setText(rate + "%");
            userProgressTV.setVisibility(View.VISIBLE);
        }
    }

}
