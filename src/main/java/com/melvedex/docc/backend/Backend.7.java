package com.melvedex.docc.backend;

import android.content.Context;
import android.os.AsyncTask;
import com.bt.mapper.AcceptGameReq;
import com.bt.mapper.AcceptGameResp;
import com.bt.mapper.BeginChallengeReq;
import com.bt.mapper.BeginChallengeResp;
import com.bt.mapper.ChallengeGameParametersReq;
import com.bt.mapper.ChallengeGameParametersResp;
import com.bt.mapper.DoccChallengeGameParameters;
import com.bt.mapper.DoccGameLobby;
import com.bt.mapper.DoccGameSession;
import com.bt.mapper.DoccSession;
import com.bt.mapper.EndChallengeReq;
import com.bt.mapper.EndChallengeResp;
import com.bt.mapper.InviteGameReq;
import com.bt.mapper.InviteGameResp;
import com.bt.mapper.LeaveGameReq;
import com.bt.mapper.LeaveLobbyReq;
import com.bt.mapper.LeaveLobbyResp;
import com.bt.mapper.LobbyListReq;
import com.bt.mapper.LobbyListResp;
import com.bt.mapper.NotificationReadedReq;
import com.bt.mapper.NotificationReadedResp;
import com.bt.mapper.RejectChallengeReq;
import com.bt.mapper.RejectChallengeResp;
import com.bt.mapper.RejectGameReq;
import com.bt.mapper.RejectGameResp;
import com.bt.mapper.common.BTMapperBase;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;
import com.melvedex.docc.utils.Quad;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Backend of the AC.
 * Computes all the calls to the Server, make the logic and give the response to every view.
 */
public class Backend {
    /**
     * Taken once from the application when the Backend is built, so every error string below is
     * resolved against the application context rather than any Activity.
     */
    private final Context context = DoccApplication.getContext();

    /**
     * Starts as null, so every call fails with invalid_session until a session holding both a
     * clientHash and a key is present.
     */
    private DoccSession session = null;

    /**
     * Listener for the url connections
     *
     * @param <E> the type of the result returned by a successful URLConnection
     */
    public interface OnWSResponseListener<E> {
        /**
         * Called at most once per request, and only after the response parsed and checkErrors
         * returned true. Calls that carry no payload pass null here.
         */
        void onWSResponse(E response);

        /**
         * The code 1 is sent both for a missing or incomplete session and for a response that
         * could not be parsed. Other failures are reported from inside checkErrors.
         */
        void onWSFail(long errorCode, String errorMsg);
    }

