// Stand-in for ksoap2-android's SoapEnvelope, written for this project from its callers: the
// SOAP 1.1 version constant and the envelope namespaces.
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";

	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
