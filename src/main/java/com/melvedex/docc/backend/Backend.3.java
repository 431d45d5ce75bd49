package com.melvedex.docc.backend;

import android.content.Context;
import android.os.AsyncTask;
import com.bt.mapper.BeginTradeReq;
import com.bt.mapper.BeginTradeResp;
import com.bt.mapper.BuyPackageV2Req;
import com.bt.mapper.BuyPackageV2Resp;
import com.bt.mapper.DoccCollection;
import com.bt.mapper.DoccSession;
import com.bt.mapper.DoccUser;
import com.bt.mapper.LoggedUserCardsV2Req;
import com.bt.mapper.LoggedUserCardsV2Resp;
import com.bt.mapper.SellCardReq;
import com.bt.mapper.SellCardResp;
import com.bt.mapper.StartCollectingReq;
import com.bt.mapper.StartCollectingResp;
import com.bt.mapper.UserCardsV2Req;
import com.bt.mapper.UserCardsV2Resp;
import com.bt.mapper.UsersForTradeReq;
import com.bt.mapper.UsersForTradeResp;
import com.bt.mapper.UsersWithCollectionReq;
import com.bt.mapper.UsersWithCollectionResp;
import com.bt.mapper.common.BTMapperBase;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Wraps each web-service call in the same steps. Check the session, stamp its credentials on the
 * request, post the request's JSON to one endpoint, then map the parsed response into app model
 * objects for the caller's listener.
 */
public class Backend {

    /**
     * Every public call needs this session, with both clientHash and key non-null. Otherwise the
     * call fails right away with invalid_session and never reaches the network.
     */
    private DoccSession session=null;
    private final Context context = DoccApplication.getContext();

    /**
     * Holds the three inputs one task run needs: where to post, what JSON to send, and which
     * response class to parse into.
     */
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

    /**
     * Gets the parsed response from the task. A null argument means the body could not be turned
     * into the expected response class.
     */
    private interface OnAsyncTaskFinishListener {
        void onAsyncTaskEnd(BTMapperBase response);
    }

    /**
     * Each call ends in exactly one of these two callbacks, unless checkErrors handles the
     * failure, the listing guard below stops it, or the URL cannot be built. Error code 1 is used
     * both for an invalid session and for a parse failure.
     */
    public interface OnWSResponseListener<E> {

        void onWSResponse(E data);

        void onWSFail(long errorCode, String displayMsg);

    }

