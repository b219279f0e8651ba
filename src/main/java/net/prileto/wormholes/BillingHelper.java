/*
 * Static bridge between the game and the store's in-app billing service. BillingService fills in
 * mContext and mService when it binds. send() stamps each request with its method, API version 1
 * and the package name. BillingReceiver feeds the store's broadcasts back into
 * getPurchaseInformation and verifyPurchase. Checked purchases replace the shared purchases list,
 * and message 0 goes to the handler from setCompletedHandler, which must be set before any
 * purchase state arrives.
 */
package net.prileto.wormholes;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import java.util.ArrayList;

import com.android.vending.billing.IMarketBillingService;

public class BillingHelper {
	static IMarketBillingService mService;
	static Context mContext;
	static Handler mCompletedHandler;
	/**
	 * Stays -1 until a restore is requested; BillingReceiver compares incoming request ids against
	 * it.
	 */
	static long restoreRequestId = -1;
	public static ArrayList<BillingSecurity.VerifiedPurchase> purchases = new ArrayList<>();

	public static void setCompletedHandler(Handler handler) {
		mCompletedHandler = handler;
	}

	/**
	 * Needs mService to be non-null, and a RemoteException comes out as an unchecked
	 * IllegalStateException.
	 */
	private static Bundle send(String method, Bundle request) {
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 1);
		request.putString("PACKAGE_NAME", mContext.getPackageName());
		try {
			return mService.sendBillingRequest(request);
		} catch (RemoteException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean isBillingSupported() {
		// The null test comes first, so this gives false without calling the store while unbound;
		// the other requests dereference mService directly.
		return mService != null && send("CHECK_BILLING_SUPPORTED", new Bundle()).getInt("RESPONSE_CODE") == 0;
	}

	public static void requestPurchase(Activity activity, String itemId) {
		Bundle request = new Bundle();
		request.putString("ITEM_ID", itemId);
		Bundle response = send("REQUEST_PURCHASE", request);
		try {
			// On a nonzero response code no checkout is started and the caller gets no sign of it.
			if (response.getInt("RESPONSE_CODE") == 0) {
				activity.startIntentSender(((PendingIntent) response.getParcelable("PURCHASE_INTENT")).getIntentSender(), new Intent(), 0, 0, 0);
			}
		} catch (IntentSender.SendIntentException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void restoreTransactionInformation(long nonce) {
		Bundle request = new Bundle();
		request.putLong("NONCE", nonce);
		restoreRequestId = send("RESTORE_TRANSACTIONS", request).getLong("REQUEST_ID");
	}

	static void getPurchaseInformation(String notifyId) {
		Bundle request = new Bundle();
		request.putLong("NONCE", BillingSecurity.generateNonce());
		request.putStringArray("NOTIFY_IDS", new String[] { notifyId });
		send("GET_PURCHASE_INFORMATION", request);
	}

	static void verifyPurchase(String signedData) {
		ArrayList<BillingSecurity.VerifiedPurchase> verified = BillingSecurity.verifyPurchase(signedData);
		if (verified != null) {
			// Replaces rather than appends, so the list holds only the orders from the latest
			// accepted data.
			purchases = verified;
			mCompletedHandler.sendEmptyMessage(0);
		}
	}

	public static void stopService() {
		mContext.stopService(new Intent(mContext, BillingService.class));
	}
}
