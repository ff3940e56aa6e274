/*
 * Wraps the Facebook Android SDK's active Session behind one shared instance from getInstance.
 * SetActivity must run first, because login and dialogs need the stored activity and the lifecycle
 * calls forward to the UiLifecycleHelper it creates. The host activity relays its onResume,
 * onPause, onDestroy and onActivityResult calls here so the helper can track the session. Friend
 * and app-request queries run asynchronously and fill the public Friend and FriendRequest lists
 * only when their callbacks complete. Score and photo posts first check publish permissions; if
 * any are missing they request them and return without posting.
 */
package FaceBook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.domidang.herofarmfarm.AppActivity;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceBook_2 {
	private UiLifecycleHelper        uiHelper;        
	private Activity                 _Activity;
	private String Tag="FaceBook";
	/**
	 * Static, so it is shared by every instance. It starts as a default-built configuration until
	 * setConfiguration replaces it, and later session builds and permission checks read whichever
	 * value is current.
	 */
	private static FacebookConfiguration 	  mConfiguration = new FacebookConfiguration.Builder().build();
	/**
	 * Filled by the GetFriend callback and ordered by descending score. Readers see the previous
	 * contents until a new response arrives.
	 */
	public ArrayList<FaceBookFriend> Friend = new ArrayList<FaceBookFriend>();  
	/**
	 * Cleared when GetRequest is called and refilled in its callback, so it stays empty while the
	 * query is in flight.
	 */
	public ArrayList<FaceBookRequest> FriendRequest = new ArrayList<FaceBookRequest>();  
	/**
	 * Holds the invite dialog while it is shown; its completion listener sets it back to null.
	 */
	private WebDialog mDialog = null;
	/**
	 * Created on the first getInstance call and reused afterwards, so all callers share the same
	 * lists and activity.
	 */
	private static FaceBook_2 _FaceBook =null ;
	public static void setConfiguration(FacebookConfiguration inConfiguration){
		mConfiguration=inConfiguration;
	}
	
	/**
	 * Registered on sessions at login and when opening. It routes every state change to
	 * onSessionStateChange.
	 */
	private Session.StatusCallback statusCallback = new Session.StatusCallback(){
		@Override
		public void call(Session session, SessionState state,Exception exception) {
			 onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * Only logs the new state and stores nothing, so login status is always read from
	 * Session.getActiveSession() instead.
	 */
	private void onSessionStateChange(Session session,SessionState state,Exception exception)
	{
	  Log.e(Tag,"onSessionStateChange");
	  if (state.isOpened()) 
	    {
	      Log.e(Tag,"Logged in");   
	    }else if(state.isClosed()) // 세션이 닫혀있을경우
	    {
	          Log.e(Tag,"Logged out");  
	    }
	  else
	  {
		  Log.e(Tag, "state :" + state);
	  }
	}
	/**
	 * Must run before any method that uses _Activity or uiHelper. The helper is built with
	 * statusCallback and restores a saved session from savedInstanceState.
	 */
	public void SetActivity(Activity _act,Bundle savedInstanceState){
		_Activity = _act;
		uiHelper = new UiLifecycleHelper(_Activity, statusCallback);
		uiHelper.onCreate(savedInstanceState); 
	}
	 
	public void onResume()
	{
		// Report the current state if the active session is already open or closed.
		Session session = Session.getActiveSession();
		// Reports only settled states, opened or closed; a session still opening is not reported
		// here.
		if (session != null &&
		(session.isOpened() || session.isClosed()) ) {
			onSessionStateChange(session, session.getState(), null);
		}
		uiHelper.onResume();
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}
	public void onPause()
	{
		uiHelper.onPause();
	}
	public void onDestroy()
	{
		uiHelper.onDestroy();
	}
	public static FaceBook_2 getInstance() 
	{
		if(_FaceBook==null)
		{
			_FaceBook = new FaceBook_2();
		}
		return _FaceBook;
	}
	
	/**
	 * isLogin may itself create and activate an unopened session. In that case the check below
	 * finds it non-null and not closed, so it is reused rather than rebuilt.
	 */
	public void FaceBook_LogIn()
	{
		if(!isLogin())
		{
			Log.e("FaceBook_LogIn", "FaceBook_LogIn");
			Session session   = Session.getActiveSession();
			// A closed session cannot be reopened, so a fresh one is built with the configured app
			// id and made active.
			if (session == null || session.getState().isClosed()) {
				session = new Session.Builder(_Activity.getApplicationContext()).setApplicationId(mConfiguration.getAppId()).build();
				Session.setActiveSession(session);
			}
			// Added before opening so that transitions during the open are reported.
			session.addCallback(statusCallback);
			if (!session.isOpened()) 
			{
				openSession(session,true);
			}
		}
		
	}
	public void FaceBook_Logout()
	{
		Session session   = Session.getActiveSession();
		if (session != null && !session.isClosed()) 
		{
			// Also clears the cached token, so a later isLogin cannot reopen the session from
			// cache.
			session.closeAndClearTokenInformation();
			session.removeCallback(statusCallback);
		}
	}
	/**
	 * Acts only on a session holding a cached token. It opens for publish when the cached
	 * permissions cover the whole configured publish set, otherwise for read when they cover the
	 * read set, and otherwise does nothing.
	 */
	private void reopenSession()
	{
		Session session = Session.getActiveSession();
		if(session!=null && session.getState().equals(SessionState.CREATED_TOKEN_LOADED))
		{
			List<String> permissions = session.getPermissions();
			for(int i=0; i<permissions.size(); i++)
			{
				Log.e("permissions", "permissions" + permissions.get(i));
			}
		    if( permissions.containsAll(mConfiguration.getPublishPermissions()))
		    {
		                  openSession(session, false);
		    }
		    else if(permissions.containsAll(mConfiguration.getReadPermissions()))
		    {
		                  openSession(session, true);
		    }
		}
	}
	/**
	 * isRead chooses read or publish permissions. The SDK requires a session to be opened for one
	 * of the two, not both at once.
	 */
	private void openSession(Session session,boolean isRead)
	{
		Session.OpenRequest request = new Session.OpenRequest(_Activity);
		Log.e("request", "request" + request);
		if(request != null)
		{
			// Audience and login behaviour come from the shared configuration and apply to both
			// read and publish opens.
			request.setDefaultAudience(mConfiguration.getSessionDefaultAudience());
			request.setLoginBehavior(mConfiguration.getSessionLoginBehavior());
			if(isRead)
			{// Opening Session For Reading
				request.setPermissions(mConfiguration.getReadPermissions());
				mConfiguration.hasPublishPermissions();
				Log.e("openSession1111", "openSession11111" + session.getState());
				session.openForRead(request);
				session.addCallback(statusCallback);
				Log.e("openSession22222", "openSession2222" + session.getState());
			}else {// Opening Session For Publishing
				request.setPermissions(mConfiguration.getPublishPermissions());
				session.openForPublish(request);
			}
		}
	}
	/**
	 * Does not check isLogin first. When the request completes it logs the first score entry and
	 * passes the user's id to the host AppActivity's setUserId.
	 */
	public void GetProfile()
	{
		Request ProfileRequest = createProfileRequest(Session.getActiveSession());
		ProfileRequest.setCallback(new Request.Callback() {
			@Override
			public void onCompleted(Response response) {	
	        	GraphUser resultUser = response.getGraphObjectAs(GraphUser.class);
	        	Log.e("GetProfile()", "GetProfile()");
               	if (resultUser != null) 
               	{
               		if(resultUser.getProperty("score")!=null)
               		{
               			// The score property is an object whose "data" array holds entries; the
               			// first entry's "score" is read, so {"data":[{"score":120}]} logs 120. A
               			// missing key or an empty array throws JSONException, which is caught and
               			// logged.
               			JSONObject Scores = (JSONObject) resultUser.getProperty("score");
               			try { 
							JSONArray ScoreArr = Scores.getJSONArray("data");
							JSONObject scoreEntry = ScoreArr.getJSONObject(0);
							Log.e(Tag, scoreEntry.getInt("score")+"");
								
							} catch (JSONException e) {
								e.printStackTrace();
								Log.e(Tag, e.toString());
							}
               			
               		}
					Log.e(Tag, "GetProfile" + resultUser.getId());
					((AppActivity) AppActivity.activity).setUserId(resultUser.getId());
				}
			}
		});
		ProfileRequest.executeAsync();
	}

	/**
	 * Runs only when isLogin reports a session. Each returned user becomes a FaceBookFriend, and
	 * the list is sorted once all users are added.
	 */
	public void GetFriend(){
		Log.e("zzzzzzzzzzzzzzzzzzzzzzz", "zzzzzzzzzzzz");
		if(isLogin())
		{
			Request friendsRequest = createFriendRequest(Session.getActiveSession());
			friendsRequest.setCallback(new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					// Cleared inside the callback rather than before sending, so the old list
					// stays readable until the response arrives.
					Friend.clear();
					// A failed response gives no users, so the list stays empty.
					List<GraphUser> resultUsers = getResults(response);	
					for(int i = 0; i<resultUsers.size(); i++) {
						GraphUser resultUser = resultUsers.get(i);
						boolean installed = false;
						// Defaults to 0 when the score is absent or malformed, which places such
						// friends after any friend with a positive score.
						int score = 0; 
						if(resultUser.getProperty("installed")!=null){
							// The cast assumes the field arrives as a Boolean. When it is absent,
							// installed stays false.
							installed = (Boolean) resultUser.getProperty("installed");
						}
						if(resultUser.getProperty("score")!=null){
							JSONObject Scores = (JSONObject) resultUser.getProperty("score");
							try { 
								JSONArray ScoreArr = Scores.getJSONArray("data");
								JSONObject scoreEntry = ScoreArr.getJSONObject(0);
								score = scoreEntry.getInt("score"); 
								
							} catch (JSONException e) {
								e.printStackTrace();
								Log.e(Tag, e.toString());
							}
							
                		}
               			FaceBookFriend frd = new FaceBookFriend(resultUser.getName(), resultUser.getId(), score,installed);	
						Log.e("user.getName()", "user.getName()" + resultUser.getName());
						Friend.add(frd);					
					}
						// Sorted highest first by ScoreCompare, so scores 5, 20, 10 become 20, 10,
						// 5. Collections.sort is stable, so ties keep the response order.
						Collections.sort(Friend, new ScoreCompare());
               
               	}
			});
			friendsRequest.executeAsync();
		}
	}
	public static class ScoreCompare implements Comparator<FaceBookFriend> {
		   // 내림차순
		   @Override
		   public int compare(FaceBookFriend first, FaceBookFriend second) {
		       // Passing second before first reverses the natural order. Integer.compare avoids
		       // the overflow a subtraction could give for extreme scores.
		       return Integer.compare(second.getScore(), first.getScore());
		   }
		}
	/**
	 * Runs only when logged in. It builds one FaceBookRequest per app request that carries a
	 * sender.
	 */
	public void GetRequest(){
			 if(isLogin())
			 {
				 
				Log.e("GetRequest", "GetRequest");
				FriendRequest.clear();
				Request appRequestsRequest = createGetRequest(Session.getActiveSession());
				appRequestsRequest.setCallback(new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					List<GraphUser> resultUsers = getResults(response);	
					for(int i = 0; i<resultUsers.size(); i++) {
						GraphUser resultUser = resultUsers.get(i);		
						// Entries without "from" are skipped. An entry whose sender lacks "name"
						// throws JSONException and is skipped too.
						if(resultUser.getProperty("from")!=null)
						{

                			JSONObject sender = (JSONObject) resultUser.getProperty("from");
                			try {
								Log.e(Tag, sender.getString("name"));
								// Pairs the sender's name with the id of the entry returned by
								// me/apprequests; deleteRequest later takes an id of this kind.
								FaceBookRequest request = new FaceBookRequest(sender.getString("name"),resultUser.getId());
								FriendRequest.add(request);
							} catch (JSONException e) {
								e.printStackTrace();
							}
								
                		}
					}
                
                	}
				});
				appRequestsRequest.executeAsync();
			 }
	}
	/**
	 * Sends the recipient id as "to" and the text as "message" to the requests dialog on the
	 * stored activity.
	 */
	public void invite(String toid, String message){
		Bundle params = new Bundle();
		params.putString("to", toid);
		params.putString("message", message);
		openInviteDialog(_Activity, params);
	}

	@SuppressWarnings("deprecation")
	private void openInviteDialog(Activity activity,Bundle params)
	{
		// Uses the active session, so a session is expected to be open before inviting.
		mDialog = new WebDialog.RequestsDialogBuilder(
		                activity,
		                Session.getActiveSession(),
		                params).setOnCompleteListener(new WebDialog.OnCompleteListener() {
			 
			            @Override
			            public void onComplete(Bundle values, FacebookException error) {
			            	if(error!=null)
			    			{
			    				 
			    				// Neither a cancellation nor any other error triggers an action;
			    				// only a completed send that returns a "request" value is logged.
			    				if (error instanceof FacebookOperationCanceledException) {
			    					
			    		               
			    		            } else {
			    			 
			    		            	//Facebook Error
			    		            	 
			    		            }
			    			}
			    			else
			    			{
			    				Object request = values.get("request");
			    				if(request!=null)
			    					Log.e("보내기완료","values" + values);
			    				
			    			}
			    			// Reset after every completion, whether it succeeded, failed or was
			    			// cancelled.
			    			mDialog = null;
			            }
			 
			        }).build();

		    Window dialog_window = mDialog.getWindow();
	        // The full-screen flag is set on the dialog's window before show so it takes effect
	        // when the dialog appears.
	        dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	         
			mDialog.show();
	}
	
	/**
	 * Posts to me/scores only when the session already holds every configured publish permission.
	 * Otherwise it asks for them and returns, and the score is not queued, so the caller must call
	 * again once the permissions are granted.
	 */
	public void PostScore(final String Score)
	{
		if(isLogin())
		{	
			Session session   = Session.getActiveSession();
			List<String> permissions = session.getPermissions();
			for(int i =0 ; i<permissions.size();i++)
				Log.e(Tag,permissions.get(i));
			// containsAll fails when any configured publish permission is missing, even if the
			// rest are held.
			if(!permissions.containsAll(mConfiguration.getPublishPermissions()))
			{
				Session.NewPermissionsRequest newPermissionsRequest  = 
			         new Session.NewPermissionsRequest(_Activity,mConfiguration.getPublishPermissions());
					session.requestNewPublishPermissions(newPermissionsRequest);
					return;
			}
			
				
				  Bundle fbParams = new Bundle();
				  // The score goes out as a string form parameter in a POST to the current user's
				  // scores path.
				  fbParams.putString("score", ""+Score); 
				  Request PostRequest = new Request(Session.getActiveSession(),"me/scores",
					        fbParams, HttpMethod.POST,new Request.Callback() 
				  {
						@Override
						public void onCompleted(Response response) 
						{
							FacebookRequestError error = response.getError();
							if(error!=null)
							{
								Log.e(Tag,error.toString());
							}
							else{
								Log.e(Tag,"스코어 업로드완료"+Score);
							}
						}
				   });
					
				  	// A batch of one runs the request off the calling thread; the callback only
				  	// logs the error or success.
				  	Request.executeBatchAsync(PostRequest);
						
			
		}
	}
	/**
	 * Uploads the image at a fixed external-storage path to /photos with a fixed message, after
	 * the same publish-permission check as PostScore.
	 */
	public void Post()
	{
		if(isLogin())
		{	
			Session session   = Session.getActiveSession();
			List<String> permissions = session.getPermissions();
			for(int i =0 ; i<permissions.size();i++)
				Log.e(Tag,permissions.get(i));
			if(!permissions.containsAll(mConfiguration.getPublishPermissions()))
			{
				Session.NewPermissionsRequest newPermissionsRequest  = 
			         new Session.NewPermissionsRequest(_Activity,mConfiguration.getPublishPermissions());
					session.requestNewPublishPermissions(newPermissionsRequest);
					
					return;
			}
			
			Bundle fbParams = new Bundle();
			
			File photoFile = new File("/sdcard/zombiebombie.PNG");
			try {				
				// open throws FileNotFoundException when the file is missing; that exception is
				// caught below, so nothing is posted and no callback runs.
				ParcelFileDescriptor parcelfile = ParcelFileDescriptor.open(photoFile,ParcelFileDescriptor.MODE_READ_ONLY);
				// The read-only descriptor is stored in the request parameters under the file's
				// own name.
				fbParams.putParcelable(photoFile.getName(), parcelfile);
				String graphpath = "/photos";
				fbParams.putString("message", "기록달성");
				Request PostRequest = new Request(Session.getActiveSession(),graphpath,
				        fbParams, HttpMethod.POST,new Request.Callback() 
				{

					@Override
					public void onCompleted(Response response) 
					{
						FacebookRequestError error = response.getError();
						if(error!=null)
						{
							Log.e(Tag,error.toString());
						}
						else{
							Log.e(Tag,"사진 업로드완료");
						}
					}
				});
			Request.executeBatchAsync(PostRequest);
			
			} catch (FileNotFoundException e) {
				e.printStackTrace();				
			}
		}
	}
	/**
	 * Same flow as Post() except that the caller supplies the path of the image to upload.
	 */
	public void Post(String filepath)
	{
		if(isLogin())
		{	
			Session session   = Session.getActiveSession();
			List<String> permissions = session.getPermissions();
			for(int i =0 ; i<permissions.size();i++)
				Log.e(Tag,permissions.get(i));
			if(!permissions.containsAll(mConfiguration.getPublishPermissions()))
			{
				Session.NewPermissionsRequest newPermissionsRequest  = 
			         new Session.NewPermissionsRequest(_Activity,mConfiguration.getPublishPermissions());
					session.requestNewPublishPermissions(newPermissionsRequest);
					
					return;
			}			
			Bundle fbParams = new Bundle();		
			File photoFile = new File(filepath);
			try {				
				ParcelFileDescriptor parcelfile = ParcelFileDescriptor.open(photoFile,ParcelFileDescriptor.MODE_READ_ONLY);
				fbParams.putParcelable(photoFile.getName(), parcelfile);
				String graphpath = "/photos";
				fbParams.putString("message", "기록달성");
				Request PostRequest = new Request(Session.getActiveSession(),graphpath,
				        fbParams, HttpMethod.POST,new Request.Callback() 
				{

					@Override
					public void onCompleted(Response response) 
					{
						FacebookRequestError error = response.getError();
						if(error!=null)
						{
							Log.e(Tag,error.toString());
						}
						else{
							Log.e(Tag,"업로드완료");
						}
					}
				});
			Request.executeBatchAsync(PostRequest);
			
			} catch (FileNotFoundException e) {
				e.printStackTrace();				
			}
		}
	}
	/**
	 * Sends DELETE to the graph path equal to the given id without checking isLogin. The callback
	 * logs completion whether or not the response carries an error.
	 */
	public void deleteRequest(String inRequestId)
	{
		Request deleteRequest = new Request(Session.getActiveSession(),inRequestId, null, HttpMethod.DELETE,new Request.Callback() {
			@Override
				public void onCompleted(Response response) {
					Log.e("deleteRequest", "deleteRequest 완료료료");
				}
			});
		Request.executeBatchAsync(deleteRequest);
	}
	/**
	 * Builds a graph GET for me/friends that asks only for the listed fields.
	 */
	private Request createFriendRequest(Session session) {
		
		Request FrdRequest = Request.newGraphPathRequest(session, "me/friends", null);
		
		// The HashSet removes duplicate names, and its iteration order decides the order of the
		// comma-joined "fields" value.
		Set<String> fields = new HashSet<String>();
		String[] requiredFields = new String[] {"id","name","picture","installed","score" };
		fields.addAll(Arrays.asList(requiredFields));
		
		Bundle parameters = FrdRequest.getParameters();
		parameters.putString("fields", TextUtils.join(",", fields));
		FrdRequest.setParameters(parameters);
		return FrdRequest;
	}
	private Request createGetRequest(Session session) {
		
		Request appRequestsRequest = Request.newGraphPathRequest(session, "me/apprequests", null);
		
		Set<String> fields = new HashSet<String>();
		String[] requiredFields = new String[] {"id","from" };
		fields.addAll(Arrays.asList(requiredFields));
		
		Bundle parameters = appRequestsRequest.getParameters();
		parameters.putString("fields", TextUtils.join(",", fields));
		appRequestsRequest.setParameters(parameters);
		return appRequestsRequest;
	}
	
	// And Profile Request
	private Request createProfileRequest(Session session) {
		
		// "me/" addresses the logged-in user, with the same field list as the friends query.
		Request profileRequest = Request.newGraphPathRequest(session, "me/", null);
		
		Set<String> fields = new HashSet<String>();
		String[] requiredFields = new String[] {"id","name","picture","installed","score" };
		fields.addAll(Arrays.asList(requiredFields));
		
		Bundle parameters = profileRequest.getParameters();
		parameters.putString("fields", TextUtils.join(",", fields));
		profileRequest.setParameters(parameters);
		return profileRequest;
	}
	/**
	 * Converts a list-shaped response into typed users for the friend and app-request callbacks.
	 */
	private List<GraphUser> getResults(Response response) {
		GraphMultiResult multiResult = response.getGraphObjectAs(GraphMultiResult.class);
		// Assumes a list response. An error response has no graph object and gives no users.
		if(multiResult == null) return new ArrayList<GraphUser>();
		// castToListOf exposes each entry of "data" as a GraphUser.
		GraphObjectList<GraphObject> data = multiResult.getData();
		return data.castToListOf(GraphUser.class);
	}
	
	/**
	 * Has side effects: it may create and activate a new session, and it may start reopening a
	 * cached one.
	 */
	public boolean isLogin() {
		
		boolean isLogin = false;
		Session session = Session.getActiveSession();
		if(session == null) {
			// Without a stored activity there is no context to build a session, so this reports
			// false and creates nothing.
			if(_Activity == null) return false;
			
			session = new Session.Builder(_Activity.getApplicationContext())
							.setApplicationId(mConfiguration.getAppId())
							.build();
			Session.setActiveSession(session);
		}
		
		if(session.isOpened()) {
			isLogin = true;
		}
		else if(session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
			List<String> permissions = session.getPermissions();
			if( permissions.containsAll(mConfiguration.getReadPermissions())) {
				// reopenSession starts an asynchronous open, so a true result here means the
				// session is being reopened, not that it is already open.
				reopenSession();
				isLogin = true;
			}
		}
		
		return isLogin;
	}
	
}
