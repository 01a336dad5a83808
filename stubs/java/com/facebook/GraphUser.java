// Stand-in for the Facebook SDK's GraphUser (sign-in service stand-in).
package com.facebook;

public interface GraphUser extends GraphObject {
	String getId();

	String getFirstName();

	String getUsername();
}
