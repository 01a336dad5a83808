// Stand-in for ksoap2-android's SoapSerializationEnvelope, written for this project from its
// callers: it holds the outgoing request object and, after a call, the parsed reply body.
package org.ksoap2.serialization;

import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public Object bodyOut;
	/** The first element of the reply's Body: a SoapObject, or a SoapFault. */
	public Object bodyIn;
	public boolean dotNet;
	private boolean addAdornments = true;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public void setAddAdornments(boolean addAdornments) {
		this.addAdornments = addAdornments;
	}

	public boolean isAddAdornments() {
		return addAdornments;
	}

	/**
	 * The reply's result: null when the body element is empty, its one value, or a Vector of all
	 * its values. A fault is thrown.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject body = (SoapObject) bodyIn;
		if (body == null || body.getPropertyCount() == 0) {
			return null;
		}
		if (body.getPropertyCount() == 1) {
			return body.getProperty(0);
		}
		Vector<Object> all = new Vector<Object>();
		for (int i = 0; i < body.getPropertyCount(); i++) {
			all.add(body.getProperty(i));
		}
		return all;
	}
}
