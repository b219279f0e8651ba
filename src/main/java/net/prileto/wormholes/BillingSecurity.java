/*
 * Guards purchase data by nonce. generateNonce records each random nonce it hands out, and
 * verifyPurchase accepts data only if its nonce is in that set, removing it so the same nonce is
 * accepted once. Accepted data becomes one VerifiedPurchase per order.
 */
package net.prileto.wormholes;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingSecurity {
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final HashSet<Long> knownNonces = new HashSet<>();

	public static class VerifiedPurchase {
		public String productId;
		int purchaseState;

		public boolean isPurchased() {
			// Only state 0 counts as purchased.
			return purchaseState == 0;
		}
	}

	public static long generateNonce() {
		long nonce = RANDOM.nextLong();
		knownNonces.add(nonce);
		return nonce;
	}

	// Null unless the data's nonce is one that generateNonce gave and no data has used yet.
	public static ArrayList<VerifiedPurchase> verifyPurchase(String signedData) {
		try {
			JSONObject json = new JSONObject(signedData);
			// remove gives false for a nonce never issued or already used, e.g. a nonce of 5 that
			// generateNonce did not return.
			if (!knownNonces.remove(json.getLong("nonce"))) {
				return null;
			}
			ArrayList<VerifiedPurchase> purchases = new ArrayList<>();
			JSONArray orders = json.getJSONArray("orders");
			for (int i = 0; i < orders.length(); i++) {
				VerifiedPurchase purchase = new VerifiedPurchase();
				purchase.productId = orders.getJSONObject(i).getString("productId");
				purchase.purchaseState = orders.getJSONObject(i).getInt("purchaseState");
				purchases.add(purchase);
			}
			return purchases;
		} catch (JSONException e) {
			return null;
		}
	}
}
