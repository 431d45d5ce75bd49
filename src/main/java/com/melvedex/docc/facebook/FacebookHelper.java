/*
 * Exchanges the Facebook SDK's current access token for an app login through Backend, with a
 * loading dialog shown while the request runs. On success it records a register or login analytics
 * event, opens HomeActivity and finishes the calling activity. On failure it closes the dialog,
 * shows an alert only for error code 1, and logs out of Facebook. The dialog and permission list
 * are static, so every call shares them.
 */
package com.melvedex.docc.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentManager;
import android.util.Pair;

import com.bt.mapper.DoccUser;
import com.bt.mapper.LoginFacebookV3Req;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.melvedex.docc.HomeActivity;
import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.utils.customDialogs.MelvedexLoadingDialog;

import java.util.Arrays;
import java.util.Collection;

public class FacebookHelper {

    /**
     * Returned by getPermissions; Arrays.asList gives a fixed-size list, so callers cannot add or
     * remove entries.
     */
    private static Collection<String> permissions = Arrays.asList("email", "user_friends");

    /**
     * One instance is shared by every call, so each show and dismiss here acts on the same dialog
     * fragment.
     */
    private static MelvedexLoadingDialog melvedexLoadingDialog = new MelvedexLoadingDialog();

    public static Collection<String> getPermissions() {
        return permissions;
    }

    /**
     * Does not start a Facebook login itself; it expects the SDK to already hold a current token
     * and only exchanges it for an app session.
     */
    public static void loginFacebook(FragmentManager fragmentManager, final Activity activity) {
        melvedexLoadingDialog.show(fragmentManager, "dialog");

        // The dialog is shown before this check and is dismissed again when the token is
        // expired or empty. getCurrentAccessToken() is dereferenced without a null check.
        if (!AccessToken.getCurrentAccessToken().isExpired() && !AccessToken.getCurrentAccessToken().getToken().isEmpty()) {
            LoginFacebookV3Req loginFacebookV3Req = new LoginFacebookV3Req();
            loginFacebookV3Req.accessToken = AccessToken.getCurrentAccessToken().getToken();
            // The request carries the Facebook token, the client hash kept by Backend and, when it
            // can be read, the app version name.
            loginFacebookV3Req.clientHash = Backend.getInstance().getClientHash();

            try {
                // If the package lookup throws, clientVersion stays unset and the request is still
                // sent.
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                loginFacebookV3Req.clientVersion = pInfo.versionName;
            } catch (Exception e) {
            }

            Backend.getInstance().loginFacebook(loginFacebookV3Req, new Backend.OnWSResponseListener<Pair<DoccUser, Boolean>>() {
                @Override
                public void onWSResponse(Pair<DoccUser, Boolean> result) {

                    // second is true when the account was newly registered
                    if (result.second)
                        Analytics.eventRegister(activity, 1, result.first.email);
                    else
                        Analytics.eventLogin(activity, 1, result.first.email);

                    // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                    // HomeActivity in the task.
                    Intent i = new Intent(activity, HomeActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // Dismissed before leaving so the dialog does not stay attached to the
                    // activity being finished.
                    melvedexLoadingDialog.dismiss();
                    activity.startActivity(i);
                    // Code 0 is RESULT_CANCELED, returned to any caller that started this activity
                    // for a result.
                    activity.setResult(0);
                    activity.finish();

                }

                @Override
                public void onWSFail(long errorCode, String errorMsg) {

                    melvedexLoadingDialog.dismiss();

                    // Only code 1 produces a visible alert; any other code just closes the dialog
                    // and logs out.
                    switch ((int) errorCode) {
                        case 1: {
                            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                            alertDialog.setTitle("Error");
                            alertDialog.setMessage(activity.getString(R.string.error_fail) + ": " + errorMsg);

                            alertDialog.show();
                            break;
                        }
                    }
                    // Runs for every error code, clearing the Facebook SDK session.
                    LoginManager.getInstance().logOut();
                }
            });
        } else {
            // Expired or empty token: nothing is sent, so the dialog is closed at once.
            melvedexLoadingDialog.dismiss();
        }
    }

}
