/*
 * Android service that only holds the connection to the store's billing service. onCreate hands
 * itself to BillingHelper as the context and binds; the connection callbacks set or clear
 * BillingHelper.mService. Nothing binds to it, so onBind gives null, and destroying it unbinds.
 */
package net.prileto.wormholes;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IMarketBillingService;

public class BillingService extends Service implements ServiceConnection {

	@Override
	public void onCreate() {
		super.onCreate();
		BillingHelper.mContext = this;
		bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"), this, BIND_AUTO_CREATE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		BillingHelper.mService = IMarketBillingService.Stub.asInterface(service);
	}

	public void onServiceDisconnected(ComponentName name) {
		BillingHelper.mService = null;
	}

	@Override
	public void onDestroy() {
		unbindService(this);
		super.onDestroy();
	}
}
