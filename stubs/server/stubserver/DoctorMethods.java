// Part of the SOAP server stand-in: the doctor, appointment, inbox, chat and offer methods.
package stubserver;

import java.util.Map;

class DoctorMethods {

	static Reply call(Store s, String method, Map<String, String> p) {
		switch (method) {
		default:
			throw new UnsupportedOperationException(method);
		}
	}
}
