/*
 * Entry screen offering sign-in with Facebook or with email. onCreate sets up the ad SDK, logs
 * signing-certificate digests, jumps to the home screen when a stored session exists, wires both
 * buttons, shows any message passed in the launching intent, and asks Google Play services for a
 * pending app invitation whose id is sent to the backend. Facebook results and the email screen's
 * result both come back through onActivityResult; a successful email login finishes this screen
 * with RESULT_OK.
 */
package login;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.appsflyer.AppsFlyerLib;
import com.bt.mapper.AcceptFirebaseInvitationReq;
import com.bt.mapper.DoccSession;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.HomeActivity;
import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.facebook.FacebookHelper;
import com.melvedex.docc.login.LoginActivity;
import com.melvedex.docc.utils.TypefaceHelper;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

import java.security.MessageDigest;

public class ConnectActivity extends  FragmentActivity implements GoogleApiClient.OnConnectionFailedListener{

	public static final String TAG = "connect_activity";
	
	private Button connectWithFacebookBtn;
	private Button connectWithEmailBtn;

	private CallbackManager callbackManager;

    GoogleApiClient mGoogleApiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		
		setupVungle();
		
		//Generate Key Hash
		try {
	        PackageInfo info;
	        info = getPackageManager().getPackageInfo(
	                "com.melvedex.docc", PackageManager.GET_SIGNATURES);
	        // Each signing certificate is hashed with the "SHA" algorithm and logged as Base64;
	        // any failure, such as a missing package, is swallowed so startup continues.
	        for (Signature signature : info.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
	            }
	    } catch (Exception e) {
	    	}

		DoccSession session = Backend.getInstance().restoreSession();
		if(session != null){
			// finish() does not end onCreate, so the remaining setup below still runs for this
			// instance before it closes.
			this.finish();
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
		}
		
		// Must run before the buttons are used, since the login callback and callbackManager are
		// set up here and onActivityResult forwards to callbackManager.
		initializeFacebook();
		
		setContentView(R.layout.activity_connect);
        
        this.getActionBar().hide();

	    connectWithFacebookBtn = (Button)findViewById(R.id.connectWithFacebookBtn);
	    connectWithEmailBtn = (Button)findViewById(R.id.connectWithEmailBtn);
	    
	    connectWithEmailBtn.setTypeface(TypefaceHelper.getInstance(this).getGrobold());
	    connectWithFacebookBtn.setTypeface(TypefaceHelper.getInstance(this).getGrobold());
	    
