// Part of the plain stand-in for Google Play Services (not the real library).
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
