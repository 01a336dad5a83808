// Stand-in for the Facebook SDK's SessionState (sign-in service stand-in).
package com.facebook;

public enum SessionState {
	CREATED, OPENED, CLOSED
}
