package com.melvedex.docc.backend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;
import com.bt.mapper.CollectionsV2Req;
import com.bt.mapper.CollectionsV2Resp;
import com.bt.mapper.DoccCollection;
import com.bt.mapper.DoccSession;
import com.bt.mapper.DoccUser;
import com.bt.mapper.LoginFacebookV3Req;
import com.bt.mapper.LoginFacebookV3Resp;
import com.bt.mapper.LoginV3Req;
import com.bt.mapper.LoginV3Resp;
import com.bt.mapper.RegisterV3Req;
import com.bt.mapper.RegisterV3Resp;
import com.bt.mapper.UserCardsV2Req;
import com.bt.mapper.UserCollectionsV3Req;
import com.bt.mapper.UserCollectionsV3Resp;
import com.bt.mapper.UserProfileV3Req;
import com.bt.mapper.UserProfileV3Resp;
import com.bt.mapper.common.BTMapperBase;
import com.facebook.login.LoginManager;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import login.ConnectActivity;

/**
 * Keeps the current session and logged user in memory, and signs each service request with the
 * session's clientHash and key.
 */
public class Backend {

    private DoccSession session = null;
    private DoccUser loggedUser = null;
    private final Context context = DoccApplication.getContext();
    
    /**
     * Holds what one web service call needs: the endpoint, the JSON body and the class the
     * response is parsed into.
     */
    private class WSParams {
        private URL url;
        private String body;
        private Class responseClass;

        public Class getResponseClass() {
            return responseClass;
        }

        public void setResponseClass(Class responseClass) {
            this.responseClass = responseClass;
        }

        public URL getUrl() {
            return url;
        }

        public void setUrl(URL url) {
            this.url = url;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }
    }

    /**
     * Called with the parsed response, or with null when parsing did not give a response.
     */
    private interface OnAsyncTaskFinishListener {
        public void onAsyncTaskEnd(BTMapperBase response);
    }
    
/*===========================================================
 *                        WS API 
 ===========================================================*/

/*++++++++++++++++++++++++++++++++++++++++++++++++++++++++++*
 *                 RESPONSE LISTENER PATTERN
 *++++++++++++++++++++++++++++++++++++++++++++++++++++++++++*/

    public interface OnWSResponseListener<E> {

        public void onWSFail(long errorCode, String errorMsg);

