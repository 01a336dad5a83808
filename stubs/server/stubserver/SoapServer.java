// Stand-in for the EyeXam SOAP server, which can't be had here: a small working replacement that
// listens on 127.0.0.1, reads each SOAP 1.1 request, dispatches on the method element's local
// name and answers from in-memory state seeded from seed.txt beside this file. It also takes the
// app's screen-tracking posts and crash-report uploads, serves its web pages and images, and
// stands in for the geocoding web service (zip codes) and the Facebook Graph API (pictures and
// the stand-in user's friends).
// Start it with: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.SoapServer
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapServer {

	/** The port that the app's string resources name. */
	public static final int PORT = 18080;
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	final Store store;
	private final HttpServer http;
	/** Each screen-tracking post, as its form body. */
	public final List<String> trackedScreens = Collections.synchronizedList(new ArrayList<String>());
	/** Each crash report uploaded, as the uploaded file's text. */
	public final List<String> crashReports = Collections.synchronizedList(new ArrayList<String>());
	/** Each zip code that the geocoding stand-in was asked for. */
	public final List<String> geocodedZips = Collections.synchronizedList(new ArrayList<String>());

	public SoapServer(int port, File seed) throws IOException {
		store = new Store(seed);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/soap/", this::soap);
		http.createContext("/tracking", exchange -> {
			trackedScreens.add(new String(read(exchange), StandardCharsets.UTF_8));
			send(exchange, 200, "text/plain", "1");
		});
		http.createContext("/crashlog", exchange -> {
			String body = new String(read(exchange), StandardCharsets.UTF_8);
			int start = body.indexOf("\r\n\r\n");
			int end = body.lastIndexOf("\r\n--");
			crashReports.add(start < 0 || end < start ? body : body.substring(start + 4, end));
			send(exchange, 200, "text/plain", "1");
		});
		http.createContext("/geocode/", exchange -> {
			String query = String.valueOf(exchange.getRequestURI().getQuery());
			String zip = query.substring(query.indexOf(':') + 1);
			geocodedZips.add(zip);
			Map<String, String> place;
			synchronized (store) {
				place = store.find("zip", "zip", zip);
			}
			send(exchange, 200, "application/json", place == null ? "{\"results\":[],\"status\":\"ZERO_RESULTS\"}"
					: "{\"results\":[{\"formatted_address\":\"" + place.get("city") + ", " + place.get("statecode") + " " + place.get("zip")
							+ "\",\"geometry\":{\"location\":{\"lat\":" + place.get("latitude") + ",\"lng\":" + place.get("longitude")
							+ "}}}],\"status\":\"OK\"}");
		});
		http.createContext("/images/", exchange -> sendImage(exchange, exchange.getRequestURI().getPath(), "image/png"));
		http.createContext("/graph/", exchange -> {
			// The Facebook Graph API stand-in: a user's picture, and the stand-in user's friends.
			String path = exchange.getRequestURI().getPath();
			String query = String.valueOf(exchange.getRequestURI().getQuery());
			if (path.endsWith("/picture")) {
				// Typed as a plain byte stream: the app reads it with URL.getContent(), which gives a
				// stream on Android but would decode image types on the JVM that hosts the tests.
				sendImage(exchange, path, "application/octet-stream");
			} else if (path.equals("/graph/me/friends") && query.startsWith("access_token=stand-in-token-")) {
				StringBuilder json = new StringBuilder("{\"data\":[");
				synchronized (store) {
					for (Map<String, String> friend : store.table("fbfriend")) {
						json.append(json.length() > 9 ? "," : "").append("{\"id\":\"").append(friend.get("id")).append("\",\"name\":\"")
								.append(friend.get("name")).append("\"}");
					}
				}
				send(exchange, 200, "application/json", json.append("]}").toString());
			} else {
				send(exchange, 400, "application/json", "{\"error\":{\"message\":\"An active access token is required\"}}");
			}
		});
		http.createContext("/web/", exchange -> {
			String page = exchange.getRequestURI().getPath().substring(5);
			String query = String.valueOf(exchange.getRequestURI().getQuery());
			String body = "<p>" + Reply.escape(query) + "</p>";
			if (page.equals("profile")) {
				// The doctor profile page, with the links that the app's profile screen handles.
				Map<String, String> doctor;
				synchronized (store) {
					doctor = DoctorMethods.doctor(store, query.replaceAll(".*[?&]?dr_id=([^&]*).*", "$1"));
				}
				body = (doctor == null ? "" : "<p>" + doctor.get("dr_fname") + " " + doctor.get("dr_lname") + ", "
						+ doctor.get("user_address1") + ", " + doctor.get("user_city") + "</p>")
						+ "<a href=\"didtap://phone\">Call</a> <a href=\"didtap://map\">Map</a> <a href=\"didtap://offer\">Offer</a>"
						+ " <a href=\"didtap://miru\">Miru</a>";
			}
			send(exchange, 200, "text/html", "<html><body><h3>" + Reply.escape(page) + "</h3>" + body + "</body></html>");
		});
	}

	/** Starts a server with the seeded data on the app's port. */
	public static SoapServer start() throws IOException {
		SoapServer server = new SoapServer(PORT, new File("stubs/server/seed.txt"));
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("SOAP server stand-in listening on http://127.0.0.1:" + PORT + "/soap/");
	}

	private void soap(HttpExchange exchange) throws IOException {
		String method;
		Map<String, String> params = new LinkedHashMap<String, String>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(read(exchange))).getDocumentElement();
			Element call = firstChild(firstChild(envelope, "Body"), null);
			method = call.getLocalName();
			if (!String.valueOf(call.getNamespaceURI()).startsWith("urn:eyexam:")) {
				throw new IllegalArgumentException("no service in namespace " + call.getNamespaceURI());
			}
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					Element p = (Element) n;
					boolean nil = "true".equals(p.getAttributeNS(XSI, "null")) || "true".equals(p.getAttributeNS(XSI, "nil"));
					params.put(p.getLocalName(), nil ? null : p.getTextContent());
				}
			}
		} catch (Exception e) {
			send(exchange, 500, "text/xml", Reply.fault("Client", "unreadable request: " + e.getMessage()));
			return;
		}
		String reply;
		synchronized (store) {
			try {
				reply = Methods.call(store, method, params).toXml(method);
			} catch (UnsupportedOperationException e) {
				send(exchange, 500, "text/xml", Reply.fault("Client", "unknown method " + method));
				return;
			}
		}
		send(exchange, 200, "text/xml; charset=utf-8", reply);
	}

	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no element " + localName);
	}

	private static byte[] read(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** A small solid PNG whose colour follows the requested name. */
	private static void sendImage(HttpExchange exchange, String name, String type) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
		g.fillRect(0, 0, 48, 48);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, png.size());
		OutputStream out = exchange.getResponseBody();
		png.writeTo(out);
		out.close();
	}

	static String load(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
