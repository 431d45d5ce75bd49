package com.melvedex.docc.backend;
import android.content.Context;
import android.os.AsyncTask;
import com.bt.mapper.AcceptTradeReq;
import com.bt.mapper.AcceptTradeResp;
import com.bt.mapper.CancelTradeReq;
import com.bt.mapper.CancelTradeResp;
import com.bt.mapper.ConfirmIabv3PurchaseReq;
import com.bt.mapper.ConfirmIabv3PurchaseResp;
import com.bt.mapper.DoccSession;
import com.bt.mapper.DoccTrade;
import com.bt.mapper.RejectTradeReq;
import com.bt.mapper.RejectTradeResp;
import com.bt.mapper.SpendPromotionalCodeReq;
import com.bt.mapper.SpendPromotionalCodeResp;
import com.bt.mapper.TradeInboxReq;
import com.bt.mapper.TradeInboxResp;
import com.bt.mapper.TradeOutboxReq;
import com.bt.mapper.TradeOutboxResp;
import com.bt.mapper.UpdateProfileReq;
import com.bt.mapper.UpdateProfileResp;
import com.bt.mapper.common.BTMapperBase;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Client for the backend web services. Each public call follows the same steps: check the session,
 * stamp its credentials on the request, then post the request JSON on a background task and report
 * back through the caller's listener.
 */
public class Backend {

    /**
     * Starts as null, so every public call fails at once with the invalid-session message until a
     * session holding both a clientHash and a key is present.
     */
    private DoccSession session = null;
    /**
     * Taken from the application rather than an Activity, so the error strings can still be read
     * in callbacks that run after a screen has closed.
     */
    private final Context context = DoccApplication.getContext();

    /**
     * Bundle handed to ExecuteWSTask: the endpoint to post to, the JSON body, and the class the
     * reply is parsed into. The response class must match what the callback casts to, or the cast
     * in onAsyncTaskEnd throws ClassCastException.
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
     * Listener for the response from the server.
     * @param <E> Type of the object that we will receive.
     */
    public interface OnWSResponseListener<E> {
        public void onWSResponse(final E response);
        public void onWSFail(long errorCode, String displayMsg);
    }

    /**
     * Listener for when our ExecuteWSTask acync process ends.
     */
    private interface OnAsyncTaskFinishListener {
        /**
         * The response is null when the reply could not be parsed into the requested class. Each
         * callback checks for that before casting.
         */
        public void onAsyncTaskEnd(BTMapperBase response);
    }

