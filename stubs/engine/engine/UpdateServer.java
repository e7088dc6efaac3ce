package engine;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

/**
 * Stand-in for the update server (definitions files and APKs): serves the files of a folder over
 * HTTP on 127.0.0.1, on the port named by the update_definitions_url_0 string, so the request path
 * "/1/update_5.txt" answers with root/1/update_5.txt. A missing file gets a 404 HTML page, as a web
 * server gives.
 */
public final class UpdateServer
{
	final File root;
	final HttpServer server;

	public UpdateServer(File root) throws IOException
	{
		this.root = root;
		int port = URI.create(PokerStarsApp.getInstance().getString(R.string.update_definitions_url_0, 0)).getPort();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	void serve(HttpExchange exchange) throws IOException
	{
		File file = new File(root, exchange.getRequestURI().getPath());
		byte[] body;
		if (file.isFile())
		{
			body = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, body.length);
		}
		else
		{
			body = "<html><body>404 Not Found</body></html>".getBytes("UTF-8");
			exchange.sendResponseHeaders(404, body.length);
		}
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	/** Writes a file the server then serves under "/" + path. */
	public void put(String path, byte[] content) throws IOException
	{
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
	}

	public void stop()
	{
		server.stop(0);
	}
}
