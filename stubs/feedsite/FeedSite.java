/*
 * Stand-in for the feed site (www.feedsite.example), which can't be had here: a small HTTP server on
 * this machine that answers each request with the file named after it in the folder it is given,
 * the query for a feed (such as "type=articles&lang=en"), the last part of the path for an image,
 * and 404 when there is none. serve() points the JVM's HTTP proxy settings (http.proxyHost and
 * http.proxyPort) at it, so the app reaches it with its own URLs. sample/ beside it holds small
 * sample data for the start.
 */
package feedsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;

/**
 * Binds to a free loopback port that the system picks and answers every path the same way,
 * ignoring the request's method and headers; a file whose type can't be guessed from its name is
 * sent as UTF-8 XML.
 */
public class FeedSite {

	private final HttpServer server;

	private FeedSite(final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				URI uri = exchange.getRequestURI();
				String name = uri.getQuery() != null ? uri.getQuery() : new File(uri.getPath()).getName();
				File file = new File(folder, name);
				if (!file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				byte[] body = Files.readAllBytes(file.toPath());
				String type = URLConnection.guessContentTypeFromName(name);
				exchange.getResponseHeaders().set("Content-Type", type != null ? type : "text/xml; charset=UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	/** Serves the folder's files, and points the JVM's HTTP proxy at this server. */
	public static FeedSite serve(File folder) throws IOException {
		FeedSite site = new FeedSite(folder);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(site.server.getAddress().getPort()));
		return site;
	}

	public void stop() {
		server.stop(0);
	}
}
