/*
 * Shows a full-screen "achievement earned" screen: it plays a badge sound and shows the
 * achievement's image and name, with OK and share buttons. The image comes from the static
 * achievementImage field and the name comes from the "achievement" intent extra. Sharing redraws
 * the screen with a share background and no buttons, captures it as a bitmap, hands it to
 * ShareHelper and then puts the normal look back. An analytics session opens in onStart and closes
 * in onStop, and onDestroy clears the static image.
 */
package com.melvedex.docc.utils.customDialogs;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bt.mapper.DoccAchievement;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.utils.BitmapUtil;
import com.melvedex.docc.utils.MelvedexBaseActivity;
import com.melvedex.docc.utils.ShareHelper;

public class AchievementEarnedActivity extends MelvedexBaseActivity {
	
	private ImageView achievementIV;
	private TextView achievementTitleTV;
	private Button okBtn;
	private ImageButton shareBtn;
	/**
	 * Read in onCreate and set to null in onDestroy, so a caller must assign it before starting
	 * this activity or the image view receives null.
	 */
	public static Bitmap achievementImage;
	private DoccAchievement achievement;
	private MediaPlayer mp;
	
	public AchievementEarnedActivity() {
		// Required empty constructor
	}
	
	public class AchievementImageCatcher {

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_achievement_earned);
		//Make it fullscreen
		getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		
		mp = MediaPlayer.create(this, R.raw.badge);
		
		achievementIV = (ImageView)findViewById(R.id.achievementIV);
		achievementTitleTV = (TextView)findViewById(R.id.achievementTitleTV);
		okBtn = (Button)findViewById(R.id.okBtn);
		shareBtn = (ImageButton)findViewById(R.id.shareBtn);
		
		// The extra must hold a serialized DoccAchievement; if it is absent, achievement is null
		// and reading its name below throws.
		achievement = (DoccAchievement) getIntent().getSerializableExtra("achievement");
		
		
		
		achievementIV.setImageBitmap(achievementImage);
		achievementTitleTV.setText(achievement.name);

		okBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				AchievementEarnedActivity.this.finish();
			}
		});
		
		// MediaPlayer.create returns null when the sound cannot be prepared, and playback is then
		// skipped.
		if(mp != null){
			mp.start();
		}
		
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons are hidden and the background is swapped before the capture so that
				// the shared image shows neither buttons nor lines. Every step runs inside this
				// one handler, so the screen is put back before it returns.
				ShareHelper shareHelper = new ShareHelper(AchievementEarnedActivity.this);
				
				// Change to the full background image
				shareBtn.setVisibility(View.INVISIBLE);
				okBtn.setVisibility(View.INVISIBLE);
				View rootLayout = findViewById(R.id.rootLayout);
				
				ImageView backgroundView = (ImageView) findViewById(R.id.backgrounIV);

				backgroundView.setImageResource(R.drawable.img_share_background);
				
				// Take screen capture and save it to memory
				Log.d("", "ScreenCapture: starting capture");
				
				// The capture covers the whole root layout, including the achievement image and
				// title.
				Bitmap bmp = BitmapUtil.loadBitmapFromView(rootLayout);
				
				Log.d("", "ScreenCapture: saving to gallery");
				
				shareHelper.performShareEarnBadgeGame(achievement.name, bmp, getApplicationContext(), achievement.collectionName);
				
				Log.d("", "ScreenCapture: Success");
				
				// Change back the background to lines
				backgroundView.setImageResource(R.drawable.img_lines);
				
				shareBtn.setVisibility(View.VISIBLE);
				okBtn.setVisibility(View.VISIBLE);
			}
		});

	}
	
	@Override
	public void onStart() {
		super.onStart();
		Analytics.SessionStart((DoccApplication)getApplication(), this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Analytics.SessionStop((DoccApplication)getApplication(), this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static reference so the bitmap is not kept after this screen is gone.
		achievementImage = null;
	}

}
