// Stand-in for the Facebook SDK (see README): what FaceBook_2 calls, nothing else.
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
