package engine;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velvetec.util.ApiCrypter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-ins for the geolocation servers that sit behind the licence, on 127.0.0.1 at a free port.
 * Nothing in the app names them: a caller is pointed at {@link #url(String)}.
 * <ul>
 * <li>/config: the configuration server. It answers a request carrying an akey and a token with
 * a settings document whose engine and cell URLs point back at this server, and refuses one
 * without them (error_code 2).</li>
 * <li>/engine: the geo engine. It decrypts the request with the key and IV given at start,
 * answers error_code 0 with the user and the first location it was sent, or 3 when no location
 * came.</li>
 * <li>/cell: the cell geolocation service. It answers the position of the first known cell tower
 * ({@link #cells}), else error 404.</li>
 * <li>/logs: the log server. It keeps the uploaded reports and answers "OK".</li>
 * </ul>
 * Every request body (the engine's decrypted) is kept in {@link #received} by path.
 */
public final class VelvetecServers
{
	/** Known cell positions by cell id: {lat, lng, accuracy}. */
	public final Map<Integer, double[]> cells = new HashMap<>();
	/** Request bodies by path, in order. */
	public final Map<String, List<String>> received = new HashMap<>();

	private final HttpServer server;
	private final ApiCrypter crypter;

	public VelvetecServers(String engineKey, String engineIv) throws IOException
	{
		crypter = new ApiCrypter(engineKey, engineIv);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/config", e -> reply(e, 200, config(record("/config", read(e)))));
		server.createContext("/engine", e -> reply(e, 200, engine(read(e))));
		server.createContext("/cell", e -> reply(e, 200, cell(record("/cell", read(e)))));
		server.createContext("/logs", e -> {
			record("/logs", read(e));
			reply(e, 200, "{\"message\":\"OK\"}");
		});
		server.start();
	}

	public String url(String path)
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop()
	{
		server.stop(0);
	}

	String config(String request)
	{
		if (!request.matches("(?s).*<akey>[^<]+</akey>.*<token>[^<]+</token>.*"))
			return "<response error_code=\"2\" error_message=\"unknown client\"/>";
		return "<response error_code=\"0\" error_message=\"\"><settings version=\"3.0\">"
			+ "<setting id=\"engine_url\">" + url("/engine") + "</setting>"
			+ "<setting id=\"engine_timeout\">20</setting>"
			+ "<setting id=\"detect_ip_by_engine\">1</setting>"
			+ "<setting id=\"wifi_acc_limit\">150</setting>"
			+ "<setting id=\"G_method_url\">" + url("/cell") + "</setting>"
			+ "<setting id=\"android_gsm_geolocation_by_engine\">0</setting>"
			+ "<setting id=\"retransmission_attempts_count\">2</setting>"
			+ "</settings></response>";
	}

	String engine(String body) throws IOException
	{
		String request;
		try
		{
			request = new String(crypter.decryptBytes(Base64.getDecoder().decode(body.trim())), "UTF-8");
		}
		catch (Exception e)
		{
			request = "";
		}
		record("/engine", request);
		Matcher user = Pattern.compile("<uname>([^<]*)</uname>").matcher(request);
		Matcher location = Pattern.compile("<location [^>]*/?>").matcher(request);
		String answer = !location.find()
			? "<response error_code=\"3\" error_message=\"no location in the request\"/>"
			: "<response error_code=\"0\" error_message=\"\"><user>" + (user.find() ? user.group(1) : "")
				+ "</user><geopacket>" + location.group().replace("<", "&lt;").replace(">", "&gt;")
				+ "</geopacket></response>";
		try
		{
			return Base64.getEncoder().encodeToString(crypter.encryptBytes(answer.getBytes("UTF-8")));
		}
		catch (Exception e)
		{
			throw new IOException(e);
		}
	}

	String cell(String body)
	{
		try
		{
			JSONArray towers = new JSONObject(body).optJSONArray("cellTowers");
			for (int i = 0; towers != null && i < towers.length(); i++)
			{
				double[] known = cells.get(towers.getJSONObject(i).optInt("cellId", -1));
				if (known != null)
					return "{\"location\":{\"lat\":" + known[0] + ",\"lng\":" + known[1] + "},\"accuracy\":" + known[2] + "}";
			}
		}
		catch (JSONException e)
		{
			return "{\"error\":{\"code\":400,\"message\":\"invalid request\"}}";
		}
		return "{\"error\":{\"code\":404,\"message\":\"cell not found\"}}";
	}

	private String record(String path, String body)
	{
		synchronized (received)
		{
			received.computeIfAbsent(path, p -> new ArrayList<>()).add(body);
		}
		return body;
	}

	private static String read(HttpExchange exchange) throws IOException
	{
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString("UTF-8");
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException
	{
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
