// Stand-in for the Facebook SDK (see README): what FaceBook_2 calls, nothing else.
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
