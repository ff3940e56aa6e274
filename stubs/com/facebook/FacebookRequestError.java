// Stand-in for the Facebook SDK (see README): what FaceBook_2 calls, nothing else.
package com.facebook;

/** The server's refusal of a request. */
public class FacebookRequestError {
	private final String message;

	FacebookRequestError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "FacebookRequestError: " + message;
	}
}
