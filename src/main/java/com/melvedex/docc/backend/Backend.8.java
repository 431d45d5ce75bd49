package com.melvedex.docc.backend;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;
import com.bt.mapper.DoccSession;
import com.bt.mapper.EndGameReq;
import com.bt.mapper.EndGameResp;
import com.bt.mapper.common.BTMapperBase;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;

public class Backend {

    // Logout action for an expired session
    public final static Integer BAD_SESSION = 1001;

    public final static Integer OLD_VERSION = 1000;

    private DoccSession session = null;
    private final Context context = DoccApplication.getContext();

    public static interface OnWSResponseListener <E> {
        void onWSResponse(E response);
        void onWSFail(long errorCode, String errorMessage);
    }


    private static interface OnAsyncTaskFinishListener {
        void onAsyncTaskEnd(BTMapperBase result);
    }


    // Parameters of a WS call run by ExecuteWSTask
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


    // AsyncTask to call WS in a separate thread.
    private class ExecuteWSTask extends AsyncTask<WSParams, Void, BTMapperBase> {
        private final boolean logHttp = true;
        private OnAsyncTaskFinishListener responseLsitener;

        private boolean useCache = false;

        public OnAsyncTaskFinishListener getResponseLsitener() {
            return responseLsitener;
        }

        public void useCache(boolean use) {
            useCache = use;
        }

