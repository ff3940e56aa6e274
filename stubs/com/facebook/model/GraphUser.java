// Stand-in for the Facebook SDK (see README): what FaceBook_2 calls, nothing else.
package com.facebook.model;

public interface GraphUser extends GraphObject {
	String getId();

	String getName();
}
