/*
 * Shows a single-row list for a slide game with a challenge button, a play-for-coins button and a
 * label for lives or a countdown to the next life. Lives data comes from the backend's coins-game
 * parameters and is cached in SharedPreferences as a snapshot of check time, lives, seconds to the
 * next life and max lives. Each row bind reads that snapshot and either reuses it or reloads from
 * the backend, and setupLivesTV then shows the lives and runs a CountDownTimer whose finish
 * reloads again. The row bind stores the button and label in fragment fields, so the label methods
 * must run after getView. A one-time tutorial overlay is also pointed at the row.
 */
package com.melvedex.docc.play;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.DoccCoinsGameParameters;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.HomeActivity;
import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.games.SlideUnityActivity;
import com.melvedex.docc.utils.BitmapUtil;
import com.melvedex.docc.utils.PersistenceHelper;
import com.melvedex.docc.utils.TypefaceHelper;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayFragment extends Fragment {
    /**
     * Request code for the challenge creator, which the activity launches, and for the practice
     * game, which this fragment launches.
     */
    private static final int PLAY_BTN = 1000;
    /**
     * Name of the preferences file that holds the lives snapshot; the check, reload, coins-game
     * and clear methods all use this same file.
     */
    private static final String sharedPreferencesName = "PlayFragment";
    /**
     * Recreated on every onResume, which rebinds the row and so re-runs the lives check.
     */
    GamesAdapter gamesAdapter;
    /**
     * Set true on every timer tick and false when the countdown finishes.
     */
    private boolean isCounterRunning = false;
    /**
     * The row's play-for-coins button, captured only when getView inflates a new row; while it is
     * null, setPlayForCoinsBtnEnabled does nothing.
     */
    private Button playForCoinsBTN;
    private ListView gamesLV;
    /**
     * Reassigned on every row bind; setupLivesTV writes into it without a null check, so a row
     * must be bound first.
     */
    private TextView timerOrLivesTV;
    /**
     * The one live countdown; setupLivesTV cancels any previous timer before it creates a new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; the list and its adapter are wired in onResume.
        View view = inflater.inflate(R.layout.fragment_play, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Cancelled so the ticks stop writing into a view that is gone and the finish does not
        // trigger a reload.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // No countdown runs while paused; onResume builds a new adapter, the row bind re-checks
        // the snapshot, and a timer restarts from the stored values.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the SessionStop call in onStop.
        Analytics.SessionStart( (DoccApplication) getActivity().getApplication(), getActivity() );
    }

    @Override
    public void onResume() {
        super.onResume();

        gamesLV = (ListView) getView().findViewById(R.id.gamesLV);

        gamesAdapter = new GamesAdapter(getActivity());
        gamesLV.setAdapter(gamesAdapter);

        // Shows nothing until getView has set showcaseTargetView; the row bind calls this again
        // once the target exists.
        checkPlayFragmentTutorial();
    }

    /**
     * Decides whether the stored snapshot is still usable. Example: check time 1000 and 300
     * seconds remaining give nextLifeTime 1300. At now 1100 with 2 of 5 lives it reuses the
     * snapshot and shows 200 seconds left. At now 1400 it reloads. A check time of 0 means there
     * is no snapshot, because the key is missing or was cleared, so it reloads.
     */
    private void checkGameSecondsAndLives(){
        // Seconds since the epoch, the same unit as the stored check time and the server's seconds
        // to the next life.
        long unixTimeNow = System.currentTimeMillis() / 1000L;
        SharedPreferences sharedPref = getActivity().getApplicationContext().getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        long playLastCheckTime = sharedPref.getLong("play_last_check_time", 0);
        long playLastCheckTimeLives = sharedPref.getLong("play_last_check_time_lives", 0);
        long playLastCheckTimeSeconds = sharedPref.getLong("play_last_check_time_seconds_remaining", 0);
        long maxLives = sharedPref.getLong("play_last_check_time_max_lives", 0);
        Log.d("GameCoins", "GameCoins - checkGameSecondsAndLives -  playLastCheckTimeSeconds: " + playLastCheckTimeSeconds);

        long nextLifeTime = playLastCheckTime + playLastCheckTimeSeconds;
        // When lives equal max, the snapshot is reused however old it is. The seconds passed may
        // then be negative, but setupLivesTV starts no timer because lives are not below max.
        if( playLastCheckTime != 0 &&
                (unixTimeNow < nextLifeTime || maxLives == playLastCheckTimeLives )){
            setupLivesTV(playLastCheckTimeLives, maxLives, nextLifeTime - unixTimeNow);
        }else{
            reloadCoinsGameData();
        }
    }

    /**
     * Asks the backend for fresh parameters, stores them as the new snapshot and refreshes the
     * label. The check time is taken before the request, so the stored seconds count from the
     * moment of the request.
     */
    public void reloadCoinsGameData(){
        Log.d("GameCoins", "GameCoins - reloadCoinsGameData");
        final long unixTimeNow = System.currentTimeMillis() / 1000L;
        final SharedPreferences sharedPref = getActivity().getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        final int sdkVersion = Build.VERSION.SDK_INT;

        // Greyed out and disabled until the reply or the failure callback enables it again.
        setPlayForCoinsBtnEnabled(false);

        Backend.getInstance().retrieveCoinsGameParameters(new Backend.OnWSResponseListener<DoccCoinsGameParameters>() {
            @Override
            public void onWSResponse(DoccCoinsGameParameters response) {
                long secondsRemaining = response.secondsToNextLife;
                final long livesRemaining = response.numberOfLives;
                final long maxLives = response.maxLives;

                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putLong("play_last_check_time", unixTimeNow);
                editor.putLong("play_last_check_time_lives", livesRemaining);
                editor.putLong("play_last_check_time_seconds_remaining", secondsRemaining);
                editor.putLong("play_last_check_time_max_lives", maxLives);
                // commit writes synchronously, so the next row bind reads this snapshot.
                editor.commit();

                long nextLifeTime = unixTimeNow + secondsRemaining;
                Log.d("GameCoins", "GameCoins - reloadCoinsGameData success - Seconds: " + secondsRemaining);

                // A reply after the fragment is detached starts no countdown, as its finish would
                // reload with no activity; a new row bind starts it from the snapshot just stored.
                if (isAdded()) {
                    // The reply is fresh, so its seconds go straight to the countdown without
                    // subtracting elapsed time.
                    setupLivesTV(livesRemaining,
                            maxLives,
                            secondsRemaining);
                }

                // Safe to call after detach because setPlayForCoinsBtnEnabled checks isAdded
                // itself.
                setPlayForCoinsBtnEnabled(true);
            }

            @Override
            public void onWSFail(long errorCode, String errorMsg) {
                Log.d("GameCoins", "GameCoins - reloadCoinsGameData fail");
                // On failure only the button is restored; the label and snapshot stay as they were
                // and no countdown is started here.
                setPlayForCoinsBtnEnabled( true );
            }
        });
    }

    /**
     * Enables the button with the normal selector background, or disables it with the grey one.
     * Below Jelly Bean it uses setBackgroundDrawable because setBackground only exists from API
     * 16.
     */
    public void setPlayForCoinsBtnEnabled(boolean value){
        if( isAdded() ){
            int sdk = Build.VERSION.SDK_INT;
            if( playForCoinsBTN != null) {
                playForCoinsBTN.setEnabled( value );
                if(value) {
                    if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                        playForCoinsBTN.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.play_for_coins_selector));
                    } else {
                        playForCoinsBTN.setBackground(getActivity().getResources().getDrawable(R.drawable.play_for_coins_selector));
                    }
                }else{
                    if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                        playForCoinsBTN.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_playforcoins_grey));
                    } else {
                        playForCoinsBTN.setBackground(getActivity().getResources().getDrawable(R.drawable.btn_playforcoins_grey));
                    }
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //Tutorials
    ///////////////////////////////////////////////////////////////////////////
    private ShowcaseView showcaseView;
    private View showcaseTargetView = null;
    /**
     * Shows the tutorial overlay over the game row only when the row is bound, the home activity's
     * current tab is 2, the fragment is attached, the row is not activated and the done flag is
     * not stored. Any overlay already present is hidden first, so repeated calls from onResume and
     * getView do not stack overlays.
     */
    public void checkPlayFragmentTutorial(){
        final HomeActivity home = (HomeActivity) getActivity();

        if(showcaseTargetView != null && home.getCurrentTab() == 2 && isAdded() &&
                !showcaseTargetView.isActivated() &&
                !PersistenceHelper.getInstance().getBooleanValue(PersistenceHelper.TUTORIAL_PLAY_FRAGMENT_DONE, getActivity())
                && home.getCurrentTab() == 2 ){
            if(showcaseView != null){
                showcaseView.hide();
            }
            // Keeps the user on this tab while the overlay is showing; both hide paths turn paging
            // back on.
            home.setPagingEnabled( false );
            Target targetBtn = new ViewTarget(showcaseTargetView);

            showcaseView = new ShowcaseView.Builder(getActivity(), true )
                    .setTarget(targetBtn)
                    .setContentText(getActivity().getResources().getString(R.string.tutorial_play_fragment_text))
                    .build();

            // The OK button hides the overlay, which fires onShowcaseViewHide below and stores the
            // done flag.
            showcaseView.overrideButtonClick( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    home.setPagingEnabled( true );
                    showcaseView.hide();
                }
            });

            // Every way of hiding, whether by the button or the back key, passes through here, so
            // the tutorial is stored as done and not shown again.
            showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
                @Override
                public void onShowcaseViewHide(ShowcaseView showcaseView) {
                    home.setPagingEnabled(true);
                    PersistenceHelper.getInstance().putBooleanValue( PersistenceHelper.TUTORIAL_PLAY_FRAGMENT_DONE, true, getActivity() );
                }

                @Override
                public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                }

                @Override
                public void onShowcaseViewShow(ShowcaseView showcaseView) {

                }
            });

            // The overlay takes focus so its key listener receives the back key.
            showcaseView.setFocusableInTouchMode(true);
            showcaseView.requestFocus();
            showcaseView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean keyConsumed = false;
                    // Back is consumed only while the overlay is showing; otherwise it passes on
                    // to the activity.
                    if(keyCode == KeyEvent.KEYCODE_BACK && showcaseView.isShowing() ){
                        showcaseView.hide();
                        keyConsumed = true;
                    }
                    return keyConsumed;
                }
            });
            showcaseView.setButtonText(getActivity().getResources().getString( R.string.tutorial_text_ok));
        }
    }

    /**
     * Always reports exactly one row and has no item object. Binding that row has side effects: it
     * stores the button and label in fragment fields, runs the lives check and registers the
     * tutorial target.
     */
    private class GamesAdapter extends BaseAdapter{
        private final Context mContext;

        public GamesAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.d("GameCoins", "GameCoins - getView");
            View v = convertView;
            ViewHolder holder;

            // A recycled view already carries its holder as a tag, so the views are looked up only
            // on inflation.
            if(v==null){

                LayoutInflater inflater = LayoutInflater.from(mContext);
                v = inflater.inflate(R.layout.item_list_game, parent, false);

                holder = new ViewHolder();

                assert v != null;
                holder.challengeBtn = (Button) v.findViewById(R.id.challengeBtn);

                holder.playForCoinsBtn = (Button) v.findViewById(R.id.playForCoinsBtn);

                holder.playLivesAndCounterTV = (TextView) v.findViewById(R.id.playLivesAndCounterTV);

                holder.gamePreviewIV = (ImageView) v.findViewById(R.id.gamePreviewIV);

                playForCoinsBTN = holder.playForCoinsBtn;

                v.setTag(holder);
            }else{
                holder = (ViewHolder) v.getTag();
            }

            // The preview is rebuilt on every bind from img_slides, which must be a BitmapDrawable
            // for the cast to succeed; BitmapUtil rounds its corners.
            Drawable drawable = getResources().getDrawable(R.drawable.img_slides);
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            Bitmap finalBitmap = BitmapUtil.getRoundedCornerBitmap(bitmap, 5.0f, true, true, false, false);
            holder.gamePreviewIV.setImageBitmap(finalBitmap);

            holder.challengeBtn.setOnClickListener(challengeListener);
            holder.playForCoinsBtn.setOnClickListener( playForCoinsListener );

            Typeface grobold = TypefaceHelper.getInstance(getActivity()).getGrobold();

            holder.playLivesAndCounterTV.setTypeface(grobold);
            // Must be set before the lives check below, because that check can call setupLivesTV
            // straight away.
            timerOrLivesTV = holder.playLivesAndCounterTV;

            // Each bind either reuses the snapshot or starts a backend reload, so rebinding the
            // row restarts the countdown.
            checkGameSecondsAndLives();

            // The only row, position 0, is the tutorial target.
            if( position == 0 ){
                showcaseTargetView = v;
                checkPlayFragmentTutorial();
            }

            return  v;
        }

        private View.OnClickListener challengeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChallengeCreatorActivity.class);
                // Started through the activity, so the PLAY_BTN result goes to the activity and
                // not to this fragment.
                getActivity().startActivityForResult(intent, PLAY_BTN);
            }
        };

        private View.OnClickListener playForCoinsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCoinsGame( v );
            }
        };

        /**
         * Stored as the row's tag so recycled rows skip the view lookups.
         */
        class ViewHolder{
           Button challengeBtn;
           Button playForCoinsBtn;
           TextView playLivesAndCounterTV;
           ImageView gamePreviewIV;
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        Analytics.SessionStop((DoccApplication)getActivity().getApplication(), getActivity());
    }

    /**
     * Builds the Unity init JSON for a single-player slide game, with session credentials, message
     * endpoints, the player image at 512 by 512 and a non-host flag. It is started from the
     * fragment, so the result comes back to this fragment. A JSONException is only logged, and the
     * intent still carries whatever keys were added before it.
     */
    private void startPracticeGame(){
        BTLogMacros.LOG( BTLogCommon.logTypeEnumT.logTypeDebug, "GameState: startGame " );
        Intent intent = new Intent( getActivity(), SlideUnityActivity.class );

        JSONObject unityJson = new JSONObject();

        try{
            unityJson.put("gameType", "slide_singleplayer");
            unityJson.put("clientHash", Backend.getInstance().getSession().clientHash);
            unityJson.put("sessionKey", Backend.getInstance().getSession().key);
            unityJson.put("writeMsgWSURL", "https://gameserver.example/gs/writemsg.php" );
            unityJson.put("readMsgWSURL", "https://gameserver.example/gs/readmsg.php" );
            unityJson.put("player1ImageURL", Backend.getInstance().getUrlForImage(Backend.getInstance().getLoggedUser().image, 512, 512));
            unityJson.put("isHost",false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        intent.putExtra("unityInitJson", unityJson.toString());
        intent.putExtra("playerId", Backend.getInstance().getLoggedUser().id);

        startActivityForResult(intent, PLAY_BTN);
    }

    /**
     * Inclusive at both ends: for (1, 3), nextInt(3) gives 0 to 2, and adding 1 gives 1 to 3. max
     * must be at least min, or nextInt gets a non-positive bound and throws
     * IllegalArgumentException.
     */
    public static int getRandomNumberBetween(int min , int max)
    {
        Random rand = new Random();
        int randomNum = rand.nextInt(max - min + 1) + min;
        return randomNum;
    }

    /**
     * Fetches fresh parameters before starting, so a stale cached snapshot cannot start a game.
     * With lives left it launches the game; with none it stores the reply and shows the countdown.
     * The tapped button is disabled first so repeated taps cannot send duplicate requests.
     */
    private void startCoinsGame( final View v ){
        v.setEnabled( false );
        Backend.getInstance().retrieveCoinsGameParameters(new Backend.OnWSResponseListener<DoccCoinsGameParameters>() {
            @Override
            public void onWSResponse(DoccCoinsGameParameters response) {
                if( isAdded() ){
                    if( response.numberOfLives > 0 ) {
                        // With the keys removed, the check time reads as 0, so the first row bind
                        // after the game reloads from the backend.
                        clearSavedValues();
                        Intent intent = new Intent(getActivity(), SlideUnityActivity.class);
                        JSONObject unityJson = new JSONObject();

                        try {
                            String player1ImageURL = Backend.getInstance().getUrlForImage(Backend.getInstance().getLoggedUser().image, 512, 512);
                            unityJson.put("card1ImageURL", player1ImageURL);
                            unityJson.put("numberOfLives", response.numberOfLives);
                            unityJson.put("secondsToNextLife", response.secondsToNextLife);
                            unityJson.put("secondsForEachLife", response.secondsForEachLife);
                            unityJson.put("maxLives", response.maxLives);
                            unityJson.put("coinsPerPoint", response.coinsPerPoint);
                            unityJson.put("numberOfCards", response.numberOfCards);
                            // Picks scene 1, 2 or 3 at random.
                            unityJson.put("scenaryNumber",getRandomNumberBetween(1,3) );
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        intent.putExtra("unityInitJson", unityJson.toString());
                        intent.putExtra("playerId", Backend.getInstance().getLoggedUser().id);
                        // For this game the type goes in an extra; the practice game puts it
                        // inside the JSON.
                        intent.putExtra("gameType","slide_coins");

                        // Launched from the activity with request code PLAY_COINS_GAME, so the result
                        // goes to the activity and not to this fragment.
                        getActivity().startActivityForResult(intent, HomeActivity.PLAY_COINS_GAME);
                    }else{
                        // No lives left: the reply is stored as a new snapshot, and the label
                        // switches to the countdown, which reads as mm:ss while lives are zero.
                        long secondsRemaining = response.secondsToNextLife;
                        final long livesRemaining = response.numberOfLives;
                        final long maxLives = response.maxLives;

                        Context context = getActivity();
                        SharedPreferences sharedPref = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
                        long unixTimeNow = System.currentTimeMillis() / 1000L;

                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putLong("play_last_check_time", unixTimeNow);
                        editor.putLong("play_last_check_time_lives", livesRemaining);
                        editor.putLong("play_last_check_time_seconds_remaining", secondsRemaining);
                        editor.putLong("play_last_check_time_max_lives", maxLives);
                        editor.commit();


                        setupLivesTV( livesRemaining, maxLives, secondsRemaining );
                    }
                }
            }

            @Override
            public void onWSFail(long errorCode, String errorMsg) {
                // Only logs; the button stays disabled and the label does not change.
                Log.d("GameCoins", "GameCoins - reloadCoinsGameData fail");
            }
        });
    }

    /**
     * Removes all four snapshot keys together, so the lives check never sees only part of a
     * snapshot.
     */
    private void clearSavedValues(){
        final SharedPreferences sharedPref = getActivity().getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove("play_last_check_time");
        editor.remove("play_last_check_time_lives");
        editor.remove("play_last_check_time_seconds_remaining");
        editor.remove("play_last_check_time_max_lives");
        editor.commit();
    }

    /**
     * Under an hour it formats mm:ss, and from an hour up it formats hh:mm with hours wrapped at
     * 24. Examples: 125 gives 02:05, 3725 gives 01:02, and 90000 (25 hours) gives 01:00.
     */
    public String getStringTimeFromSeconds( long secondsLeft ){
        long second;
        long minute;
        long hour;

        if( secondsLeft < (60 * 60L) ){
            second = secondsLeft % 60;
            minute = (secondsLeft / 60) % 60;
            return String.format("%02d:%02d", minute, second);
        }else{
            minute = (secondsLeft / 60) % 60;
            hour = (secondsLeft / 3600) % 24;
            return String.format("%02d:%02d", hour, minute);
        }
    }

    /**
     * With lives above zero it shows a heart and "x" plus the count, and the timer runs without
     * changing the text. With zero lives the ticks show the time left instead. Example: 2 lives,
     * max 5 and 200 seconds show "x2", and a reload follows 200 seconds later. Each reload calls
     * this again, so the cycle repeats until lives reach max.
     */
    public void setupLivesTV( final long livesRemaining,
                              final long maxLives,
                              long secondsLeft ){
        Log.d("GameCoins", "GameCoins - setupLivesTV - SecondsLeft: " + secondsLeft + " livesRemaining: " + livesRemaining);
        if( livesRemaining != 0 ) {
            timerOrLivesTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_heart,0,0,0);
            timerOrLivesTV.setText("x" + livesRemaining);
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // No timer when lives are full; any timer cancelled above stays stopped.
        if( livesRemaining < maxLives ) {
            // Duration in milliseconds with one tick per second. When called from the lives check
            // with lives below max, the time now is before nextLifeTime, so the duration is
            // positive.
            countDownTimer = new CountDownTimer(secondsLeft * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    isCounterRunning = true;
                    long secondsUntilFinished = millisUntilFinished / 1000;


                    if (livesRemaining == 0) {
                        // The heart set earlier is removed so the time text stands alone.
                        timerOrLivesTV.setCompoundDrawables(null,null,null,null);
                        timerOrLivesTV.setText(getStringTimeFromSeconds(secondsUntilFinished));
                    }
                }

                @Override
                public void onFinish() {
                    Log.d("GameCoins", "GameCoins - CountDown FINISHED!!!!");
                    isCounterRunning = false;
                    // The reload stores a new snapshot and calls setupLivesTV again, which
                    // restarts the countdown while lives stay below max.
                    reloadCoinsGameData();
                }
            };
            countDownTimer.start();
        }
    }


}