        public void onWSResponse(E response);
    }

/*=========================================================*
 *  Funcion:        login                                  *           
 * @param req        ws signature                           *
 * @param responseListener listener. On success the new    *
 *                         session is saved and the logged *
 *                         user is returned.               *
 *=========================================================*/
    public void login(LoginV3Req req, final OnWSResponseListener<DoccUser> responseListener) {

        ExecuteWSTask asyncTask = new ExecuteWSTask();
        WSParams wsParams = new WSParams();
        URL wsUrl;

        try {

            wsUrl = new URL("https://backend.example/melvedex/ws/login_v3.php");

            wsParams.setUrl(wsUrl);
            wsParams.setBody(req.getJSON());
            wsParams.setResponseClass(LoginV3Resp.class);

            asyncTask.setResponseLsitener(new OnAsyncTaskFinishListener() {

                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {

                    // A null response is reported as a parsing failure with error code 1.
                    if (response == null) {

                        responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                    }
                    else {

                        LoginV3Resp resp = (LoginV3Resp) response;

                        // Any non-zero errorCode from the server goes to the caller unchanged,
                        // together with the server's displayMsg.
                        if (resp.errorCode != 0) {

                            responseListener.onWSFail(resp.errorCode, resp.displayMsg);

                        }
                        else {

                            DoccUser user = new DoccUser();

                            user.email = resp.data.profile.email;
                            user.id = resp.data.profile.userId;
                            user.coins = resp.data.profile.coins;
                            user.collectionsCount = resp.data.profile.collectionsCount;
                            user.facebookId = resp.data.profile.facebookId;

                            // The session is rebuilt from scratch on each login and replaces any
                            // earlier one.
                            session = new DoccSession();
                            session.key = resp.data.sessionKey;
                            session.userId = user.id;
                            // clientHash comes from the request, not the response, so later signed
                            // calls reuse the hash the client sent at login.
                            session.clientHash = req.clientHash;
                            session.systemPreferences = session.new SystemPreferencesContT();
                            session.systemPreferences.imagesBaseUrl = resp.data.systemPreferences.imagesBaseUrl;
                            // The product list is copied into the session's own item type, so the
                            // session does not keep references into the response object.
                            session.systemPreferences.iabProducts = new ArrayList<>();

                            for (LoginV3Resp.DataContT.SystemPreferencesContT.IabProductsItemContT product : resp.data.systemPreferences.iabProducts) {

                                DoccSession.SystemPreferencesContT.IabProductsItemContT p = session.systemPreferences.new IabProductsItemContT();
                                p.coins = product.coins;
                                p.productName = product.productName;
                                session.systemPreferences.iabProducts.add(p);

                            }

                            // The session is saved before loggedUser is set and before the
                            // listener runs, so code in onWSResponse can already make
                            // session-signed calls.
                            saveSession(session);
                            loggedUser = user;

                            responseListener.onWSResponse(user);
                        }
                    }
                }
            });

            // THREAD_POOL_EXECUTOR lets this request run alongside other tasks instead of waiting
            // behind them on the serial executor.
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wsParams);

        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

/*=========================================================*
 *  Funcion:        logout                                 *           
 *=========================================================*/   
    /** Clears the session and cache and redirects to ConnectActivity*/
    public void logout() { logout(null, null); }

    /** Clears the session and cache and redirects to ConnectActivity*/
    public void logout(Activity facebookContext) { logout(null, facebookContext); }

    /** Clears the session and cache and redirects to ConnectActivity*/
    public void logout(Bundle params) { logout(params, null); }

    /** Clears the session and cache and redirects to ConnectActivity*/
    public void logout(Bundle params, Activity facebookContext) {

        // The in-memory session is dropped before the stored one is cleared, so calls made after
        // this point fail the session check right away.
        session = null;

        clearSession();
        clearCache();

        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Resetting this timestamp to 0 makes any later check against "last_facebook_update" treat
        // the data as never fetched.
        editor.putLong("last_facebook_update", 0);
        // commit writes synchronously, so the reset is on disk before ConnectActivity starts.
        editor.commit();

        // This guard allows for LoginManager.getInstance returning null, which keeps logout from
        // throwing in that case.
        if (LoginManager.getInstance() != null) {

            LoginManager.getInstance().logOut();
        }

        // Local broadcast only: components registered in this process for "com.bt.ACTION_LOGOUT"
        // can react before the connect screen starts.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.bt.ACTION_LOGOUT");
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

        Intent intent = new Intent(context, ConnectActivity.class);
        // NEW_TASK is needed because the application context, not an Activity, starts
        // ConnectActivity; CLEAR_TOP removes the activities above it if it is already on the
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // "message" and "action" are copied only when params is given; a missing "action" key
        // reads as 0 through Bundle.getInt.
        if (params != null) {

            intent.putExtra("message", params.getString("message"));
            intent.putExtra("action", params.getInt("action"));
        }

        context.startActivity(intent);
    }

/*=========================================================*
 *  Funcion:        loginFacebook                          *           
 *=========================================================*/   
    public void loginFacebook(LoginFacebookV3Req req, final OnWSResponseListener<Pair<DoccUser, Boolean>> responseListener) {

        ExecuteWSTask asyncTask = new ExecuteWSTask();
        WSParams wsParams = new WSParams();
        URL wsUrl;

        try {

            wsUrl = new URL("https://backend.example/melvedex/ws/login_facebook_v3.php");

            wsParams.setUrl(wsUrl);
            wsParams.setBody(req.getJSON());
            wsParams.setResponseClass(LoginFacebookV3Resp.class);

            asyncTask.setResponseLsitener(new OnAsyncTaskFinishListener() {

                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {

                    if (response == null) {

                        responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                    }
                    else {

                        LoginFacebookV3Resp resp = (LoginFacebookV3Resp) response;

                        if (resp.errorCode != 0) {

                            responseListener.onWSFail(resp.errorCode, resp.displayMsg);

                        }
                        else {

                            DoccUser user = new DoccUser();

                            user.email = resp.data.profile.email;
                            user.id = resp.data.profile.userId;
                            user.coins = resp.data.profile.coins;
                            user.collectionsCount = resp.data.profile.collectionsCount;
                            user.facebookId = resp.data.profile.facebookId;

                            session = new DoccSession();
                            session.key = resp.data.sessionKey;
                            session.userId = user.id;
                            session.clientHash = req.clientHash;
                            session.systemPreferences = session.new SystemPreferencesContT();
                            session.systemPreferences.imagesBaseUrl = resp.data.systemPreferences.imagesBaseUrl;
                            session.systemPreferences.iabProducts = new ArrayList<>();

                            for (LoginFacebookV3Resp.DataContT.SystemPreferencesContT.IabProductsItemContT product : resp.data.systemPreferences.iabProducts) {

                                DoccSession.SystemPreferencesContT.IabProductsItemContT p = session.systemPreferences.new IabProductsItemContT();
                                p.coins = product.coins;
                                p.productName = product.productName;
                                session.systemPreferences.iabProducts.add(p);

                            }

                            saveSession(session);
                            loggedUser = user;

                            // The Boolean in the pair is the server's isNewUser flag, so the
                            // caller can tell a first Facebook sign-in from a returning user.
                            responseListener.onWSResponse(new Pair<DoccUser, Boolean>(user, resp.data.profile.isNewUser));
                        }
                    }
                }
            });

            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wsParams);

        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

/*=========================================================*
 *  Funcion:        retrieveUserProfile                    *           
 *=========================================================*/   
    /** Drops the cached user profile response. */
    public void setUserProfileNeedsUpdate() { WSCache.clearSavedCache("https://backend.example/melvedex/ws/user_profile_v3.php"); }

    public void retrieveUserProfile(final OnWSResponseListener<DoccUser> responseListener) {

        UserProfileV3Req req = new UserProfileV3Req();

        // A session with no clientHash or key counts as missing, and the failure is reported at
        // once with code 1 without any request.
        if (session != null && session.clientHash != null && session.key != null) {

            req.clientHash = session.clientHash;
            req.sessionKey = session.key;

            ExecuteWSTask asyncTask = new ExecuteWSTask();
            WSParams wsParams = new WSParams();
            URL wsUrl;

            try {

                wsUrl = new URL("https://backend.example/melvedex/ws/user_profile_v3.php");

                wsParams.setUrl(wsUrl);
                wsParams.setBody(req.getJSON());
                wsParams.setResponseClass(UserProfileV3Resp.class);

                asyncTask.setResponseLsitener(new OnAsyncTaskFinishListener() {

                    @Override
                    public void onAsyncTaskEnd(BTMapperBase response) {

                        if (response == null) {

                            responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                        }
                        else {

                            UserProfileV3Resp resp = (UserProfileV3Resp) response;
                            // Mapping continues only when checkErrors returns true; that method
                            // also receives the listener.
                            boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);

                            if (e) {

                                DoccUser user = new DoccUser();

                                if (resp != null && resp.profile != null && resp.profile.username != null) {

                                    user.username = resp.profile.username;
                                    user.email = resp.profile.email;
                                    user.id = resp.profile.userId;
                                    user.image = resp.profile.image;
                                    user.coins = resp.profile.coins;
                                    user.collectionsCount = resp.profile.collectionsCount;
                                    user.cardsCount = resp.profile.cardsCount;
                                    user.dateOfBirth = resp.profile.dateOfBirth;
                                    user.gender = resp.profile.gender;
                                    user.facebookId = resp.profile.facebookId;
                                    user.unreadedNotifications = resp.profile.unreadedNotifications;

                                    // The listener is called before loggedUser is replaced and
                                    // saved, so code inside onWSResponse that reads the logged
                                    // user still sees the previous one.
                                    responseListener.onWSResponse(user);

                                    loggedUser = user;
                                    saveLoggedUser(loggedUser);

                                    // The coins broadcast carries no extras; receivers have to
                                    // read the new value from the stored user, which is saved just
                                    // above.
                                    Intent broadcastIntent = new Intent();
                                    broadcastIntent.setAction("com.bt.ACTION_UPDATE_COINS");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

                                    Intent broadcastIntentNotifications = new Intent();
                                    broadcastIntentNotifications.setAction("com.bt.ACTION_UPDATE_NOTIFICATIONS_BADGE");
                                    // The unread count travels as an extra under
                                    // "notificationsPending", so receivers can update the badge
                                    // without asking for the profile again.
                                    broadcastIntentNotifications.putExtra("notificationsPending", user.unreadedNotifications);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntentNotifications);
                                }
                            }
                        }
                    }
                });

                // This profile request goes through the response cache, so a later call can be
                // answered without a new request until setUserProfileNeedsUpdate drops the entry.
                asyncTask.useCache(true);
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wsParams);

            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        else {

            responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
        }
    }

/*=========================================================*
 *  Funcion:        register                               *           
 *=========================================================*/   
    public void register(RegisterV3Req req, final OnWSResponseListener<DoccUser> responseListener) {

        ExecuteWSTask asyncTask = new ExecuteWSTask();
        WSParams wsParams = new WSParams();
        URL wsUrl;

        try {

            wsUrl = new URL("https://backend.example/melvedex/ws/register_v3.php");

            wsParams.setUrl(wsUrl);
            wsParams.setBody(req.getJSON());
            wsParams.setResponseClass(RegisterV3Resp.class);

            asyncTask.setResponseLsitener(new OnAsyncTaskFinishListener() {

                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    if (response == null) {

                        responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));

                    }
                    else {
                        RegisterV3Resp resp = (RegisterV3Resp) response;
                        // Unlike login, this path defers error handling to checkErrors and
                        // continues only when it returns true.
                        boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);

                        if (e) {

                            DoccUser user = new DoccUser();

                            // collectionsCount is not copied at registration, so it keeps whatever
                            // default DoccUser gives it.
                            user.email = resp.data.profile.email;
                            user.id = resp.data.profile.userId;
                            user.username = resp.data.profile.username;
                            user.coins = resp.data.profile.coins;
                            user.facebookId = resp.data.profile.facebookId;

                            session = new DoccSession();
                            session.key = resp.data.sessionKey;
                            session.userId = user.id;
                            session.clientHash = req.clientHash;
                            session.systemPreferences = session.new SystemPreferencesContT();
                            session.systemPreferences.imagesBaseUrl = resp.data.systemPreferences.imagesBaseUrl;
                            session.systemPreferences.iabProducts = new ArrayList<>();

                            for (RegisterV3Resp.DataContT.SystemPreferencesContT.IabProductsItemContT product : resp.data.systemPreferences.iabProducts) {

                                DoccSession.SystemPreferencesContT.IabProductsItemContT p = session.systemPreferences.new IabProductsItemContT();
                                p.coins = product.coins;
                                p.productName = product.productName;
                                session.systemPreferences.iabProducts.add(p);

                            }

                            saveSession(session);
                            loggedUser = user;

                            responseListener.onWSResponse(user);
                        }
                    }
                }
            });

            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wsParams);

        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

