package com.velvetec.client;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.text.TextUtils;

import com.velvetec.net.NetInfoManager;
import com.velvetec.util.DataCompressor;
import com.velvetec.util.GCLogger;
import com.velvetec.util.GUIDGenerator;
import com.velvetec.util.Rooted;
import com.velvetec.util.Utilites;
import com.velvetec.util.XMLUtilites;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Helper class for {@link VelveTecClient} to build a string data for communication with the engine.
 */
class GeoClientEngine {

    /** The configuration reference. */
    private WeakReference configRef = null;

    /** The client reference. */
    private WeakReference clientRef = null;

    /** The license service reference. */
    private WeakReference serviceRef = null;

    /** The device locations by provider. */
    private HashMap locations = null;

    /** The IP address. */
    private String ipAddress = "";

    /** The error code of the IP address. */
    private int ipErrorCode = 0;

    /**
     * Initializes a new instance of the class.
     *
     * @param client A <see cref="VelveTecClient"/> instance.
     */
    public GeoClientEngine(final VelveTecClient client) {

        // The client is held weakly; once it has been collected, buildRequest returns an empty
        // string.
        clientRef = new WeakReference<VelveTecClient>(client);
    }

    /**
     * Converts an error code from the Engine to an {@link Error}.
     *
     * @param value The value to convert.
     * @return An error enum code.
     */
    protected static Error toError(final int value) {

        // Codes not listed below map to UNEXPECTED. 0 and 1 both mean success, and 5 and 99 both
        // mean a server communication failure.
        Error result = Error.UNEXPECTED;

        switch (value) {
	        case 0: result = Error.NONE;
	        	break;
	        case 1: result = Error.NONE;
	        	break;
	        case 2: result = Error.CLIENT_LICENSE_UNAUTHORIZED;
	        	break;
	        case 3: result = Error.INVALID_CUSTOM_FIELDS;
	        	break;
	        case 6: result = Error.DISABLED_SOLUTION;
	        	break;
	        case 10: result = Error.CLIENT_SUSPENDED;
	        	break;
	        case 13: result = Error.LICENSE_EXPIRED;
	        	break;
	        // 05 is an octal literal, equal to 5.
	        case 05: result = Error.SERVER_COMMUNICATION;
	        	break;
	        case 99: result = Error.SERVER_COMMUNICATION;
	        	break;
        }

        return result;
    }

