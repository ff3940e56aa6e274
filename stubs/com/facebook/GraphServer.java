// Stand-in for Facebook's login and Graph servers (see README), kept in memory.
package com.facebook;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook's side, filled by load() from a JSON document such as
 * {"device": "1", "accounts": {"1": {"name": "Ann", "installed": true, "score": 5, "friends": ["2"]}, "2": {"name": "Bob"}},
 *  "requests": {"7": {"from": "2", "to": "1", "message": "Help!"}}}
 * where device names the account that signs in on this device.
 */
public final class GraphServer {
	public static class Photo {
		public final String from, message;
		public final byte[] data;

		Photo(String from, String message, byte[] data) {
			this.from = from;
			this.message = message;
			this.data = data;
		}
	}

	/** The account that signs in on this device, or null for none. */
	public static String device;
	public static final List<Photo> photos = new ArrayList<Photo>();
	private static JSONObject accounts = new JSONObject();
	private static JSONObject requests = new JSONObject();
	private static final Map<String, String> tokens = new HashMap<String, String>();
	private static int lastId;

	public static void load(String json) throws JSONException {
		JSONObject document = new JSONObject(json);
		device = document.optString("device", null);
		accounts = document.getJSONObject("accounts");
		requests = document.has("requests") ? document.getJSONObject("requests") : new JSONObject();
		tokens.clear();
		photos.clear();
	}

	/** A new token for the device's account, or null when it has none. */
	static String signIn() {
		if (device == null || !accounts.has(device)) {
			return null;
		}
		String token = "token" + ++lastId;
		tokens.put(token, device);
		return token;
	}

	/** Answers a Graph request; throws for a closed session, a missing permission or an unknown path or id. */
	public static JSONObject answer(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) throws Exception {
		String me = session != null && session.isOpened() ? tokens.get(session.token) : null;
		if (me == null) {
			throw new FacebookException("An active access token must be used");
		}
		String path = graphPath.replaceAll("^/|/$", "");
		boolean publish = session.getPermissions().contains("publish_actions");
		JSONArray data = new JSONArray();
		switch (httpMethod + " " + path) {
		case "GET me":
			return fields(user(me), parameters);
		case "GET me/friends":
			JSONArray friends = accounts.getJSONObject(me).optJSONArray("friends");
			for (int i = 0; friends != null && i < friends.length(); i++) {
				data.put(fields(user(friends.getString(i)), parameters));
			}
			return new JSONObject().put("data", data);
		case "GET me/apprequests":
			for (Iterator<String> ids = requests.keys(); ids.hasNext();) {
				String id = ids.next();
				JSONObject request = requests.getJSONObject(id);
				if (request.getString("to").equals(me)) {
					String from = request.getString("from");
					JSONObject sender = new JSONObject().put("id", from).put("name", accounts.getJSONObject(from).getString("name"));
					data.put(fields(new JSONObject().put("id", id).put("from", sender).put("message", request.getString("message")), parameters));
				}
			}
			return new JSONObject().put("data", data);
		case "POST apprequests":
			String id;
			do {
				id = String.valueOf(++lastId);
			} while (requests.has(id));
			requests.put(id, new JSONObject().put("from", me).put("to", parameters.getString("to")).put("message", parameters.getString("message")));
			return new JSONObject().put("request", id);
		case "POST me/scores":
			if (publish) {
				accounts.getJSONObject(me).put("score", Integer.parseInt(parameters.getString("score")));
				return new JSONObject().put("success", true);
			}
			break;
		case "POST photos":
			if (!publish) {
				break;
			}
			for (String key : parameters.keySet()) {
				if (parameters.get(key) instanceof ParcelFileDescriptor) {
					try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream((ParcelFileDescriptor) parameters.get(key))) {
						photos.add(new Photo(me, parameters.getString("message"), in.readAllBytes()));
					}
					return new JSONObject().put("id", String.valueOf(++lastId));
				}
			}
			break;
		default:
			if (httpMethod == HttpMethod.DELETE && requests.remove(path) != null) {
				return new JSONObject().put("success", true);
			}
		}
		throw new FacebookException("Unknown path or id, or a missing permission: " + httpMethod + " " + graphPath);
	}

	private static JSONObject user(String id) throws JSONException {
		JSONObject account = accounts.getJSONObject(id);
		JSONObject user = new JSONObject().put("id", id).put("name", account.getString("name"));
		if (account.optBoolean("installed")) {
			user.put("installed", true);
		}
		if (account.has("score")) {
			JSONObject score = new JSONObject().put("score", account.getInt("score"));
			user.put("score", new JSONObject().put("data", new JSONArray().put(score)));
		}
		return user;
	}

	/** Only the requested fields, where a "fields" parameter names them. */
	private static JSONObject fields(JSONObject object, Bundle parameters) throws JSONException {
		String wanted = parameters.getString("fields");
		if (wanted == null) {
			return object;
		}
		JSONObject answer = new JSONObject();
		for (String name : wanted.split(",")) {
			if (object.has(name)) {
				answer.put(name, object.get(name));
			}
		}
		return answer;
	}
}
