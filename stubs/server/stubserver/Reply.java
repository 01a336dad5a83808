// Part of the SOAP server stand-in: one reply body in the shapes that the app's callers parse.
package stubserver;

import java.util.List;
import java.util.Map;

class Reply {

	private final String body;

	private Reply(String body) {
		this.body = body;
	}

	/** One typed scalar "return": type is string, int or boolean. */
	static Reply scalar(String type, Object value) {
		return new Reply("<return xsi:type=\"xsd:" + type + "\">" + escape(String.valueOf(value)) + "</return>");
	}

	static Reply string(Object value) {
		return scalar("string", value);
	}

	/** One record; a null value is left out, an empty one is sent as an empty typed string. */
	static Reply record(Map<String, String> fields) {
		return new Reply("<return>" + fields(fields) + "</return>");
	}

	/** Records as repeated "return" elements: none leaves the wrapper empty. */
	static Reply list(List<? extends Map<String, String>> records) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> r : records) {
			sb.append("<return>").append(fields(r)).append("</return>");
		}
		return new Reply(sb.toString());
	}

	/** Records as one SOAP-ENC array: none gives an empty list. */
	static Reply array(List<? extends Map<String, String>> records) {
		StringBuilder sb = new StringBuilder("<return xsi:type=\"enc:Array\" enc:arrayType=\"tns:Item[" + records.size() + "]\">");
		for (Map<String, String> r : records) {
			sb.append("<item>").append(fields(r)).append("</item>");
		}
		return new Reply(sb.append("</return>").toString());
	}

	/** Strings as one SOAP-ENC array. */
	static Reply strings(List<String> values) {
		StringBuilder sb = new StringBuilder("<return xsi:type=\"enc:Array\" enc:arrayType=\"xsd:string[" + values.size() + "]\">");
		for (String v : values) {
			sb.append("<item xsi:type=\"xsd:string\">").append(escape(v)).append("</item>");
		}
		return new Reply(sb.append("</return>").toString());
	}

	/** A nil "return", which the list callers read as an empty list. */
	static Reply nil() {
		return new Reply("<return xsi:nil=\"true\"/>");
	}

	private static String fields(Map<String, String> fields) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> f : fields.entrySet()) {
			if (f.getValue() == null || f.getKey().startsWith("_")) {
				continue;
			}
			if (f.getValue().length() == 0) {
				sb.append('<').append(f.getKey()).append(" xsi:type=\"xsd:string\"/>");
			} else {
				sb.append('<').append(f.getKey()).append('>').append(escape(f.getValue())).append("</").append(f.getKey()).append('>');
			}
		}
		return sb.toString();
	}

	String toXml(String method) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:enc=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:tns=\"urn:eyexam\"><SOAP-ENV:Body><ns1:" + method
				+ "Response xmlns:ns1=\"urn:eyexam\">" + body + "</ns1:" + method + "Response></SOAP-ENV:Body></SOAP-ENV:Envelope>";
	}

	static String fault(String code, String message) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<SOAP-ENV:Body><SOAP-ENV:Fault><faultcode>SOAP-ENV:" + code + "</faultcode><faultstring>" + escape(message)
				+ "</faultstring></SOAP-ENV:Fault></SOAP-ENV:Body></SOAP-ENV:Envelope>";
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
