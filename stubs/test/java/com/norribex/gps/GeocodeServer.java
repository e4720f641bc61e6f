package com.norribex.gps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the geocoding server that ParseGeoUtil asks
 * (http://maps.googleapis.com/maps/api/geocode/xml?latlng=LAT,LON&language=LANG&sensor=false).
 * A plain HTTP server on 127.0.0.1:80; the test JVM maps the server's host name to loopback
 * (-Djdk.net.hosts.file=src/test/resources/hosts). It answers the geocode XML for the latitude and
 * longitude asked, with an address built from them in the language asked.
 */
public class GeocodeServer {

	private HttpServer server;

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/maps/api/geocode/xml", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The address this server gives for a position, in "en" or "zh-CN". */
	public static String addressFor(double latitude, double longitude, String language) {
		String lat = String.format(Locale.US, "%.4f", Math.abs(latitude));
		String lon = String.format(Locale.US, "%.4f", Math.abs(longitude));
		if ("zh-CN".equals(language)) {
			return (latitude < 0 ? "南纬" : "北纬") + lat + "度，" + (longitude < 0 ? "西经" : "东经") + lon + "度";
		}
		return lat + (latitude < 0 ? "° S, " : "° N, ") + lon + (longitude < 0 ? "° W" : "° E");
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		String xml;
		try {
			String[] latlng = query.get("latlng").split(",");
			String address = addressFor(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1]), query.get("language"));
			// Always exactly one result, whose address only restates the coordinates, where the
			// real service gives a street address for the position.
			xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<GeocodeResponse>\n <status>OK</status>\n <result>\n"
					+ "  <type>street_address</type>\n  <formatted_address>" + address + "</formatted_address>\n"
					+ " </result>\n</GeocodeResponse>\n";
		} catch (RuntimeException e) {
			xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<GeocodeResponse>\n <status>INVALID_REQUEST</status>\n</GeocodeResponse>\n";
		}
		byte[] body = xml.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
