/*
 * Builds request XML with the DOM and a default Transformer, and reads engine responses into a
 * flat map of strings. buildConfigRequest puts its document together from createTextElement pieces
 * and turns it into text through toText. appendLocations writes location and cell elements into a
 * document and root that the caller owns, so the caller turns that document into text afterwards.
 * buildConfigRequest and parseServerResponse catch any failure and return an empty string or an
 * error_code entry instead of throwing; appendLocations lets its exceptions through.
 */
package com.velvetec.util;

import android.location.Location;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.velvetec.core.LocationData;
import com.velvetec.location.CellData;
import com.velvetec.location.CellTower;
import com.velvetec.location.VelveTecPhoneManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds and reads the XML exchanged with the configuration server and the engine.
 */
public class XMLUtilites
{
	/**
	 * The configuration request: {@code <config_request><akey/><token/><network type connected/></config_request>}.
	 */
	public static String buildConfigRequest(String customerId, String token, NetworkInfo networkInfo)
	{
		try
		{
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = document.createElement("config_request");
			root.appendChild(createTextElement(document, "akey", customerId));
			root.appendChild(createTextElement(document, "token", token));
			Element network = createTextElement(document, "network", "");
			// A null NetworkInfo is written as type NONE and connected 0, so the request is still
			// built when there is no network at all.
			network.setAttribute("type", networkInfo != null ? networkInfo.getTypeName() : "NONE");
			network.setAttribute("connected", networkInfo != null && networkInfo.isConnected() ? "1" : "0");
			root.appendChild(network);
			document.appendChild(root);
			return toText(document);
		}
		catch (Exception e)
		{
			// The empty string is the only failure signal; callers never see the exception.
			GCLogger.logExceptionFormatted("Couldn't build a configuration request. Details: {0}", e.getMessage());
			return "";
		}
	}

	public static Element createTextElement(Document document, String tag, String text)
	{
		Element element = document.createElement(tag);
		// A null text becomes an empty text node, so every element made here has exactly one text
		// child, even one like network that carries its data in attributes.
		element.appendChild(document.createTextNode(text != null ? text : ""));
		return element;
	}

	public static String joinList(List list)
	{
		// Items are joined with commas through their toString; both a null list and an empty list
		// give an empty string.
		return list != null ? TextUtils.join(",", list) : "";
	}

	/**
	 * Adds a {@code <locations>} element with one {@code <location>} per provider whose fix is within
	 * accuracyLimit metres (fixes without an accuracy are kept). When the engine geolocates GSM cells
	 * itself, the visible cells follow in a {@code <gsm>} element.
	 */
	public final void appendLocations(Document document, Element root, HashMap locations, int accuracyLimit, boolean gsmByEngine)
	{
		// The locations element is appended even when the map is null or every fix is skipped, so
		// the result always has it, possibly empty.
		Element list = document.createElement("locations");
		if (locations != null)
		{
			for (Object value : locations.values())
			{
				// Every map value must be a LocationData; any other type throws
				// ClassCastException, which this method does not catch.
				LocationData data = (LocationData) value;
				Location location = data.getLocation();
				// Example with accuracyLimit 50: a 30 m fix is written, an 80 m fix is skipped,
				// and a fix with no accuracy is written with acc 0.0, the value Android's
				// getAccuracy gives in that case.
				if (location.hasAccuracy() && location.getAccuracy() > accuracyLimit)
				{
					GCLogger.logInfo("Skipped a " + data.getProvider() + " location with accuracy " + location.getAccuracy());
					continue;
				}
				Element element = createTextElement(document, "location", "");
				element.setAttribute("provider", data.getProvider());
				element.setAttribute("lat", Double.toString(location.getLatitude()));
				element.setAttribute("lng", Double.toString(location.getLongitude()));
				element.setAttribute("acc", Float.toString(location.getAccuracy()));
				element.setAttribute("alt", Double.toString(location.getAltitude()));
				element.setAttribute("ts", Long.toString(location.getTime()));
				list.appendChild(element);
			}
		}
		root.appendChild(list);

		// Cells are read only when the engine geolocates them and the phone is GSM; otherwise, or
		// when no cell data comes back, no gsm element is written.
		CellData cells = gsmByEngine && VelveTecPhoneManager.isGsmPhone() ? VelveTecPhoneManager.getCellData() : null;
		if (cells != null)
		{
			Element gsm = createTextElement(document, "gsm", "");
			gsm.setAttribute("mcc", Integer.toString(cells.getHomeMobileCountryCode()));
			gsm.setAttribute("mnc", Integer.toString(cells.getHomeMobileNetworkCode()));
			gsm.setAttribute("carrier", cells.getCarrier());
			for (Object value : cells.getCellTowers())
			{
				CellTower tower = (CellTower) value;
				Element cell = createTextElement(document, "cell", "");
				cell.setAttribute("cid", Integer.toString(tower.getCid()));
				cell.setAttribute("lac", Integer.toString(tower.getLac()));
				// The ss attribute is left out entirely, not written as a placeholder, when a
				// tower reports no signal strength.
				if (tower.hasSignalStrength())
				{
					cell.setAttribute("ss", Integer.toString(tower.getSignalStrength()));
				}
				gsm.appendChild(cell);
			}
			root.appendChild(gsm);
		}
	}

	/**
	 * Reads an engine response: the attributes of the root element and the text of each child
	 * element by name, plus the whole text under "response". An unreadable response gives
	 * error_code 99 with the reason, never null.
	 */
	public final HashMap parseServerResponse(InputStream stream)
	{
		HashMap result = new HashMap();
		try
		{
			// The whole body is read into a string first, so the same text can be both parsed and
			// returned under the response key.
			String text = Utilites.streamToString(stream);
			// The engine's responses carry no DOCTYPE, so none is read
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try
			{
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch (ParserConfigurationException e)
			{
				// Android's own parser has no such feature and resolves no external entities
			}
			Element root = factory.newDocumentBuilder()
					.parse(new ByteArrayInputStream(text.getBytes("UTF-8"))).getDocumentElement();
			// Root attributes go in first and child elements second, so a child whose name matches
			// an attribute overwrites that attribute's value.
			NamedNodeMap attributes = root.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++)
			{
				result.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
			}
			NodeList children = root.getChildNodes();
			for (int i = 0; i < children.getLength(); i++)
			{
				Node child = children.item(i);
				if (child instanceof Element)
				{
					// getTextContent gives the joined text of the child's whole subtree; when a
					// child name repeats, only the last one's text is kept.
					result.put(child.getNodeName(), child.getTextContent());
				}
			}
			// A response with no error_code is taken as success and gets 0.
			if (!result.containsKey("error_code"))
			{
				result.put("error_code", "0");
			}
			// This is put last, so it overwrites any attribute or child that is also named
			// response.
			result.put("response", text);
		}
		catch (Exception e)
		{
			GCLogger.logExceptionFormatted("Couldn't parse the engine response. Details: {0}", e.getMessage());
			// Entries put in before the failure stay in the map beside error_code 99 and the
			// message.
			result.put("error_code", "99");
			result.put("error_message", "Invalid engine response: " + e.getMessage());
		}
		return result;
	}

	private static String toText(Document document) throws Exception
	{
		StringWriter writer = new StringWriter();
		// No output properties such as indentation or encoding are set, so the Transformer's
		// defaults decide the layout of the text.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(writer));
		return writer.toString();
	}
}
