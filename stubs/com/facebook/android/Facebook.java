// Stand-in for the Facebook SDK: the login is the Facebook app's screen, and the feed dialog a box.
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {
	public interface DialogListener {
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(DialogError e);
		void onCancel();
	}

	private String accessToken;
	private long accessExpires;
	private DialogListener authorizeListener;

	/**
	 * The app id is ignored here, unlike the SDK, which keeps it for its login and dialog
	 * requests.
	 */
	public Facebook(String appId) {
	}

	public String getAccessToken() { return accessToken; }
	public void setAccessToken(String token) { accessToken = token; }
	public long getAccessExpires() { return accessExpires; }
	public void setAccessExpires(long time) { accessExpires = time; }

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public void authorize(Activity activity, DialogListener listener) {
		authorizeListener = listener;
		activity.startActivityForResult(new Intent("com.facebook.katana.ProxyAuth"), 0);
	}

	// The login gives access_token and expires_in (seconds, 0 for never), or error.
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		if (data != null && data.hasExtra("error")) {
			authorizeListener.onFacebookError(new FacebookError(data.getStringExtra("error")));
		} else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("access_token")) {
			setAccessToken(data.getStringExtra("access_token"));
			long expiresIn = data.getLongExtra("expires_in", 0);
			setAccessExpires(expiresIn == 0 ? 0 : System.currentTimeMillis() + expiresIn * 1000);
			authorizeListener.onComplete(data.getExtras());
		} else {
			authorizeListener.onCancel();
		}
	}

	/**
	 * Unlike the SDK, which loads the dialog as a web page, this stub shows a plain two-button box
	 * and answers Share with a post id made from the clock.
	 */
	public void dialog(Context context, String action, Bundle parameters, final DialogListener listener) {
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					Bundle values = new Bundle();
					values.putString("post_id", String.valueOf(System.currentTimeMillis()));
					listener.onComplete(values);
				} else {
					listener.onCancel();
				}
			}
		};
		new AlertDialog.Builder(context).setTitle(parameters.getString("name")).setMessage(parameters.getString("description"))
			.setPositiveButton("Share", click).setNegativeButton("Cancel", click).setCancelable(false).show();
	}
}