    /**
     * Fetches the trades in the user's inbox and hands them to the listener as DoccTrade objects.
     * Failures reach the listener through onWSFail, with code 1 for an invalid session or a failed
     * parse.
     */
    public void retrieveTradeInbox(TradeInboxReq req, final OnWSResponseListener<ArrayList<DoccTrade>> responseListener){
        // All three checks are needed. Sending without a clientHash or key would put nulls in the
        // request. onWSFail here runs at once on the calling thread, before any task starts.
        if((this.session==null)||(this.session.clientHash==null)||(this.session.key==null)){
            responseListener.onWSFail(1L, context.getResources().getString(R.string.invalid_session));
            return;
        }

        // The credentials are written into the caller's own request object, so that object carries
        // them after the call.
        req.clientHash = this.session.clientHash;
        req.sessionKey = this.session.key;

        ExecuteWSTask task = new ExecuteWSTask();
        WSParams params = new WSParams();
        try {
            // new URL throws MalformedURLException only for a malformed literal. If that happens,
            // no task is started and the listener is never called.
            params.setUrl(new URL("https://backend.example/ws/trade_inbox.php"));
            params.setBody(req.getJSON());
            params.setResponseClass(TradeInboxResp.class);
            // The listener has to be set before executeOnExecutor, because the task may finish and
            // report at any point after it starts.
            task.setResponseLsitener(new OnAsyncTaskFinishListener() {
                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    // Verification that the parse was successfull.
                    if (response == null) {
                        responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
                        return;
                    }
                    // The cast is safe only because setResponseClass was given TradeInboxResp just
                    // above. Both must change together.
                    TradeInboxResp resp = (TradeInboxResp) response;
                    // A false result means the reply carried an error, so the callback stops here
                    // and builds no trade list.
                    boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
                    if (!e)
                        return;
                    // The reply classes are copied field by field into DoccTrade, so callers
                    // depend only on DoccTrade. Any field added to the reply is dropped unless a
                    // line is added here.
                    ArrayList<DoccTrade> trades = new ArrayList<>();
                    // An empty trades list yields an empty ArrayList, not a failure. A null list,
                    // or a null nested object such as fromUserProfile or collection, throws
                    // NullPointerException inside the callback.
                    for (TradeInboxResp.TradesItemContT tradeResp : resp.trades) {
                        DoccTrade trade = new DoccTrade();
                        trade.creationDate = tradeResp.creationDate;
                        trade.eid = tradeResp.eid;
                        // The DoccTrade parts are inner classes, so each part must be built from
                        // its owning instance, such as trade or trade.collection.
                        trade.fromUserProfile = trade.new FromUserProfileContT();
                        trade.fromUserProfile.userId = tradeResp.fromUserProfile.userId;
                        trade.fromUserProfile.email = tradeResp.fromUserProfile.email;
                        trade.fromUserProfile.username = tradeResp.fromUserProfile.username;
                        trade.fromUserProfile.image = tradeResp.fromUserProfile.image;
                        // The outbox copy below does not set readed, so outbox trades keep
                        // DoccTrade's default value for that field.
                        trade.readed = tradeResp.readed;
                        trade.toUserProfile = trade.new ToUserProfileContT();
                        trade.toUserProfile.userId = tradeResp.toUserProfile.userId;
                        trade.toUserProfile.email = tradeResp.toUserProfile.email;
                        trade.toUserProfile.username = tradeResp.toUserProfile.username;
                        trade.toUserProfile.image = tradeResp.toUserProfile.image;
                        trade.lastUpdateDate = tradeResp.lastUpdateDate;
                        trade.status = tradeResp.status;
                        trade.type = tradeResp.type;
                        trade.collection = trade.new CollectionContT();
                        trade.collection.eid = tradeResp.collection.eid;
                        trade.collection.name = tradeResp.collection.name;
                        trade.collection.coverImage = tradeResp.collection.coverImage;
                        trade.collection.envelopeImage = tradeResp.collection.envelopeImage;
                        trade.collection.headerImage = tradeResp.collection.headerImage;
                        // Packs are copied in the order the server sent them.
                        trade.collection.packs = new ArrayList<>();
                        for (TradeInboxResp.TradesItemContT.CollectionContT.PacksItemContT packResp : tradeResp.collection.packs) {
                            DoccTrade.CollectionContT.PacksItemContT pack = trade.collection.new PacksItemContT();
                            pack.numberOfStickers = packResp.numberOfStickers;
                            pack.price = packResp.price;
                            pack.type = packResp.type;
                            trade.collection.packs.add(pack);
                        }
                        trade.collection.cardSellPrices = trade.collection.new CardSellPricesContT();
                        trade.collection.cardSellPrices.normalPrice = tradeResp.collection.cardSellPrices.normalPrice;
                        trade.collection.cardSellPrices.broncePrice = tradeResp.collection.cardSellPrices.broncePrice;
                        trade.collection.cardSellPrices.platePrice = tradeResp.collection.cardSellPrices.platePrice;
                        trade.collection.cardSellPrices.goldPrice = tradeResp.collection.cardSellPrices.goldPrice;

                        trade.offeredCards = new ArrayList<>();
                        // Offered and required cards have the same fields but distinct types, so
                        // each is copied in its own loop.
                        for (TradeInboxResp.TradesItemContT.OfferedCardsItemContT cardResp : tradeResp.offeredCards) {
                            DoccTrade.OfferedCardsItemContT card = trade.new OfferedCardsItemContT();
                            card.eid = cardResp.eid;
                            card.image = cardResp.image;
                            card.number = cardResp.number;
                            card.type = cardResp.type;
                            card.needed = cardResp.needed;
                            card.count = cardResp.count;
                            trade.offeredCards.add(card);
                        }
                        trade.requireCards = new ArrayList<>();
                        for (TradeInboxResp.TradesItemContT.RequireCardsItemContT cardResp : tradeResp.requireCards) {
                            DoccTrade.RequireCardsItemContT card = trade.new RequireCardsItemContT();
                            card.eid = cardResp.eid;
                            card.image = cardResp.image;
                            card.number = cardResp.number;
                            card.type = cardResp.type;
                            card.needed = cardResp.needed;
                            card.count = cardResp.count;
                            trade.requireCards.add(card);
                        }

                        trades.add(trade);
                    }
                    // The whole list is delivered in a single call, only after every trade has
                    // been converted.
                    responseListener.onWSResponse(trades);
                }
            });
            // THREAD_POOL_EXECUTOR lets several requests run in parallel rather than queuing on
            // AsyncTask's default serial executor. For that reason the order in which listeners
            // are called across calls is not fixed.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as retrieveTradeOutbox's inbox counterpart, but for trades the user sent. The parse
     * goes through TradeOutboxResp types.
     */
    public void retrieveTradeOutbox(TradeOutboxReq req, final OnWSResponseListener<ArrayList<DoccTrade>> responseListener){
        if((this.session==null)||(this.session.clientHash==null)||(this.session.key==null)){
            responseListener.onWSFail(1L, context.getResources().getString(R.string.invalid_session));
            return;
        }

        req.clientHash = this.session.clientHash;
        req.sessionKey = this.session.key;

        ExecuteWSTask task = new ExecuteWSTask();
        // Declared final, unlike the other methods, though nothing in the callback reads it.
        final WSParams params = new WSParams();
        try {
            params.setUrl(new URL("https://backend.example/ws/trade_outbox.php"));
            params.setBody(req.getJSON());
            params.setResponseClass(TradeOutboxResp.class);
            task.setResponseLsitener(new OnAsyncTaskFinishListener() {
                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    // Verification that the parse was successfull.
                    if (response == null) {
                        responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
                        return;
                    }
                    TradeOutboxResp resp = (TradeOutboxResp) response;
                    // Same rule as the inbox: stop when checkErrors reports an error.
                    if (!checkErrors(resp.errorCode, resp.displayMsg, responseListener)) return;
                    ArrayList<DoccTrade> trades = new ArrayList<>();
                    // Same copy as the inbox, except readed is not copied.
                    for (TradeOutboxResp.TradesItemContT tradeResp : resp.trades) {
                        DoccTrade trade = new DoccTrade();
                        trade.creationDate = tradeResp.creationDate;
                        trade.eid = tradeResp.eid;
                        trade.fromUserProfile = trade.new FromUserProfileContT();
                        trade.fromUserProfile.userId = tradeResp.fromUserProfile.userId;
                        trade.fromUserProfile.email = tradeResp.fromUserProfile.email;
                        trade.fromUserProfile.username = tradeResp.fromUserProfile.username;
                        trade.fromUserProfile.image = tradeResp.fromUserProfile.image;
                        trade.toUserProfile = trade.new ToUserProfileContT();
                        trade.toUserProfile.userId = tradeResp.toUserProfile.userId;
                        trade.toUserProfile.email = tradeResp.toUserProfile.email;
                        trade.toUserProfile.username = tradeResp.toUserProfile.username;
                        trade.toUserProfile.image = tradeResp.toUserProfile.image;
                        trade.lastUpdateDate = tradeResp.lastUpdateDate;
                        trade.status = tradeResp.status;
                        trade.type = tradeResp.type;
                        trade.collection = trade.new CollectionContT();
                        trade.collection.eid = tradeResp.collection.eid;
                        trade.collection.name = tradeResp.collection.name;
                        trade.collection.coverImage = tradeResp.collection.coverImage;
                        trade.collection.envelopeImage = tradeResp.collection.envelopeImage;
                        trade.collection.headerImage = tradeResp.collection.headerImage;
                        trade.collection.packs = new ArrayList<>();
                        for (TradeOutboxResp.TradesItemContT.CollectionContT.PacksItemContT packResp : tradeResp.collection.packs) {
                            DoccTrade.CollectionContT.PacksItemContT pack = trade.collection.new PacksItemContT();
                            pack.numberOfStickers = packResp.numberOfStickers;
                            pack.price = packResp.price;
                            pack.type = packResp.type;
                            trade.collection.packs.add(pack);
                        }
                        trade.collection.cardSellPrices = trade.collection.new CardSellPricesContT();
                        trade.collection.cardSellPrices.normalPrice = tradeResp.collection.cardSellPrices.normalPrice;
                        trade.collection.cardSellPrices.broncePrice = tradeResp.collection.cardSellPrices.broncePrice;
                        trade.collection.cardSellPrices.platePrice = tradeResp.collection.cardSellPrices.platePrice;
                        trade.collection.cardSellPrices.goldPrice = tradeResp.collection.cardSellPrices.goldPrice;

                        trade.offeredCards = new ArrayList<>();
                        for (TradeOutboxResp.TradesItemContT.OfferedCardsItemContT cardResp : tradeResp.offeredCards) {
                            DoccTrade.OfferedCardsItemContT card = trade.new OfferedCardsItemContT();
                            card.eid = cardResp.eid;
                            card.image = cardResp.image;
                            card.number = cardResp.number;
                            card.type = cardResp.type;
                            card.needed = cardResp.needed;
                            card.count = cardResp.count;
                            trade.offeredCards.add(card);
                        }
                        trade.requireCards = new ArrayList<>();
                        for (TradeOutboxResp.TradesItemContT.RequireCardsItemContT cardResp : tradeResp.requireCards) {
                            DoccTrade.RequireCardsItemContT card = trade.new RequireCardsItemContT();
                            card.eid = cardResp.eid;
                            card.image = cardResp.image;
                            card.number = cardResp.number;
                            card.type = cardResp.type;
                            card.needed = cardResp.needed;
                            card.count = cardResp.count;
                            trade.requireCards.add(card);
                        }
                        trades.add(trade);
                    }
                    responseListener.onWSResponse(trades);
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects a received trade. On success the listener gets onWSResponse(null), since Void
     * carries no value.
     */
    public void rejectTrade(RejectTradeReq req, final OnWSResponseListener<Void> responseListener){
        if((this.session==null)||(this.session.clientHash==null)||(this.session.key==null)){
            responseListener.onWSFail(1L, context.getResources().getString(R.string.invalid_session));
            return;
        }

        req.clientHash = this.session.clientHash;
        req.sessionKey = this.session.key;

        ExecuteWSTask task = new ExecuteWSTask();
        WSParams params = new WSParams();
        try {
            params.setUrl(new URL("https://backend.example/ws/reject_trade.php"));
            params.setBody(req.getJSON());
            params.setResponseClass(RejectTradeResp.class);
            task.setResponseLsitener(new OnAsyncTaskFinishListener() {
                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    // Verification that the parse was successfull.
                    if (response == null) {
                        responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
                        return;
                    }
                    RejectTradeResp resp = (RejectTradeResp) response;
                    boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
                    if (!e)
                        return;
                    // Null is the only value a Void listener can receive, so this marks success.
                    responseListener.onWSResponse(null);
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels a trade. It has the same flow and null success result as rejectTrade, but a
     * different endpoint and reply class.
     */
    public void cancelTrade(CancelTradeReq req, final OnWSResponseListener<Void> responseListener){
        if((this.session==null)||(this.session.clientHash==null)||(this.session.key==null)){
            responseListener.onWSFail(1L, context.getResources().getString(R.string.invalid_session));
            return;
        }

        req.clientHash = this.session.clientHash;
        req.sessionKey = this.session.key;

        ExecuteWSTask task = new ExecuteWSTask();
        WSParams params = new WSParams();
        try {
            params.setUrl(new URL("https://backend.example/ws/cancel_trade.php"));
            params.setBody(req.getJSON());
            params.setResponseClass(CancelTradeResp.class);
            task.setResponseLsitener(new OnAsyncTaskFinishListener() {
                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    // Verification that the parse was successfull.
                    if (response == null) {
                        responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
                        return;
                    }
                    CancelTradeResp resp = (CancelTradeResp) response;
                    boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
                    if (!e)
                        return;
                    responseListener.onWSResponse(null);
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a trade. It follows the same flow as rejectTrade, and success is reported as
     * onWSResponse(null).
     */
    public void acceptTrade(AcceptTradeReq req, final OnWSResponseListener<Void> responseListener){
        if((this.session==null)||(this.session.clientHash==null)||(this.session.key==null)){
            responseListener.onWSFail(1L, context.getResources().getString(R.string.invalid_session));
            return;
        }

        req.clientHash = this.session.clientHash;
        req.sessionKey = this.session.key;

        ExecuteWSTask task = new ExecuteWSTask();
        WSParams params = new WSParams();
        try {
            params.setUrl(new URL("https://backend.example/ws/accept_trade.php"));
            params.setBody(req.getJSON());
            params.setResponseClass(AcceptTradeResp.class);
            task.setResponseLsitener(new OnAsyncTaskFinishListener() {
                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    // Verification that the parse was successfull.
                    if (response == null) {
                        responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
                        return;
                    }
                    AcceptTradeResp resp = (AcceptTradeResp) response;
                    boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
                    if (!e)
                        return;
                    responseListener.onWSResponse(null);
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends profile changes. The reply carries no data beyond the error fields, so success is
     * null.
     */
    public void updateProfile(UpdateProfileReq req, final OnWSResponseListener<Void> responseListener){
        if((this.session==null)||(this.session.clientHash==null)||(this.session.key==null)){
            responseListener.onWSFail(1L, context.getResources().getString(R.string.invalid_session));
            return;
        }

        req.clientHash = this.session.clientHash;
        req.sessionKey = this.session.key;

        ExecuteWSTask task = new ExecuteWSTask();
        WSParams params = new WSParams();
        try {
            params.setUrl(new URL("https://backend.example/ws/update_profile.php"));
            // The JSON is built once, before the task starts. Changes made to req after this call
            // are not sent.
            String json = req.getJSON();
            params.setBody(json);
            params.setResponseClass(UpdateProfileResp.class);
            task.setResponseLsitener(new OnAsyncTaskFinishListener() {
                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    // Verification that the parse was successfull.
                    if (response == null) {
                        responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
                        return;
                    }
                    UpdateProfileResp resp = (UpdateProfileResp) response;
                    boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
                    if (!e)
                        return;
                    responseListener.onWSResponse(null);
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Redeems a promotional code. The listener receives the number of coins obtained, boxed as a
     * Long.
     */
    public void spendPromotionalCode(SpendPromotionalCodeReq req, final OnWSResponseListener<Long> responseListener){
        if((this.session==null)||(this.session.clientHash==null)||(this.session.key==null)){
            responseListener.onWSFail(1L, context.getResources().getString(R.string.invalid_session));
            return;
        }

        req.clientHash = this.session.clientHash;
        req.sessionKey = this.session.key;

        ExecuteWSTask task = new ExecuteWSTask();
        WSParams params = new WSParams();
        try {
            params.setUrl(new URL("https://backend.example/ws/spend_promotional_code.php"));
            params.setBody(req.getJSON());
            params.setResponseClass(SpendPromotionalCodeResp.class);
            task.setResponseLsitener(new OnAsyncTaskFinishListener() {
                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    // Verification that the parse was successfull.
                    if (response == null) {
                        responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
                        return;
                    }
                    SpendPromotionalCodeResp resp = (SpendPromotionalCodeResp) response;
                    boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
                    if (!e)
                        return;
                    // coinsObtained is boxed for the Long listener. The value is passed on as
                    // received, so the listener sees whatever count the reply held, including
                    // zero.
                    responseListener.onWSResponse(new Long(resp.coinsObtained));
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms an in-app purchase with the backend. The listener receives coinsObtained, as in
     * spendPromotionalCode.
     */
    public void confirmPurchase(ConfirmIabv3PurchaseReq req, final OnWSResponseListener<Long> responseListener){
        if((this.session==null)||(this.session.clientHash==null)||(this.session.key==null)){
            responseListener.onWSFail(1L, context.getResources().getString(R.string.invalid_session));
            return;
        }

        req.clientHash = this.session.clientHash;
        req.sessionKey = this.session.key;

        ExecuteWSTask task = new ExecuteWSTask();
        WSParams params = new WSParams();
        try {
            // The reply is parsed into ConfirmIabv3PurchaseResp, which must match the cast in the
            // callback.
            params.setUrl(new URL("https://backend.example/ws/confirm_iabv3_purchase.php"));
            params.setBody(req.getJSON());
            params.setResponseClass(ConfirmIabv3PurchaseResp.class);
            task.setResponseLsitener(new OnAsyncTaskFinishListener() {
                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    // Verification that the parse was successfull.
                    if (response == null) {
                        responseListener.onWSFail(1L, context.getResources().getString(R.string.btmapper_parsing_fail));
                        return;
                    }
                    ConfirmIabv3PurchaseResp resp = (ConfirmIabv3PurchaseResp) response;
                    boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
                    if (!e)
                        return;
                    // Success reports only the coin count. Any other reply field is not passed on.
                    responseListener.onWSResponse(new Long(resp.coinsObtained));
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
