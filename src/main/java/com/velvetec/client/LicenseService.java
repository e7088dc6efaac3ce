package com.velvetec.client;

import android.util.Base64;

import com.velvetec.util.ApiCrypter;
import com.velvetec.util.GCLogger;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Class is a helper Class for a decrypting of License string information. Also,
 * the class parse information about the license.
 *
 * <p>
 * The class keeps the license information, status, url, API key, token and 
 * validation certificate.
 */
class LicenseService {

    /** The status of the service. */
    private Error status = Error.INVALID_LICENSE_FORMAT;

    /** The raw license string information. */
    private String rawLicense = "";

    /** The error details. */
    private String errorDetails = "";

    /** The version of the license. */
    private double version = 0;

    /** The URL. */
    private String url = "";

    /** The API key. */
    private String apiKey = "";
    
    /** The token. */
    private String token = "";
    
    /** The validation certificate. */
    private String validationCert = "";
    
    /** Log URL. */
    private String logEndpoint = "";
    
    /** The timeout. */
    private int timeoutMillis = 30000;

    /**
     * Initializes a new instance of the class.
     */
    public LicenseService() {
    }
    
    /**
     * Gets the service status.
     *
     * @return The service status.
     */
    public final Error getStatus() {
        return status;
    }

    /**
     * Decrypts and parses the sent string.
     *
     * @param newLicense The encrypted license string information.
     */
    public final void parseLicense(final String newLicense) {

        this.rawLicense = newLicense;

        try {
            this.errorDetails = "";
            // Status starts invalid on every call and becomes NONE only when all required fields
            // are found.
            this.status = Error.INVALID_LICENSE_FORMAT;
            byte[] buffer = this.rawLicense.getBytes("UTF-16");
            // The license is Base64 text without line wraps. The decoded bytes are decrypted and
            // read as XML using the platform default charset.
            buffer = Base64.decode(this.rawLicense, Base64.NO_WRAP);
            ApiCrypter crypt = new ApiCrypter("LICENSE_KEY_PLACEHOLDER", "LICENSE_IV_PLACEHOLDER");
            String licenseXml = new String(crypt.decryptBytes(buffer));
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = builderFactory.newDocumentBuilder();
            ByteArrayInputStream is = new ByteArrayInputStream(licenseXml.getBytes());

            try {
            	Document document = docBuilder.parse(is);
                Element element = document.getDocumentElement();

                // get the version
                try {
                    // A missing or non-numeric "v" attribute leaves version at 0, which fails the
                    // check below.
                    this.version = Double.parseDouble(element.getAttribute("v"));
                } catch (NumberFormatException e) {
                    this.version = 0;
                    GCLogger.logExceptionFormatted("The license string doesn't have a version number. Details: {0}", e.getMessage());
                }

                NodeList subList = element.getChildNodes();

                for (int s = 0; s < subList.getLength(); s++) {

                    Node childNode = subList.item(s);

                    if (childNode instanceof Element) {

                        Element child = (Element) childNode;

                        // Only elements with content are read; empty ones leave their field
                        // unchanged. Fields are not reset on entry, so a value from an earlier
                        // call survives when this license lacks it.
                        if (child.hasChildNodes()) {

                            if ("akey".equalsIgnoreCase(child.getNodeName())) {
                                this.apiKey = child.getFirstChild().getNodeValue();
                            } else if ("host".equalsIgnoreCase(child.getNodeName())) {
                                String attr = child.getAttribute("timeout");
                                this.timeoutMillis = 30000;

                                if (!"".equals(attr)) {

                                    try {
                                    	// The attribute is in seconds, e.g. "45" gives 45000 ms.
                                    	// Absent or unparsable values give 30000.
                                    	this.timeoutMillis = Integer.parseInt(attr) * 1000;
                                    } catch (Exception e) {
                                    	GCLogger.logExceptionFormatted("Couldn't parse timeout attribute. Details: {0}", e.getMessage());
                                    	this.timeoutMillis = 30000;
                                    }
                                }

                                this.url = child.getFirstChild().getNodeValue();
                            } else if ("https_svr_cert".equalsIgnoreCase(child.getNodeName())) {
                                this.validationCert = child.getFirstChild().getNodeValue();
                            } else if ("token".equalsIgnoreCase(child.getNodeName())) {
                            	this.token = child.getFirstChild().getNodeValue();
                            } else if ("log_endpoint".equalsIgnoreCase(child.getNodeName())) {
                            	this.logEndpoint = child.getFirstChild().getNodeValue();
                            }
                        }
                    }
                }
                
                // akey, host, https_svr_cert, token and a positive version are required;
                // log_endpoint is optional.
                if (this.apiKey.length() == 0 || this.url.length() == 0 || this.validationCert.length() == 0 
                		|| this.token.length() == 0 || 0 >= version) {
                    this.errorDetails += "The structure of the license file is wrong. Details:";

                    if (this.apiKey.length() == 0) {
                        this.errorDetails += " the API key is absent;";
                    }

                    if (this.url.length() == 0) {
                        this.errorDetails += " the url is absent;";
                    }

                    if (this.validationCert.length() == 0) {
                        this.errorDetails += " the validation pattern is absent";
                    }
                    
                    if (this.token.length() == 0) {
                        this.errorDetails += " the token is absent;";
                    }

                    if (0 >= version) {
                        this.errorDetails += " The structure of the license file is wrong. Details: the version of the license is not present.";
                    }

                } else {
                    this.status = Error.NONE;
                }

            }
            finally{
                is.close();
            }

        } catch (Exception e) {
            // Any failure in decoding, decryption or parsing clears the required fields, but the
            // log endpoint and timeout keep their values.
            this.status = Error.INVALID_LICENSE_FORMAT;
            this.errorDetails = "Invalid license. Details: " + e.getMessage();
            this.url = "";
            this.apiKey = "";
            this.token = "";
            this.validationCert = "";
            this.version = 0;
            GCLogger.logExceptionFormatted("The license service has an error while setting a string data. Details: {0}", e.getMessage());
        }
    }

    /**
     * Gets the error details.
     *
     * @return The information about an error as a string described.
     */
    public final String getErrorDetails() {
        return errorDetails;
    }

    /**
     * Gets the URL.
     *
     * @return The URL.
     */
    public final String getUrl() {
        return url;
    }

    /**
     * Gets the API key.
     *
     * @return The API key.
     */
    public final String getApiKey() {
        return apiKey;
    }
    
    /**
     * Gets the token.
     *
     * @return The token.
     */
    public final String getToken() {
        return token;
    }
    
    /**
     * Gets the log endpoint url
     *
     * @return The log endpoint.
     */
    public final String getLogEndpoint() {
        return logEndpoint;
    }

    /**
     * Gets the validation certificate.
     *
     * @return The validation certificate specified in the license.
     */
    public final String getValidationCert() {
        return validationCert;
    }

    /**
     * Checks validity of the license.
     *
     * @return true, if is valid.
     */
    public final boolean isValid() {
        return Error.NONE == status;
    }

    /**
     * Gets the timeout.
     *
     * @return The timeout.
     */
    public final int getTimeout() {
        return timeoutMillis;
    }
}
