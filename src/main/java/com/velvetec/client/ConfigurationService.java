/*
 * Fetches a client configuration from a server on a background thread and delivers it to an
 * Android Handler. requestConfiguration stores the request type and a weak handler reference, then
 * starts ConfigInfo, which posts an XML request built from the customer id, token and network
 * info. ConfigInfo passes the response stream to parseConfig and sends the resulting
 * GeoClientConfig as message 113. parseConfig writes timeouts and the accuracy limit into this
 * service's own fields and puts the other settings into the GeoClientConfig, whose timeout and
 * accuracy getters read those fields back. setCredentials has to run before a request, because the
 * server URL, token and certificate text come from it.
 */
package com.velvetec.client;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.velvetec.net.ConnectionManager;
import com.velvetec.net.NetInfoManager;
import com.velvetec.util.DataPosterHttp;
import com.velvetec.util.GCLogger;
import com.velvetec.util.XMLUtilites;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds the credentials and the parsed numeric settings that ConfigInfo reads when it runs and
 * that every GeoClientConfig built by this service reads through its getters.
 */
class ConfigurationService {
  String serverUrl;
  String customerId;
  String token;
  /**
   * PEM-style text that parseConfig turns into an X509Certificate; if it can't be decoded, the
   * built config carries a null certificate.
   */
  private String certificateSource;
  /**
   * Starts at 280 and is replaced only when a non-empty wifi_acc_limit setting arrives; an
   * unparseable value resets it to 280.
   */
  int accuracyLimit;
  int requestType;
  /**
   * The three timeouts are in milliseconds; the server sends seconds, so a value of 45 is stored
   * as 45000.
   */
  int engineTimeout;
  int gMethodTimeout;
  int engineIpTimeout;
  /**
   * Weak so that a pending request does not keep the handler alive; onPostExecute logs instead of
   * sending when it has been collected.
   */
  WeakReference handlerRef;

