// Stand-in for the store's billing service. Unpaid, a purchase is cancelled at the checkout;
// paid, which only tests set, it is bought and kept.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class MarketBillingService extends IMarketBillingService.Stub {
	public static boolean paid = false;
	private static long lastRequestId = 0;
	private final Context context;
	private final ArrayList<String> owned = new ArrayList<>();
	private String packageName;

	public MarketBillingService(Context context) {
		this.context = context;
	}

	public Bundle sendBillingRequest(Bundle request) {
		String method = request.getString("BILLING_REQUEST");
		long nonce = request.getLong("NONCE");
		packageName = request.getString("PACKAGE_NAME");
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", 0);
		response.putLong("REQUEST_ID", ++lastRequestId);
		if (method.equals("REQUEST_PURCHASE")) {
			String item = request.getString("ITEM_ID");
			Intent checkout = new Intent("com.android.vending.billing.CHECKOUT");
			response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(context, 0, checkout, PendingIntent.FLAG_IMMUTABLE));
			// Unlike the store, which waits for the user at its checkout screen, this stub decides
			// the outcome at once from the static paid flag and broadcasts the result before the
			// checkout intent even starts.
			respond(paid ? 0 : 1);
			if (paid) {
				owned.add(item);
				send("IN_APP_NOTIFY", new Intent().putExtra("notification_id", item));
			}
		} else if (method.equals("GET_PURCHASE_INFORMATION")) {
			sendPurchases(nonce, Arrays.asList(request.getStringArray("NOTIFY_IDS")));
		} else if (method.equals("RESTORE_TRANSACTIONS")) {
			if (!owned.isEmpty()) {
				sendPurchases(nonce, owned);
			}
			respond(0);
		}
		return response;
	}

	private void sendPurchases(long nonce, List<String> items) {
		String orders = "";
		for (String item : items) {
			orders += (orders.isEmpty() ? "" : ",") + "{\"productId\":" + JSONObject.quote(item) + ",\"purchaseState\":0}";
		}
		send("PURCHASE_STATE_CHANGED", new Intent().putExtra("inapp_signed_data", "{\"nonce\":" + nonce + ",\"orders\":[" + orders + "]}"));
	}

	private void respond(int responseCode) {
		send("RESPONSE_CODE", new Intent().putExtra("request_id", lastRequestId).putExtra("response_code", responseCode));
	}

	private void send(String action, Intent intent) {
		context.sendBroadcast(intent.setAction("com.android.vending.billing." + action).setPackage(packageName));
	}
}
