/*
 * Shares a score and a screenshot file through the Twitter app, then closes ApplicationDemo's
 * progress dialog on the next onResume after a share; onCreate must come first to supply the
 * activity.
 */
package net.prileto.wormholes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class TwitterActivity {
	private Activity activity;
	private boolean sharing = false;

	public void onCreate(Activity activity) {
		this.activity = activity;
	}

	public void share(int score, String image) {
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.twitter.android").setType("image/png");
		intent.putExtra(Intent.EXTRA_TEXT, "I've scored " + score + " points at Wormholes!! Can you do better?");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image)));
		// Set before starting, so the return to the activity is recognised as the end of the
		// share.
		sharing = true;
		activity.startActivity(intent);
	}

	public void onResume() {
		if (sharing) {
			sharing = false;
			ApplicationDemo.progressDialog.dismiss();
		}
	}
}