    /**
     * Marks a notification as read. The caller's request object is changed in place: its
     * clientHash and sessionKey fields are overwritten with the current session values.
     */
    public void notificationReaded(NotificationReadedReq r,
                                final OnWSResponseListener<Void> responseListener) {
        // This guard comes before any network work, so with no session the listener fails
        // synchronously on the calling thread and no task is created.
        if (session == null || session.clientHash == null || session.key == null) {
            responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
            return;
        }

        // Credentials are copied onto the request before getJSON is called, so the serialized body
        // always carries them.
        r.clientHash = session.clientHash;
        r.sessionKey = session.key;


        ExecuteWSTask task = new ExecuteWSTask();
        WSParams params = new WSParams();
        try {
            // A MalformedURLException from here is only printed. On that path the listener gets
            // neither a response nor a failure callback.
            params.setUrl(new URL("https://backend.example/melvedex/ws/notification_readed.php"));
            params.setBody(r.getJSON());
            params.setResponseClass(NotificationReadedResp.class);

            // The task reports null when the response body could not be mapped onto the response
            // class set above. That case becomes a parsing failure with code 1.
            task.setResponseLsitener(new OnAsyncTaskFinishListener() {

                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    if (response == null) {
                        responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                    } else {
                        // This cast only holds because setResponseClass above names the same
                        // class. Change both together.
                        NotificationReadedResp r = (NotificationReadedResp) response;

                        boolean success = checkErrors(r.errorCode, r.displayMsg, responseListener);
                        if (success) {
                            responseListener.onWSResponse(null);
                        }
                    }
                }
            });

            // The thread pool executor lets this request run in parallel with other tasks. Plain
            // execute() instead queues tasks one after another on AsyncTask's serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the card count and score multipliers for a challenge and hands them back as a
     * DoccChallengeGameParameters.
     */
    public void retrieveChallengeGameParameters(ChallengeGameParametersReq r,
                                                final OnWSResponseListener<DoccChallengeGameParameters> responseListener) {
        if (session == null || session.clientHash == null || session.key == null) {
            responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
            return;
        }

        r.clientHash = session.clientHash;
        r.sessionKey = session.key;


        ExecuteWSTask task = new ExecuteWSTask();
        WSParams params = new WSParams();
        try {
            params.setUrl(new URL("https://backend.example/melvedex/ws/challenge_game_parameters.php"));
            params.setBody(r.getJSON());
            params.setResponseClass(ChallengeGameParametersResp.class);

            task.setResponseLsitener(new OnAsyncTaskFinishListener() {

                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    if (response == null) {
                        responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                    } else {
                        // The fields below are copied one by one from the response into a fresh
                        // DoccChallengeGameParameters, so the listener never receives the response
                        // object itself.
                        ChallengeGameParametersResp r = (ChallengeGameParametersResp) response;

                        boolean success = checkErrors(r.errorCode, r.displayMsg, responseListener);
                        if (success) {
                            DoccChallengeGameParameters dgp = new DoccChallengeGameParameters();
                            dgp.numberOfCards = ((ChallengeGameParametersResp) response).numberOfCards;
                            dgp.scoreMultiplierNormal = ((ChallengeGameParametersResp) response).scoreMultiplierNormal;
                            dgp.scoreMultiplierBronce = ((ChallengeGameParametersResp) response).scoreMultiplierBronce;
                            dgp.scoreMultiplierSilver = ((ChallengeGameParametersResp) response).scoreMultiplierSilver;
                            dgp.scoreMultiplierGold = ((ChallengeGameParametersResp) response).scoreMultiplierGold;
                            responseListener.onWSResponse(dgp);
                        }
                    }
                }
            });

            // Runs on AsyncTask's serial executor, so this request waits behind any other serially
            // executed task.
            task.execute(params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Begins a challenge. Only success or failure is reported; the response carries nothing
     * further to the listener.
     */
    public void beginChallenge(BeginChallengeReq r,
                               final OnWSResponseListener<Void> responseListener) {
        if (session == null || session.clientHash == null || session.key == null) {
            responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
            return;
        }

        r.clientHash = session.clientHash;
        r.sessionKey = session.key;


        ExecuteWSTask task = new ExecuteWSTask();
        WSParams params = new WSParams();
        try {
            params.setUrl(new URL("https://backend.example/melvedex/ws/begin_challenge.php"));
            params.setBody(r.getJSON());
            params.setResponseClass(BeginChallengeResp.class);

            task.setResponseLsitener(new OnAsyncTaskFinishListener() {

                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    if (response == null) {
                        responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                    } else {
                        BeginChallengeResp r = (BeginChallengeResp) response;

                        boolean success = checkErrors(r.errorCode, r.displayMsg, responseListener);
                        if (success) {
                            responseListener.onWSResponse(null);
                        }
                    }
                }
            });
            // Serial execution, the same as in the other challenge calls.
            task.execute(params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects a challenge. The listener receives null on success.
     */
    public void rejectChallenge(RejectChallengeReq r,
                                final OnWSResponseListener<Void> responseListener) {
        if (session == null || session.clientHash == null || session.key == null) {
            responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
            return;
        }

        r.clientHash = session.clientHash;
        r.sessionKey = session.key;


        ExecuteWSTask task = new ExecuteWSTask();
        WSParams params = new WSParams();
        try {
            params.setUrl(new URL("https://backend.example/melvedex/ws/reject_challenge.php"));
            params.setBody(r.getJSON());
            params.setResponseClass(RejectChallengeResp.class);

            task.setResponseLsitener(new OnAsyncTaskFinishListener() {

                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    if (response == null) {
                        responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                    } else {
                        RejectChallengeResp r = (RejectChallengeResp) response;

                        boolean success = checkErrors(r.errorCode, r.displayMsg, responseListener);
                        if (success) {
                            responseListener.onWSResponse(null);
                        }
                    }
                }
            });

            task.execute(params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends a challenge. The listener receives null on success.
     */
    public void endChallenge(EndChallengeReq r,
                             final OnWSResponseListener<Void> responseListener) {
        if (session == null || session.clientHash == null || session.key == null) {
            responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
            return;
        }

        r.clientHash = session.clientHash;
        r.sessionKey = session.key;


        ExecuteWSTask task = new ExecuteWSTask();
        WSParams params = new WSParams();
        try {
            params.setUrl(new URL("https://backend.example/melvedex/ws/end_challenge.php"));
            params.setBody(r.getJSON());
            params.setResponseClass(EndChallengeResp.class);

            task.setResponseLsitener(new OnAsyncTaskFinishListener() {

                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    if (response == null) {
                        responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                    } else {
                        EndChallengeResp r = (EndChallengeResp) response;

                        boolean success = checkErrors(r.errorCode, r.displayMsg, responseListener);
                        if (success) {
                            responseListener.onWSResponse(null);
                        }
                    }
                }
            });

            task.execute(params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the lobby. The Quad holds, in order: lobby entries, game offers, responses to offers,
     * and the status string of the response.
     */
    public void retrieveLobbyList(LobbyListReq r,
                                  final OnWSResponseListener<Quad<ArrayList<DoccGameLobby>, ArrayList<DoccGameSession>,
                                          ArrayList<DoccGameSession>, String>> responseListener) {
        if (session == null || session.clientHash == null || session.key == null) {
            responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
            return;
        }
        r.clientHash = session.clientHash;
        r.sessionKey = session.key;

        ExecuteWSTask task = new ExecuteWSTask();
        WSParams params = new WSParams();
        try {
            params.setUrl(new URL("https://backend.example/melvedex/gs/lobby_list.php"));
            params.setBody(r.getJSON());
            params.setResponseClass(LobbyListResp.class);

            task.setResponseLsitener(new OnAsyncTaskFinishListener() {

                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    if (response == null) {
                        responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                    } else {

                        // When checkErrors fails, nothing is built and onWSResponse is never
                        // called.
                        LobbyListResp r = (LobbyListResp) response;

                        boolean success = checkErrors(r.errorCode, r.displayMsg, responseListener);

                        //Lobby list
                        ArrayList<DoccGameLobby> lobbyItems = new ArrayList<>();
                        if (success) {
                            // Each nested profile, card and collection is copied into new inner
                            // instances bound to their own DoccGameLobby, so the lobby objects
                            // share no references with the parsed response.
                            for (LobbyListResp.LobbyItemsItemContT lobbyItem : r.lobbyItems) {
                                DoccGameLobby dgl = new DoccGameLobby();
                                dgl.playerProfile = dgl.new PlayerProfileContT();
                                dgl.playerProfile.userId = lobbyItem.playerProfile.userId;
                                dgl.playerProfile.email = lobbyItem.playerProfile.email;
                                dgl.playerProfile.image = lobbyItem.playerProfile.image;
                                dgl.playerProfile.username = lobbyItem.playerProfile.username;

                                dgl.card = dgl.new CardContT();
                                dgl.card.eid = lobbyItem.card.eid;
                                dgl.card.image = lobbyItem.card.image;
                                dgl.card.number = lobbyItem.card.number;
                                dgl.card.type = lobbyItem.card.type;
                                dgl.card.needed = lobbyItem.card.needed;
                                dgl.card.name = lobbyItem.card.name;

                                dgl.collection = dgl.new CollectionContT();
                                dgl.collection.eid = lobbyItem.collection.eid;
                                dgl.collection.name = lobbyItem.collection.name;
                                dgl.collection.coverImage = lobbyItem.collection.coverImage;
                                dgl.collection.envelopeImage = lobbyItem.collection.envelopeImage;
                                dgl.collection.headerImage = lobbyItem.collection.headerImage;

                                dgl.lastUpdateTimestamp = lobbyItem.lastUpdateTimestamp;
                                dgl.status = lobbyItem.status;

                                lobbyItems.add(dgl);
                            }

                            //Game offers
                            ArrayList<DoccGameSession> sessionItems = new ArrayList<>();
                            // Offers are mapped into DoccGameSession objects. The offering player
                            // and their card become the opponent fields.
                            for (LobbyListResp.GameOffersItemContT offerItem : r.gameOffers) {
                                DoccGameSession dgs = new DoccGameSession();
                                dgs.eid = offerItem.gameSessionId;

                                dgs.collection = dgs.new CollectionContT();
                                dgs.collection.eid = offerItem.collection.eid;
                                dgs.opponentPlayerProfile = dgs.new OpponentPlayerProfileContT();
                                dgs.opponentPlayerProfile.userId = offerItem.playerProfile.userId;
                                dgs.opponentPlayerProfile.username = offerItem.playerProfile.username;
                                dgs.opponentPlayerProfile.image = offerItem.playerProfile.image;

                                dgs.opponentCard = dgs.new OpponentCardContT();
                                dgs.opponentCard.eid = offerItem.card.eid;
                                dgs.opponentCard.name = offerItem.card.name;
                                dgs.opponentCard.number = offerItem.card.number;
                                dgs.opponentCard.image = offerItem.card.image;
                                dgs.opponentCard.type = offerItem.card.type;
                                // Status "o" alone marks an offer made to this user. For those,
                                // offeredToId is set to the logged user's id; for every other
                                // status it stays unset. The equals call requires status to be
                                // non-null.
                                if(offerItem.status.equals("o"))
                                    dgs.offeredToId = getLoggedUser().id;
                                dgs.status = offerItem.status;
                                sessionItems.add(dgs);
                            }

                            //Offers responses
                            ArrayList<DoccGameSession> responsesItems = new ArrayList<>();
                            // Offer responses keep only their id, creation timestamp and status.
                            for (LobbyListResp.OffersResponsesItemContT offerResponseItem : r.offersResponses) {
                                DoccGameSession dgs = new DoccGameSession();
                                dgs.eid = offerResponseItem.gameSessionId;
                                dgs.creationTimestamp = offerResponseItem.creationTimestamp;
                                dgs.status = offerResponseItem.status;
                                responsesItems.add(dgs);
                            }

                            // The three lists are delivered together in a single callback. An
                            // empty array in the response yields an empty list, not null.
                            responseListener.onWSResponse(new Quad<>(lobbyItems, sessionItems, responsesItems, r.status));

                        }
                    }
                }
            });

            // Parallel execution, so lobby refreshes are not held up by serially queued tasks.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other calls, this one builds its own request, because leaving the lobby needs
     * nothing but the session credentials.
     */
    public void leaveLobby(final OnWSResponseListener<Void> responseListener) {
        LeaveLobbyReq r = new LeaveLobbyReq();

        if (session == null || session.clientHash == null || session.key == null) {
            responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
            return;
        }
        r.clientHash = session.clientHash;
        r.sessionKey = session.key;


        ExecuteWSTask task = new ExecuteWSTask();
        WSParams params = new WSParams();
        try {
            params.setUrl(new URL("https://backend.example/melvedex/gs/leave_lobby.php"));
            params.setBody(r.getJSON());
            params.setResponseClass(LeaveLobbyResp.class);

            task.setResponseLsitener(new OnAsyncTaskFinishListener() {

                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    if (response == null) {
                        responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                    } else {
                        LeaveLobbyResp r = (LeaveLobbyResp) response;

                        boolean success = checkErrors(r.errorCode, r.displayMsg, responseListener);
                        if (success) {
                            responseListener.onWSResponse(null);
                        }
                    }
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an invitation. On success, only the eid of the returned DoccGameSession is filled,
     * taken from the new gameSessionId.
     */
    public void inviteUserToPlay(InviteGameReq r,
                                 final OnWSResponseListener<DoccGameSession> responseListener) {
        if (session == null || session.clientHash == null || session.key == null) {
            responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
            return;
        }
        r.clientHash = session.clientHash;
        r.sessionKey = session.key;


        ExecuteWSTask task = new ExecuteWSTask();
        WSParams params = new WSParams();
        try {
            params.setUrl(new URL("https://backend.example/melvedex/gs/invite_game.php"));
            params.setBody(r.getJSON());
            params.setResponseClass(InviteGameResp.class);

            task.setResponseLsitener(new OnAsyncTaskFinishListener() {

                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    if (response == null) {
                        responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                    } else {

                        InviteGameResp r = (InviteGameResp) response;

                        boolean success = checkErrors(r.errorCode, r.displayMsg, responseListener);
                        if (success) {
                            DoccGameSession gameSession = new DoccGameSession();
                            gameSession.eid = r.gameSessionId;
                            responseListener.onWSResponse(gameSession);
                        }
                    }
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Accepts an invitation. The listener receives null on success.
     */
    public void acceptGameInvitation(AcceptGameReq r,
                                     final OnWSResponseListener<Void> responseListener) {

        if (session == null || session.clientHash == null || session.key == null) {
            responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
            return;
        }
        r.clientHash = session.clientHash;
        r.sessionKey = session.key;


        ExecuteWSTask task = new ExecuteWSTask();
        WSParams params = new WSParams();
        try {
            params.setUrl(new URL("https://backend.example/melvedex/gs/accept_game.php"));
            params.setBody(r.getJSON());
            params.setResponseClass(AcceptGameResp.class);

            task.setResponseLsitener(new OnAsyncTaskFinishListener() {

                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    if (response == null) {
                        responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                    } else {
                        AcceptGameResp r = (AcceptGameResp) response;

                        boolean success = checkErrors(r.errorCode, r.displayMsg, responseListener);
                        if (success) {
                            responseListener.onWSResponse(null);
                        }
                    }
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects an invitation. The listener receives null on success.
     */
    public void rejectGameInvitation(RejectGameReq r,
                                     final OnWSResponseListener<Void> responseListener) {
        if (session == null || session.clientHash == null || session.key == null) {
            responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
            return;
        }
        r.clientHash = session.clientHash;
        r.sessionKey = session.key;


        ExecuteWSTask task = new ExecuteWSTask();
        WSParams params = new WSParams();
        try {
            params.setUrl(new URL("https://backend.example/melvedex/gs/reject_game.php"));
            params.setBody(r.getJSON());
            params.setResponseClass(RejectGameResp.class);

            task.setResponseLsitener(new OnAsyncTaskFinishListener() {

                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    if (response == null) {
                        responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                    } else {
                        RejectGameResp r = (RejectGameResp) response;

                        boolean success = checkErrors(r.errorCode, r.displayMsg, responseListener);
                        if (success) {
                            responseListener.onWSResponse(null);
                        }
                    }
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves a game. The reply is parsed as LeaveLobbyResp, and the cast below depends on that
     * class.
     */
    public void leaveGame(LeaveGameReq r,
                          final OnWSResponseListener<Void> responseListener) {
        if (session == null || session.clientHash == null || session.key == null) {
            responseListener.onWSFail(1, context.getResources().getString(R.string.invalid_session));
            return;
        }

        r.clientHash = session.clientHash;
        r.sessionKey = session.key;


        ExecuteWSTask task = new ExecuteWSTask();
        WSParams params = new WSParams();
        try {
            params.setUrl(new URL("https://backend.example/melvedex/gs/leave_game.php"));
            params.setBody(r.getJSON());
            params.setResponseClass(LeaveLobbyResp.class);

            task.setResponseLsitener(new OnAsyncTaskFinishListener() {

                @Override
                public void onAsyncTaskEnd(BTMapperBase response) {
                    if (response == null) {
                        responseListener.onWSFail(1, context.getResources().getString(R.string.btmapper_parsing_fail));
                    } else {
                        LeaveLobbyResp r = (LeaveLobbyResp) response;

                        boolean success = checkErrors(r.errorCode, r.displayMsg, responseListener);
                        if (success) {
                            responseListener.onWSResponse(null);
                        }
                    }
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }


    // region private inner classes

    private class WSParams {
        private URL url;
        private String body;
        /**
         * This must match the cast in the matching onAsyncTaskEnd, or that cast throws a
         * ClassCastException.
         */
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
     * Receives the parsed response, or null when parsing failed. All callers above treat null as a
     * parsing failure.
     */
    private interface OnAsyncTaskFinishListener {
        void onAsyncTaskEnd(BTMapperBase response);
    }
    // endregion
}
