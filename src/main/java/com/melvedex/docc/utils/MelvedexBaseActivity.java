/*
 * Base Activity that gives screens an action-bar title in a custom font and ties the shared
 * VunglePub instance to the activity's pause and resume. While resumed, it listens for local
 * "video-reward" broadcasts and shows a NewCoinsDialog with the coins they carry.
 */
package com.melvedex.docc.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.melvedex.docc.utils.customDialogs.NewCoinsDialog;
import com.vungle.publisher.VunglePub;

public class MelvedexBaseActivity extends Activity{

    /**
     * Shared instance, so every screen built on this class drives the same ad object.
     */
    final VunglePub vunglePub = VunglePub.getInstance();

    public void setCustomTitle(String title){

        SpannableString s = new SpannableString(title);
        // The span covers the whole title.
        s.setSpan(new TypefaceSpan(this, "grobold.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Update the action bar title with the TypefaceSpan instance
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(s);
    }

    public void setCustomTitle(int id){
        setCustomTitle(getString(id));
    }

    @Override
    protected void onPause() {
        super.onPause();
        //Pausar animacion VunglePub
        vunglePub.onPause();
        // The receiver is added in onResume and removed here, so rewards only show while this
        // activity is in front; a broadcast sent while it is paused is not shown.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(videoRewardReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Reanudar animacion
        vunglePub.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(videoRewardReceiver, new IntentFilter("video-reward"));
    }

    private BroadcastReceiver videoRewardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String coins = intent.getStringExtra("coins");
            // A missing or empty coins extra shows nothing.
            if (coins != null && !coins.isEmpty()){
                final NewCoinsDialog dialog = new NewCoinsDialog(MelvedexBaseActivity.this, coins, false);

                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The OK button only dismisses the dialog.
                        dialog.dismiss();
                    }
                };
                dialog.setOkButton(listener);
                dialog.showDialog();
            }
        }

    };
}
