// Stand-in for the Facebook SDK (see README): what FaceBook_2 calls, nothing else.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A login to GraphServer as the account it names for this device. The token and its permissions
 * are cached in the app's SharedPreferences, so a session built after a restart comes up
 * CREATED_TOKEN_LOADED and opens again without a new sign-in.
 */
public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private List<String> permissions = Collections.emptyList();

		public OpenRequest(Activity activity) {
		}

		/** Nothing that GraphServer keeps is shown to an audience. */
		public OpenRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
			return this;
		}

		/** Sign-in here needs no Facebook app or web dialog to choose from. */
		public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	public static final class Builder {
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		/** GraphServer serves this one app alone. */
		public Builder setApplicationId(String applicationId) {
			return this;
		}

		public Session build() {
			return new Session(context);
		}
	}

	private static Session activeSession;
	private final SharedPreferences cache;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;
	private List<String> permissions = new ArrayList<String>();
	String token;

	private Session(Context context) {
		cache = context.getSharedPreferences("com.facebook.Session", Context.MODE_PRIVATE);
		token = cache.getString("token", null);
		if (token != null) {
			permissions.addAll(Arrays.asList(TextUtils.split(cache.getString("permissions", ""), ",")));
			state = SessionState.CREATED_TOKEN_LOADED;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(permissions);
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public void openForRead(OpenRequest openRequest) {
		open(openRequest);
	}

	public void openForPublish(OpenRequest openRequest) {
		open(openRequest);
	}

	/** A cached token opens with its own permissions; otherwise the device's account signs in. */
	private void open(OpenRequest openRequest) {
		// Unlike the SDK, which throws when an opened session is opened again, this signs in anew.
		if (state != SessionState.CREATED_TOKEN_LOADED) {
			token = GraphServer.signIn();
			if (token == null) {
				setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("No account signs in on this device"));
				return;
			}
			permissions = new ArrayList<String>(openRequest.permissions);
		}
		save(SessionState.OPENED);
	}

	/**
	 * Granted at once; the SDK shows a login and grants them later through onActivityResult.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		for (String permission : newPermissionsRequest.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		save(SessionState.OPENED_TOKEN_UPDATED);
	}

	public void closeAndClearTokenInformation() {
		cache.edit().clear().apply();
		token = null;
		setState(SessionState.CLOSED, null);
	}

	private void save(SessionState newState) {
		cache.edit().putString("token", token).putString("permissions", TextUtils.join(",", permissions)).apply();
		setState(newState, null);
	}

	private void setState(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, exception);
		}
	}
}
