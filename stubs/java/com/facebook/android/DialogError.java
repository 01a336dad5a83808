// Stand-in for the legacy Facebook SDK's DialogError (sign-in service stand-in).
package com.facebook.android;

public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}
