// Stand-in for the Facebook SDK (see README): what FaceBook_2 calls, nothing else.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException() {
		super("The operation was canceled");
	}
}
