/*
 * Abstract base for fragment-hosting screens. Subclasses get setCustomTitle for the action bar
 * and, through the protected vunglePub field, the same ad instance whose pause and resume follow
 * this activity.
 */
package com.melvedex.docc.utils;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.melvedex.docc.utils.customDialogs.NewCoinsDialog;
import com.vungle.publisher.VunglePub;

/**
 * Fragment-activity counterpart of MelvedexBaseActivity, with the same title font, ad lifecycle and
 * reward dialog handling.
 */
public abstract class MelvedexBaseFragmentActivity extends FragmentActivity {

    final protected VunglePub vunglePub = VunglePub.getInstance();

    public void setCustomTitle(String title){

        SpannableString s = new SpannableString(title);
        // The span covers the whole title string.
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
        // Removed here and added in onResume, so reward dialogs appear only while this activity is
        // in front; rewards broadcast while it is paused are not shown.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(videoRewardReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Reanudar animacion
        vunglePub.onResume();
        // Only in-process broadcasts sent through LocalBroadcastManager with the "video-reward"
        // action reach this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(videoRewardReceiver, new IntentFilter("video-reward"));
    }

    private BroadcastReceiver videoRewardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String coins = intent.getStringExtra("coins");
            // A missing or empty coins extra shows nothing.
            if (coins != null && !coins.isEmpty()){
                final NewCoinsDialog dialog = new NewCoinsDialog(MelvedexBaseFragmentActivity.this, coins, false);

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
