package com.melvedex.docc.backend;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;
import com.bt.mapper.AchievementsV2Req;
import com.bt.mapper.AchievementsV2Resp;
import com.bt.mapper.AddFacebookInvitedFriendsReq;
import com.bt.mapper.AddFacebookInvitedFriendsResp;
import com.bt.mapper.AddFirebaseInvitedFriendsReq;
import com.bt.mapper.AddFirebaseInvitedFriendsResp;
import com.bt.mapper.AddFriendReq;
import com.bt.mapper.AddFriendResp;
import com.bt.mapper.DoccAchievement;
import com.bt.mapper.DoccCollection;
import com.bt.mapper.DoccSession;
import com.bt.mapper.DoccUser;
import com.bt.mapper.RemoveFriendReq;
import com.bt.mapper.RemoveFriendResp;
import com.bt.mapper.RequestNewPasswordReq;
import com.bt.mapper.RequestNewPasswordResp;
import com.bt.mapper.SynchronizeFacebookFriendsReq;
import com.bt.mapper.SynchronizeFacebookFriendsResp;
import com.bt.mapper.UpdateGcmRegidReq;
import com.bt.mapper.UpdateGcmRegidResp;
import com.bt.mapper.UserFriendsReq;
import com.bt.mapper.UserFriendsResp;
import com.bt.mapper.UserFullProfileReq;
import com.bt.mapper.UserFullProfileResp;
import com.bt.mapper.common.BTMapperBase;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;
import com.melvedex.docc.utils.Treble;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class Backend {
    /** The user session data */
    private DoccSession session = null;

    /** The application context */
    private final Context context = DoccApplication.getContext();

    /**
     * A helper class to hold web service communication params
     */
    private class WSParams {
        /** The class of the object that will be used for parsing the response. It must
         * extend from {@code com.bt.mapper.common.BTMapperBase} */
        private Class responseClass;
        /** URL of the web service */
        private URL url;
        /** The body of the request */
        private String body;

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
     * The interface that the activities should implement to get callbacks when a web service
     * request ends.
     */
    public interface OnWSResponseListener<E> {
        /**
         * Called when the web service call succeeded.
         * @param response The response of the web service.
         */
        void onWSResponse(E response);

        /**
         * Called when a web service call fails.
         * @param errorCode The code associated to the error.
         * @param errorMessage A message identifying the error.
         */
        void onWSFail(long errorCode, String errorMessage);
    }

    /**
     * An interface used by the tasks to inform that they have finished.
     */
    private interface OnAsyncTaskFinishListener {
        /** Called when the task has finished
         * @param response The parsed response returned by the server
         */
        void onAsyncTaskEnd(BTMapperBase response);
    }

    /**
     * Implements the behavior of the achievements_v2 web service
     * @param responseListener The response listener that will notify the finishing of the task
     * Requires a valid session.
     */
    public void retrieveAchievements(final OnWSResponseListener<ArrayList<DoccAchievement>> responseListener) {
        AchievementsV2Req wsRequest = new AchievementsV2Req();
        // Checks that the session key is available (that the app has done a login)
        if (session != null && session.clientHash != null && session.key != null) {
            wsRequest.clientHash = session.clientHash;
            wsRequest.sessionKey = session.key;
        }
        else { // If not, it returns an error
            responseListener.onWSFail(
                    1L,
                    context.getResources().getString(R.string.invalid_session));
            return;
        }
        // Create and execute the asynchronous task
        ExecuteWSTask task = new ExecuteWSTask();
        final WSParams params = new WSParams();
        try {
            params.setUrl(new URL("http://ws-host.example/app/ws/achievements_v2.php"));
            params.setBody(wsRequest.getJSON());
            params.setResponseClass(AchievementsV2Resp.class);
            task.setResponseLsitener(new OnAsyncTaskFinishListener() {
                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    // Treat web service invocation and parsing errors
                    if (response == null) {
                        responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
                        return;
                    }
                    AchievementsV2Resp newResp = (AchievementsV2Resp)response;
                    // Treat web service response errors
                    boolean e = checkErrors(newResp.errorCode, newResp.displayMsg, responseListener);
                    if (!e) return;

                    // Map to BackendApp model
                    ArrayList<DoccAchievement> list = new ArrayList<>();
                    for(AchievementsV2Resp.AchievementsItemContT achResp : newResp.achievements) {
                        DoccAchievement ach = new DoccAchievement();
                        ach.eid = achResp.eid;
                        ach.name = achResp.name;
                        ach.collectionId = achResp.collectionId;
                        ach.collectionName = achResp.collectionName;
                        ach.description = achResp.description;
                        ach.imageCompleted = achResp.imageCompleted;
                        ach.imageUncomplete = achResp.imageUncomplete;
                        ach.type = achResp.type;
                        ach.earned = achResp.earned;
                        ach.isNew = achResp.isNew;
                        ach.coinsReward = achResp.coinsReward;
                        ach.showInBadgeList = achResp.showInBadgeList;
                        ach.completionPerc = achResp.completionPerc;
                        list.add(ach);
                    }
                    responseListener.onWSResponse(list);
                }
            });
            task.useCache(true);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Implements the behavior of the request_new_password web service
     * @param responseListener The response listener that will notify the finishing of the task
     * @param request The web service request
     */
    public void requestNewPassword(RequestNewPasswordReq request, final OnWSResponseListener<Void> responseListener) {
        // Create and execute the asynchronous task
        ExecuteWSTask task = new ExecuteWSTask();
        final WSParams params = new WSParams();
        try {
            params.setUrl(new URL("http://ws-host.example/app/ws/request_new_password.php"));
            params.setBody(request.getJSON());
            params.setResponseClass(RequestNewPasswordResp.class);
            task.setResponseLsitener(new OnAsyncTaskFinishListener() {
                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    // Treat web service invocation and parsing errors
                    if (response == null) {
                        responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
                        return;
                    }
                    RequestNewPasswordResp newResp = (RequestNewPasswordResp)response;
                    // Treat web service response errors
                    boolean e = checkErrors(newResp.errorCode, newResp.displayMsg, responseListener);
                    if (!e) return;

                    // No response info for this web service
                    responseListener.onWSResponse(null);
                }
            });
            task.useCache(true);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Implements the behavior of the update_gcm_regid web service
     * @param responseListener The response listener that will notify the finishing of the task
     * @param request The web service request
     * Requires a valid session.
     */
    public void updateGCMRegID(UpdateGcmRegidReq request, final OnWSResponseListener<Void> responseListener) {
        // Checks that the session key is available (that the app has done a login)
        if (session != null && session.clientHash != null && session.key != null) {
            request.clientHash = session.clientHash;
            request.sessionKey = session.key;
        }
        else { // If not, it returns an error
            responseListener.onWSFail(
                    1L,
                    context.getResources().getString(R.string.invalid_session));
            return;
        }
        // Create and execute the asynchronous task
        ExecuteWSTask task = new ExecuteWSTask();
        final WSParams params = new WSParams();
        try {
            params.setUrl(new URL("http://ws-host.example/app/ws/update_gcm_regid.php"));
            params.setBody(request.getJSON());
            params.setResponseClass(UpdateGcmRegidResp.class);
            task.setResponseLsitener(new OnAsyncTaskFinishListener() {
                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    // Treat web service invocation and parsing errors
                    if (response == null) {
                        responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
                        return;
                    }
                    UpdateGcmRegidResp newResp = (UpdateGcmRegidResp)response;
                    // Treat web service response errors
                    boolean e = checkErrors(newResp.errorCode, newResp.displayMsg, responseListener);
                    if (!e) return;

                    // No response info for this web service
                    responseListener.onWSResponse(null);
                }
            });
            task.useCache(true);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public void retrieveFullUserProfile(UserFullProfileReq request, final OnWSResponseListener<Treble<DoccUser, ArrayList<DoccCollection>, ArrayList<DoccAchievement>>> responseListener) {
        // Checks that the session key is available (that the app has done a login)
        if (session != null && session.clientHash != null && session.key != null) {
            request.clientHash = session.clientHash;
            request.sessionKey = session.key;
        }
        else { // If not, it returns an error
            responseListener.onWSFail(
                    1L,
                    context.getResources().getString(R.string.invalid_session));
            return;
        }
        // Create and execute the asynchronous task
        ExecuteWSTask task = new ExecuteWSTask();
        final WSParams params = new WSParams();
        try {
            params.setUrl(new URL("http://ws-host.example/app/ws/user_full_profile.php"));
            params.setBody(request.getJSON());
            params.setResponseClass(UserFullProfileResp.class);
            task.setResponseLsitener(new OnAsyncTaskFinishListener() {
                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    // Treat web service invocation and parsing errors
                    if (response == null) {
                        responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
                        return;
                    }
                    UserFullProfileResp newResp = (UserFullProfileResp)response;
                    // Treat web service response errors
                    boolean e = checkErrors(newResp.errorCode, newResp.displayMsg, responseListener);
                    if (!e) return;
                    // Transform to local Object
                    DoccUser user = new DoccUser();

                    // Without a profile no response is delivered
                    if (newResp == null || newResp.profile == null || newResp.profile.username == null) {
                        return;
                    }
                    user.username = newResp.profile.username;
                    user.email = newResp.profile.email;
                    user.id = newResp.profile.userId;
                    user.image = newResp.profile.image;
                    user.coins = newResp.profile.coins;
                    user.collectionsCount = newResp.profile.collectionsCount;
                    user.cardsCount = newResp.profile.cardsCount;
                    user.isFriend = newResp.profile.isFriend;

                    // Map to BackendApp model collections
                    ArrayList<DoccCollection> collectionList = new ArrayList<>();
                    for(UserFullProfileResp.CollectionsItemContT colResp : newResp.collections) {
                        DoccCollection col = new DoccCollection();
                        col.name = colResp.name;
                        col.eid = colResp.eid;
                        col.coverImage = colResp.coverImage;
                        col.headerImage = colResp.headerImage;
                        col.envelopeImage = colResp.envelopeImage;
                        col.description = colResp.description;
                        col.cards = new ArrayList<>();
                        col.packs = new ArrayList<>();
                        for(UserFullProfileResp.CollectionsItemContT.PacksItemContT packResp : colResp.packs) {
                            DoccCollection.PacksItemContT pack = col.new PacksItemContT();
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
                        col.cardCount = colResp.totalCardsCount;
                        col.ownedCardsCount = colResp.ownedCardsCount;
                        col.totalOwnedCardsCount = colResp.totalOwnedCardsCount;

                        col.isCollecting = colResp.isCollecting;
                        collectionList.add(col);
                    }

                    // Map to BackendApp model badges
                    ArrayList<DoccAchievement> badgesList = new ArrayList<>();
                    for(UserFullProfileResp.AchievementsItemContT achResp : newResp.achievements) {
                        DoccAchievement ach = new DoccAchievement();
                        ach.eid = achResp.eid;
                        ach.name = achResp.name;
                        ach.collectionId = achResp.collectionId;
                        ach.collectionName = achResp.collectionName;
                        ach.description = achResp.description;
                        ach.imageCompleted = achResp.imageCompleted;
                        ach.imageUncomplete = achResp.imageUncomplete;
                        ach.type = achResp.type;
                        ach.earned = achResp.earned;
                        ach.isNew = achResp.isNew;
                        ach.coinsReward = achResp.coinsReward;
                        ach.showInBadgeList = achResp.showInBadgeList;
                        ach.completionPerc = achResp.completionPerc;
                        badgesList.add(ach);
                    }

                    responseListener.onWSResponse(new Treble<>(user, collectionList, badgesList));
                }
            });
            task.useCache(true);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Implements the behavior of the user_friends web service
     * @param responseListener The response listener that will notify the finishing of the task
     * Requires a valid session.
     */
    public void retrieveUserFriends(final UserFriendsReq request, final OnWSResponseListener<Pair<ArrayList<DoccUser>, ArrayList<DoccUser>>> responseListener) {
        // Checks that the session key is available (that the app has done a login)
        if (session != null && session.clientHash != null && session.key != null) {
            request.clientHash = session.clientHash;
            request.sessionKey = session.key;
        }
        else { // If not, it returns an error
            responseListener.onWSFail(
                    1L,
                    context.getResources().getString(R.string.invalid_session));
            return;
        }
        // Create and execute the asynchronous task
        ExecuteWSTask task = new ExecuteWSTask();
        final WSParams params = new WSParams();
        try {
            params.setUrl(new URL("http://ws-host.example/app/ws/user_friends.php"));
            params.setBody(request.getJSON());
            params.setResponseClass(UserFriendsResp.class);
            task.setResponseLsitener(new OnAsyncTaskFinishListener() {
                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    // Treat web service invocation and parsing errors
                    if (response == null) {
                        responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
                        return;
                    }
                    UserFriendsResp newResp = (UserFriendsResp)response;
                    // Treat web service response errors
                    boolean e = checkErrors(newResp.errorCode, newResp.displayMsg, responseListener);
                    if (!e) return;

                    // Map to BackendApp model
                    ArrayList<DoccUser> friendsUsers = new ArrayList<>();
                    for(UserFriendsResp.FriendsItemContT respUser : newResp.friends) {
                        DoccUser user = new DoccUser();
                        user.id = respUser.userId;
                        user.username = respUser.username;
                        user.email = respUser.email;
                        user.image = respUser.image;
                        user.isFriend = true;
                        friendsUsers.add(user);
                    }
                    ArrayList<DoccUser> users = new ArrayList<>();
                    for(UserFriendsResp.NormalUsersItemContT respUser : newResp.normalUsers) {
                        DoccUser user = new DoccUser();
                        user.id = respUser.userId;
                        user.username = respUser.username;
                        user.email = respUser.email;
                        user.image = respUser.image;
                        user.isFriend = false;
                        users.add(user);
                    }

                    responseListener.onWSResponse(new Pair<ArrayList<DoccUser>, ArrayList<DoccUser>>(friendsUsers, users));
                }
            });
            task.useCache(true);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Implements the behavior of the add_friend web service
     * @param responseListener The response listener that will notify the finishing of the task
     * Requires a valid session.
     */
    public void addFriend(AddFriendReq request, final OnWSResponseListener<Void> responseListener) {
        // Checks that the session key is available (that the app has done a login)
        if (session != null && session.clientHash != null && session.key != null) {
            request.clientHash = session.clientHash;
            request.sessionKey = session.key;
        }
        else { // If not, it returns an error
            responseListener.onWSFail(
                    1L,
                    context.getResources().getString(R.string.invalid_session));
            return;
        }
        // Create and execute the asynchronous task
        ExecuteWSTask task = new ExecuteWSTask();
        final WSParams params = new WSParams();
        try {
            params.setUrl(new URL("http://ws-host.example/app/ws/add_friend.php"));
            params.setBody(request.getJSON());
            params.setResponseClass(AddFriendResp.class);
            task.setResponseLsitener(new OnAsyncTaskFinishListener() {
                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    // Treat web service invocation and parsing errors
                    if (response == null) {
                        responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
                        return;
                    }
                    AddFriendResp newResp = (AddFriendResp)response;
                    // Treat web service response errors
                    boolean e = checkErrors(newResp.errorCode, newResp.displayMsg, responseListener);
                    if (!e) return;

                    responseListener.onWSResponse(null);
                }
            });
            task.useCache(true);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Implements the behavior of the remove_friend web service
     * @param responseListener The response listener that will notify the finishing of the task
     * Requires a valid session.
     */
    public void removeFriend(RemoveFriendReq request, final OnWSResponseListener<Void> responseListener) {
        // Checks that the session key is available (that the app has done a login)
        if (session != null && session.clientHash != null && session.key != null) {
            request.clientHash = session.clientHash;
            request.sessionKey = session.key;
        }
        else { // If not, it returns an error
            responseListener.onWSFail(
                    1L,
                    context.getResources().getString(R.string.invalid_session));
            return;
        }
        // Create and execute the asynchronous task
        ExecuteWSTask task = new ExecuteWSTask();
        final WSParams params = new WSParams();
        try {
            params.setUrl(new URL("http://ws-host.example/app/ws/remove_friend.php"));
            params.setBody(request.getJSON());
            params.setResponseClass(RemoveFriendResp.class);
            task.setResponseLsitener(new OnAsyncTaskFinishListener() {
                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    // Treat web service invocation and parsing errors
                    if (response == null) {
                        responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
                        return;
                    }
                    RemoveFriendResp newResp = (RemoveFriendResp)response;
                    // Treat web service response errors
                    boolean e = checkErrors(newResp.errorCode, newResp.displayMsg, responseListener);
                    if (!e) return;

                    responseListener.onWSResponse(null);
                }
            });
            task.useCache(true);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Implements the behavior of the synchronize_facebook_friends web service
     * @param responseListener The response listener that will notify the finishing of the task
     * Requires a valid session.
     */
    public void synchronizeFacebookFriends(SynchronizeFacebookFriendsReq request, final OnWSResponseListener<Long> responseListener) {
        // Checks that the session key is available (that the app has done a login)
        if (session != null && session.clientHash != null && session.key != null) {
            request.clientHash = session.clientHash;
            request.sessionKey = session.key;
        }
        else { // If not, it returns an error
            responseListener.onWSFail(
                    1L,
                    context.getResources().getString(R.string.invalid_session));
            return;
        }
        // Create and execute the asynchronous task
        ExecuteWSTask task = new ExecuteWSTask();
        final WSParams params = new WSParams();
        try {
            params.setUrl(new URL("http://ws-host.example/app/ws/synchronize_facebook_friends.php"));
            params.setBody(request.getJSON());
            params.setResponseClass(SynchronizeFacebookFriendsResp.class);
            task.setResponseLsitener(new OnAsyncTaskFinishListener() {
                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    // Treat web service invocation and parsing errors
                    if (response == null) {
                        responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
                        return;
                    }
                    SynchronizeFacebookFriendsResp newResp = (SynchronizeFacebookFriendsResp)response;
                    // Treat web service response errors
                    boolean e = checkErrors(newResp.errorCode, newResp.displayMsg, responseListener);
                    if (!e) return;

                    responseListener.onWSResponse(new Long(newResp.friendsAdded));
                }
            });
            task.useCache(true);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Implements the behavior of the add_facebook_invited_friends web service
     * @param responseListener The response listener that will notify the finishing of the task
     * Requires a valid session.
     */
    public void addFacebookInvitedFriends(AddFacebookInvitedFriendsReq request, final OnWSResponseListener<Void> responseListener) {
        // Checks that the session key is available (that the app has done a login)
        if (session != null && session.clientHash != null && session.key != null) {
            request.clientHash = session.clientHash;
            request.sessionKey = session.key;
        }
        else { // If not, it returns an error
            responseListener.onWSFail(
                    1L,
                    context.getResources().getString(R.string.invalid_session));
            return;
        }
        // Create and execute the asynchronous task
        ExecuteWSTask task = new ExecuteWSTask();
        final WSParams params = new WSParams();
        try {
            params.setUrl(new URL("http://ws-host.example/app/ws/add_facebook_invited_friends.php"));
            params.setBody(request.getJSON());
            params.setResponseClass(AddFacebookInvitedFriendsResp.class);
            task.setResponseLsitener(new OnAsyncTaskFinishListener() {
                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    // Treat web service invocation and parsing errors
                    if (response == null) {
                        responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
                        return;
                    }
                    AddFacebookInvitedFriendsResp newResp = (AddFacebookInvitedFriendsResp)response;
                    // Treat web service response errors
                    boolean e = checkErrors(newResp.errorCode, newResp.displayMsg, responseListener);
                    if (!e) return;

                    responseListener.onWSResponse(null);
                }
            });
            task.useCache(true);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Implements the behavior of the add_firebase_invited_friends web service
     * @param responseListener The response listener that will notify the finishing of the task
     * Requires a valid session.
     */
    public void addFirebaseInvitedFriends(AddFirebaseInvitedFriendsReq request, final OnWSResponseListener<Void> responseListener) {
        // Checks that the session key is available (that the app has done a login)
        if (session != null && session.clientHash != null && session.key != null) {
            request.clientHash = session.clientHash;
            request.sessionKey = session.key;
        }
        else { // If not, it returns an error
            responseListener.onWSFail(
                    1L,
                    context.getResources().getString(R.string.invalid_session));
            return;
        }
        // Create and execute the asynchronous task
        ExecuteWSTask task = new ExecuteWSTask();
        final WSParams params = new WSParams();
        try {
            params.setUrl(new URL("http://ws-host.example/app/ws/add_firebase_invited_friends.php"));
            params.setBody(request.getJSON());
            params.setResponseClass(AddFirebaseInvitedFriendsResp.class);
            task.setResponseLsitener(new OnAsyncTaskFinishListener() {
                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    // Treat web service invocation and parsing errors
                    if (response == null) {
                        responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
                        return;
                    }
                    AddFirebaseInvitedFriendsResp newResp = (AddFirebaseInvitedFriendsResp)response;
                    // Treat web service response errors
                    boolean e = checkErrors(newResp.errorCode, newResp.displayMsg, responseListener);
                    if (!e) return;

                    responseListener.onWSResponse(null);
                }
            });
            task.useCache(true);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
