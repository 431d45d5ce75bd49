package com.melvedex.docc.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a chooser of apps that accept an image send intent, and routes Facebook picks to an Open
 * Graph story while other apps receive the bitmap saved to the media store.
 */
public class ShareHelper {

    private final Activity context;
    private final ProgressDialog loadingPD;
    /**
     * Set once the progress dialog is dismissed and never reset, so after one dismissal no later
     * non-Facebook share from this helper starts an activity.
     */
    private boolean wasCanceled;

    public ShareHelper(Activity context) {
        this.context = context;
        this.wasCanceled = false;
        // The progress dialog is created here but never shown in this class; its only effect is
        // through the dismiss listener below.
        loadingPD = new ProgressDialog(context);
        loadingPD.setIndeterminate(false);
        loadingPD.setCancelable(true);
        loadingPD.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal by any means, not just cancel, counts as canceled.
                wasCanceled = true;
            }
        });
    }

    //region Share pages' events

    /**
     * Share earn 'Melvedex' story.
     *
     * @param context        Running Activity. Neccessary in case of a 'Call Activity forResult'
     * @param collectionName The name of the collection
     * @param melvedexName      Melvedex to share
     * @param bmp            The bitmap to be shared in story
     */
    public void performShareEarnMelvedex(final Context context, final String collectionName, final String melvedexName, final Bitmap bmp) {
        // The int passed to the popup is the item code sent to analytics: 0 for a melvedex, 1 for a
        // badge, 2 for trades and collections, 3 for challenges.
        showShareImagePopup(context, collectionName, 0, bmp, melvedexName, new SharePopupEventListener() {
            @Override
            public void shareOnFacebookPressed() {
                facebookEarnMelvedex(melvedexName, collectionName, bmp);
            }
        });
    }

    /**
     * Share win Challenge story.
     *
     * @param context        Running Activity. Neccessary in case of a 'Call Activity forResult'
     * @param collectionName The name of the collection
     * @param cardName       The name of the card won, to share
     * @param bmp            The bitmap to be shared in story
     */
    public void performShareWinChallenge(final Context context, String collectionName, final String cardName, final Bitmap bmp) {
        showShareImagePopup(context, collectionName, 3, bmp, cardName, new SharePopupEventListener() {
            @Override
            public void shareOnFacebookPressed() {
                facebookWinChallenge(cardName, bmp);
            }
        });
    }

    public void performShareLoseChallenge(final Context context, final Bitmap bmp) {
        // The collection name is empty and the extra text is the literal "challenge", since a lost
        // challenge has neither.
        showShareImagePopup(context, "", 3, bmp, "challenge", new SharePopupEventListener() {
            @Override
            public void shareOnFacebookPressed() {
                facebookShareLoseChallenge(bmp);
            }
        });
    }

    /**
     * Share Earn Badge story.
     *
     * @param badgeName      The badge's name
     * @param bmp            The bitmap to be shared in story
     * @param context        Running Activity. Neccessary in case of a 'Call Activity forResult'
     * @param collectionName The name of the collection
     */
    public void performShareEarnBadgeGame(final String badgeName, final Bitmap bmp, final Context context, String collectionName) {
        showShareImagePopup(context, collectionName, 1, bmp, badgeName, new SharePopupEventListener() {
            @Override
            public void shareOnFacebookPressed() {
                facebookEarnBadge(badgeName, bmp);
            }
        });
    }

    /**
     * Share receive trade story.
     *
     * @param context        Running Activity. Neccessary in case of a 'Call Activity forResult'
     * @param collectionName The name of the collection
     * @param bmp            The bitmap to be shared in story
     */
    public void performShareReceiveTrade(final Context context, String collectionName, final Bitmap bmp) {
        showShareImagePopup(context, collectionName, 2, bmp, "", new SharePopupEventListener() {
            @Override
            public void shareOnFacebookPressed() {
                facebookReceiveTrade(bmp);
            }
        });

    }

    /**
     * Share offer trade story.
     *
     * @param context        Running Activity. Neccessary in case of a 'Call Activity forResult'
     * @param collectionName The name of the collection
     * @param bmp            The bitmap to be shared in story
     */
    public void performShareOfferTrade(final Context context, String collectionName, final Bitmap bmp) {
        showShareImagePopup(context, collectionName, 2, bmp, "", new SharePopupEventListener() {
            @Override
            public void shareOnFacebookPressed() {
                facebookOfferTrade(bmp);
            }
        });
    }

    /**
     * Share accept trade story.
     *
     * @param context        Running Activity. Neccessary in case of a 'Call Activity forResult'
     * @param collectionName The name of the collection
     * @param bmp            The bitmap to be shared in story
     */
    public void performShareAcceptTrade(final Context context, String collectionName, final Bitmap bmp) {
        showShareImagePopup(context, collectionName, 2, bmp, "", new SharePopupEventListener() {
            @Override
            public void shareOnFacebookPressed() {
                facebookAcceptTrade(bmp);
            }
        });
    }

    /**
     * Share reject trade story.
     *
     * @param context        Running Activity. Neccessary in case of a 'Call Activity forResult'
     * @param collectionName The name of the collection
     * @param bmp            The bitmap to be shared in story
     */
    public void performShareRejectTrade(final Context context, String collectionName, final Bitmap bmp) {
        showShareImagePopup(context, collectionName, 2, bmp, "", new SharePopupEventListener() {
            @Override
            public void shareOnFacebookPressed() {
                facebookRejectTrade(bmp);
            }
        });
    }

    /**
     * Share made trade success story.
     *
     * @param context        Running Activity. Neccessary in case of a 'Call Activity forResult'
     * @param collectionName The name of the collection
     * @param bmp            The bitmap to be shared in story
     */
    public void performShareMadeTrade(final Context context, String collectionName, final Bitmap bmp) {
        showShareImagePopup(context, collectionName, 2, bmp, "", new SharePopupEventListener() {
            @Override
            public void shareOnFacebookPressed() {
                facebookMadeTrade(bmp);
            }
        });
    }

    /**
     * Share fail trade story.
     *
     * @param context        Running Activity. Neccessary in case of a 'Call Activity forResult'
     * @param collectionName The name of the collection
     * @param bmp            The bitmap to be shared in story
     */
    public void performShareFailTrade(final Context context, String collectionName, final Bitmap bmp) {
        showShareImagePopup(context, collectionName, 2, bmp, "", new SharePopupEventListener() {
            @Override
            public void shareOnFacebookPressed() {
                facebookFailTrade(bmp);
            }
        });
    }

    /**
     * Share collect collection story.
     *
     * @param context        Running Activity. Neccessary in case of a 'Call Activity forResult'
     * @param collectionName The name of the collection
     * @param bmp            The bitmap to be shared in story
     * @param stats          Collection stats
     */
    public void performShareCollectCollection(final Context context, final String collectionName, final Bitmap bmp, final String stats) {
        // Stats reach the Facebook path only; other apps receive an empty extra text.
        showShareImagePopup(context, collectionName, 2, bmp, "", new SharePopupEventListener() {
            @Override
            public void shareOnFacebookPressed() {
                facebookCollectCollection(bmp, collectionName, stats);
            }
        });
    }

    //endregion

    //region Facebook events

    private void facebookEarnMelvedex(String melvedexName, String collectionName, Bitmap bmp) {
        ShareOpenGraphObject melvedex = new ShareOpenGraphObject.Builder()
                .putString("og:type", "figguapp.melvedex")
                .putString("og:title", melvedexName)
                .putString("og:description", collectionName)
                .build();
        facebookShareStory("get", "melvedex", melvedex, bmp);
    }

    /**
     * Reuses the melvedex object type with the won card's name as title, so the story reads as
     * winning a melvedex.
     */
    private void facebookWinChallenge(String cardName, Bitmap bmp) {
        ShareOpenGraphObject melvedex = new ShareOpenGraphObject.Builder()
                .putString("og:type", "figguapp.melvedex")
                .putString("og:title", cardName)
                .build();
        facebookShareStory("win", "melvedex", melvedex, bmp);
    }

    private void facebookShareLoseChallenge(Bitmap bmp) {
        ShareOpenGraphObject challenge = new ShareOpenGraphObject.Builder()
                .putString("og:title", "challenge")
                .putString("og:type", "figguapp.challenge")
                .build();
        facebookShareStory("lose", "challenge", challenge, bmp);
    }

    private void facebookEarnBadge(String badgeName, Bitmap bmp) {
        ShareOpenGraphObject badge = new ShareOpenGraphObject.Builder()
                .putString("og:type", "figguapp.badge")
                .putString("og:title", badgeName)
                .build();
        facebookShareStory("earn", "badge", badge, bmp);
    }

    /**
     * Trade objects carry an empty title, as trade shares have no name to show.
     */
    private void facebookReceiveTrade(Bitmap bmp) {
        ShareOpenGraphObject trade = new ShareOpenGraphObject.Builder()
                .putString("og:type", "figguapp.trade")
                .putString("og:title", "")
                .build();
        facebookShareStory("receive", "trade", trade, bmp);
    }

    private void facebookOfferTrade(Bitmap bmp) {
        ShareOpenGraphObject trade = new ShareOpenGraphObject.Builder()
                .putString("og:type", "figguapp.trade")
                .putString("og:title", "")
                .build();
        facebookShareStory("offer", "trade", trade, bmp);
    }

    private void facebookAcceptTrade(Bitmap bmp) {
        ShareOpenGraphObject trade = new ShareOpenGraphObject.Builder()
                .putString("og:type", "figguapp.trade")
                .putString("og:title", "")
                .build();
        facebookShareStory("accept", "trade", trade, bmp);
    }

    private void facebookRejectTrade(Bitmap bmp) {
        ShareOpenGraphObject trade = new ShareOpenGraphObject.Builder()
                .putString("og:type", "figguapp.trade")
                .putString("og:title", "")
                .build();
        facebookShareStory("reject", "trade", trade, bmp);
    }

    private void facebookMadeTrade(Bitmap bmp) {
        ShareOpenGraphObject trade = new ShareOpenGraphObject.Builder()
                .putString("og:type", "figguapp.trade")
                .putString("og:title", "")
                .build();
        facebookShareStory("make", "trade", trade, bmp);
    }

    private void facebookFailTrade(Bitmap bmp) {
        ShareOpenGraphObject trade = new ShareOpenGraphObject.Builder()
                .putString("og:type", "figguapp.trade")
                .putString("og:title", "")
                .build();
        facebookShareStory("fail", "trade", trade, bmp);
    }

    private void facebookCollectCollection(Bitmap bmp, String collectionName, String stats) {
        ShareOpenGraphObject collection = new ShareOpenGraphObject.Builder()
                .putString("og:type", "figguapp.collection")
                .putString("og:title", collectionName)
                .build();
        // The second argument is the Open Graph object type; it names both the object property
        // and the preview property.
        facebookShareStory("collect", "collection", collection, bmp);
    }

    /**
     * Builds and shows an Open Graph action "figguapp:<actionName>" whose object sits under
     * "figguapp:<objectType>" with the bitmap as a user generated photo. The bitmap must have
     * a nonzero width, or the ratio below divides by zero.
     */
    private void facebookShareStory(String actionName, String objectType, ShareOpenGraphObject object, Bitmap bmp) {
        int originalWidth = bmp.getWidth();
        int originalHeight = bmp.getHeight();
        int newWidth = originalWidth;
        int newHeight = originalHeight;

        //scale narrow images up to a width of 600, keeping the aspect ratio
        if (originalWidth < 600) {
            newWidth = 600;
            float multFactor = ((float) originalHeight) / ((float) originalWidth);
            newHeight = (int) (newWidth * multFactor);
        }

        // Filtering is off, so upscaled images keep hard pixel edges.
        Bitmap imageBmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, false);
        SharePhoto photo = new SharePhoto.Builder().setBitmap(imageBmp).setUserGenerated(true).build();

        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                .setActionType("figguapp:" + actionName)
                .putObject("figguapp:" + objectType, object)
                .putPhoto("image", photo)
                .build();

        // This list is filled but never passed on; the photo travels only through the action.
        List<Bitmap> images = new ArrayList<Bitmap>();
        images.add(imageBmp);
        ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                .setPreviewPropertyName("figguapp:" + objectType)
                .setAction(action)
                .build();

        new ShareDialog(context);
        // The static show call does the sharing; the dialog instance built on the line above is
        // discarded.
        ShareDialog.show(context, content);
    }


    //endregion

    /**
     * Small interface to capture relevant events on shareImage button
     */
    private interface SharePopupEventListener {
        void shareOnFacebookPressed();
    }

    /**
     * analyticsContext is used only for analytics; the chooser, package query and started activity
     * all use the Activity held by this helper.
     */
    private void showShareImagePopup(final Context analyticsContext, final String collectionName, final int itemToShare,
                                     final Bitmap imgBmp, final String extraText, final SharePopupEventListener listener) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        sendIntent.putExtra(Intent.EXTRA_TEXT, extraText);

        // Queried with no flags, so every activity answering an image send is listed; the text
        // extra does not affect matching.
        final List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(sendIntent, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Share with...");
        final ShareIntentListAdapter adapter = new ShareIntentListAdapter(context, activities.toArray());
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //get the data @ position 'which'
                ResolveInfo info = (ResolveInfo) adapter.getItem(which);

                // Assumes a logged in user; a null user throws here before any share happens.
                Analytics.eventShared(analyticsContext, collectionName, Backend.getInstance().getLoggedUser().email,
                        info.activityInfo.packageName, itemToShare);

                // Matches any package whose name contains "facebook", so every such app goes the
                // Open Graph way and never receives the image file.
                if (info.activityInfo.packageName.contains("facebook")) {
                    listener.shareOnFacebookPressed();
                } else {
                    // The bitmap is written to the gallery before the cancel check, so a canceled
                    // share still leaves a saved image.
                    Uri uri = getLocalBitmapUri(imgBmp);
                    if (!wasCanceled) {
                        //share only while the progress dialog has not been dismissed
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // Targets the picked component directly, so no second system chooser
                        // appears.
                        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_TEXT, extraText);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        ShareHelper.this.context.startActivity(intent);
                    }
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    // Save the bitmap in the phone and get a local uri
    private Uri getLocalBitmapUri(Bitmap bmp) {
        // Every call inserts a new gallery entry titled "title"; nothing removes it afterwards. If
        // the insert fails and the path is null, no uri is returned.
        String pathofBmp = MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, "title", null);
        Uri bmpUri = pathofBmp == null ? null : Uri.parse(pathofBmp);
        return bmpUri;
    }

}