        public void setResponseLsitener(OnAsyncTaskFinishListener responseLsitener) {
            this.responseLsitener = responseLsitener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected BTMapperBase doInBackground(WSParams... params) {
            // With no active network the call returns null at once, which onPostExecute reports as
            // a network error.
            if (checkConnection() == false) return null;

            URL url;
            String body;
            Class c;
            BTMapperBase response = null;
            HttpURLConnection connection = null;

            try {
                url = params[0].getUrl();
                body = params[0].getBody();
                c = params[0].getResponseClass();

                // The response object is created before the cache lookup and the network call, so
                // both paths fill the same instance; a class without a public no-arg constructor
                // fails here and the call yields null.
                response = (BTMapperBase)c.newInstance();

                if (useCache) {
                    // Use the cached response if there is one
                    String resp = WSCache.getSavedCache(url.toString(),
                            body);
                    if (resp != null) {
                        BTLogMacros.LOG(BTLogCommon.logTypeEnumT.logTypeDebug,
                                "Using Cache for call to: " + url
                                        + " --- body: " + body);
                        response.setJSON(resp);

                        return response;
                    }
                }

                BTLogMacros.LOG(BTLogCommon.logTypeEnumT.logTypeDebug, "logHttp Calling WS: " + url
                        + " --- body: " + body);

                connection = (HttpURLConnection) url
                        .openConnection();
                connection.setRequestMethod("POST");
                // The length is taken from body.getBytes() in the platform charset, while
                // writeBytes below sends one byte per char, so the two agree only for single-byte
                // text.
                connection.setRequestProperty("Content-Length", "" +
                        Integer.toString(body.getBytes().length));
                connection.setRequestProperty("Content-Language", "en-US");
                // Add support for gzip encoding
                connection.setRequestProperty("Accept-Encoding", "gzip");
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);

                connection.setUseCaches(false);
                connection.setDoInput(true);
                connection.setDoOutput(true);

                // Send request
                DataOutputStream wr = new DataOutputStream(
                        connection.getOutputStream());
                wr.writeBytes(body);
                wr.flush();
                wr.close();

                int responseCode = connection.getResponseCode();
                BTLogMacros.LOG(BTLogCommon.logTypeEnumT.logTypeDebug,"logHttp ResponseCode " + responseCode);

                // A non-200 code is only logged; reading still goes on, and getInputStream usually
                // throws for error codes, which ends in the IOException branch and a null result.
                if (responseCode != 200) {
                    String errMsg = "WS call Failed with responseCode: "
                            + responseCode;
                    BTLogMacros.LOG(BTLogCommon.logTypeEnumT.logTypeError, errMsg);
                }

                String encoding = connection.getHeaderField("Content-Encoding");
                BTLogMacros.LOG(BTLogCommon.logTypeEnumT.logTypeDebug, "Content Encoding " + encoding);


                InputStream is = connection.getInputStream();
                // Only an exact "gzip" Content-Encoding is unwrapped; any other encoding is read
                // as plain text.
                if (encoding != null && encoding.equals("gzip")) {
                    is = new GZIPInputStream(is);
                }
                BufferedReader rd = new BufferedReader(new InputStreamReader(
                        is));
                String line;
                StringBuffer resp = new StringBuffer();
                // readLine drops line breaks, so a multi-line response is joined into one string
                // before parsing.
                while ((line = rd.readLine()) != null) {
                    resp.append(line);
                }
                rd.close();


                BTLogMacros.LOG(BTLogCommon.logTypeEnumT.logTypeDebug,"Response : " + resp.toString());

                // A blank body is treated like a failure: nothing is cached and onPostExecute
                // shows the network error toast.
                if (resp.toString().trim().equals("")) {
                    return null;
                }

                // Only a non-empty body is cached, and it is keyed by both URL and request body,
                // so identical calls with different bodies never share an entry.
                if (useCache) {
                    WSCache.saveCache(url.toString(), body,
                            resp.toString());
                }

                response.setJSON(resp.toString());
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(BTMapperBase result) {
            super.onPostExecute(result);
            // Any null result, whether from no connection, an exception, an empty body or a failed
            // parse, gets the same toast before the listener runs.
            if (result == null) {

                Toast.makeText(context,
                        context.getString(R.string.network_error), Toast.LENGTH_SHORT)
                        .show();

            }

            // The listener is called even for a null result, so it must be set before the task
            // runs and must handle null.
            responseLsitener.onAsyncTaskEnd(result);
        }
    }


    public void endGame(EndGameReq req, final OnWSResponseListener<Void> responseListener){
        // Without a complete session the request is never sent and the caller gets error code 1
        // right away.
        if (session == null || session.clientHash == null || session.key == null){
            responseListener.onWSFail(1,context.getResources().getString(R.string.invalid_session));
            return;
        }

        // The session credentials overwrite whatever the caller put in the request.
        req.clientHash = session.clientHash;
        req.sessionKey = session.key;

        // Run the WS in a separate thread
        ExecuteWSTask task = new ExecuteWSTask();



        // Add request to async task parameters
        WSParams params = new WSParams();
        try {
            URL url = new URL("https://game-server.example/app/gs/end_game.php");
            params.setUrl(url);
            params.setBody(req.getJSON());
            params.setResponseClass(EndGameResp.class);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // On a bad URL the method returns without calling the listener, so the caller gets no
            // callback.
            return;
        }





        task.setResponseLsitener(new OnAsyncTaskFinishListener() {
            @Override
            public void onAsyncTaskEnd(BTMapperBase response) {
                // Error code 1 is also used here, for a null result, so callers cannot tell it
                // from an invalid session by the code alone.
                if (response == null){
                    responseListener.onWSFail(1,context.getResources().getString(R.string.btmapper_parsing_fail));
                    return;
                }

                EndGameResp resp = (EndGameResp) response;

                boolean sessionGood = checkErrors(resp.errorCode,resp.displayMsg, responseListener);

                if (sessionGood){
                    responseListener.onWSResponse(null);
                }
            }
        });

        // THREAD_POOL_EXECUTOR lets this call run in parallel with other AsyncTasks instead of
        // waiting on the serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);

    }



    /**
     * Returns true only for error code 0. Codes 16 and 17 log the user out with a message and an
     * action code and show a toast, but do not call onWSFail, so the caller gets no callback for
     * them.
     */
    private boolean checkErrors(long errorCode, String errorMsg, OnWSResponseListener responseListener){
        boolean good = false;
        Bundle bundle = new Bundle();

        // Bad session
        if (errorCode == 16L){
            bundle.putString("message", context.getResources().getString(R.string.session_expired_popup_message));
            bundle.putInt("action", BAD_SESSION);
            logout(bundle);
            Toast.makeText(context, context.getString(R.string.invalid_session),
                    Toast.LENGTH_SHORT).show();
        } else if (errorCode == 17L) {
            bundle.putString("message", context.getResources().getString(R.string.invalid_version_popup_message));
            bundle.putInt("action", OLD_VERSION);
            logout(bundle);
            Toast.makeText(context, context.getString(R.string.invalid_session),
                    Toast.LENGTH_SHORT).show();
        } else if (errorCode != 0){
            // A null server message is turned into an empty string so listeners always get a
            // non-null text.
            responseListener.onWSFail(errorCode, errorMsg == null ? "" : errorMsg);
        } else {
            good = true;
        }

        return good;
    }


    public Boolean checkConnection(){
        try
        {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting())
            {
                return true;
            }
        }
        catch(Exception e)
        {
            return false;
        }

        return false;
    }

    public String sha1(String regData) {
        MessageDigest mDigest = null;
        try {
            mDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If SHA-1 is unavailable, mDigest is still null here and this line throws.
        mDigest.reset();
        byte[] data = mDigest.digest(regData.getBytes());
        // The width pads the hex to two digits per byte; for a 20-byte SHA-1 the format is
        // "%040X", which keeps leading zero bytes and gives 40 uppercase hex chars.
        return String.format("%0" + (data.length * 2) + "X", new BigInteger(
                1, data));
    }
}
