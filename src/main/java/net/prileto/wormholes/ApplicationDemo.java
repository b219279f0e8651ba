/*
 * Bridges a Cocos2d-x game's native code to Android services: opening links, Facebook and Twitter
 * sharing, and in-app billing. onCreate stores the activity in the static field me, and every
 * static entry point uses it as its context, so they work only after onCreate has run. Each
 * outward action first calls isOnline, which also shows an error dialog when offline. Purchases
 * and restores go through BillingHelper, and finished transactions come back to
 * mTransactionHandler, which reports owned products to native code and closes any progress dialog.
 * Dialog work from the static methods is posted to the UI thread with runOnUiThread.
 */
package net.prileto.wormholes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class ApplicationDemo extends Cocos2dxActivity {
	
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	
	static Activity me = null;
	public static ProgressDialog progressDialog;
	
	static {
		// Runs at class load, so the native methods declared below are bound before any of them is
		// called.
		System.loadLibrary("helloworld");
	}
	private Cocos2dxGLSurfaceView mGLView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String packageName = getApplication().getPackageName();
		super.setPackageName(packageName);
		// The static helpers below read me for context and startActivity, so it must be set before
		// any of them runs.
		me = this;
		
		setContentView(R.layout.helloworld_demo);
		
		mGLView = (Cocos2dxGLSurfaceView) findViewById(R.id.helloworld_gl_surfaceview);
		
		mGLView.setTextField((Cocos2dxEditText) findViewById(R.id.textField));
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// twitterActivity is null until this line runs, and both shareTwitter and onResume call
		// it.
		twitterActivity = new TwitterActivity();
		twitterActivity.onCreate(this);
		
		// Starting the billing service and registering the handler lets completed transactions
		// reach mTransactionHandler.
		startService(new Intent(me, BillingService.class));
		BillingHelper.setCompletedHandler(mTransactionHandler);
	}
	
	public static void openURL(final String url)
	{
		if (isOnline())
		{
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			me.startActivity(i);
		}
	}
	
	public static void SNShared()
	{
		// Forwards to the native SNshared, whose name differs from this method's only in letter
		// case.
		SNshared();
	}
		
	public static void shareFB(int score)
	{
		if (isOnline())
		{
			Intent intent = new Intent(me, FBActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("fbscore", score);
			intent.putExtras(bundle);
			me.startActivity(intent);
		}
	}
	
	private static TwitterActivity twitterActivity = null;
	
	public static void shareTwitter(final String image, final int score)
	{
		if (isOnline())
		{
			me.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
						progressDialog=ProgressDialog.show(me, "Sharing...", "Please wait...");
				}
			});
			
			// The dialog is only posted to the UI thread, so this share call starts without
			// waiting for it to appear.
			twitterActivity.share(score, image);
		}
	}
	
	private static native void bothPurchased(int type);
	private static native void refreshPurchasedView(int type);
	
	// Reports purchased items to the native side once billing completes
	public Handler mTransactionHandler = new Handler() {
		
	    @Override
	    public void handleMessage(Message msg) {
	       
	            // Each purchased product is reported in turn. If both products are owned, the
	            // native side receives bothPurchased(0) and then bothPurchased(1), with
	            // refreshPurchasedView(2) after each. Products with any other id are skipped.
	            for (int i = 0; i < BillingHelper.purchases.size(); i++) {
	                 if (BillingHelper.purchases.get(i).isPurchased()){
	                         if(BillingHelper.purchases.get(i).productId.equals("net.prileto.wormholes.bothguns"))
	                         {
	                        	 bothPurchased(0);
	                        	 refreshPurchasedView(2);
	                         }
	                         
	                         else if(BillingHelper.purchases.get(i).productId.equals("net.prileto.wormholes.grenade"))
	                         {
	                        	 bothPurchased(1);
	                        	 refreshPurchasedView(2);
	                         }
	                 }
	            }
	           
	            // This closes the dialog shown by restorePurchases or shareTwitter, if one was shown.
	            me.runOnUiThread(new Runnable() {
	                                                 
	            @Override
	            public void run() {
	            	if (progressDialog != null) progressDialog.dismiss();
	            }
	                                                 
	                });
	          
	        }
	    };

	public static void purchase(final int type)
	{
		if (isOnline())
		{
        	if (BillingHelper.isBillingSupported()) { 
        		
        		// Type 0 maps to the bothguns product and type 1 to grenade. Any other value
        		// requests nothing and shows no message.
        		if (type == 0)
        		{
            		BillingHelper.requestPurchase(me, "net.prileto.wormholes.bothguns");
        		}
        		else if (type == 1)
        		{
        			BillingHelper.requestPurchase(me, "net.prileto.wormholes.grenade");
        		}
        		
        	} else {
        		showMessageBox("Error", "In app billing is not supported");
        	}
    	}
	}
	
	public static void restorePurchases()
	{
		if (isOnline())
		{
        	if (BillingHelper.isBillingSupported()) { 
        		
        		me.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						progressDialog=ProgressDialog.show(me, "Restoring...", "Please wait...");
					}
				});
        		
        		// A new nonce is generated for each restore request.
        		BillingHelper.restoreTransactionInformation(BillingSecurity.generateNonce());
        		
        	} else {
        		showMessageBox("Error", "In app billing is not supported");
        	}
    	}
	}
	
	public static void showMessageBox(final String title, final String message)
	{
		// Posting to the UI thread lets this be called from any thread, such as the billing
		// handler or a game thread.
		me.runOnUiThread(new Runnable() {
			
			@Override
			public void run()
			{
				AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(me);

				dlgAlert.setMessage(message);
				dlgAlert.setTitle(title);
				dlgAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
				        dialog.dismiss();
				    }
				});
				dlgAlert.setCancelable(true);

				dlgAlert.create().show();
			}
		});
	}
	
	public static boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager) me.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // getActiveNetworkInfo returns null when no network is active, so the null check is needed
	    // before isConnected.
	    if (netInfo != null && netInfo.isConnected()) {
	        return true;
	    }
	    // Callers get false and the user sees this dialog, so callers show nothing more when
	    // offline.
	    showMessageBox("Connection Error", "Check your internet connection!");
	    return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
		// Passes the resume event on to TwitterActivity, which relies on onCreate having set it
		// up.
		twitterActivity.onResume();
	}
	
	private static native void SNshared();
	
	@Override
	protected void onDestroy() {
		// Billing is stopped before the activity itself is torn down.
		BillingHelper.stopService();
		super.onDestroy();
	}
	
}
