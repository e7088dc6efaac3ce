package com.velvetec.client;

import android.os.Handler;

import com.velvetec.util.GCLogger;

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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

class ConfigurationService {
  String serverUrl;
  String customerId;
  String token;
  private String certificateSource;
  int accuracyLimit;
  int requestType;
  int engineTimeout;
  int gMethodTimeout;
  int engineIpTimeout;
  WeakReference handlerRef;

  public final ConfigurationService$GeoClientConfig parseConfig(InputStream is) {
    // Default result when the response can't be parsed
    ConfigurationService$GeoClientConfig clientConfig = new ConfigurationService$GeoClientConfig(
            this, Error.SERVER_COMMUNICATION,
            "Unexpected error. Couldn't parse response from configuration server");

    if (is != null) {
      String text = is.toString();
      System.out.print(text);

      DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();

      try {
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        Document doc = docBuilder.parse(is);

        Element xml_response = doc.getDocumentElement();

        if (xml_response != null) {
          // Check error code
          String err_code_str = xml_response.getAttribute("error_code");
          String err_message = xml_response.getAttribute("error_message");
          if (!"".equals(err_code_str) && Error.NONE.getCode() != Integer.parseInt(err_code_str)) {
            // There are errors
            clientConfig = new ConfigurationService$GeoClientConfig(this, GeoClientEngine.toError(Integer.parseInt(err_code_str)), err_message);
            return clientConfig;
          }

          // Get config information
          NodeList settings = xml_response.getElementsByTagName("settings");
          if (settings != null && settings.getLength() > 0) {
            // Get config version
            Element el_settings = (Element) settings.item(0);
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

              for (int i = 0; i < properties.getLength(); i++) {
                Element el_setting = (Element) properties.item(i);
                String property_name = el_setting.getAttribute("id");

                if (property_name.contains("engine_url")) {
                  engineUrl = el_setting.getFirstChild().getNodeValue();
                } else if (property_name.contains("engine_timeout")) {
                  try {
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
                  engineIpUrl = el_setting.getFirstChild().getNodeValue();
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
                  detectIpByEngine = el_setting.getFirstChild()
                          .getNodeValue();
                } else if (property_name.contains("wifi_acc_limit")) {
                  try {
                    wifiAccLimit = el_setting.getFirstChild().getNodeValue();
                  } catch (Exception e) {
                    wifiAccLimit = "";
                    GCLogger.logExceptionFormatted(
                            "Couldn't convert the 'wifi_acc_limit' value to Integer",
                            e.getMessage());
                  }
                } else if (property_name.contains("G_method_url")) {
                  googleMethodUrl = el_setting.getFirstChild().getNodeValue();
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
                      logMacAddresses = Arrays.asList(childNode.getNodeValue().split("\\s*,\\s*"));
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                } else if (property_name.contains("gzip_geopacket")) {
                  try {
                    gzipGeopacket = Integer.parseInt(el_setting.getFirstChild().getNodeValue()) != 0;
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              }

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
                  googleMethodUrl += "?token=" + token;
                }
              }

              X509Certificate certificate = null;
              CertificateFactory certFactory;
              try {
                certFactory = CertificateFactory.getInstance("X.509");
                certificate = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(certificateSource.getBytes()));
              } catch (CertificateException e) {
                GCLogger.logExceptionFormatted("Couldn't generate certificate from a stream. Details: {0}.", e.getMessage());
              }

              clientConfig = new ConfigurationService$GeoClientConfig(this, engineUrl, engineIpUrl, googleMethodUrl, detectIpByEngine.equals("1"),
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
          is.close();
        } catch (IOException e) {
          GCLogger.logExceptionFormatted("Parse a config response. Details: {0}",
                  e.getMessage());
        }
      }
    }

    return clientConfig;
  }

  public final synchronized void requestConfiguration(Handler h, int requestType) {
    this.requestType = requestType;
    handlerRef = new WeakReference(h);
    new ConfigurationService$ConfigInfo(this, (byte) 0).execute(new Void[0]);
  }

  public final void setCredentials(String endpoint, String id, String key, String certificate) {
    serverUrl = endpoint;
    customerId = id;
    token = key;
    certificateSource = certificate;
  }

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
}