  /**
   * Starts from an error config and replaces it only when the XML parses and carries no error
   * code. It consumes and always closes the given stream, including on early return.
   */
  public final GeoClientConfig parseConfig(InputStream is) {
    // Default result when the response can't be parsed
    GeoClientConfig clientConfig = new GeoClientConfig(
            this, Error.SERVER_COMMUNICATION,
            "Unexpected error. Couldn't parse response from configuration server");

    if (is != null) {
      // Prints only the stream object's default string, not the XML it contains.
      System.out.print(is.toString());

      DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();

      try {
        // The configuration carries no DOCTYPE, so none is read
        try {
          docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
          // Android's own parser has no such feature and resolves no external entities
        }
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        Document doc = docBuilder.parse(is);

        Element xml_response = doc.getDocumentElement();

        if (xml_response != null) {
          // Check error code
          String err_code_str = xml_response.getAttribute("error_code");
          String err_message = xml_response.getAttribute("error_message");
          // A missing error_code attribute reads as "" and counts as success; a non-numeric one
          // throws NumberFormatException, which the outer catch turns into the default parse
          // error.
          if (!"".equals(err_code_str) && Error.NONE.getCode() != Integer.parseInt(err_code_str)) {
            // There are errors
            clientConfig = new GeoClientConfig(this, GeoClientEngine.toError(Integer.parseInt(err_code_str)), err_message);
            return clientConfig;
          }

          // Get config information
          NodeList settings = xml_response.getElementsByTagName("settings");
          // Only the first settings element is read; a response without one keeps the default
          // error config.
          if (settings != null && settings.getLength() > 0) {
            // Get config version
            Element el_settings = (Element) settings.item(0);
            // A missing version attribute gives "", which makes parseDouble throw and ends parsing
            // with the default error config.
            double config_version = Double.parseDouble(el_settings.getAttribute("version"));

            // Get list of config properties
            NodeList properties = el_settings.getElementsByTagName("setting");
            if (properties != null && properties.getLength() > 0) {
              String engineUrl = "";
              String engineIpUrl = "";
              String detectIpByEngine = "";
              String googleMethodUrl = "";
              String wifiAccLimit = "";
              String androidGsmGeolocationByEngine = "";
              int retransmissionAttemptsCount = 0;
              List logMacAddresses= null;
              boolean gzipGeopacket = false;

              // Ids are matched by substring in the order of the branches below, and the first
              // match wins. A repeated id overwrites the earlier value, and ids that match no
              // branch are ignored.
              for (int i = 0; i < properties.getLength(); i++) {
                Element el_setting = (Element) properties.item(i);
                String property_name = el_setting.getAttribute("id");

                if (property_name.contains("engine_url")) {
                  engineUrl = el_setting.getTextContent();
                } else if (property_name.contains("engine_timeout")) {
                  try {
                    // An empty element has no first child, so the NullPointerException lands in
                    // the catch below and the 60-second default applies, just as it does for
                    // non-numeric text.
                    engineTimeout = Integer.parseInt(el_setting
                            .getFirstChild().getNodeValue())
                            * 1000;
                  } catch (Exception e) {
                    engineTimeout = 60000;
                    GCLogger.logExceptionFormatted(
                            "Couldn't convert the 'engine_timeout' value to Integer",
                            e.getMessage());
                  }
                } else if (property_name.contains("engine_ip_url")) {
                  engineIpUrl = el_setting.getTextContent();
                } else if (property_name.contains("engine_ip_timeout")) {
                  try {
                    engineIpTimeout = Integer.parseInt(el_setting
                            .getFirstChild().getNodeValue())
                            * 1000;
                  } catch (Exception e) {
                    engineIpTimeout = 30000;
                    GCLogger.logExceptionFormatted(
                            "Couldn't convert the 'true_ip_timeout' value to Integer",
                            e.getMessage());
                  }
                } else if (property_name.contains("detect_ip_by_engine")) {
                  detectIpByEngine = el_setting.getTextContent();
                } else if (property_name.contains("wifi_acc_limit")) {
                  try {
                    // Kept as text here and converted after the loop, so an empty value can leave
                    // the current limit untouched.
                    wifiAccLimit = el_setting.getFirstChild().getNodeValue();
                  } catch (Exception e) {
                    wifiAccLimit = "";
                    GCLogger.logExceptionFormatted(
                            "Couldn't convert the 'wifi_acc_limit' value to Integer",
                            e.getMessage());
                  }
                } else if (property_name.contains("G_method_url")) {
                  googleMethodUrl = el_setting.getTextContent();
                } else if (property_name.contains("G_method_timeout")) {
                  try {
                    gMethodTimeout = Integer.parseInt(el_setting
                            .getFirstChild().getNodeValue())
                            * 1000;
                  } catch (Exception e) {
                    gMethodTimeout = 60000;
                    GCLogger.logExceptionFormatted(
                            "Couldn't convert the 'G_method_timeout' value to Integer",
                            e.getMessage());
                  }
                } else if (property_name
                        .contains("android_gsm_geolocation_by_engine")) {
                  try {
                    // On failure the previous text stays, so the flag becomes true only if an
                    // earlier setting held exactly "1".
                    androidGsmGeolocationByEngine = el_setting.getFirstChild().getNodeValue();
                  } catch (Exception e) {
                    GCLogger.logExceptionFormatted(
                            "Couldn't convert the 'android_gsm_geolocation_by_engine' value to Integer",
                            e.getMessage());
                  }
                } else if (property_name
                        .contains("retransmission_attempts_count")) {
                  try {
                    retransmissionAttemptsCount = Integer.parseInt(el_setting.getFirstChild().getNodeValue());
                  } catch (Exception e) {
                    retransmissionAttemptsCount = 0;
                    GCLogger.logExceptionFormatted(
                            "Couldn't convert the 'RetransmissionAttemptsCount' value to Integer",
                            e.getMessage());
                  }
                } else if (property_name.contains("log_mac_addresses")) {
                  try {
                    Node childNode = el_setting.getFirstChild();
                    if (childNode != null) {
                      // Splits on commas and drops the whitespace around them, so "a , b,c" gives
                      // [a, b, c]. The list from Arrays.asList has a fixed size.
                      logMacAddresses = Arrays.asList(childNode.getNodeValue().split("\\s*,\\s*"));
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                } else if (property_name.contains("gzip_geopacket")) {
                  try {
                    // Any non-zero integer enables gzip, for example "2"; text that is not a
                    // number leaves it false.
                    gzipGeopacket = Integer.parseInt(el_setting.getFirstChild().getNodeValue()) != 0;
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              }

              // Empty text keeps accuracyLimit as it was, either 280 or the value from an earlier
              // parse.
              if (!"".equals(wifiAccLimit)) {
                try {
                  accuracyLimit = Integer.parseInt(wifiAccLimit);
                } catch (Exception e) {
                  accuracyLimit = 280;
                  GCLogger.logExceptionFormatted(
                          "Couldn't parse an accuracy as Integer value. Details: {0}",
                          e.getMessage());
                }
              }

              if (!"".equals(engineUrl)) {
                if (!engineUrl.contains("?")) {
                  engineUrl += "?encrypted=1&plain=0&detectip=" + detectIpByEngine;
                }
              }

              if (!"".equals(googleMethodUrl)) {
                if (!googleMethodUrl.contains("?")) {
                  // The token from setCredentials is appended only when the URL has no query
                  // string yet.
                  googleMethodUrl += "?token=" + token;
                }
              }

              X509Certificate certificate = null;
              CertificateFactory certFactory;
              try {
                certFactory = CertificateFactory.getInstance("X.509");
                // getBytes uses the platform default charset. A decoding failure is only logged,
                // so the config is still built with a null certificate.
                certificate = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(certificateSource.getBytes()));
              } catch (CertificateException e) {
                GCLogger.logExceptionFormatted("Couldn't generate certificate from a stream. Details: {0}.", e.getMessage());
              }

              // Both boolean flags are true only when their text is exactly "1"; "true" or " 1"
              // yields false.
              clientConfig = new GeoClientConfig(this, engineUrl, engineIpUrl, googleMethodUrl, detectIpByEngine.equals("1"),
                      config_version, certificate, retransmissionAttemptsCount, logMacAddresses, gzipGeopacket, androidGsmGeolocationByEngine.equals("1"));
            }
          }
        }
      } catch (NumberFormatException e) {
        GCLogger.logExceptionFormatted("Parse a config response. Details: {0}",
                e.getMessage());
      } catch (ParserConfigurationException e) {
        GCLogger.logExceptionFormatted("Parse a config response. Details: {0}",
                e.getMessage());
      } catch (SAXException e) {
        GCLogger.logExceptionFormatted("Parse a config response. Details: {0}",
                e.getMessage());
      } catch (IOException e) {
        GCLogger.logExceptionFormatted("Parse a config response. Details: {0}",
                e.getMessage());
      } finally {
        try {
          // Runs on every path, including the early return for a server error code.
          is.close();
        } catch (IOException e) {
          GCLogger.logExceptionFormatted("Parse a config response. Details: {0}",
                  e.getMessage());
        }
      }
    }

    return clientConfig;
  }

  /**
   * Each call replaces the stored handler and request type. A task still running from an earlier
   * call reads them when it finishes, so its result goes to the newest handler.
   */
  public final synchronized void requestConfiguration(Handler handler, int requestType) {
    this.requestType = requestType;
    handlerRef = new WeakReference(handler);
    new ConfigInfo(this).execute(new Void[0]);
  }

  /**
   * The endpoint is read when ConfigInfo runs and the token when the response is parsed, so these
   * must be set before requestConfiguration.
   */
  public final void setCredentials(String endpoint, String id, String key, String certificate) {
    serverUrl = endpoint;
    customerId = id;
    token = key;
    certificateSource = certificate;
  }

  /**
   * The timeouts start at 60, 60 and 30 seconds, matching the fallbacks that parseConfig uses when
   * a value can't be read.
   */
  public ConfigurationService() {
    serverUrl = "";
    customerId = "";
    token = "";
    certificateSource = "";
    accuracyLimit = 280;
    requestType = 0;
    engineTimeout = 60000;
    gMethodTimeout = 60000;
    engineIpTimeout = 30000;
  }

  /**
   * Static so that it holds only the explicit service reference; it takes the server URL, request
   * type and credentials from that service when it runs.
   */
  static class ConfigInfo extends AsyncTask
  {

    final ConfigurationService service;

    @Override
    protected Object doInBackground(Object params[])
    {
        // Runs on the AsyncTask worker thread, so the network post and the XML parsing both happen
        // off the main thread.
        return getConfiguration();
    }

    private GeoClientConfig getConfiguration()
    {
        Object obj = null;
        // Reads serverUrl and requestType now, not when the task was created.
        DataPosterHttp datapost = new DataPosterHttp(service.serverUrl, service.requestType);
        try {
            obj = datapost.postXml(XMLUtilites.buildConfigRequest(service.customerId, service.token, NetInfoManager.getNetworkInfo()));
        } catch(HttpHostConnectException hhce) {
            GCLogger.logExceptionFormatted("Get config response. Details: {0}", hhce.getMessage());
            // Each transport failure is reported as a server problem when the device still has a
            // network, and as a connection problem otherwise.
            if(ConnectionManager.isNetworkConnected()){
                return new GeoClientConfig(service, Error.SERVER_COMMUNICATION , "Configuration Service error. Details: " + hhce.getMessage());
            } else{
                return new GeoClientConfig(service, Error.NETWORK_CONNECTION, "Configuration Service error. Details: " + hhce.getMessage());
            }
        } catch (ClientProtocolException cpe) {
            GCLogger.logExceptionFormatted("Get config response. Details: {0}", cpe.getMessage());
            if(ConnectionManager.isNetworkConnected()){
                return new GeoClientConfig(service, Error.SERVER_COMMUNICATION , "Configuration Service error. Details: " + cpe.getMessage());
            } else{
                return new GeoClientConfig(service, Error.NETWORK_CONNECTION, "Configuration Service error. Details: " + cpe.getMessage());
            }
        } catch (IOException ioe) {
            GCLogger.logExceptionFormatted("Get config response. Details: {0}", ioe.getMessage());
            if(ConnectionManager.isNetworkConnected()){
                return new GeoClientConfig(service, Error.SERVER_COMMUNICATION , "Configuration Service error. Details: " + ioe.getMessage());
            } else{
                return new GeoClientConfig(service, Error.NETWORK_CONNECTION, "Configuration Service error. Details: " + ioe.getMessage());
            }
        }

        // A successful post that returns no stream is reported as a server communication error.
        if (obj != null){
            return service.parseConfig((InputStream)obj);
        } else {
            GCLogger.logCritical("The system got an empty configuration response");
            return new GeoClientConfig(service, Error.SERVER_COMMUNICATION, "Unexpected error. The response is null");
        }
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        final GeoClientConfig clientConfig = (GeoClientConfig)obj;
        super.onPostExecute(clientConfig);

        // Message.obtain takes a message from the shared pool rather than allocating a new one.
        final Message msg = Message.obtain();
        // Configuration result message id
        msg.what = 113;
        msg.obj = clientConfig;
        // The handler may have been collected, because only a weak reference is kept.
        Handler handler = (Handler)service.handlerRef.get();
        if(handler != null) {
            if(!handler.sendMessage(msg))
                GCLogger.logWarning("Couldn't push a message into the sending queue.");
        } else {
            GCLogger.logCritical("The configuration request couldn't be posted, because a handler is null.");
        }
    }

    private ConfigInfo(ConfigurationService configurationService)
    {
        super();
        service = configurationService;
    }
  }

  /**
   * Either an error result, built by the three-argument constructor, or a settings result with
   * error NONE. Timeouts and the accuracy limit are not stored here but read live from the owning
   * service.
   */
  public static class GeoClientConfig {
    private String engineUrl;
    private String engineIpUrl;
    private String gMethodUrl;
    private boolean detectIpByEngine;
    private double version;
    private int retransmissionAttempts;
    private List macAddresses;
    private boolean gzipGeopacket;
    private boolean androidGsmGeolocationByEngine;
    private Error error;
    private String errorMessage;
    private X509Certificate certificate;
    final ConfigurationService configService;

    public final String getEngineUrl() {
        return engineUrl;
    }

    public final boolean usesHttps(){
        // Matches the scheme anywhere in the URL, and an empty engine URL gives false.
        return engineUrl.contains("https://");
    }

    public final X509Certificate getCertificate(){
        return certificate;
    }

    public final String getEngineIpUrl() {
        return engineIpUrl;
    }

    public final String getGMethodUrl() {
        return gMethodUrl;
    }

    public final boolean isDetectIpByEngine() {
        return detectIpByEngine;
    }

    public final boolean hasUrl(){
        // True if either the engine URL or the engine IP URL is non-empty; the G method URL is not
        // considered.
        return !("".equals(engineUrl)) || !("".equals(engineIpUrl));
    }

    public final Error getError() {
        return error;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final double getVersion() {
        return version;
    }

    public final int getAccuracyLimit() {
        // Returns the service's current value, which a later parse by the same service can change
        // after this object was built.
        return configService.accuracyLimit;
    }

    public final int getRetransmissionAttempts() {
        return retransmissionAttempts;
    }

    public final List getMacAddresses() {
        return macAddresses;
    }

    public final boolean isGzipGeopacket() {
        return gzipGeopacket;
    }

    public final boolean isAndroidGsmGeolocationByEngine() {
        return androidGsmGeolocationByEngine;
    }

    public final int getEngineTimeout() {
        return configService.engineTimeout;
    }

    public final int getGMethodTimeout() {
        return configService.gMethodTimeout;
    }

    public final int getEngineIpTimeout() {
        return configService.engineIpTimeout;
    }

    /**
     * Gives every setting an empty or false default, so callers can read any getter on an error
     * result without null checks except for the certificate and the MAC list.
     */
    public GeoClientConfig(final ConfigurationService config_service, Error err, String err_message) {
        configService = config_service;
        engineUrl = "";
        engineIpUrl = "";
        detectIpByEngine = false;
        error = Error.NONE;
        errorMessage = "";
        version = 0;
        certificate = null;
        gMethodUrl = "";
        retransmissionAttempts = 0;
        macAddresses = null;
        gzipGeopacket = false;
        androidGsmGeolocationByEngine = false;
        error = err;
        errorMessage = err_message;
    }

    /**
     * Resets every field and then assigns the given values, so the error is always NONE and the
     * message empty for this form.
     */
    public GeoClientConfig(final ConfigurationService config_service, String pEngineUrl,
                            String pEngineIpUrl, String pGMethodUrl, boolean pDetectByEngine, double config_version, X509Certificate certificate,
                            int retransmissionAttempts, List macAddresses, boolean gzipGeopacket, boolean androidGsmGeolocationByEngine) {
        configService = config_service;
        engineUrl = "";
        engineIpUrl = "";
        detectIpByEngine = false;
        error = Error.NONE;
        errorMessage = "";
        version = 0;
        this.certificate = null;
        gMethodUrl = "";
        this.retransmissionAttempts = 0;
        this.macAddresses = null;
        this.gzipGeopacket = false;
        this.androidGsmGeolocationByEngine = false;
        engineUrl = pEngineUrl;
        engineIpUrl = pEngineIpUrl;
        gMethodUrl = pGMethodUrl;
        detectIpByEngine = pDetectByEngine;
        error = Error.NONE;
        errorMessage = "";
        version = config_version;
        this.certificate = certificate;
        this.retransmissionAttempts = retransmissionAttempts;
        this.macAddresses = macAddresses;
        this.gzipGeopacket = gzipGeopacket;
        this.androidGsmGeolocationByEngine = androidGsmGeolocationByEngine;

    }
  }
}
