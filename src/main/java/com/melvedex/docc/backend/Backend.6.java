package com.melvedex.docc.backend;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;
import com.bt.mapper.AcceptFacebookInvitationsReq;
import com.bt.mapper.AcceptFacebookInvitationsResp;
import com.bt.mapper.AcceptFirebaseInvitationReq;
import com.bt.mapper.AcceptFirebaseInvitationResp;
import com.bt.mapper.CoinsGameEndGameReq;
import com.bt.mapper.CoinsGameEndGameResp;
import com.bt.mapper.CoinsGameParametersReq;
import com.bt.mapper.CoinsGameParametersResp;
import com.bt.mapper.DoccChallenge;
import com.bt.mapper.DoccCoinsGameParameters;
import com.bt.mapper.DoccNotification;
import com.bt.mapper.DoccSession;
import com.bt.mapper.DoccTrade;
import com.bt.mapper.NotificationsReq;
import com.bt.mapper.NotificationsResp;
import com.bt.mapper.common.BTMapperBase;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {

    private DoccSession session;
    private final Context context = DoccApplication.getContext();

    private class WSParams {
        private Class responseClass;
        private URL url;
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

    private interface OnAsyncTaskFinishListener {
        public void onAsyncTaskEnd(final BTMapperBase response);
    }

    public interface OnWSResponseListener<E> {
        public void onWSFail(final long errorCode, final String errorMsg);
        public void onWSResponse(E response);
    }

    public void accepFacebookInvitations (final AcceptFacebookInvitationsReq req, final OnWSResponseListener<Void> responseListener){
        if(session != null && session.clientHash != null && session.key != null){

            final Backend.ExecuteWSTask task = new Backend.ExecuteWSTask();

            Backend.WSParams params = new Backend.WSParams();
            try {
                req.clientHash = session.clientHash;
                req.sessionKey = session.key;


                params.setUrl( new URL("http://ws.example/app/ws/accept_facebook_invitations.php"));
                params.setBody(req.getJSON());
                params.setResponseClass(AcceptFacebookInvitationsResp.class);

                task.setResponseLsitener(new Backend.OnAsyncTaskFinishListener() {
                    @Override
                    public void onAsyncTaskEnd(final BTMapperBase response) {
                        if(response == null){
                            responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                        } else {
                            AcceptFacebookInvitationsResp resp = (AcceptFacebookInvitationsResp) response;
                            boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
                            if(e){
                                responseListener.onWSResponse(null);
                            }
                        }
                    }
                });
                task.useCache(true);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
        }
    }

    public void accepFirebaseInvitation (final AcceptFirebaseInvitationReq req, final OnWSResponseListener<Void> responseListener){
        final Backend.ExecuteWSTask task = new Backend.ExecuteWSTask();
        Backend.WSParams params = new Backend.WSParams();

        try {
            params.setUrl( new URL("http://ws.example/app/ws/accept_firebase_invitation.php"));
            params.setBody(req.getJSON());
            params.setResponseClass(AcceptFirebaseInvitationResp.class);

            task.setResponseLsitener(new Backend.OnAsyncTaskFinishListener() {
                @Override
                public void onAsyncTaskEnd(final BTMapperBase response) {
                    if(response == null){
                        responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                    } else {
                        AcceptFirebaseInvitationResp resp = (AcceptFirebaseInvitationResp) response;
                        boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
                        if(e){
                            responseListener.onWSResponse(null);
                        }
                    }
                }
            });
            task.useCache(true);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /*
     *
     * Coins game
     *
     */
    public void retrieveCoinsGameParameters(final OnWSResponseListener<DoccCoinsGameParameters> responseListener){
        if(session != null && session.clientHash != null && session.key != null){
            final CoinsGameParametersReq req = new CoinsGameParametersReq();

            final Backend.ExecuteWSTask task = new Backend.ExecuteWSTask();

            Backend.WSParams params = new Backend.WSParams();
            try {
                req.clientHash = session.clientHash;
                req.sessionKey = session.key;

                params.setUrl( new URL("http://ws.example/app/ws/coins_game_parameters.php"));
                params.setBody(req.getJSON());
                params.setResponseClass(CoinsGameParametersResp.class);

                task.setResponseLsitener(new Backend.OnAsyncTaskFinishListener() {
                    @Override
                    public void onAsyncTaskEnd(final BTMapperBase response) {
                        if(response == null){
                            responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                        } else {
                            CoinsGameParametersResp resp = (CoinsGameParametersResp) response;
                            boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
                            if(e){
                                final DoccCoinsGameParameters params = new DoccCoinsGameParameters();
                                params.coinsPerPoint = resp.coinsPerPoint;
                                params.maxLives = resp.maxLives;
                                params.numberOfCards = resp.numberOfCards;
                                params.secondsForEachLife = resp.secondsForEachLife;
                                params.numberOfLives = resp.numberOfLives;
                                params.secondsToNextLife = resp.secondsToNextLife;

                                responseListener.onWSResponse(params);
                            }
                        }
                    }
                });
                task.useCache(true);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
        }
    }

    public void endCoinsGame(final CoinsGameEndGameReq req, final OnWSResponseListener<DoccCoinsGameParameters> responseListener){
        if(session != null && session.clientHash != null && session.key != null){

            final Backend.ExecuteWSTask task = new Backend.ExecuteWSTask();

            Backend.WSParams params = new Backend.WSParams();
            try {
                req.clientHash = session.clientHash;
                req.sessionKey = session.key;


                params.setUrl( new URL("http://ws.example/app/ws/coins_game_end_game.php"));
                params.setBody(req.getJSON());
                params.setResponseClass(CoinsGameEndGameResp.class);

                task.setResponseLsitener(new Backend.OnAsyncTaskFinishListener() {
                    @Override
                    public void onAsyncTaskEnd(final BTMapperBase response) {
                        if(response == null){
                            responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                        } else {
                            final CoinsGameEndGameResp resp = (CoinsGameEndGameResp) response;
                            boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
                            if(e){
                                final DoccCoinsGameParameters params = new DoccCoinsGameParameters();
                                params.coinsPerPoint = resp.coinsPerPoint;
                                params.maxLives = resp.maxLives;
                                params.numberOfCards = resp.numberOfCards;
                                params.secondsForEachLife = resp.secondsForEachLife;
                                params.numberOfLives = resp.numberOfLives;
                                params.secondsToNextLife = resp.secondsToNextLife;

                                responseListener.onWSResponse(params);
                            }
                        }
                    }
                });
                task.useCache(true);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
        }
    }

    /*
     *
     * Notifications
     *
     */
    public void retrieveNotifications(final NotificationsReq req, final OnWSResponseListener<Pair<ArrayList<DoccNotification>, Integer>> responseListener){
        if(session != null && session.clientHash != null && session.key != null){

            final Backend.ExecuteWSTask task = new Backend.ExecuteWSTask();

            Backend.WSParams params = new Backend.WSParams();
            try {
                req.clientHash = session.clientHash;
                req.sessionKey = session.key;

                params.setUrl( new URL("http://ws.example/app/ws/notifications.php"));
                params.setBody(req.getJSON());
                params.setResponseClass(NotificationsResp.class);

                task.setResponseLsitener(new Backend.OnAsyncTaskFinishListener() {
                    @Override
                    public void onAsyncTaskEnd(final BTMapperBase response) {
                        if(response == null){
                            responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                        } else {
                            NotificationsResp resp = (NotificationsResp) response;
                            boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
                            if(e){
                                final ArrayList<DoccNotification> notifications = new ArrayList<>();
                                for (NotificationsResp.NotificationsItemContT notifResp : resp.notifications) {
                                    final DoccNotification notification = new DoccNotification();
                                    notification.creationDate = notifResp.creationDate;
                                    notification.description = notifResp.description;
                                    notification.title = notifResp.title;
                                    notification.readed = notifResp.readed;
                                    notification.type = notifResp.type;
                                    notification.eid = notifResp.eid;

                                    if(notification.type.equals("t")){
                                        final DoccTrade trade = new DoccTrade();
                                        final JSONObject tradeJson = (JSONObject) notifResp.customData;
                                        try {
                                            trade.creationDate = notification.creationDate;
                                            trade.eid = tradeJson.getString("eid");

                                            trade.fromUserProfile = trade.new FromUserProfileContT();
                                            trade.fromUserProfile.userId = tradeJson.getJSONObject("fromUserProfile").getString("userId");
                                            trade.fromUserProfile.email = tradeJson.getJSONObject("fromUserProfile").getString("email");
                                            trade.fromUserProfile.username = tradeJson.getJSONObject("fromUserProfile").getString("username");
                                            trade.fromUserProfile.image = tradeJson.getJSONObject("fromUserProfile").getString("image");
                                            trade.readed = notifResp.readed;

                                            trade.toUserProfile = trade.new ToUserProfileContT();
                                            trade.toUserProfile.userId = tradeJson.getJSONObject("toUserProfile").getString("userId");
                                            trade.toUserProfile.email = tradeJson.getJSONObject("toUserProfile").getString("email");
                                            trade.toUserProfile.username = tradeJson.getJSONObject("toUserProfile").getString("username");
                                            trade.toUserProfile.image = tradeJson.getJSONObject("toUserProfile").getString("image");

                                            trade.lastUpdateDate = tradeJson.getLong("lastUpdateDate");
                                            trade.status = tradeJson.getString("status");
                                            trade.type = tradeJson.getString("type");

                                            trade.collection = trade.new CollectionContT();
                                            trade.collection.eid = tradeJson.getJSONObject("collection").getString("eid");
                                            trade.collection.name = tradeJson.getJSONObject("collection").getString("name");
                                            trade.collection.coverImage = tradeJson.getJSONObject("collection").getString("coverImage");
                                            trade.collection.envelopeImage = tradeJson.getJSONObject("collection").getString("envelopeImage");
                                            trade.collection.headerImage = tradeJson.getJSONObject("collection").getString("headerImage");

                                            final JSONArray packs = tradeJson.getJSONObject("collection").getJSONArray("packs");
                                            trade.collection.packs = new ArrayList<>();
                                            for(int i = 0; i < packs.length(); i++){
                                                final DoccTrade.CollectionContT.PacksItemContT pack = trade.collection.new PacksItemContT();
                                                final JSONObject packResp = (JSONObject) packs.getJSONObject(i);

                                                pack.price = packResp.getLong("price");
                                                pack.type = packResp.getString("type");
                                                trade.collection.packs.add(pack);
                                            }
                                            trade.collection.cardSellPrices = trade.collection.new CardSellPricesContT();

                                            trade.collection.cardSellPrices.normalPrice = tradeJson.getJSONObject("collection").getJSONObject("cardSellPrices").getLong("normalPrice");
                                            trade.collection.cardSellPrices.broncePrice = tradeJson.getJSONObject("collection").getJSONObject("cardSellPrices").getLong("broncePrice");
                                            trade.collection.cardSellPrices.platePrice = tradeJson.getJSONObject("collection").getJSONObject("cardSellPrices").getLong("platePrice");
                                            trade.collection.cardSellPrices.goldPrice = tradeJson.getJSONObject("collection").getJSONObject("cardSellPrices").getLong("goldPrice");

                                            final JSONArray offeredCards = tradeJson.getJSONArray("offeredCards");
                                            trade.offeredCards =  new ArrayList<>();
                                            for(int i = 0; i < offeredCards.length(); i++){
                                                final DoccTrade.OfferedCardsItemContT card = trade.new OfferedCardsItemContT();
                                                final JSONObject offeredCardsResp = (JSONObject) offeredCards.getJSONObject(i);

                                                card.eid = offeredCardsResp.getString("eid");
                                                card.image = offeredCardsResp.getString("image");
                                                card.number = offeredCardsResp.getLong("number");
                                                card.type = offeredCardsResp.getString("type");
                                                card.needed = offeredCardsResp.getBoolean("needed");
                                                card.count = offeredCardsResp.getLong("count");
                                                trade.offeredCards.add(card);
                                            }

                                            final JSONArray requireCards = tradeJson.getJSONArray("requireCards");
                                            trade.requireCards =  new ArrayList<>();
                                            for(int i = 0; i < requireCards.length(); i++){
                                                final DoccTrade.RequireCardsItemContT card = trade.new RequireCardsItemContT();
                                                final JSONObject requireCardsResp = (JSONObject) requireCards.getJSONObject(i);

                                                card.eid = requireCardsResp.getString("eid");
                                                card.image = requireCardsResp.getString("image");
                                                card.number = requireCardsResp.getLong("number");
                                                card.type = requireCardsResp.getString("type");
                                                card.needed = requireCardsResp.getBoolean("needed");
                                                card.count = requireCardsResp.getLong("count");
                                                trade.requireCards.add(card);
                                            }
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }

                                        notification.customData = trade;
                                    } else if(notification.type.equals("c")){
                                        final DoccChallenge challenge = new DoccChallenge();
                                        final JSONObject challengeJson = (JSONObject) notifResp.customData;
                                        try {
                                            challenge.creationDate = notification.creationDate;
                                            challenge.eid = challengeJson.getString("eid");

                                            challenge.fromUserProfile = challenge.new FromUserProfileContT();
                                            challenge.fromUserProfile.userId = challengeJson.getJSONObject("fromUserProfile").getString("userId");
                                            challenge.fromUserProfile.email = challengeJson.getJSONObject("fromUserProfile").getString("email");
                                            challenge.fromUserProfile.username = challengeJson.getJSONObject("fromUserProfile").getString("username");
                                            challenge.fromUserProfile.image = challengeJson.getJSONObject("fromUserProfile").getString("image");
                                            challenge.fromUserProfile.score = Long.parseLong(challengeJson.getJSONObject("fromUserProfile").getString("score"));
                                            challenge.readed = notifResp.readed;

                                            challenge.toUserProfile = challenge.new ToUserProfileContT();
                                            challenge.toUserProfile.userId = challengeJson.getJSONObject("toUserProfile").getString("userId");
                                            challenge.toUserProfile.email = challengeJson.getJSONObject("toUserProfile").getString("email");
                                            challenge.toUserProfile.username = challengeJson.getJSONObject("toUserProfile").getString("username");
                                            challenge.toUserProfile.image = challengeJson.getJSONObject("toUserProfile").getString("image");
                                            challenge.toUserProfile.score = Long.parseLong(challengeJson.getJSONObject("toUserProfile").getString("score"));

                                            challenge.lastUpdateDate = challengeJson.getLong("lastUpdateDate");
                                            challenge.status = challengeJson.getString("status");

                                            challenge.collection = challenge.new CollectionContT();
                                            challenge.collection.eid = challengeJson.getJSONObject("collection").getString("eid");
                                            challenge.collection.name = challengeJson.getJSONObject("collection").getString("name");
                                            challenge.collection.coverImage = challengeJson.getJSONObject("collection").getString("coverImage");
                                            challenge.collection.envelopeImage = challengeJson.getJSONObject("collection").getString("envelopeImage");
                                            challenge.collection.headerImage = challengeJson.getJSONObject("collection").getString("headerImage");

                                            final JSONArray packs = challengeJson.getJSONObject("collection").getJSONArray("packs");
                                            challenge.collection.packs = new ArrayList<>();
                                            for(int i = 0; i < packs.length(); i++){
                                                final DoccChallenge.CollectionContT.PacksItemContT pack = challenge.collection.new PacksItemContT();
                                                final JSONObject packResp = (JSONObject) packs.getJSONObject(i);

                                                pack.price = packResp.getLong("price");
                                                pack.type = packResp.getString("type");
                                                challenge.collection.packs.add(pack);
                                            }
                                            challenge.collection.cardSellPrices = challenge.collection.new CardSellPricesContT();

                                            challenge.collection.cardSellPrices.normalPrice = challengeJson.getJSONObject("collection").getJSONObject("cardSellPrices").getLong("normalPrice");
                                            challenge.collection.cardSellPrices.broncePrice = challengeJson.getJSONObject("collection").getJSONObject("cardSellPrices").getLong("broncePrice");
                                            challenge.collection.cardSellPrices.platePrice = challengeJson.getJSONObject("collection").getJSONObject("cardSellPrices").getLong("platePrice");
                                            challenge.collection.cardSellPrices.goldPrice = challengeJson.getJSONObject("collection").getJSONObject("cardSellPrices").getLong("goldPrice");

                                            final JSONArray offeredCards = challengeJson.getJSONArray("offeredCards");
                                            challenge.offeredCards =  new ArrayList<>();
                                            for(int i = 0; i < offeredCards.length(); i++){
                                                final DoccChallenge.OfferedCardsItemContT card = challenge.new OfferedCardsItemContT();
                                                final JSONObject offeredCardsResp = (JSONObject) offeredCards.getJSONObject(i);

                                                card.name = offeredCardsResp.getString("name");
                                                card.eid = offeredCardsResp.getString("eid");
                                                card.image = offeredCardsResp.getString("image");
                                                card.number = offeredCardsResp.getLong("number");
                                                card.type = offeredCardsResp.getString("type");
                                                card.needed = offeredCardsResp.getBoolean("needed");
                                                card.count = offeredCardsResp.getLong("count");
                                                card.reservedCount = offeredCardsResp.getLong("reservedCount");
                                                challenge.offeredCards.add(card);
                                            }

                                            final JSONArray requireCards = challengeJson.getJSONArray("requireCards");
                                            challenge.requireCards =  new ArrayList<>();
                                            for(int i = 0; i < requireCards.length(); i++){
                                                final DoccChallenge.RequireCardsItemContT card = challenge.new RequireCardsItemContT();
                                                final JSONObject requireCardsResp = (JSONObject) requireCards.getJSONObject(i);

                                                card.name = requireCardsResp.getString("name");
                                                card.eid = requireCardsResp.getString("eid");
                                                card.image = requireCardsResp.getString("image");
                                                card.number = requireCardsResp.getLong("number");
                                                card.type = requireCardsResp.getString("type");
                                                card.needed = requireCardsResp.getBoolean("needed");
                                                card.count = requireCardsResp.getLong("count");
                                                card.reservedCount = requireCardsResp.getLong("reservedCount");
                                                challenge.requireCards.add(card);
                                            }

                                            challenge.numberOfCards = challengeJson.getLong("numberOfCards");
                                            challenge.scenary = challengeJson.getLong("scenary");
                                            challenge.scenaryRandomSeed = challengeJson.getLong("scenaryRandomSeed");

                                            challenge.scoreMultiplierNormal = challengeJson.getDouble("scoreMultiplierNormal");
                                            challenge.scoreMultiplierBronce = challengeJson.getDouble("scoreMultiplierBronce");
                                            challenge.scoreMultiplierSilver = challengeJson.getDouble("scoreMultiplierSilver");
                                            challenge.scoreMultiplierGold = challengeJson.getDouble("scoreMultiplierGold");

                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        notification.customData = challenge;
                                    } else {
                                        notification.customData = notifResp.customData;
                                    }
                                    notifications.add(notification);
                                }
                                //enviar broadcast para que actualice las notificaciones pendientes
                                final Intent intent = new Intent("com.bt.ACTION_UPDATE_NOTIFICATIONS_BADGE");
                                intent.putExtra("notificationsPending", resp.unreadedNotifications);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                responseListener.onWSResponse(new Pair<>(notifications, new Integer((int) resp.totalNotifications)));
                            }
                        }
                    }
                });
                task.execute(params);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
        }
    }
}
