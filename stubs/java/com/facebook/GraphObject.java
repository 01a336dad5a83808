// Stand-in for the Facebook SDK's GraphObject (sign-in service stand-in).
package com.facebook;

public interface GraphObject {
}
