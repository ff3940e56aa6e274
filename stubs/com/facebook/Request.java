// Stand-in for the Facebook SDK (see README): what FaceBook_2 calls, nothing else.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** A Graph request to GraphServer; its answer reaches the callback through the main looper. */
public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final String graphPath;
	private Bundle parameters;
	private final HttpMethod httpMethod;
	private Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
		return new Request(session, graphPath, null, HttpMethod.GET, callback);
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void executeAsync() {
		executeBatchAsync(this);
	}

	public static void executeBatchAsync(final Request... requests) {
		// The SDK's executeBatchAsync sends the batch over the network on a background task. This
		// stub instead answers every request from GraphServer inside one main-looper task.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (Request request : requests) {
					Response response;
					try {
						response = new Response(GraphServer.answer(request.session, request.graphPath, request.parameters, request.httpMethod), null);
					} catch (Exception e) {
						response = new Response(null, new FacebookRequestError(e.getMessage()));
					}
					request.callback.onCompleted(response);
				}
			}
		});
	}
}