    /**
     * Lists a user's cards. Unlike the other mappers, this one tolerates partial data from the
     * server.
     */
    public void retrieveUserCards(UserCardsV2Req req, final OnWSResponseListener<DoccCollection> responseListener) {
        if(session!=null && session.clientHash!=null && session.key!=null) {
            // The credentials are written into the caller's request object, so the caller's req is
            // changed as a side effect.
            req.clientHash = session.clientHash;
            req.sessionKey = session.key;
            final ExecuteWSTask task = new ExecuteWSTask();
            WSParams params = new WSParams();
            try {
                params.setUrl(new URL("https://backend.example/melvedex/ws/user_cards_v2.php"));
                params.setBody(req.getJSON());
                params.setResponseClass(UserCardsV2Resp.class);

                OnAsyncTaskFinishListener listener = new OnAsyncTaskFinishListener() {
                    @Override
                    public void onAsyncTaskEnd(BTMapperBase response) {
                        // A null response is reported as a parse failure with code 1 before any
                        // cast is attempted.
                        if (response == null) {
                            responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                        } else {
                            UserCardsV2Resp resp = (UserCardsV2Resp) response;
                            // Mapping goes on only when checkErrors returns true. When it returns
                            // false, this listener sends nothing itself.
                            boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
                            if (e) {
                                final UserCardsV2Resp r = (UserCardsV2Resp) response;
                                DoccCollection col = new DoccCollection();
                                col.cards = new ArrayList<>();
                                // The list is built and delivered only when the server sent a
                                // cards array. Without one, onWSResponse is not called.
                                if (resp != null && resp.cards != null) {
                                    // null text fields are replaced by empty strings
                                    for (UserCardsV2Resp.CardsItemContT respCard : r.cards) {
                                        DoccCollection.CardsItemContT card = col.new CardsItemContT();
                                        // Null entries in the array are dropped, so the result can
                                        // hold fewer cards than the response.
                                        if(respCard!=null) {
                                            if(respCard.eid == null) {
                                                card.eid = "";
                                            } else {
                                                 card.eid=respCard.eid;
                                            }
                                            if(respCard.name==null) {
                                                card.name="";
                                            } else {
                                                card.name=respCard.name;
                                            }
                                            if(respCard.image == null) {
                                                card.image="";
                                            } else {
                                                card.image=respCard.image;
                                            }
                                            if(respCard.type == null) {
                                                card.type="";
                                            } else {
                                                 card.type=respCard.type;
                                            }
                                             // Numeric fields are copied as they are. No
                                             // defaulting is needed for them, unlike the text
                                             // fields above.
                                             card.number=respCard.number;
                                             card.total=respCard.total;
                                             card.count=respCard.count;
                                            card.reservedCount=respCard.reservedCount;
                                            card.needed=respCard.needed;

                                            col.cards.add(card);
                                        }
                                    }
                                    responseListener.onWSResponse(col);
                                }
                            }
                        }
                    }
                };
                // The two card-listing calls turn on the task cache. Buy, sell, start and trade
                // calls never call useCache, so each of them always reaches the server.
                task.useCache(true);
                task.setResponseLsitener(listener);
                // Runs on the shared thread pool, so several calls can be in flight at once and
                // their callbacks may arrive in any order.
                task.executeOnExecutor(ExecuteWSTask.THREAD_POOL_EXECUTOR, params);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            responseListener.onWSFail(1,context.getResources().getString(R.string.invalid_session));
        }

    }
    
    /**
     * Lists the logged-in user's cards. The fields are copied with no null handling, so the cards
     * and their text fields keep whatever the server sent.
     */
    public void retrieveLoggedUserCards(LoggedUserCardsV2Req req, final OnWSResponseListener<DoccCollection> responseListener) {
        if(session!=null && session.clientHash!=null && session.key!=null) {
            req.clientHash = session.clientHash;
            req.sessionKey = session.key;
            final ExecuteWSTask task = new ExecuteWSTask();
            WSParams params = new WSParams();
            try {
                params.setUrl(new URL("https://backend.example/melvedex/ws/logged_user_cards_v2.php"));
                params.setBody(req.getJSON());
                params.setResponseClass(LoggedUserCardsV2Resp.class);

                OnAsyncTaskFinishListener listener = new OnAsyncTaskFinishListener() {
                    @Override
                    public void onAsyncTaskEnd(BTMapperBase response) {
                        if (response == null) {
                            responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                        } else {
                            LoggedUserCardsV2Resp resp = (LoggedUserCardsV2Resp) response;
                            boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
                            if (e) {
                                DoccCollection col = new DoccCollection();
                                col.cards = new ArrayList<>();
                                for (LoggedUserCardsV2Resp.CardsItemContT respCard : resp.cards) {
                                    DoccCollection.CardsItemContT card = col.new CardsItemContT();
                                    card.eid=respCard.eid;
                                    card.name=respCard.name;
                                    card.image=respCard.image;
                                    card.type=respCard.type;
                                    card.number=respCard.number;
                                    card.total=respCard.total;
                                    card.count=respCard.count;
                                    card.reservedCount=respCard.reservedCount;
                                    // The server's heNeeds maps to the model's needed field, the
                                    // same field that user_cards_v2 fills from needed.
                                    card.needed=respCard.heNeeds;

                                    col.cards.add(card);
                                }
                                responseListener.onWSResponse(col);
                            }
                        }
                    }
                };
                task.useCache(true);
                task.setResponseLsitener(listener);
                task.executeOnExecutor(ExecuteWSTask.THREAD_POOL_EXECUTOR, params);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            responseListener.onWSFail(1,context.getResources().getString(R.string.invalid_session));
        }
    }

    /**
     * Buys a package and returns the cards it delivered as a collection.
     */
    public void buyPackage(BuyPackageV2Req req, final OnWSResponseListener<DoccCollection> responseListener) {
        if(session!=null && session.clientHash!=null && session.key!=null) {
            req.clientHash = session.clientHash;
            req.sessionKey = session.key;
            final ExecuteWSTask task = new ExecuteWSTask();
            WSParams params = new WSParams();
            try {
                params.setUrl(new URL("https://backend.example/melvedex/ws/buy_package_v2.php"));
                params.setBody(req.getJSON());
                params.setResponseClass(BuyPackageV2Resp.class);
                task.setResponseLsitener(new OnAsyncTaskFinishListener() {
                    @Override
                    public void onAsyncTaskEnd(BTMapperBase response) {
                        if (response == null) {
                            responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                        } else {
                            BuyPackageV2Resp resp = (BuyPackageV2Resp) response;
                            boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
                            if (e) {
                                DoccCollection col = new DoccCollection();
                                // The collection id is not in the response. It is read from the
                                // request when the response arrives, so it is whatever
                                // req.collectionId holds at that moment.
                                col.eid=req.collectionId;
                                col.cards = new ArrayList<>();
                                for(BuyPackageV2Resp.CardsItemContT respCard : resp.cards) {
                                    DoccCollection.CardsItemContT card = col.new CardsItemContT();
                                    card.avalilable = respCard.avalilable;
                                    card.delivered = respCard.delivered;
                                    card.eid = respCard.eid;
                                    card.image = respCard.image;
                                    card.name = respCard.name;
                                    card.number = respCard.number;
                                    card.total = respCard.total;
                                    card.type = respCard.type;
                                    // Only this mapper copies isNew, and it leaves count and
                                    // reservedCount unset.
                                    card.isNew = respCard.isNew;
                                    col.cards.add(card);
                                }
                                responseListener.onWSResponse(col);
                            }
                        }
                    }
                });
                task.executeOnExecutor(ExecuteWSTask.THREAD_POOL_EXECUTOR, params);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            responseListener.onWSFail(1,context.getResources().getString(R.string.invalid_session));
        }
    }


    /**
     * Starts a collection and returns its first cards. The collection id is taken from the
     * request, as in buyPackage.
     */
    public void startCollecting(StartCollectingReq req, final OnWSResponseListener<DoccCollection> responseListener) {
        if(session!=null && session.clientHash!=null && session.key!=null) {
            req.clientHash = session.clientHash;
            req.sessionKey = session.key;
            final ExecuteWSTask task = new ExecuteWSTask();
            WSParams params = new WSParams();
            try {
                params.setUrl(new URL("https://backend.example/melvedex/ws/start_collecting.php"));
                params.setBody(req.getJSON());
                params.setResponseClass(StartCollectingResp.class);
                task.setResponseLsitener(new OnAsyncTaskFinishListener() {
                    @Override
                    public void onAsyncTaskEnd(BTMapperBase response) {
                        if (response == null) {
                            responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                        } else {
                            StartCollectingResp resp = (StartCollectingResp) response;
                            boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
                            if (e) {
                                DoccCollection col = new DoccCollection();
                                col.eid=req.collectionId;
                                col.cards = new ArrayList<>();
                                for(StartCollectingResp.CardsItemContT respCard : resp.cards) {
                                    DoccCollection.CardsItemContT card = col.new CardsItemContT();
                                    card.avalilable = respCard.avalilable;
                                    card.delivered = respCard.delivered;
                                    card.eid = respCard.eid;
                                    card.image = respCard.image;
                                    card.name = respCard.name;
                                    card.number = respCard.number;
                                    card.total = respCard.total;
                                    card.type = respCard.type;
                                    // Each card from this call is recorded as owned once, whatever
                                    // the server returns. For example, three cards in the response
                                    // give three entries, each with count 1.
                                    card.count = 1;
                                    col.cards.add(card);
                                }
                                responseListener.onWSResponse(col);
                            }
                        }
                    }
                });
                task.executeOnExecutor(ExecuteWSTask.THREAD_POOL_EXECUTOR, params);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            responseListener.onWSFail(1,context.getResources().getString(R.string.invalid_session));
        }
    }

    /**
     * Sells a card and hands the caller the coins gained, boxed as a Long.
     */
    public void sellCard(SellCardReq req, final OnWSResponseListener<Long> responseListener) {
        if(session!=null && session.clientHash!=null && session.key!=null) {
            req.clientHash = session.clientHash;
            req.sessionKey = session.key;
            final ExecuteWSTask task = new ExecuteWSTask();
            WSParams params = new WSParams();
            try {
                params.setUrl(new URL("https://backend.example/melvedex/ws/sell_card.php"));
                params.setBody(req.getJSON());
                params.setResponseClass(SellCardResp.class);
                task.setResponseLsitener(new OnAsyncTaskFinishListener() {
                    @Override
                    public void onAsyncTaskEnd(BTMapperBase response) {
                        if (response == null) {
                            responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                        } else {
                            SellCardResp resp = (SellCardResp) response;
                            boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
                            if (e) {
                                // For example, coinsObtained 40 reaches the listener as Long 40.
                                responseListener.onWSResponse(new Long(resp.coinsObtained));
                            }
                        }
                    }
                });
                task.executeOnExecutor(ExecuteWSTask.THREAD_POOL_EXECUTOR, params);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            responseListener.onWSFail(1,context.getResources().getString(R.string.invalid_session));
        }
    }


    /**
     * Lists the users offered for trade, mapped one to one into DoccUser. The server's userId
     * becomes the model's id.
     */
    public void retrieveUsersForTrade(UsersForTradeReq req, final OnWSResponseListener<ArrayList<DoccUser>> responseListener) {
        if(session!=null && session.clientHash!=null && session.key!=null) {
            req.clientHash = session.clientHash;
            req.sessionKey = session.key;
            final ExecuteWSTask task = new ExecuteWSTask();
            WSParams params = new WSParams();
            try {
                params.setUrl(new URL("https://backend.example/melvedex/ws/users_for_trade.php"));
                params.setBody(req.getJSON());
                params.setResponseClass(UsersForTradeResp.class);
                task.setResponseLsitener(new OnAsyncTaskFinishListener() {
                    @Override
                    public void onAsyncTaskEnd(BTMapperBase response) {
                        if (response == null) {
                            responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                        } else {
                            UsersForTradeResp resp = (UsersForTradeResp) response;
                            boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
                            if (e) {
                                ArrayList<DoccUser> users = new ArrayList<>();
                                DoccUser user;
                                for(UsersForTradeResp.UsersItemContT respUser : resp.users) {
                                    user = new DoccUser();
                                    user.id = respUser.userId;
                                    user.username = respUser.username;
                                    user.email = respUser.email;
                                    user.image = respUser.image;

                                    users.add(user);
                                }
                                responseListener.onWSResponse(users);
                            }
                        }
                    }
                });
                task.executeOnExecutor(ExecuteWSTask.THREAD_POOL_EXECUTOR, params);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            responseListener.onWSFail(1,context.getResources().getString(R.string.invalid_session));
        }
    }

    /**
     * Lists the users holding a collection. The mapping is the same as in retrieveUsersForTrade,
     * with a different endpoint and response class.
     */
    public void retrieveUsersWithCollection(UsersWithCollectionReq req, final OnWSResponseListener<ArrayList<DoccUser>> responseListener) {
        if(session!=null && session.clientHash!=null && session.key!=null) {
            req.clientHash = session.clientHash;
            req.sessionKey = session.key;
            final ExecuteWSTask task = new ExecuteWSTask();
            WSParams params = new WSParams();
            try {
                params.setUrl(new URL("https://backend.example/melvedex/ws/users_with_collection.php"));
                params.setBody(req.getJSON());
                params.setResponseClass(UsersWithCollectionResp.class);
                task.setResponseLsitener(new OnAsyncTaskFinishListener() {
                    @Override
                    public void onAsyncTaskEnd(BTMapperBase response) {
                        if (response == null) {
                            responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                        } else {
                            UsersWithCollectionResp resp = (UsersWithCollectionResp) response;
                            boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
                            if (e) {
                                ArrayList<DoccUser> users = new ArrayList<>();
                                DoccUser user;
                                for (UsersWithCollectionResp.UsersItemContT respUser : resp.users) {
                                    user = new DoccUser();
                                    user.id = respUser.userId;
                                    user.username = respUser.username;
                                    user.email = respUser.email;
                                    user.image = respUser.image;

                                    users.add(user);
                                }
                                responseListener.onWSResponse(users);
                            }
                        }
                    }
                });
                task.executeOnExecutor(ExecuteWSTask.THREAD_POOL_EXECUTOR, params);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            responseListener.onWSFail(1,context.getResources().getString(R.string.invalid_session));
        }
    }

    /**
     * Starts a trade. Success has no payload, so the listener gets null as its Void value.
     */
    public void beginTrade(BeginTradeReq req, final OnWSResponseListener<Void> responseListener) {
        if(session!=null && session.clientHash!=null && session.key!=null) {
            req.clientHash = session.clientHash;
            req.sessionKey = session.key;
            final ExecuteWSTask task = new ExecuteWSTask();
            WSParams params = new WSParams();
            try {
                params.setUrl(new URL("https://backend.example/melvedex/ws/begin_trade.php"));
                params.setBody(req.getJSON());
                params.setResponseClass(BeginTradeResp.class);
                task.setResponseLsitener(new OnAsyncTaskFinishListener() {
                    @Override
                    public void onAsyncTaskEnd(BTMapperBase response) {
                        if (response == null) {
                            responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                        } else {
                            BeginTradeResp resp = (BeginTradeResp) response;
                            boolean e = checkErrors(resp.errorCode, resp.displayMsg, responseListener);
                            if (e) {
                                responseListener.onWSResponse(null);
                            }
                        }
                    }
                });
                task.executeOnExecutor(ExecuteWSTask.THREAD_POOL_EXECUTOR, params);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            responseListener.onWSFail(1,context.getResources().getString(R.string.invalid_session));
        }
    }
}
