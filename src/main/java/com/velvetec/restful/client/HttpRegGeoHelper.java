/*
 * Posts a transaction error report as one JSON object to the given URL and passes the server's
 * JSON reply, or null, to the observer registered at construction. The report carries the
 * transaction, licence, user, versions, URLs and error code, with the log lines as an array. IO
 * and JSON failures are logged rather than thrown, and the observer is still notified.
 */
package com.velvetec.restful.client;

import android.content.Context;

import com.velvetec.util.GCLogger;
import com.velvetec.util.Utilites;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the log of a failed transaction to the log server as JSON and hands the server's JSON
 * answer to the observer (null when the upload failed). It runs on the calling thread.
 */
public class HttpRegGeoHelper extends Observable {

    /**
     * Registers the observer that receives each upload's answer.
     */
    public HttpRegGeoHelper(Context context, Observer observer) {
        addObserver(observer);
    }

    public final void sendErrorReport(String url, String transactionId, String license, String username,
            String sdkVersion, String timestamp, String fallbackUrl, String updatedUrl, String errorCode,
            String[] logLines) {
        JSONObject answer = null;
        HttpURLConnection connection = null;
        try {
            JSONObject report = new JSONObject();
            report.put("transaction_id", transactionId);
            report.put("license", license);
            report.put("username", username);
            report.put("sdk_version", sdkVersion);
            report.put("timestamp", timestamp);
            report.put("fallback_url", fallbackUrl);
            report.put("updated_url", updatedUrl);
            report.put("error_code", errorCode);
            JSONArray log = new JSONArray();
            // A null logLines array gives an empty "log" array.
            for (int i = 0; logLines != null && i < logLines.length; i++) {
                log.put(logLines[i]);
            }
            report.put("log", log);

            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each give up after 30 seconds, raising an IOException that is
            // handled below.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(report.toString().getBytes("UTF-8"));
            out.close();
            // The whole response body must parse as a JSON object. A body that is not JSON goes to
            // the JSONException branch, and an error status makes getInputStream throw an
            // IOException.
            answer = new JSONObject(Utilites.streamToString(connection.getInputStream()));
        } catch (IOException e) {
            GCLogger.logWarning("Log upload of " + transactionId + " failed: " + e);
        } catch (JSONException e) {
            GCLogger.logWarning("Log upload of " + transactionId + " got no JSON answer: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // setChanged is needed, or notifyObservers would skip the observer; answer stays null
        // after any caught failure.
        setChanged();
        notifyObservers(answer);
    }
}
