// Stand-in for the Facebook SDK (see README): what FaceBook_2 calls, nothing else.
package com.facebook.model;

import java.util.ArrayList;

public class GraphObjectList<T> extends ArrayList<T> {
	/** Every graph object of a Response is of all the graph types, so the list serves as any of them. */
	@SuppressWarnings("unchecked")
	public <U extends GraphObject> GraphObjectList<U> castToListOf(Class<U> graphObjectClass) {
		return (GraphObjectList<U>) this;
	}
}
