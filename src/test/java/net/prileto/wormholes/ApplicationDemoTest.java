/*
 * Robolectric tests of the game's activity against stubbed engine, store and Facebook classes.
 * Each test starts the game through Launch.start, calls ApplicationDemo's static entry points, and
 * checks the intents, dialogs and billing state that result. ApplicationDemo and BillingHelper
 * keep static state across tests, so freshProcess resets the paid flag, the progress dialog and
 * the purchase list before each test.
 */
package net.prileto.wormholes;

import static android.view.WindowManager.LayoutParams.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.*;
import android.content.*;
import android.net.*;

import com.android.vending.billing.MarketBillingService;

import org.cocos2dx.lib.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ApplicationDemoTest {

	@Before
	public void freshProcess() {
		MarketBillingService.paid = false;
		ApplicationDemo.progressDialog = null;
		BillingHelper.purchases.clear();
	}

	@Test
	public void launchShowsEngineViewsAndDestroyStopsBilling() {
		ActivityController<ApplicationDemo> controller = Launch.start(true);
		ApplicationDemo demo = controller.get();
		assertTrue(demo.findViewById(R.id.helloworld_gl_surfaceview) instanceof Cocos2dxGLSurfaceView);
		assertTrue(demo.findViewById(R.id.textField) instanceof Cocos2dxEditText);
		int flags = FLAG_KEEP_SCREEN_ON | FLAG_FULLSCREEN;
		assertEquals(flags, demo.getWindow().getAttributes().flags & flags);
		controller.destroy();
		// Destroying the activity must stop the BillingService that Launch.start created.
		assertEquals(BillingService.class.getName(), shadowOf(demo.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void openURLViewsOnlineAndShowsConnectionErrorOffline() {
		ApplicationDemo demo = Launch.start(true).get();
		ApplicationDemo.openURL("http://gamestudio.example");
		assertEquals(Uri.parse("http://gamestudio.example"), shadowOf(demo).getNextStartedActivity().getData());
		// With no active network, the same call shows the error box instead of starting a viewer.
		shadowOf((ConnectivityManager) demo.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ApplicationDemo.openURL("http://gamestudio.example");
		assertNull(shadowOf(demo).getNextStartedActivity());
		assertEquals("Connection Error", shadowOf(getLatestAlertDialog()).getTitle());
	}

	@Test
	public void messageBoxShowsTitleAndMessageUntilOk() {
		Launch.start(true);
		ApplicationDemo.showMessageBox("Title", "Message");
		AlertDialog box = getLatestAlertDialog();
		assertEquals("Title", shadowOf(box).getTitle());
		assertEquals("Message", shadowOf(box).getMessage());
		assertEquals("Ok", box.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dismiss from the button is posted, so the looper has to run before isShowing turns
		// false.
		idleMainLooper();
		assertFalse(box.isShowing());
	}

	@Test
	public void shareTwitterSendsScoreAndScreenshotAndClosesSharingOnReturn() {
		ActivityController<ApplicationDemo> controller = Launch.start(true);
		ApplicationDemo.shareTwitter("/sdcard/shot.png", 120);
		Intent send = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals("com.twitter.android", send.getPackage());
		assertEquals("I've scored 120 points at Wormholes!! Can you do better?", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("file:///sdcard/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// Pausing and resuming stand for the return from the Twitter app, which is when
		// TwitterActivity closes the progress dialog.
		controller.pause().resume();
		assertFalse(ApplicationDemo.progressDialog.isShowing());
	}

	private static FBActivity shareFB(ApplicationDemo demo) {
		ApplicationDemo.shareFB(120);
		// Builds the Facebook activity from the intent the game started and runs it through its
		// full setup.
		return Robolectric.buildActivity(FBActivity.class, shadowOf(demo).getNextStartedActivity()).setup().get();
	}

	@Test
	public void shareFBLogsInOnceAndPostsTheScore() {
		ApplicationDemo demo = Launch.start(true).get();
		FBActivity fb = shareFB(demo);
		// A cancelled login finishes FBActivity without showing a post box.
		shadowOf(fb).receiveResult(shadowOf(fb).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(fb.isFinishing());
		assertNull(getLatestAlertDialog());
		fb = shareFB(demo);
		// A successful login stores the token in FBActivity's preferences and opens the post box
		// with the score.
		shadowOf(fb).receiveResult(shadowOf(fb).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("access_token", "token"));
		assertEquals("token", fb.getPreferences(Context.MODE_PRIVATE).getString("access_token", null));
		AlertDialog post = getLatestAlertDialog();
		assertTrue(shadowOf(post).getMessage().toString().startsWith("I've scored 120 points"));
		post.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleMainLooper();
		assertTrue(fb.isFinishing());
		// With the stored token, the third share starts no login and shows a new box.
		assertNull(shadowOf(shareFB(demo)).getNextStartedActivity());
		assertNotSame(post, getLatestAlertDialog());
	}

	@Test
	public void stringGenReversesWithItsOwnSeedOnly() {
		String coded = new StringGen(42).perform("Wormholes");
		assertEquals("Wormholes", new StringGen(42).reverse(coded));
		// The same seed must undo the coding, while seed 7 must not give the text back.
		assertNotEquals("Wormholes", new StringGen(7).reverse(coded));
	}

	@Test
	public void unpaidPurchaseStartsCheckoutAndRestoreFindsNothing() {
		ApplicationDemo demo = Launch.start(true).get();
		// Unpaid, the stub store only starts its checkout intent and reports no purchase.
		ApplicationDemo.purchase(0);
		idleMainLooper();
		assertEquals("com.android.vending.billing.CHECKOUT", shadowOf(demo.getApplication()).getNextStartedActivity().getAction());
		ApplicationDemo.restorePurchases();
		// Nonce 5 was never issued, so verification drops this data and the list stays empty.
		String forged = "{'nonce':5,'orders':[{'productId':'net.prileto.wormholes.bothguns','purchaseState':0}]}";
		demo.sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").putExtra("inapp_signed_data", forged));
		idleMainLooper();
		// The store owns nothing to send, so the matching restore request id alone ends the wait.
		assertFalse(ApplicationDemo.progressDialog.isShowing());
		assertTrue(BillingHelper.purchases.isEmpty());
	}

	@Test
	public void paidPurchaseIsKeptAndRestored() {
		MarketBillingService.paid = true;
		Launch.start(true);
		// Paid, the stub notifies at once, and the looper run carries the item through
		// getPurchaseInformation and verification.
		ApplicationDemo.purchase(1);
		idleMainLooper();
		assertTrue(BillingHelper.purchases.get(0).isPurchased());
		// Cleared so the restore below has to fill the list again from what the store owns.
		BillingHelper.purchases.clear();
		ApplicationDemo.restorePurchases();
		idleMainLooper();
		assertEquals("net.prileto.wormholes.grenade", BillingHelper.purchases.get(0).productId);
		assertFalse(ApplicationDemo.progressDialog.isShowing());
	}

	@Test
	public void purchaseWithoutStoreIsNotSupported() {
		// No store is bound, so mService stays null and isBillingSupported gives false.
		Launch.start(false);
		ApplicationDemo.purchase(0);
		assertEquals("In app billing is not supported", shadowOf(getLatestAlertDialog()).getMessage());
	}
}