    /**
     * Builds a request string that meets the VelveTec engine expectations.
     *
     * @param env The environment information.
     *
     * @param retry The number of retries attempted
     * 
     * @return The request string.
     */
    @SuppressLint("NewApi")
    protected final String buildRequest(final String env, int retry) {

        String result = "";
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        StringWriter sw = null;
        XMLUtilites xmlTools = new XMLUtilites();

        try {

            Document document = docFactory.newDocumentBuilder().newDocument();
            // Precondition: setReferences must have run first, otherwise configRef and serviceRef
            // are still null here and the call throws an exception that none of the catch blocks
            // below handle.
            ConfigurationService.GeoClientConfig config = (ConfigurationService.GeoClientConfig) this.configRef.get();
            LicenseService licenseServ = (LicenseService) this.serviceRef.get();
            VelveTecClient client = (VelveTecClient) this.clientRef.get();

            // If any of the three weakly held objects has been collected, the method returns an
            // empty string at once and the log buffer is not cleared.
            if (config != null && licenseServ != null && client != null) {
                // Create the root data element.
                Element rootDataElement = document.createElement("data");

                rootDataElement.setAttribute("config_ver", Double.toString(config.getVersion()));

                // The log text is gzip-compressed and then Base64-encoded so it can be carried as
                // element text.
                String logs = Utilites.encodeBase64(DataCompressor.compressGzip(GCLogger.getLogText()));
                Boolean addLog = false;
                //check if current mac address exist on the target mac addresses, if included, don't reinclude global log again
                List targetAddresses = config.getMacAddresses();
                // The compressed system log goes out only on the first attempt (retry 0 or below),
                // and only when this device's MAC address matches one of the configured targets,
                // ignoring case. The first match ends the search.
                if(targetAddresses != null && !targetAddresses.isEmpty() && retry<=0) {
	                String macAddress = NetInfoManager.getMacAddress();
	                for (Object object : targetAddresses) {
						String targetAddress = (String)object; 
						if(macAddress.equalsIgnoreCase(targetAddress)) {
							// target mac address exist, can add global log, if any
							addLog = true;
							Element logElement = XMLUtilites.createTextElement(document, "sys_log", logs);						
							rootDataElement.appendChild(logElement);
							break;
						}
					}
                }
                
                // addLog can only be set when retry is 0 or below, so this yields the full log
                // text whenever retry is above 0. That is the only case where the log element
                // below is added.
                String log = (retry <= 0 && addLog) ? "" : GCLogger.getLogText();

                // Create the element for session id.
                Element session = XMLUtilites.createTextElement(document, "session_id", "");
                // The retry count is sent on every request; the nested log element appears only on
                // retries.
                session.setAttribute("retry", String.valueOf(retry));
                session.setAttribute("id", GUIDGenerator.getSessionId());
                if(retry > 0) {
                	Element logElement = XMLUtilites.createTextElement(document, "log", log);
                    session.appendChild(logElement);
                }
                rootDataElement.appendChild(session);

                // Create the element for api key.
                Element apiKey = XMLUtilites.createTextElement(document, "akey", licenseServ.getApiKey());
                rootDataElement.appendChild(apiKey);

                // Create the element for token.
                Element token = XMLUtilites.createTextElement(document, "token", licenseServ.getToken());
                rootDataElement.appendChild(token);

                // Create the element for user name.
                Element uname = XMLUtilites.createTextElement(document, "uname", client.getUserName());
                rootDataElement.appendChild(uname);
    
                // Create the element for reason.
                Element reason = XMLUtilites.createTextElement(document, "reason", client.getReason());
                rootDataElement.appendChild(reason);

                // The client-side IP and its error code, both stored by setIpInfo, are sent only
                // when the configuration does not leave IP detection to the engine.
                if (!config.isDetectIpByEngine()) {

                    // Create the element for ip address.
                    Element ip = XMLUtilites.createTextElement(document, "ip", this.ipAddress);
                    ip.setAttribute("err", Integer.toString(this.ipErrorCode));
                    rootDataElement.appendChild(ip);
                }
                
                // Create the element for mac address.
                Element mac = XMLUtilites.createTextElement(document, "mac", NetInfoManager.getMacAddress());
                rootDataElement.appendChild(mac);

                // Create the element for time zone.
                Element timezone = XMLUtilites.createTextElement(document, "tz", Utilites.getUtcOffset());
                rootDataElement.appendChild(timezone);

                // Create the element for operation system.
                Element os = XMLUtilites.createTextElement(document, "os", Utilites.getDeviceName() + " - " + Utilites.getAndroidVersion());
                rootDataElement.appendChild(os);

                // Create the element for language.
                Element lang = XMLUtilites.createTextElement(document, "lang", Locale.getDefault().toString());
                rootDataElement.appendChild(lang);

                // Create the element for screen resolution.
                Point screenResolution = Utilites.getScreenResolution();
                Element resolution = XMLUtilites.createTextElement(document, "sres", screenResolution.x + "x" + screenResolution.y);
                rootDataElement.appendChild(resolution);

                // Create the element for process.
                Element processes = XMLUtilites.createTextElement(document, "processes", XMLUtilites.joinList(Utilites.getRunningProcesses()));
                rootDataElement.appendChild(processes);

                // Create the element for Rooted phone.
                Element rooted = XMLUtilites.createTextElement(document, "rooted", Rooted.isRooted() ? "1" : "0");
                rootDataElement.appendChild(rooted);
                
                List bsFeatureList = Rooted.getBlueStacksFeatures();
                // The anti_spoof block is added only when BlueStacks features were found, the
                // device is rooted or mock locations are allowed. Inside it, pss comes before env,
                // and env holds one feature element per condition that holds.
                if(bsFeatureList.isEmpty() == false || Rooted.isRooted() || Rooted.isMockLocationAllowed()) {
	                // Create the element for environment
	                Element envElement = XMLUtilites.createTextElement(document, "env", "");
	                envElement.setAttribute("os", "android");
	
	                if(bsFeatureList.isEmpty() == false) {
		                // Create the element for feature
		                Element bsFeature = XMLUtilites.createTextElement(document, "feature", TextUtils.join(",", bsFeatureList));
		                bsFeature.setAttribute("id", "bluestacks");
		                envElement.appendChild(bsFeature);
	                }
	                
	                if(Rooted.isMockLocationAllowed()) {
		                // Create the element for feature
		                Element mockLocationFeature = XMLUtilites.createTextElement(document, "feature", "");
		                mockLocationFeature.setAttribute("id", "ALLOW_MOCK_LOCATION");
		                envElement.appendChild(mockLocationFeature);
	                }
	                
	                if(Rooted.isRooted()) {
		                // Create the element for feature
		                Element rootedFeature = XMLUtilites.createTextElement(document, "feature", "");
		                rootedFeature.setAttribute("id", "rooted");
		                envElement.appendChild(rootedFeature);
	                }
	
	                Element pssElement = XMLUtilites.createTextElement(document, "pss", "");
	                // pss always carries these fixed attribute values.
	                pssElement.setAttribute("version", "1.0");
	                pssElement.setAttribute("ts", "0");
	                pssElement.setAttribute("os", "android");
	
	                // Add the pss element in as a child to the antispoof element
	                Element antiSpoof = XMLUtilites.createTextElement(document, "anti_spoof", "");
	                antiSpoof.appendChild(pssElement);
	                antiSpoof.appendChild(envElement);
	                rootDataElement.appendChild(antiSpoof);
                }

                String phoneNumber = client.getPhoneNumber();
                if (!TextUtils.isEmpty(phoneNumber)) {

                    // Create the element for phone number.
                    Element phone = XMLUtilites.createTextElement(document, "phone", phoneNumber);
                    rootDataElement.appendChild(phone);
                }

                // Create the element for sdk.
                Element sdk = XMLUtilites.createTextElement(document, "sdk", "");
                // The same SDK version string is written into the transaction metadata by
                // VelveTecClientListenerWrapper; keep both in step.
                sdk.setAttribute("v", "2.1.5.4");

                if (!TextUtils.isEmpty(env)) {
                	sdk.setAttribute("env", env);
                }

                sdk.setAttribute("own", "android");
                rootDataElement.appendChild(sdk);
                
                // Create the element for custom fields.
                Element customFields = document.createElement("custom_fields");
                HashMap<String, String> customFieldsMap = client.getCustomFields().getFields();
                for (Map.Entry<String, String> entry : customFieldsMap.entrySet()) {
                	// Create the element for custom fields.
                    Element customField = XMLUtilites.createTextElement(document, "custom_field", entry.getValue());
                    customField.setAttribute("id", entry.getKey());
                    customFields.appendChild(customField);
                }
                rootDataElement.appendChild(customFields);

                // Adds location as children elements in the list
                xmlTools.appendLocations(document, rootDataElement, this.locations, config.getAccuracyLimit(), config.isAndroidGsmGeolocationByEngine());

                // The root is attached to the document only after all of its children are built.
                document.appendChild(rootDataElement);

                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                // Indented output, so the request string has line breaks between elements.
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                sw = new StringWriter();

                transformer.transform(new DOMSource(document), new StreamResult(sw));
            } else {
                return "";
            }
        } catch (ParserConfigurationException e) {
            GCLogger.logExceptionFormatted("An exception while building a request to the GeoEngine. Details: {0}", e.getMessage());
        } catch (TransformerConfigurationException e) {
        	GCLogger.logExceptionFormatted("An exception while building a request to the GeoEngine. Details: {0}", e.getMessage());
        } catch (TransformerException e) {
        	GCLogger.logExceptionFormatted("An exception while building a request to the GeoEngine. Details: {0}", e.getMessage());
        }

        // When the parser or transformer failed before the writer was created, the request is an
        // empty string.
        result = (sw == null) ? "" : sw.toString();

        try {

            if (sw != null) sw.close();

        } catch (IOException e) {
        	GCLogger.logExceptionFormatted("An exception while building a request to the GeoEngine. Details: {0}", e.getMessage());
        }

        // Runs after every build that passed the reference check, including builds that failed
        // while serializing. The early return above skips it.
        GCLogger.clear();
        return result;
    }

    /**
     * Set the private variable information about ip.
     *
     * @param ipErrorCode The error code about the ip that may be set partial or fully invalid or any other error detected.
     * @param ip The IP about the ip address that set.
     */
    protected final void setIpInfo(final int ipErrorCode,
            final String ip) {

        // Only stored here; buildRequest sends them when IP detection is not done by the engine.
        this.ipAddress = ip;
        this.ipErrorCode = ipErrorCode;
    }

    /**
     * Sets the references.
     *
     * @param config The configuration reference.
     * @param licenseService The license service reference.
     */
    protected final void setReferences(final ConfigurationService.GeoClientConfig config,
            final LicenseService licenseService) {

        // Both are held weakly, so the caller must keep its own references alive for buildRequest
        // to produce output.
        this.configRef = new WeakReference<ConfigurationService.GeoClientConfig>(config);
        this.serviceRef = new WeakReference<LicenseService>(licenseService);
    }

    /**
     * Sets the locations object.
     *
     * @param locations The locations object.
     */
    protected final void setLocations(final HashMap locations) {
    	// Kept by reference and handed to the location builder in buildRequest.
    	this.locations = locations;
    }
}
