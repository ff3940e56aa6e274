// Stand-in for the Facebook SDK (see README): what FaceBook_2 calls, nothing else.
package com.facebook.model;

public interface GraphMultiResult extends GraphObject {
	GraphObjectList<GraphObject> getData();
}