/*=========================================================*
 *  Funcion:        retrieveUserCollections                *           
 *=========================================================*/   
    public void setUserCollectionsNeedsUpdate() { WSCache.clearSavedCache("https://backend.example/melvedex/ws/user_collections_v3.php"); }

    public void retrieveUserCollections(final OnWSResponseListener<ArrayList<DoccCollection>> responseListener) {

        UserCollectionsV3Req req = new UserCollectionsV3Req();

        // The same three session fields are required as in the other signed calls; otherwise the
        // caller gets code 1 and the invalid session message.
        if (session != null && session.clientHash != null && session.key != null) {

            req.clientHash = session.clientHash;
            req.sessionKey = session.key;

            ExecuteWSTask asyncTask = new ExecuteWSTask();
            WSParams wsParams = new WSParams();
            URL wsUrl;

            try {

                wsUrl = new URL("https://backend.example/melvedex/ws/user_collections_v3.php");

                wsParams.setUrl(wsUrl);
                wsParams.setBody(req.getJSON());
                wsParams.setResponseClass(UserCollectionsV3Resp.class);

                asyncTask.setResponseLsitener(new OnAsyncTaskFinishListener() {

                    @Override
                    public void onAsyncTaskEnd(BTMapperBase response) {

                        if (response == null) {

                            responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));

                        }
                        else {

                            UserCollectionsV3Resp resp = (UserCollectionsV3Resp) response;

                            boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);

                            if (e) {

                                DoccCollection col;
                                DoccCollection.PacksItemContT pack;
                                ArrayList<DoccCollection> list = new ArrayList<>();

                                for (UserCollectionsV3Resp.CollectionsItemContT colResp : resp.collections) {

                                    col = new DoccCollection();

                                    col.name = colResp.name;
                                    col.eid = colResp.eid;
                                    col.coverImage = colResp.coverImage;
                                    col.headerImage = colResp.headerImage;
                                    col.envelopeImage = colResp.envelopeImage;
                                    col.description = colResp.description;
                                    // cards starts empty because this response carries no cards,
                                    // only the counts below.
                                    col.cards = new ArrayList<>();

                                    col.packs = new ArrayList<>();

                                    for (UserCollectionsV3Resp.CollectionsItemContT.PacksItemContT packResp : colResp.packs) {

                                        pack = col.new PacksItemContT();
                                        pack.numberOfStickers = packResp.numberOfStickers;
                                        pack.price = packResp.price;
                                        pack.type = packResp.type;

                                        col.packs.add(pack);
                                    }

                                    col.cardSellPrices = col.new CardSellPricesContT();
                                    col.cardSellPrices.normalPrice = colResp.cardSellPrices.normalPrice;
                                    col.cardSellPrices.broncePrice = colResp.cardSellPrices.broncePrice;
                                    col.cardSellPrices.platePrice = colResp.cardSellPrices.platePrice;
                                    col.cardSellPrices.goldPrice = colResp.cardSellPrices.goldPrice;

                                    // totalCardsCount goes into cardCount, while owned and total
                                    // owned counts are kept as two separate fields.
                                    col.cardCount = colResp.totalCardsCount;
                                    col.ownedCardsCount = colResp.ownedCardsCount;
                                    col.totalOwnedCardsCount = colResp.totalOwnedCardsCount;
                                    list.add(col);
                                }

                                responseListener.onWSResponse(list);
                            }
                        }
                    }
                });

                // Cached like the profile; setUserCollectionsNeedsUpdate drops this entry by URL.
                asyncTask.useCache(true);
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wsParams);

            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        else {

            responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
        }
    }

