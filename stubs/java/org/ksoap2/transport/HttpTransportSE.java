// Stand-in for ksoap2-android's HttpTransportSE, written for this project from its callers: it
// posts the request SoapObject as a SOAP 1.1 envelope over HTTP and parses the reply into
// nested SoapObjects, typed leaves (String, Integer, Boolean), SoapPrimitives, Vectors for
// SOAP-ENC arrays, and null for nil values.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

	private final String url;
	private final int timeout;
	public boolean debug;
	public String requestDump;
	public String responseDump;

	public HttpTransportSE(String url) {
		this(url, 20000);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		// The envelope's dotNet and adornment settings are never read here, so the request is
		// written the same way however they are set, while the library's serializer takes both
		// into account when writing.
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		byte[] request = write((SoapObject) env.bodyOut).getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("SOAPAction", soapAction);
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("User-Agent", "ksoap2-android/stand-in");
		OutputStream out = connection.getOutputStream();
		out.write(request);
		out.close();
		int status = connection.getResponseCode();
		InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		byte[] reply = readAll(in);
		connection.disconnect();
		if (debug) {
			requestDump = new String(request, "UTF-8");
			responseDump = new String(reply, "UTF-8");
		}
		if (status != 200 && status != 202 && status != 500) {
			throw new IOException("HTTP request failed, HTTP status: " + status);
		}
		env.bodyIn = parse(reply);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		if (in != null) {
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) > 0) {
				buffer.write(chunk, 0, n);
			}
			in.close();
		}
		return buffer.toByteArray();
	}

	private static String write(SoapObject request) {
		StringBuilder sb = new StringBuilder();
		sb.append("<v:Envelope xmlns:i=\"").append(SoapEnvelope.XSI).append("\" xmlns:d=\"").append(SoapEnvelope.XSD)
				.append("\" xmlns:c=\"").append(SoapEnvelope.ENC).append("\" xmlns:v=\"").append(SoapEnvelope.ENV)
				.append("\"><v:Header /><v:Body><n0:").append(request.getName()).append(" xmlns:n0=\"")
				.append(escape(request.getNamespace())).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String name = request.getPropertyName(i);
			Object value = request.getProperty(i);
			if (value == null) {
				sb.append('<').append(name).append(" i:null=\"true\" />");
			} else {
				// Every non-null value goes out as its toString text typed d:string, and that
				// includes nested SoapObjects, which are not expanded. The library's envelope
				// instead picks the xsi:type from the value's class, for example d:int for an
				// Integer, and writes a nested SoapObject as child elements.
				sb.append('<').append(name).append(" i:type=\"d:string\">").append(escape(value.toString()))
						.append("</").append(name).append('>');
			}
		}
		return sb.append("</n0:").append(request.getName()).append("></v:Body></v:Envelope>").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Object parse(byte[] reply) throws XmlPullParserException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
		} catch (Exception e) {
			throw new XmlPullParserException("unreadable reply: " + e.getMessage());
		}
		Element envelope = doc.getDocumentElement();
		Element body = child(envelope, "Body");
		if (!SoapEnvelope.ENV.equals(envelope.getNamespaceURI()) || body == null) {
			throw new XmlPullParserException("not a SOAP 1.1 envelope");
		}
		Element first = child(body, null);
		if (first == null) {
			return null;
		}
		if ("Fault".equals(first.getLocalName())) {
			Element code = child(first, "faultcode");
			Element text = child(first, "faultstring");
			return new SoapFault(code == null ? "" : code.getTextContent(), text == null ? "" : text.getTextContent());
		}
		return readObject(first);
	}

	private static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static SoapObject readObject(Element e) {
		SoapObject object = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				object.addProperty(n.getLocalName(), readValue((Element) n));
			}
		}
		return object;
	}

	private static Object readValue(Element e) {
		String nil = e.getAttributeNS(SoapEnvelope.XSI, "nil");
		if ("true".equals(nil) || "1".equals(nil) || "true".equals(e.getAttributeNS(SoapEnvelope.XSI, "null"))) {
			return null;
		}
		String type = e.getAttributeNS(SoapEnvelope.XSI, "type");
		String localType = type.substring(type.indexOf(':') + 1);
		if ("Array".equals(localType)) {
			Vector<Object> items = new Vector<Object>();
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					items.add(readValue((Element) n));
				}
			}
			return items;
		}
		if (child(e, null) != null) {
			return readObject(e);
		}
		String text = e.getTextContent();
		if (type.length() > 0 && xsdPrefix(e, type)) {
			if ("int".equals(localType)) {
				return Integer.valueOf(text.trim());
			}
			if ("boolean".equals(localType)) {
				return Boolean.valueOf("true".equals(text.trim()) || "1".equals(text.trim()));
			}
			if ("string".equals(localType)) {
				return text;
			}
		}
		return text.length() == 0 ? new SoapObject(null, null) : new SoapPrimitive(text);
	}

	private static boolean xsdPrefix(Element e, String type) {
		int colon = type.indexOf(':');
		String prefix = colon < 0 ? null : type.substring(0, colon);
		return SoapEnvelope.XSD.equals(e.lookupNamespaceURI(prefix));
	}
}
