/*
 * Holds an app id and two permission lists, copied from a Builder when build() runs. The audience
 * and login behavior are not settable: every call returns the same constant.
 */
package FaceBook;

import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;

import java.util.Arrays;
import java.util.List;

/**
 * App id and permissions used by FaceBook_2 for login and publishing; made by Builder.
 */
public class FacebookConfiguration {
	
	private String appId;
	private List<String> readPermissions;
	private List<String> publishPermissions;
	private FacebookConfiguration(Builder builder){
		this.appId=builder.appId;
		this.readPermissions=builder.readPermissions;
		this.publishPermissions=builder.publishPermissions;
	}
	public String getAppId(){
		return appId;
	}
	public List<String> getReadPermissions(){
		return readPermissions;
	}
	public List<String> getPublishPermissions(){
		return publishPermissions;
	}
	public SessionDefaultAudience getSessionDefaultAudience(){
		return SessionDefaultAudience.FRIENDS;
	}
	public SessionLoginBehavior getSessionLoginBehavior(){
		return SessionLoginBehavior.SSO_WITH_FALLBACK;
	}
	/**
	 * This is false only when setPublishPermissions() was called with no arguments.
	 */
	public boolean hasPublishPermissions(){
		return !publishPermissions.isEmpty();
	}
	
	public static class Builder {
		private String appId;
		/**
		 * These defaults apply when a setter is never called. appId has no default and stays null.
		 */
		private List<String> readPermissions = Arrays.asList("public_profile", "user_friends");
		private List<String> publishPermissions = Arrays.asList("publish_actions");
		public Builder setAppId(String appId){
			this.appId=appId;
			return this;
		}
		public Builder setReadPermissions(String... permissions){
			// Arrays.asList gives a fixed-size list, so the lists returned by the getters throw on
			// add or remove.
			this.readPermissions=Arrays.asList(permissions);
			return this;
		}
		public Builder setPublishPermissions(String... permissions){
			this.publishPermissions=Arrays.asList(permissions);
			return this;
		}
		public FacebookConfiguration build(){
			return new FacebookConfiguration(this);
		}
	}
}
