/*
 * Sends XML request bodies by HTTP POST on an AsyncTask, parses the reply into a HashMap and
 * passes it to a Handler as a message with what 100. When an ApiCrypter is supplied, the reply is
 * first Base64-decoded and decrypted. sendRequest stores the secure flag that the AsyncConnection
 * it creates copies, and scheduleRequest calls sendRequest after a delay on its own Timer. For
 * secure requests, createHttpClient installs a socket factory whose trust manager accepts a server
 * chain only when one certificate equals, or is signed by, the static trustedCertificate, is
 * within its validity period, and every certificate below it is signed by the next one up.
 * Failures reach the handler as lastError in arg1.
 */
package com.velvetec.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.velvetec.util.ApiCrypter;
import com.velvetec.util.GCLogger;
import com.velvetec.util.Utilites;
import com.velvetec.util.WeakContext;
import com.velvetec.util.XMLUtilites;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.nio.charset.UnsupportedCharsetException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class ConnectionManager {
    /**
     * Shared by all instances; with none set, verification reaches getPublicKey on null, that
     * exception is caught, and every chain is rejected.
     */
    static X509Certificate trustedCertificate = null;

    private String url = "http://engine.service.example/engine/engine.php";
    private boolean secure;
    /**
     * The Handler is held weakly; once it has been collected, results are logged as critical and
     * not delivered.
     */
    WeakReference handlerRef;
    final Utilites utilities = new Utilites();
    final XMLUtilites xmlUtilities = new XMLUtilites();

    /**
     * Value sent in arg1 on failure: 2 for I/O, decryption, non-200 or parse failures, 5 for
     * protocol or client-state failures.
     */
    int lastError = 0;
    /**
     * Status of the latest response; left unchanged when no response arrives.
     */
    int httpStatusCode = 0;

    /**
     * Used for both the connect and the socket read timeout of each new client.
     */
    private int timeoutMillis = 60000;

    /**
     * When non-null, a 200 reply body is treated as Base64 ciphertext before XML parsing.
     */
    ApiCrypter crypter = null;

    private Timer timer = null;

    //====================================================================================================================
    public static void setTrustedCertificate(X509Certificate xtrustedCertificate) {
        ConnectionManager.trustedCertificate = xtrustedCertificate;
    }

    //====================================================================================================================
    public static boolean isNetworkConnected() {
        boolean connectedOrConnecting;
        ConnectivityManager cm = (ConnectivityManager) WeakContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // getActiveNetworkInfo returns null when no network is active; that exception, like a
            // missing ConnectivityManager, yields false.
            connectedOrConnecting = cm.getActiveNetworkInfo().isConnectedOrConnecting();
        }
        catch (Exception e) {
            connectedOrConnecting = false;
        }
        return connectedOrConnecting;
    }

    //==================================================================================================================
    private static class DefaultSSLSocketFactory extends SSLSocketFactory {
        /**
         * Initialized in the constructor with the custom trust manager below; the two overridden
         * createSocket methods take their sockets from it.
         */
        private final SSLContext sslContext = SSLContext.getInstance("TLS");

        //==================================================================================================================
        public DefaultSSLSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
            super(truststore);
            TrustManager tm = new X509TrustManager() {
                private String errorMessage;

                //==================================================================================================================
                private boolean isCertificateTrusted(X509Certificate certificate) {
                    // True only when the certificate equals trustedCertificate or verifies against
                    // its public key, and checkValidity passes; errorMessage records why it
                    // failed.
                    boolean isCertificateTrusted = false;

                    errorMessage = "";
                    //---check valid public key
                    if(!certificate.equals(trustedCertificate)) {//otherwise it must be signed by the trusted certificate
                        try {
                            certificate.verify(trustedCertificate.getPublicKey());
                        }
                        catch (Exception e) {
                            errorMessage = "Certificate not trusted. Invalid public key";
                            GCLogger.logExceptionFormatted("An exception occurred while verifying a SSL-Connection. Details: {0}", e.getMessage());
                            return isCertificateTrusted;
                        }
                    }
                    // also check the certificate's validity period
                    try {
                        // checkValidity compares the certificate's not-before and not-after dates
                        // with the current time.
                        certificate.checkValidity();
                        isCertificateTrusted = true;
                    }
                    catch (Exception e) {
                        errorMessage = "Certificate not trusted. It has expired";
                        GCLogger.logExceptionFormatted("Certificate not trusted. Details: {0}", e.getMessage());
                    }

                    return isCertificateTrusted;
                }

                //==================================================================================================================
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                    // Do nothing
                }

                //==================================================================================================================
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    boolean isTrustedCertificate = false;
                    this.errorMessage = "";

                    // Malformed input raises IllegalArgumentException, not CertificateException,
                    // before any certificate is examined.
                    if (chain == null || chain.length == 0) {
                        throw new IllegalArgumentException("null or zero-length certificate chain");
                    }
                    if (authType == null || authType.length() == 0) {
                        throw new IllegalArgumentException("null or zero-length authentication type");
                    }
                    // Walks from the leaf upward and stops at the first trusted certificate; for
                    // [leaf, intermediate, root] with only the intermediate signed by
                    // trustedCertificate, index 0 fails, index 1 passes, and then the leaf must
                    // verify against the intermediate.
                    for (int index = 0; index < chain.length; index++) {
                        isTrustedCertificate = isCertificateTrusted(chain[index]);
                        if(isTrustedCertificate) {
                            // every certificate below the trusted one must be signed by the next one in the chain
                            for (int link = 0; link < index; link++) {
                                try {
                                    // Link k must be signed by link k+1, so the chain from the
                                    // leaf up to the trusted certificate is checked step by step.
                                    chain[link].verify(chain[link + 1].getPublicKey());
                                }
                                catch (Exception e) {
                                    this.errorMessage = "Certificate not trusted. Invalid public key";
                                    isTrustedCertificate = false;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    // The thrown message comes from the last failed check; isCertificateTrusted
                    // clears it on each call.
                    if(!isTrustedCertificate) {
                        throw new CertificateException(this.errorMessage);
                    }
                }

                //==================================================================================================================
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }

            };

            this.sslContext.init(null, new TrustManager[]{tm}, null);
        }

        //==================================================================================================================
        @Override
        public Socket createSocket() throws IOException {
            return this.sslContext.getSocketFactory().createSocket();
        }

        //==================================================================================================================
        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            // The given socket is not used; a new connection is opened to host and port through
            // sslContext, and the handshake completes before returning.
            SSLSocket sslsocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(host, port);
            sslsocket.setUseClientMode(true);
            // Only protocol names starting with "TLS" stay enabled.
            sslsocket.setEnabledProtocols(tlsProtocols(sslsocket.getSupportedProtocols()));
            sslsocket.startHandshake();
            return sslsocket;
        }

        //==================================================================================================================
        private static String[] tlsProtocols(String[] protocols) {
            // Keeps only non-null names starting with "TLS", e.g. {"SSLv3", "TLSv1", "TLSv1.2"}
            // becomes {"TLSv1", "TLSv1.2"}.
            List<String> result = new ArrayList<String>();
            for (String protocol : protocols) {
                if (protocol != null && protocol.startsWith("TLS")) {
                    result.add(protocol);
                }
            }
            return result.toArray(new String[result.size()]);
        }
    }

    //====================================================================================================================
    final HttpClient createHttpClient(boolean secure) {
        HttpClient httpClient;
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");

        // Both the connect and the read timeout come from timeoutMillis, so setTimeoutMillis
        // affects only clients built afterwards.
        HttpConnectionParams.setConnectionTimeout(params, this.timeoutMillis);
        HttpConnectionParams.setSoTimeout(params, this.timeoutMillis);

        if (secure) {
            try {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with a null stream yields an empty key store.
                trustStore.load(null, null);
                SSLSocketFactory sf = new DefaultSSLSocketFactory(trustStore);
                // Strict verification requires the server's certificate names to match the host.
                sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
                SchemeRegistry registry = new SchemeRegistry();
                registry.register(new Scheme("https", sf, 443));
                // Both schemes are bound to the custom factory, so port 80 connections are also
                // made through it.
                registry.register(new Scheme("http", sf, 80));
                ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
                httpClient = new DefaultHttpClient(ccm, params);
            }
            catch (Exception e) {
                GCLogger.logExceptionFormatted("An exception occurred while getting a HttpClient. Details: {0}", e.getMessage());
                // Any setup failure is logged and a client with default schemes is returned
                // instead.
                httpClient = new DefaultHttpClient(params);
            }
        }
        else {
            httpClient = new DefaultHttpClient(params);
        }
        return httpClient;
    }

    //====================================================================================================================
    public ConnectionManager(Handler handler, ApiCrypter crypter) {
        super();
        this.crypter = crypter;
        // Only a weak reference is kept, so this object does not keep the Handler alive.
        this.handlerRef = new WeakReference(handler);
    }

    //====================================================================================================================
    public final void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    //====================================================================================================================
    public final void setUrl(String url) {
        this.url = url;
    }

    //====================================================================================================================
    private class AsyncConnection extends AsyncTask<HttpRequestBase, Void, HashMap> {
        // the secure flag of this request, taken when it is sent, before a later request sets the shared one
        private final boolean secure = ConnectionManager.this.secure;

        //==================================================================================================================
        @SuppressLint("NewApi")
        @Override
        protected HashMap doInBackground(HttpRequestBase... params) {
            HttpResponse response = null;

            HashMap data = null;

            // A null request skips the call, so null is returned and lastError keeps its previous
            // value.
            if (params[0] != null) {
                // A new client per request, built with the secure flag captured when this task was
                // created.
                final HttpClient httpClient = createHttpClient(secure);
                try {
                    response = httpClient.execute(params[0]);
                }
                catch (ClientProtocolException e) {
                    lastError = 5;
                    GCLogger.logExceptionFormatted("An exception occurred while getting response. Details: {0}", e.getMessage());
                }
                catch (IOException e) {
                    lastError = 2;
                    GCLogger.logExceptionFormatted("An exception occurred while getting response. Details: {0}", e.getMessage());
                }
                catch (IllegalStateException e) {
                    lastError = 5;
                    GCLogger.logExceptionFormatted("An exception occurred while getting response. Details: {0}", e.getMessage());
                }
            }

            if (response == null) {
                return null;
            }
            // Only a 200 status leads to parsing; any other status yields null with lastError 2.
            httpStatusCode = response.getStatusLine().getStatusCode();
            Logger.getLogger("VelveTecLibrary").info(java.text.MessageFormat.format("ConnectionManager received a response code: {0}", httpStatusCode));
            if (httpStatusCode == HttpStatus.SC_OK) {
                try {
                    if (crypter != null) { //perform decryption:
                        // The whole body is read as text before Base64 decoding.
                        final String sessionId = Utilites.streamToString(response.getEntity().getContent());
                        String decryptedData;
                        try {
                            // Decoded with NO_WRAP and decrypted; the plaintext bytes become a
                            // String using the platform default charset.
                            decryptedData = new String(crypter.decryptBytes(Base64.decode(sessionId, Base64.NO_WRAP)));
                        }
                        catch (Exception e) {
                            GCLogger.logExceptionFormatted("An exception occurred while decrypting response. Details: {0}", e.getMessage());
                            lastError = 2;
                            return null;
                        }
                        data = xmlUtilities.parseServerResponse(new ByteArrayInputStream(decryptedData.getBytes()));
                    }
                    else {
                        data = xmlUtilities.parseServerResponse(response.getEntity().getContent());
                    }
                    // A missing error_code makes parseInt receive null and throw
                    // NumberFormatException, which is caught below and yields null.
                    int errorCode = Integer.parseInt((String) data.get("error_code"));
                    data.put("request_type", "send_data");
                    // For example, error_code "1" with error_message "no_client" gives
                    // request_type "new_keys"; any other reply keeps "send_data".
                    if (errorCode == 1 && "no_client".equals(data.get("error_message"))) { //flow is not actually error - that's how new keys requested
                        GCLogger.logWarning("The GetKeysRequest is not supported. It is an old flow.");
                        data.put("request_type", "new_keys");
                    }

                    GCLogger.logInfoFormatted("Got a response data: {0}", data.toString());
                }
                catch (IllegalStateException e) {
                    data = null;
                    lastError = 2;
                    GCLogger.logExceptionFormatted("An exception occurred while getting response. Details: {0}", e.getMessage());
                }
                catch (IOException e) {
                    data = null;
                    lastError = 2;
                    GCLogger.logExceptionFormatted("An exception occurred while getting response. Details: {0}", e.getMessage());
                }
                catch (NumberFormatException e) {
                    data = null;
                    lastError = 2;
                    GCLogger.logExceptionFormatted("An exception occurred while getting response. Details: {0}", e.getMessage());
                }
            }
            else {
                data = null;
                lastError = 2;
            }
            return data;
        }


        //==================================================================================================================
        @Override
        protected void onPostExecute(HashMap result) {
            // Success gives arg1 0 with the map in obj; failure gives arg1 lastError and no obj.
            Message msg = Message.obtain();
            msg.what = 100;
            // utilities receives the result even when it is null.
            ConnectionManager.this.utilities.setTransactionInfo(result);
            if (result != null) {
                msg.obj = result;
                msg.arg1 = 0;
            }
            else {
                msg.arg1 = lastError;
            }
            Handler handler = (Handler) handlerRef.get();
            if(handler != null) {
                handler.sendMessage(msg);
            }
            else {
                GCLogger.logCritical("The 'onPostExecute' handler is null");
            }
            super.onPostExecute(result);
        }
    }

    //====================================================================================================================
    public final void sendRequest(String message, boolean isSecure) {
        // With a null message the post is sent without a body or content headers.
        final HttpPost post = new HttpPost(this.url);
        // Must be set before the AsyncConnection below is created, because that task copies the
        // flag when it is constructed.
        this.secure = isSecure;
        java.util.logging.Logger.getLogger("VelveTecLibrary").info("ConnectionManager is executing request: " + message);
        if (message != null) {
            try {
                final StringEntity entity = new StringEntity(message, "UTF-8");
                post.setHeader("Content-Type", "text/xml;charset=UTF-8");
                post.setHeader("Accept", "text/xml;charset=UTF-8");
                post.setEntity(entity);
            }
            catch (UnsupportedCharsetException e) {
                // The body is left unset, yet the request is still sent below.
                lastError = 2;
                GCLogger.logExceptionFormatted("An exception occurred while sending a request to GeoEngine. Details: {0}", e.getMessage());
            }
        }
        // The network call runs on the AsyncTask worker thread; the outcome returns through
        // onPostExecute.
        new AsyncConnection().execute(new HttpRequestBase[]{post});
    }

    //==================================================================================================================
    public final void scheduleRequest(final String message, final boolean isSecure, int idleTimeMillis) {
        timer = new Timer();
        // A local copy lets run cancel the timer from this call even after a later call replaces
        // the field.
        final Timer requestTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestTimer.cancel(); // one request per timer: its thread ends after this run
                sendRequest(message, isSecure);
            }
        }, idleTimeMillis);
    }
}
