// Stand-in for the Facebook SDK (see README): what FaceBook_2 calls, nothing else.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.GraphServer;
import com.facebook.HttpMethod;
import com.facebook.Session;

/** A plain requests dialog: its Send button (android.R.id.button1) sends the app request "to" with "message". */
public class WebDialog extends Dialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(Context context, final Session session, final Bundle parameters, final OnCompleteListener listener) {
		super(context);
		// The SDK's WebDialog loads Facebook's dialog page in a WebView. This stub shows a single
		// Send button that posts the request to GraphServer itself.
		Button send = new Button(context);
		send.setId(android.R.id.button1);
		send.setText("Send");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				try {
					Bundle values = new Bundle();
					values.putString("request", GraphServer.answer(session, "apprequests", parameters, HttpMethod.POST).getString("request"));
					values.putString("to[0]", parameters.getString("to"));
					listener.onComplete(values, null);
				} catch (Exception e) {
					listener.onComplete(null, new FacebookException(e.getMessage()));
				}
			}
		});
		setContentView(send);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onComplete(null, new FacebookOperationCanceledException());
			}
		});
	}

	public static class RequestsDialogBuilder {
		private final Context context;
		private final Session session;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.session = session;
			this.parameters = parameters;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, session, parameters, listener);
		}
	}
}