/*=========================================================*
 *  Funcion:        retrieveCollections                    *           
 *=========================================================*/   
    public void setCollectionsNeedsUpdate() { WSCache.clearSavedCache("https://backend.example/melvedex/ws/collections_v2.php"); }

    public void retrieveCollections(final OnWSResponseListener<ArrayList<DoccCollection>> responseListener) {

        CollectionsV2Req req = new CollectionsV2Req();

        if (session != null && session.clientHash != null && session.key != null) {

            req.clientHash = session.clientHash;
            req.sessionKey = session.key;

            ExecuteWSTask asyncTask = new ExecuteWSTask();
            WSParams wsParams = new WSParams();
            URL wsUrl;

            try {

                wsUrl = new URL("https://backend.example/melvedex/ws/collections_v2.php");

                wsParams.setUrl(wsUrl);
                wsParams.setBody(req.getJSON());
                wsParams.setResponseClass(CollectionsV2Resp.class);

                asyncTask.setResponseLsitener(new OnAsyncTaskFinishListener() {

                    @Override
                    public void onAsyncTaskEnd(BTMapperBase response) {

                        if (response == null) {

                            responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));

                        }
                        else {

                            CollectionsV2Resp resp = (CollectionsV2Resp) response;
                            boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);

                            if (e) {

                                DoccCollection col;
                                DoccCollection.PacksItemContT pack;
                                ArrayList<DoccCollection> list = new ArrayList<>();

                                // Collections keep the server's order, and each one gets fresh
                                // packs and prices lists.
                                for (CollectionsV2Resp.CollectionsItemContT colResp : resp.collections) {

                                    col = new DoccCollection();

                                    col.name = colResp.name;
                                    col.eid = colResp.eid;
                                    col.coverImage = colResp.coverImage;
                                    col.headerImage = colResp.headerImage;
                                    col.envelopeImage = colResp.envelopeImage;
                                    col.description = colResp.description;

                                    // Category and subcategory are copied field by field into
                                    // objects owned by this collection.
                                    col.category = col.new CategoryContT();
                                    col.category.name = colResp.category.name;
                                    col.category.description = colResp.category.description;
                                    col.category.iconImage = colResp.category.iconImage;
                                    col.category.subCategory = col.category.new SubCategoryContT();
                                    col.category.subCategory.name = colResp.category.subCategory.name;
                                    col.category.subCategory.description = colResp.category.subCategory.description;

                                    col.cards = new ArrayList<>();
                                    // Here the count comes from cardsCount, not the
                                    // totalCardsCount used for user collections.
                                    col.cardCount = colResp.cardsCount;
                                    col.isCollecting = colResp.isCollecting;

                                    col.packs = new ArrayList<>();

                                    for (CollectionsV2Resp.CollectionsItemContT.PacksItemContT packResp : colResp.packs) {

                                        pack = col.new PacksItemContT();
                                        pack.numberOfStickers = packResp.numberOfStickers;
                                        pack.price = packResp.price;
                                        pack.type = packResp.type;

                                        col.packs.add(pack);
                                    }

                                    col.cardSellPrices = col.new CardSellPricesContT();
                                    col.cardSellPrices.normalPrice = colResp.cardSellPrices.normalPrice;
                                    col.cardSellPrices.broncePrice = colResp.cardSellPrices.broncePrice;
                                    col.cardSellPrices.platePrice = colResp.cardSellPrices.platePrice;
                                    col.cardSellPrices.goldPrice = colResp.cardSellPrices.goldPrice;

                                    list.add(col);
                                }

                                responseListener.onWSResponse(list);
                            }
                        }
                    }
                });

                // Cached by URL; setCollectionsNeedsUpdate drops it.
                asyncTask.useCache(true);
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wsParams);

            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        else {

            responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
        }
    }

/*++++++++++++++++++++++++++++++++++++++++++++++++++++++++++*
 *                    CACHED WEB SERVICES                   *
 *++++++++++++++++++++++++++++++++++++++++++++++++++++++++++*/

    /** Drops every cached user cards response. */
    public void setUserCardsNeedsUpdate() { WSCache.clearSavedCache("https://backend.example/melvedex/ws/user_cards_v2.php"); }

    /** Drops the cached user cards response for the given request, signed with the current session. */
    public void setUserCardsNeedsUpdate(UserCardsV2Req req) {

        // Without a complete session nothing is cleared, because the signed body could not be
        // rebuilt to match the cached key.
        if (session != null && session.clientHash != null && session.key != null) {

            req.clientHash = session.clientHash;
            req.sessionKey = session.key;

            // Here the entry is keyed by both URL and request JSON, which is why the request is
            // signed with the current session first: the body must match the one sent when the
            // response was cached.
            WSCache.clearSavedCache("https://backend.example/melvedex/ws/user_cards_v2.php", req.getJSON());
        }
    }

}
