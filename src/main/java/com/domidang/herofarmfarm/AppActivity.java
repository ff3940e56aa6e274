package com.domidang.herofarmfarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import FaceBook.FaceBook_2;

/**
 * The game's activity, without the game engine: it joins FaceBook_2 and forwards the lifecycle.
 */
public class AppActivity extends Activity {
	/**
	 * Set in onCreate to the newest instance and never cleared in this class, so it still holds a
	 * destroyed activity.
	 */
	public static Activity activity;
	/** The signed-in Facebook user's id, kept for the game. */
	public String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		FaceBook_2.getInstance().SetActivity(this, savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
		FaceBook_2.getInstance().onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		FaceBook_2.getInstance().onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FaceBook_2.getInstance().onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FaceBook_2.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Nothing in this class fills userId; it stays null until this is called, as when a profile is
	 * fetched while logged in.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
