/*
 * Posts the player's score to a Facebook feed. onCreate reads the "fbscore" extra and restores a
 * saved access token and expiry from this activity's private preferences. If the session is still
 * valid it shows the feed dialog directly; otherwise it runs authorization first, saves the new
 * token, then shows the dialog. The login result arrives through onActivityResult, which hands it
 * to the SDK so the authorize listener can fire. Every error, cancel and completion path in both
 * dialogs ends by finishing the activity.
 */
package net.prileto.wormholes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

public class FBActivity extends Activity {
    private SharedPreferences mPrefs;
    Facebook facebook = new Facebook(APP_ID);
	int score = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The score must be read here, before showShareDialog, because the post description is
		// built from this field.
		score = getIntent().getExtras().getInt("fbscore");
		mPrefs = getPreferences(MODE_PRIVATE);
		// Authenticate
	    String access_token = mPrefs.getString("access_token", null);
	    // Zero is the default and means no expiry was stored, so it is not passed to the SDK.
	    long expires = mPrefs.getLong("access_expires", 0);
		
	    if(access_token != null) {
	        facebook.setAccessToken(access_token);
	    }
	    if(expires != 0) {
	        facebook.setAccessExpires(expires);
	    }

	    /*
	     * Only call authorize if the access_token has expired.
	     */
	    if(!facebook.isSessionValid()) {
	        // On success the token and expiry are saved so later launches can skip login.
	        facebook.authorize(this,  new DialogListener() {
		        public void onComplete(Bundle values) {
		    	    SharedPreferences.Editor editor = mPrefs.edit();
		    	    editor.putString("access_token", facebook.getAccessToken());
		    	    editor.putLong("access_expires", facebook.getAccessExpires());
		    	    editor.commit();

		    	    showShareDialog();
		    	}
		        public void onFacebookError(FacebookError error) {
		        	FBActivity.this.finish();
		        }
		        public void onError(DialogError e) {
		        	FBActivity.this.finish();
		        }
		    
		        public void onCancel() {
		        	FBActivity.this.finish();
		        }
		    });
	    }
	    else {
	    	showShareDialog();
	    }
	}
	
	private void showShareDialog()
	{
    	// Open the share dialog
	    Bundle params = new Bundle();
	    params.putString("name", "Wormholes");
	    params.putString("caption", "www.gamestudio.example");  
	    params.putString("description", "I've scored " + score + " points at Wormholes!! Can you do better?");    
	    params.putString("link", "www.gamestudio.example");    
	    params.putString("picture", "http://www.gamestudio.example/icon.png");
	    facebook.dialog(FBActivity.this, "feed", params, new DialogListener() {

		    public void onComplete(Bundle values) {
		        final String postId = values.getString("post_id");
		        // A post_id is returned only when the story was actually published, and only then
		        // is SNShared called.
		        if (postId != null) {
		        	ApplicationDemo.SNShared();
		        	FBActivity.this.finish();
		        } else {
		        	FBActivity.this.finish();
		        }
		    }

		    public void onFacebookError(FacebookError e) {
	        	FBActivity.this.finish();
		    }

		    public void onError(DialogError e) {
	        	FBActivity.this.finish();
		    }

		    public void onCancel() {
	        	FBActivity.this.finish();
		    }

		});
	}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the authorize listener in onCreate would never receive its
        // result.
        facebook.authorizeCallback(requestCode, resultCode, data);
    }
    
    public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
}