	    connectWithFacebookBtn.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View arg0) {
	        	// The login result arrives through onActivityResult, which hands it to
	        	// callbackManager and so to the callback registered in initializeFacebook.
	        	LoginManager.getInstance().logInWithReadPermissions(
	        			ConnectActivity.this, FacebookHelper.getPermissions());
	        }
	    });
	    
	    connectWithEmailBtn.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View arg0) {
	        	Intent i = new Intent(getApplicationContext(), LoginActivity.class);
	    		// Request code 1 is what onActivityResult checks to recognise a finished email
	    		// login.
	    		startActivityForResult(i, 1);
	        }
	    });
	    
	    
	    String msg = getIntent().getStringExtra("message");
	    
	    if(msg != null){
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
		    adb.setMessage(msg);
		    adb.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
		    	
		        public void onClick(DialogInterface dialog, int which) {
		        	
		        	// When the "action" extra is missing it defaults to Backend.BAD_SESSION, so
		        	// only an explicit OLD_VERSION action sends the user to the store; any other
		        	// case just closes the dialog.
		        	if(getIntent().getIntExtra("action", Backend.BAD_SESSION) == Backend.OLD_VERSION){
		        		goToGooglePlay();
		        	}
		        }
		    });
		    adb.show();
		}

		AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");

		// enableAutoManage ties the client's connection to this activity's lifecycle and reports
		// connection failures to onConnectionFailed below.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(AppInvite.API)
				.enableAutoManage(this, this)
				.build();

		// false means the invitation's deep link is not opened automatically; only the result
		// callback below handles the invitation.
		boolean autoLaunchDeepLink = false;
		AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, this, autoLaunchDeepLink)
				.setResultCallback(
						new ResultCallback<AppInviteInvitationResult>() {
							@Override
							public void onResult(AppInviteInvitationResult result) {
								Log.d(TAG, "getInvitation:onResult:" + result.getStatus());
								if (result.getStatus().isSuccess()) {
									// Extract information from the intent
									Intent intent = result.getInvitationIntent();
									AppInviteReferral.getDeepLink(intent);
									// The invitation id is sent to the backend; both response
									// callbacks ignore the outcome.
									String invitationId = AppInviteReferral.getInvitationId(intent);


									AcceptFirebaseInvitationReq firebaseInvitationReq = new AcceptFirebaseInvitationReq();
									firebaseInvitationReq.firebaseInvitationId = invitationId;
									Backend.getInstance().accepFirebaseInvitation(firebaseInvitationReq, new Backend.OnWSResponseListener<Void>() {
										@Override
										public void onWSResponse(Void response) {

										}

										@Override
										public void onWSFail(long status, String failMsg) {

										}
									});
								}
							}
						});
	    
	}

	private void setupVungle(){
		final VunglePub vunglePub = VunglePub.getInstance();
		vunglePub.init(this, "YOUR_VUNGLE_APP_ID");
		AdConfig globalAdConfig = vunglePub.getGlobalAdConfig();

		// Enable sound for ads
		globalAdConfig.setSoundEnabled(true);
		globalAdConfig.setOrientation(Orientation.autoRotate);

		// Incentivized defaults
		globalAdConfig.setIncentivized(true);
		// The cancel-dialog texts come from string resources, so they follow the app's locale.
		globalAdConfig.setIncentivizedCancelDialogTitle(getString(R.string.vungle_incentivized_cancel_dialog_title));
		globalAdConfig.setIncentivizedCancelDialogBodyText(getString(R.string.vungle_incentivized_cancel_dialog_body));
		globalAdConfig.setIncentivizedCancelDialogCloseButtonText(getString(R.string.vungle_incentivized_cancel_dialog_close_button_text));
		globalAdConfig.setIncentivizedCancelDialogKeepWatchingButtonText(getString(R.string.vungle_incentivized_cancel_dialog_keep_watching));
	}
	
	/**
	 * Function to initialize facebook
	 */
	private void initializeFacebook(){
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
	            new FacebookCallback<LoginResult>() {
	                @Override
	                public void onSuccess(LoginResult loginResult) {
						Log.d("FacebookConnectSuccess", "Facebook - Connect - Success");
	                	FacebookHelper.loginFacebook(getSupportFragmentManager(), ConnectActivity.this);
	                }

	                // A cancelled Facebook login does nothing, leaving the user on this screen.
	                @Override
	                public void onCancel() {
	                	
	                }

	                
	                @Override
	                public void onError(FacebookException exception) {
	                	Log.d("FacebookConnectExcept", "Facebook - Connect - Exception"+exception.toString());
	                }
	        });
	}

	@Override
	public void onStart(){
		super.onStart();
		// Paired with the stop call in onStop, so an analytics session spans the time this screen
		// is visible.
		Analytics.SessionStart((DoccApplication)getApplication(),this);
	}

	@Override
	public void onStop(){
		super.onStop();
		Analytics.SessionStop((DoccApplication)getApplication(),this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to callbackManager first, because the Facebook login flow also returns
		// through this method.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		// Only request code 1, the email login screen, with RESULT_OK ends this activity;
		// setResult passes the success on to whatever launched it.
		if (resultCode == RESULT_OK && requestCode == 1)
		  {
		        setResult(RESULT_OK);
		        this.finish();
		  }
	}

	public void goToGooglePlay(){
		final String appPackageName = getPackageName(); 
		Uri uri = Uri.parse("market://details?id=" + appPackageName);
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			// No market app installed; ignore
		}
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

		// Only logged; no retry or user message follows.
		Log.d(TAG,"Invite deep link fail");
	}
}
