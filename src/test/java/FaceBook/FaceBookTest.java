/*
 * Drives the FaceBook_2 singleton through an AppActivity built by Robolectric, against a
 * GraphServer account set reloaded before every test. FaceBook_2 and the active session are static
 * and outlive a single test, so launch() resets both, and the configuration, before building the
 * activity. Graph answers arrive through the main looper. The helpers that read friends and
 * requests therefore idle it first, and tests that expect no traffic check that the looper is
 * already idle.
 */
package FaceBook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.domidang.herofarmfarm.AppActivity;
import com.facebook.GraphServer;
import com.facebook.Session;
import com.facebook.SessionState;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** What the helper does, through AppActivity as Android starts it, against GraphServer's data. */
@RunWith(RobolectricTestRunner.class)
public class FaceBookTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final FaceBook_2 facebook = FaceBook_2.getInstance();
	private AppActivity activity;

	@Before
	public void launch() throws Exception {
		// Ann (1) signs in on the device and has three friends: Bob (installed, score 30), Cid
		// (score 70) and Dee (no score). Request 7 goes from Bob to Ann. The assertions below
		// depend on these values.
		GraphServer.load("{device: '1', accounts: {'1': {name: 'Ann', friends: ['2', '3', '4']},"
				+ " '2': {name: 'Bob', installed: true, score: 30, friends: ['1']}, '3': {name: 'Cid', score: 70}, '4': {name: 'Dee'}},"
				+ " requests: {'7': {from: '2', to: '1', message: 'Help!'}}}");
		Session.setActiveSession(null);
		// The configuration is set before setup() runs AppActivity's onCreate and onResume, which
		// hand the activity to FaceBook_2.
		FaceBook_2.setConfiguration(new FacebookConfiguration.Builder().build());
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	private static void idle() {
		// Request answers are posted to the main looper, so results show up only after its queued
		// tasks run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The logout comes first so that the login signs in again, as the new device account, instead
	 * of reusing the current token.
	 */
	private void signInAs(String id) {
		facebook.FaceBook_Logout();
		GraphServer.device = id;
		facebook.FaceBook_LogIn();
	}

	private List<String> friends() {
		facebook.GetFriend();
		idle();
		// Each friend becomes "name id score installed", for example "Bob 2 30 true".
		return facebook.Friend.stream().map(f -> f.getName() + " " + f.getId() + " " + f.getScore() + " " + f.getInstalled())
				.collect(Collectors.toList());
	}

	private List<String> requests() {
		facebook.GetRequest();
		idle();
		return facebook.FriendRequest.stream().map(r -> r.getName() + " " + r.getId()).collect(Collectors.toList());
	}

	@Test
	public void start() {
		assertSame(activity, AppActivity.activity);
		assertEquals("com.domidang.herofarmfarm", activity.getPackageName());
		facebook.FaceBook_LogIn();
		facebook.GetProfile();
		idle();
		assertEquals("1", activity.userId);
	}

	@Test
	public void logInWithTheConfiguredReadPermissionsOnce() {
		FaceBook_2.setConfiguration(new FacebookConfiguration.Builder().setAppId("123").setReadPermissions("public_profile", "email").build());
		facebook.FaceBook_LogIn();
		Session session = Session.getActiveSession();
		assertTrue(facebook.isLogin());
		assertEquals(Arrays.asList("public_profile", "email"), session.getPermissions());
		// With no device account a fresh sign-in would fail. The same OPENED session afterwards
		// shows that the second login reused it.
		GraphServer.device = null; // a second sign-in would now fail
		facebook.FaceBook_LogIn();
		assertSame(session, Session.getActiveSession());
		assertEquals(SessionState.OPENED, session.getState());
	}

	@Test
	public void logInFailsWithoutAnAccount() {
		GraphServer.device = null;
		facebook.FaceBook_LogIn();
		assertEquals(SessionState.CLOSED_LOGIN_FAILED, Session.getActiveSession().getState());
		assertFalse(facebook.isLogin());
	}

	@Test
	public void logOutClearsTheToken() {
		facebook.FaceBook_LogIn();
		facebook.FaceBook_Logout();
		assertTrue(Session.getActiveSession().isClosed());
		assertFalse(facebook.isLogin());
		Session.setActiveSession(null);
		// With no active session, isLogin is still false, and a new CREATED session is active
		// afterwards.
		assertFalse(facebook.isLogin());
		assertEquals(SessionState.CREATED, Session.getActiveSession().getState());
	}

	@Test
	public void restartReopensTheCachedToken() {
		facebook.FaceBook_LogIn();
		Session.setActiveSession(null);
		// A second activity plays the part of a restart. Because GraphServer.device is cleared
		// next, only the token cached by the first login can make isLogin true.
		Robolectric.buildActivity(AppActivity.class).setup();
		GraphServer.device = null; // no new sign-in is possible
		assertTrue(facebook.isLogin());
		assertTrue(Session.getActiveSession().isOpened());
		assertEquals(Arrays.asList("public_profile", "user_friends"), Session.getActiveSession().getPermissions());
	}

	@Test
	public void friendsByScore() throws Exception {
		facebook.FaceBook_LogIn();
		// Friends are sorted by score, highest first: Cid 70, then Bob 30, then Dee, who has no
		// score and reads as 0.
		assertEquals(Arrays.asList("Cid 3 70 false", "Bob 2 30 true", "Dee 4 0 false"), friends());
		// Reloading clears GraphServer's tokens, so every request now fails, and both lists end up
		// empty instead of keeping their old entries.
		GraphServer.load("{accounts: {}}"); // the server no longer knows the token, as when it expires
		assertTrue(friends().isEmpty());
		assertTrue(requests().isEmpty());
	}

	@Test
	public void requestsAndDelete() {
		facebook.FaceBook_LogIn();
		assertEquals(Arrays.asList("Bob 7"), requests());
		facebook.deleteRequest("7");
		idle();
		assertTrue(requests().isEmpty());
	}

	@Test
	public void inviteSendsARequest() {
		facebook.FaceBook_LogIn();
		facebook.invite("2", "Join me");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Send posts a request from Ann to Bob. Bob's only other request is the one he sent
		// himself, so after signing in as Bob he sees one request.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		signInAs("2");
		assertEquals(1, requests().size());
		assertEquals("Ann", facebook.FriendRequest.get(0).getName());
	}

	@Test
	public void scoreAsksForPublishingFirst() {
		facebook.FaceBook_LogIn();
		facebook.PostScore("99");
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
		// The first PostScore only adds publish_actions, so no request is queued yet. The second
		// call sends 99.
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		facebook.PostScore("99");
		idle();
		signInAs("2");
		// Bob's only friend is Ann. She has no installed flag, so the entry ends in "false".
		assertEquals(Arrays.asList("Ann 1 99 false"), friends());
	}

	@Test
	public void photoFromAFile() throws Exception {
		File file = folder.newFile("shot.png");
		byte[] picture = {1, 2, 3};
		Files.write(file.toPath(), picture);
		facebook.FaceBook_LogIn();
		facebook.Post(file.getPath());
		facebook.Post(file.getPath());
		// Of these three calls, only one photo is stored: the file's bytes with a fixed message.
		facebook.Post();
		idle();
		assertEquals(1, GraphServer.photos.size());
		assertArrayEquals(picture, GraphServer.photos.get(0).data);
		assertEquals("기록달성", GraphServer.photos.get(0).message);
	}

	@Test
	public void nothingIsSentLoggedOut() {
		facebook.GetFriend();
		facebook.GetRequest();
		facebook.PostScore("5");
		// While logged out, none of these calls queues a request, and GetProfile leaves userId
		// null.
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		facebook.GetProfile();
		idle();
		assertNull(activity.userId);
	}
}
