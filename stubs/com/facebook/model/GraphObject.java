// Stand-in for the Facebook SDK (see README): what FaceBook_2 calls, nothing else.
package com.facebook.model;

public interface GraphObject {
	/** The JSON value as it is: a JSONObject, a Boolean, a String..., or null. */
	Object getProperty(String propertyName);
}
