/*
 * Routes the store's billing broadcasts: a notify id becomes a purchase-information request,
 * signed data goes to verification, and any other intent whose request_id matches the pending
 * restore wakes the completion handler. An intent without request_id reads as -1, which also
 * matches before any restore.
 */
package net.prileto.wormholes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BillingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
			BillingHelper.getPurchaseInformation(intent.getStringExtra("notification_id"));
		} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
			BillingHelper.verifyPurchase(intent.getStringExtra("inapp_signed_data"));
		} else if (intent.getLongExtra("request_id", -1) == BillingHelper.restoreRequestId) {
			BillingHelper.mCompletedHandler.sendEmptyMessage(0);
		}
	}
}
