// Stand-in for the Facebook SDK (see README): what FacebookConfiguration names, nothing else.
package com.facebook;

public enum SessionDefaultAudience {
	/**
	 * The SDK also has NONE, ONLY_ME and EVERYONE.
	 */
	FRIENDS
}
