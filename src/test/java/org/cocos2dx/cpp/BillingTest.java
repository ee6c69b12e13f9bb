/*
 * Drives billing through AppActivity's static entry points with StandInStore bound as the store's
 * service, and judges the results by the game calls and alert dialogs. Since the store's purchases
 * carry only empty signatures, the tests expect owned items to be left out and bought ones
 * refused. The coin grant is checked by calling the consume listener directly.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.vending.billing.StandInStore;
import com.tallanex.supergirl.util.IabResult;
import com.tallanex.supergirl.util.Purchase;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

// In-app points, through AppActivity, IabHelper and the store stand-in.
@RunWith(RobolectricTestRunner.class)
public class BillingTest
{
	private AppActivity activity;

	@Before
	public void start()
	{
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Cleared so game() sees only the calls the test itself causes, not those from setup.
		ShadowLog.clear();
	}

	// Installs the store as a device has it, with the three point packs priced.
	private StandInStore installStore()
	{
		// Both registrations are needed: IabHelper first asks the package manager whether anything
		// resolves this intent, then binds, and the shadow application answers the bind with the
		// store's binder.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo service = new ResolveInfo();
		service.serviceInfo = new ServiceInfo();
		service.serviceInfo.packageName = "com.android.vending";
		service.serviceInfo.name = "BillingService";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(bind, service);
		StandInStore store = new StandInStore(activity, Map.of("supergirl.point.1", "$0.99", "supergirl.point.2", "$1.99", "supergirl.point.3", "$4.99"));
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "BillingService"), store);
		return store;
	}

	private void startBilling()
	{
		// Idling the main looper delivers the service connection and runs the setup callbacks that
		// follow it.
		AppActivity.JavaPurchasedStart(0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String alert()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void startHandsThePricesToTheGameAndLeavesUnsignedPurchasesOut()
	{
		// Paid before start, so the store already owns point.1 with an empty signature; the
		// expected calls hold only the three prices, at indices 0 to 2, and nothing for that
		// purchase.
		installStore().pay("supergirl.point.1");
		startBilling();
		assertEquals(Arrays.asList("SetPriceFunc(0, $0.99)", "SetPriceFunc(1, $1.99)", "SetPriceFunc(2, $4.99)"), AppActivityTest.game());
	}

	@Test
	public void withoutTheStoreSetupFails()
	{
		// Nothing resolves the bind intent, so startSetup fails at once with code 3 and the setup
		// alert shows.
		startBilling();
		assertTrue(alert(), alert().startsWith("Error: Problem setting up in-app billing"));
	}

	@Test
	public void purchasesGoThroughTheBuyScreenAndUnsignedOnesAreRefused()
	{
		StandInStore store = installStore();
		startBilling();
		AppActivity.JavaSelectItemFunc(1);
		// The buy screen is started with RC_REQUEST, the code then fed back to onActivityResult.
		assertEquals(AppActivity.RC_REQUEST, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		activity.onActivityResult(AppActivity.RC_REQUEST, Activity.RESULT_CANCELED, null);
		assertTrue(alert(), alert().startsWith("Error: Error purchasing: IabResult: User canceled."));

		AppActivity.JavaSelectItemFunc(1);
		// pay returns the buy screen's OK answer with an empty signature, so verification fails
		// and no PurchasedFunc reaches the game.
		activity.onActivityResult(AppActivity.RC_REQUEST, Activity.RESULT_OK, store.pay("supergirl.point.2"));
		assertTrue(alert(), alert().startsWith("Error: Error purchasing: IabResult: Signature verification failed."));
		assertTrue(AppActivityTest.game().stream().noneMatch(call -> call.startsWith("PurchasedFunc")));
	}

	@Test
	public void consumedPackGoesToTheGame() throws JSONException
	{
		// A successful consume of point.2 must reach the game as index 1 and show the 50,000-coin
		// alert.
		activity.mConsumeFinishedListener.onConsumeFinished(new Purchase("{\"productId\":\"supergirl.point.2\",\"purchaseToken\":\"t\"}"), new IabResult(0, "Consumed."));
		assertEquals(Arrays.asList("PurchasedFunc(1)"), AppActivityTest.game());
		assertEquals("+ 50,000 coin", alert());
	}
}
