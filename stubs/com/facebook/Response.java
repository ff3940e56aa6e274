// Stand-in for the Facebook SDK (see README): what FaceBook_2 calls, nothing else.
package com.facebook;

import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONObject;

/** GraphServer's answer to a Request: a graph object, or an error and none. */
public class Response {
	private final JSONObject graphObject;
	private final FacebookRequestError error;

	Response(JSONObject graphObject, FacebookRequestError error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}

	public <T extends GraphObject> T getGraphObjectAs(Class<T> graphObjectClass) {
		// Only GraphUser and GraphMultiResult cast; the SDK serves any GraphObject interface.
		return graphObject == null ? null : graphObjectClass.cast(new Json(graphObject));
	}

	/** A graph object of every type, over the JSON answer. */
	private static class Json implements GraphUser, GraphMultiResult {
		private final JSONObject json;

		Json(JSONObject json) {
			this.json = json;
		}

		@Override
		public Object getProperty(String propertyName) {
			return json.opt(propertyName);
		}

		@Override
		public String getId() {
			return json.optString("id", null);
		}

		@Override
		public String getName() {
			return json.optString("name", null);
		}

		@Override
		public GraphObjectList<GraphObject> getData() {
			GraphObjectList<GraphObject> list = new GraphObjectList<GraphObject>();
			JSONArray data = json.optJSONArray("data");
			for (int i = 0; data != null && i < data.length(); i++) {
				list.add(new Json(data.optJSONObject(i)));
			}
			return list;
		}
	}
}
