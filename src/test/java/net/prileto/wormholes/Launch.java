/*
 * Brings the game up under Robolectric the way Android would. start optionally registers the stub
 * store as the answer to BillingService's bind intent, builds and sets up ApplicationDemo, then
 * creates the BillingService it asked for and runs the main looper so that the bind completes.
 */
package net.prileto.wormholes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;

import com.android.vending.billing.MarketBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

// The start, `mvn -q test -Dtest=Launch`: the game brought up as Android would.
@RunWith(RobolectricTestRunner.class)
public class Launch {

	static ActivityController<ApplicationDemo> start(boolean storeBound) {
		Application app = RuntimeEnvironment.getApplication();
		// Without this registration no store service is supplied, and the tests expect billing to
		// be unsupported.
		if (storeBound) {
			Intent bind = new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending");
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Store"), new MarketBillingService(app));
		}
		ActivityController<ApplicationDemo> controller = Robolectric.buildActivity(ApplicationDemo.class).setup();
		// Robolectric only records the started service, so it is created here from that intent.
		Robolectric.buildService(BillingService.class, shadowOf(app).getNextStartedService()).create();
		// Runs the queued bind callback so that mService is set before start returns.
		ShadowLooper.idleMainLooper();
		return controller;
	}

	@Test
	public void launch() {
		ApplicationDemo demo = start(true).get();
		System.out.println("ApplicationDemo up with " + demo.findViewById(R.id.helloworld_gl_surfaceview) + " and "
				+ demo.findViewById(R.id.textField) + "; billing supported: " + BillingHelper.isBillingSupported());
	}
}
