// Stand-in for the Facebook SDK's Response (sign-in service stand-in).
package com.facebook;

public class Response {

	private final String body;

	Response(String body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "{Response: " + body + "}";
	}
}
