/*
 * Builds a JSON geolocation request from cell tower data, posts it on a background AsyncTask and
 * hands the parsed reply to a LocationListener as a Location. requestLocation resets the shared
 * error, retry and request state, then starts a WifiGsmLocation task. That task posts requestJson,
 * reads the whole reply and, in onPostExecute, either posts again or delivers the location. It
 * posts again right away after a failed post, or after the service's requested delay when the
 * service reports code 15. Each repost reuses the same requestJson with a fresh session_id object,
 * and only the listener stored at delivery time is called.
 */
package com.velvetec.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;

import com.velvetec.net.NetInfoManager;
import com.velvetec.util.DataPosterHttp;
import com.velvetec.util.GCLogger;
import com.velvetec.util.GUIDGenerator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiGsmLocationService {

    public enum LocationSource {
        UNKNOWN,
        WIFI_LOCATION,
        GSM_LOCATION,
        WIFI_GSM_LOCATION
    }

    /**
     * Endpoint handed to a new DataPosterHttp on every attempt; set by configure.
     */
    String url = "";

    /**
     * Request body shared by the first post and all of its reposts; between attempts only its
     * session_id entry is replaced.
     */
    JSONObject requestJson = null;

    /**
     * Set to GSM_LOCATION when the request carries at least one cell tower, otherwise left
     * UNKNOWN.
     */
    private LocationSource source = LocationSource.UNKNOWN;

    LocationListener listener = null;

    String errorMessage = "";
    /**
     * -1 from the start of a request until a reply sets it: 0 after a location is parsed, or the
     * service's own code taken from an error object.
     */
    int errorCode = 0;
    /**
     * Compared against retryCount before each repost; 0 means a failed post or a code 15 reply is
     * delivered at once.
     */
    int maxRetries = 0;
    int retryCount = 0;
    /**
     * The service's retry_time, given in seconds, scaled to milliseconds.
     */
    int retryDelayMillis = 0;

    /**
     * Connect and read timeout for each post, replaced by every requestLocation call.
     */
    int timeoutMillis = 60000;

    //====================================================================================================================
    public final void configure(String url, int maxRetries) {
        this.url = url;
        this.maxRetries = maxRetries;
    }

    //====================================================================================================================
    public final boolean requestLocation(CellData data, LocationListener listener, int timeoutMillis) {
        // Returns false only when listener is null or building the JSON fails; otherwise a post
        // starts and true is returned, even when data is null (body is an empty object) or has no
        // towers (body lacks cellTowers).
        boolean isRequestValid = false;
        this.timeoutMillis = timeoutMillis;
        // Until a reply is parsed, getErrorCode reports -1 and the message stays generic.
        this.errorCode = -1;
        this.errorMessage = "WifiGsmLocation service - unexpected error.";
        // A new request gets the full maxRetries budget regardless of how many attempts the
        // previous one used.
        this.retryCount = 0;
        this.requestJson = null;

        if(listener != null) {
            this.listener = listener;
            this.source = LocationSource.UNKNOWN;

            this.requestJson = new JSONObject();
            if(data != null) {
                try {
                    this.requestJson.put("mac_address", NetInfoManager.getMacAddress());

                    // session_id is an object holding the attempt number and a fresh GUID;
                    // onPostExecute rebuilds it in the same shape for each repost.
                    JSONObject sessionJson = new JSONObject();
                    sessionJson.put("retry", this.retryCount);
                    sessionJson.put("id", GUIDGenerator.generateGuid());
                    this.requestJson.put("session_id", sessionJson);

                    this.requestJson.put("homeMobileCountryCode", data.getHomeMobileCountryCode());
                    this.requestJson.put("homeMobileNetworkCode", data.getHomeMobileNetworkCode());
                    this.requestJson.put("radioType", data.getRadioType());
                    this.requestJson.put("carrier", data.getCarrier());
                    // An empty tower list leaves the request without a cellTowers key and source
                    // UNKNOWN, but it is still posted.
                    if(data.getCellTowers().size() > 0) {
                        isRequestValid = true;
                        JSONArray cellTowersJson = new JSONArray();
                        for(CellTower tower : (List<CellTower>) data.getCellTowers()) {
                            JSONObject towerJson = new JSONObject();
                            // Each field is written only when the tower reports having it, so a
                            // tower with none of them becomes an empty object in the array.
                            if(tower.hasCid()) {
                                towerJson.put("cellId", tower.getCid());
                            }
                            if(tower.hasLac()) {
                                towerJson.put("locationAreaCode", tower.getLac());
                            }
                            if(tower.hasMcc()) {
                                towerJson.put("mobileCountryCode", tower.getMcc());
                            }
                            if(tower.hasMnc()) {
                                towerJson.put("mobileNetworkCode", tower.getMnc());
                            }
                            if(tower.hasTimingAdvance()) {
                                towerJson.put("timingAdvance", tower.getTimingAdvance());
                            }
                            if(tower.hasSignalStrength()) {
                                towerJson.put("signalStrength", tower.getSignalStrength());
                            }
                            if(tower.hasBitErrorRate()) {
                                towerJson.put("bitErrorRate", tower.getBitErrorRate());
                            }

                            cellTowersJson.put(towerJson);
                        }
                        this.requestJson.put("cellTowers", cellTowersJson);
                    }
                }
                catch(JSONException e) {
                    // Returning here starts no task, though the listener has already been stored
                    // and errorCode stays -1.
                    GCLogger.logExceptionFormatted("An error occurred while creating a request to the Geolocation Service. Details: {0}.", e.getMessage());
                    return false;
                }
            }
            if(isRequestValid) {
                this.source = LocationSource.GSM_LOCATION;
            }

            // The post runs off the calling thread; its outcome reaches the listener later through
            // onPostExecute, which AsyncTask runs on the main thread.
            new WifiGsmLocation().execute();

            return true;
        }
        else {
            return false;
        }
    }

    //====================================================================================================================
    public final int getErrorCode() {
        // -1 while pending or when no usable reply came back, 0 after a parsed location, otherwise
        // the code from the service's error object.
        return errorCode;
    }

    //====================================================================================================================
    public final void clearListener() {
        // Tasks already running still finish; their onPostExecute finds the listener null, logs a
        // warning and drops the result.
        this.listener = null;
    }

    //====================================================================================================================
    private class WifiGsmLocation extends AsyncTask<Void, Void, String> {

        /**
         * Set only on a task started after a delay, so DelayedTask can cancel it before executing
         * the task.
         */
        private Timer timer = null;

        //================================================================================================================
        private class DelayedTask extends TimerTask {

            private WifiGsmLocation task = null;

            public DelayedTask(WifiGsmLocation task) {
                super();
                this.task = task;
            }

            @Override
            public void run() {
                // Cancelling ends the timer's thread once this single run returns; the task is
                // then started from that timer thread.
                this.task.timer.cancel();
                this.task.execute();
            }
        }

        //================================================================================================================
        private String postRequest() {
            String response = null;

            // A fresh poster per attempt picks up the current url and timeoutMillis.
            DataPosterHttp poster = new DataPosterHttp(WifiGsmLocationService.this.url, WifiGsmLocationService.this.timeoutMillis);
            InputStream stream = null;
            try {
                stream = poster.postXml(WifiGsmLocationService.this.requestJson.toString());
            }
            catch (ClientProtocolException e) {
                GCLogger.logExceptionFormatted("An error occurred while posting a request to the Geolocation Service. Details: {0}.", e.getMessage());
            }
            catch (IOException e) {
                GCLogger.logExceptionFormatted("An error occurred while posting a request to the Geolocation Service. Details: {0}.", e.getMessage());
            }
            catch (Exception e) {
                GCLogger.logExceptionFormatted("An error occurred while posting a request to the Geolocation Service. Details: {0}.", e.getMessage());
            }
            // Any posting failure leaves stream null, so null is returned and onPostExecute treats
            // the attempt as a failed post that may be repeated.
            if (stream != null) {
                response = readResponse(stream);
            }
            return response;
        }

        //================================================================================================================

        private String readResponse(InputStream stream) {
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = null;
            try {
                // readLine strips line breaks, so a multi-line reply is joined into a single
                // string.
                reader = new BufferedReader(new InputStreamReader(stream));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }
            catch (IOException e) {
                // A read failure keeps whatever was read so far; the partial text, possibly empty,
                // is returned rather than null.
                GCLogger.logExceptionFormatted("An error occurred while getting a response from the Geolocation Service. Details: {0}.", e.getMessage());
            }
            finally {
                if(reader != null) {
                    try {
                        reader.close();
                    }
                    catch (IOException e) {
                        GCLogger.logExceptionFormatted("An error occurred while getting a response from the Geolocation Service. Details: {0}.", e.getMessage());
                    }
                }
                try {
                    // The stream is closed on its own as well, covering the case where the reader
                    // was never created.
                    stream.close();
                }
                catch (IOException e) {
                    GCLogger.logExceptionFormatted("An error occurred while getting a response from the Geolocation Service. Details: {0}.", e.getMessage());
                }
            }

            return sb.toString();
        }

        //================================================================================================================
        @Override
        protected String doInBackground(Void... params) {
            // Runs on the AsyncTask worker thread; a null result means no reply stream was
            // obtained.
            return postRequest();
        }

        //================================================================================================================
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(WifiGsmLocationService.this.listener == null) {
                GCLogger.logWarning("The listener for receiving of a location from the Geolocation Service is null.");
            }
            else {
                // Counted before incrementing: with maxRetries 2, null replies raise retryCount
                // 0→1→2 and trigger two reposts, so three posts are made before an empty location
                // is delivered with errorCode still -1.
                if (result == null && WifiGsmLocationService.this.maxRetries > WifiGsmLocationService.this.retryCount) {
                    ++WifiGsmLocationService.this.retryCount;
                    // The repost carries a new GUID and the new attempt number, so the service
                    // sees each attempt as distinct.
                    JSONObject sessionJson = new JSONObject();
                    try {
                        sessionJson.put("retry", WifiGsmLocationService.this.retryCount);
                        sessionJson.put("id", GUIDGenerator.generateGuid());
                        WifiGsmLocationService.this.requestJson.put("session_id", sessionJson);
                    }
                    catch (JSONException e) {
                        GCLogger.logExceptionFormatted("An error occurred while updating a request to the Geolocation Service. Details: {0}.", e.getMessage());
                    }

                    // A failed post is repeated at once, with no delay.
                    new WifiGsmLocation().execute();
                }
                else {
                    // Created before parsing; on error replies, bad JSON or exhausted retries it
                    // reaches the listener without coordinates, so callers check getErrorCode.
                    Location location = new Location("ExternalLocationProvider");
                    if (result != null) {
                        try {
                            JSONObject jsonObj = new JSONObject(result);
                            if (jsonObj.has("error")) {
                                JSONObject errors = (JSONObject) jsonObj.get("error");
                                WifiGsmLocationService.this.errorCode = errors.getInt("code");
                                WifiGsmLocationService.this.errorMessage = errors.getString("message");
                                // 15: the service is still processing the request
                                if (15 == WifiGsmLocationService.this.errorCode) {
                                    // retry_time arrives as a string of seconds, e.g. "3" gives
                                    // 3000 ms; a delay of 0 skips the repost below.
                                    WifiGsmLocationService.this.retryDelayMillis = 1000 * Integer.parseInt(errors.getString("retry_time"));
                                    GCLogger.logWarningFormatted("The GeoLocation Service is still processing a request. Details: retry_time=[{0}]", WifiGsmLocationService.this.retryDelayMillis);
                                    // Counted before the check, unlike the null-reply path: with
                                    // maxRetries 2, a first code 15 makes retryCount 1 and
                                    // reposts, a second makes it 2 and the location is delivered
                                    // with errorCode 15.
                                    ++WifiGsmLocationService.this.retryCount;
                                    if (WifiGsmLocationService.this.retryDelayMillis > 0 && WifiGsmLocationService.this.maxRetries > WifiGsmLocationService.this.retryCount) {
                                        JSONObject sessionJson = new JSONObject();
                                        sessionJson.put("retry", WifiGsmLocationService.this.retryCount);
                                        sessionJson.put("id", GUIDGenerator.generateGuid());
                                        WifiGsmLocationService.this.requestJson.put("session_id", sessionJson);

                                        WifiGsmLocation current = new WifiGsmLocation();
                                        current.timer = new Timer();
                                        // The repost is a new task started by its own Timer after
                                        // retryDelayMillis; returning below skips delivery for
                                        // this attempt.
                                        current.timer.schedule(current.new DelayedTask(current), WifiGsmLocationService.this.retryDelayMillis);

                                        GCLogger.logInfoFormatted("Try to repost a request for geolocating. Current attempts_number=[{0}]", WifiGsmLocationService.this.retryCount);

                                        return;
                                    }

                                }
                            }
                            else if (jsonObj.has("location")) {
                                JSONObject coordinates = (JSONObject) jsonObj.get("location");
                                // Accuracy is read from the top level of the reply, latitude and
                                // longitude from the nested location object.
                                location.setAccuracy((float) jsonObj.getDouble("accuracy"));
                                location.setLatitude(coordinates.getDouble("lat"));
                                location.setLongitude(coordinates.getDouble("lng"));
                                WifiGsmLocationService.this.errorCode = 0;
                                WifiGsmLocationService.this.errorMessage = "";
                            }
                            else {
                                // errorCode keeps its earlier value, -1 for a fresh request, since
                                // no error object was present.
                                WifiGsmLocationService.this.errorMessage = "Invalid json format";
                            }
                        }
                        catch (JSONException e) {
                            WifiGsmLocationService.this.errorMessage = "Invalid json format. Details: " + e.getMessage();
                            GCLogger.logExceptionFormatted("An error occurred while parsing a response from the Geolocation Service. Details: {0}.", e.getMessage());
                        }
                    }
                    // Reached by every path that does not post again, so each request ends in
                    // exactly one callback while a listener is set.
                    WifiGsmLocationService.this.listener.onLocationChanged(location);
                    return;
                }
            }
        }
    }
}
