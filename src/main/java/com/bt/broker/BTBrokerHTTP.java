/*
 * Sends a JSON string as the body of an HTTP POST and returns the response body as a string, or
 * null when it fails. The single method checks its inputs, sets up the connection, writes the body
 * with a fixed length, requires status 200, then reads the reply. Each handled failure is logged
 * through the broker logger and turns into a null return. Once a connection has been opened, it is
 * disconnected on every exit from the try block.
 */
package com.bt.broker;

import com.bt.log.BTLogCommon;
import com.bt.log.BTLogMacros;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class BTBrokerHTTP
{
    public BTBrokerHTTP()
    {
        BTLogMacros.LOG_BROKER_FB();
        BTLogMacros.LOG_BROKER_FE();
    }

    /**
     * Returns the response text with line breaks removed, or null on bad input, a non-200 status
     * or a caught exception. aTimeout is in milliseconds and applies separately to connecting and
     * to each read.
     */
    public String post(String aURLAddr, int aTimeout, String aReqJSON)
    {
        String respJSON = null;
        BTLogMacros.LOG_BROKER_FB();

        // A null or empty URL or body is rejected before any connection is opened.
        if ((null != aURLAddr) && (!aURLAddr.isEmpty()) && (null != aReqJSON) && (!aReqJSON.isEmpty()))
        {
            HttpURLConnection aHttpConn = null;

            try
            {
                URL theUrl = new URL(aURLAddr);

                aHttpConn = (HttpURLConnection)theUrl.openConnection();
                // Zero means no timeout for both settings, and a negative value makes the setter
                // throw IllegalArgumentException, which the catch below turns into null.
                aHttpConn.setConnectTimeout(aTimeout);
                aHttpConn.setReadTimeout(aTimeout);
                aHttpConn.setUseCaches(false);
                aHttpConn.setDoOutput(true);
                aHttpConn.setDoInput(true);
                aHttpConn.setRequestMethod("POST");
                aHttpConn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                aHttpConn.setRequestProperty("Accept", "application/json");
                aHttpConn.setRequestProperty("Accept-Charset", "utf-8");
                aHttpConn.setRequestProperty("Accept-Language", "en-US");

                // The streaming length must be the encoded byte count, not the character count
                byte[] aReqBytes = aReqJSON.getBytes();
                aHttpConn.setFixedLengthStreamingMode(aReqBytes.length);
                // Streaming mode has to be set before connect, since the request can no longer be
                // configured once it is connected.
                aHttpConn.connect();

                BufferedOutputStream aBufOutStr = new BufferedOutputStream(aHttpConn.getOutputStream());
                aBufOutStr.write(aReqBytes, 0, aReqBytes.length);
                aBufOutStr.flush();
                // Closing the output stream ends the request body, so the status read that follows
                // sees the server's answer.
                aBufOutStr.close();

                // Only 200 counts as success: 201, 204 and every other code all return null
                // without reading a body.
                if (HttpURLConnection.HTTP_OK != aHttpConn.getResponseCode())
                {
                    BTLogMacros.LOG_BROKER(BTLogCommon.logTypeEnumT.logTypeError, "Error returned from server: " + aHttpConn.getResponseCode() + " (" + aHttpConn.getResponseMessage() + ")");
                    return null;
                }

                BufferedInputStream aBufInpStr = new BufferedInputStream(aHttpConn.getInputStream());
                BufferedReader aBufReader = new BufferedReader(new InputStreamReader(aBufInpStr));

                StringBuffer aJSONResp = new StringBuffer();
                String aJSONLine = new String();

                // readLine drops line terminators, so a reply of "{\n\"a\":1\n}" comes back as
                // "{\"a\":1}".
                while (null != (aJSONLine = aBufReader.readLine()))
                    aJSONResp.append(aJSONLine);

                respJSON = aJSONResp.toString();

                aBufReader.close();
                aBufInpStr.close();
            }
            catch (IndexOutOfBoundsException aIndexOutOfBoundsEx)
            {
                // Each early return in the handlers skips the function-end log below, while the
                // finally block still runs.
                BTLogMacros.LOG_BROKER(BTLogCommon.logTypeEnumT.logTypeCritical, "Index out of bounds: " + aIndexOutOfBoundsEx.toString());
                return null;
            }
            catch (MalformedURLException aMalformedURLEx)
            {
                BTLogMacros.LOG_BROKER(BTLogCommon.logTypeEnumT.logTypeCritical, "Malformed URL: " + aMalformedURLEx.toString());
                return null;
            }
            catch (IllegalArgumentException illegalArgumentEx)
            {
                BTLogMacros.LOG_BROKER(BTLogCommon.logTypeEnumT.logTypeCritical, "Illegal argument found: " + illegalArgumentEx.toString());
                return null;
            }
            catch (NullPointerException nullPointerEx)
            {
                BTLogMacros.LOG_BROKER(BTLogCommon.logTypeEnumT.logTypeError, "Null pointer found: " + nullPointerEx.toString());
                return null;
            }
            catch (IOException io)
            {
                BTLogMacros.LOG_BROKER(BTLogCommon.logTypeEnumT.logTypeError, "Unable to execute WS procedure: " + io.toString());
                return null;
            }
            finally
            {
                // aHttpConn stays null if the URL was malformed, so there is nothing to disconnect
                // in that case.
                if (null != aHttpConn)
                    aHttpConn.disconnect();
            }
        }
        else
        {
            // This path returns before any connection exists and also skips the function-end log.
            BTLogMacros.LOG_BROKER(BTLogCommon.logTypeEnumT.logTypeError, "Invalid received parameters.");
            return null;
        }

        BTLogMacros.LOG_BROKER_FE();
        return respJSON;
    }
}
