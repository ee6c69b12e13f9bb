/*
 * Drives one purchase from start to end. startSetup binds the store's service, and its connection
 * callback fills mService, which every later call reads. queryInventoryAsync fills an Inventory
 * with verified purchases and then, only on success, with product details. launchPurchaseFlow
 * keeps its request code and listener so that handleActivityResult, fed the activity's result, can
 * match the answer and deliver it once. consumeAsync spends a purchase's token, and dispose
 * unbinds and clears the shared fields.
 */
package com.tallanex.supergirl.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

// Buys and consumes in-app products through the Play Store's billing service, version 3. Every
// purchase must carry the store's signature, checked against the app's public key: one that does
// not verify is refused. The calls run on the calling thread.
public class IabHelper
{
	/**
	 * Store response codes; IabResult.isSuccess compares against 0, and 3 is also used here when
	 * the service can't be found or bound.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// IabHelper's own error codes
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;

	/**
	 * Tag for all log lines; only logDebug checks mDebugLog, so warnings and errors are written
	 * even when debug logging is off.
	 */
	static final String TAG = "IabHelper";
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * Keys the store uses both in its answer bundles and in the buy screen's result extras; the
	 * list keys are written inline where they are read.
	 */
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	/**
	 * The arguments come purchase first, result second, the reverse of the purchase listener.
	 */
	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Always the application context, so holding the helper does not hold the activity that built
	 * it.
	 */
	Context mContext;
	/**
	 * Base64 X.509 public key, decoded afresh by every verifyPurchase call.
	 */
	String mSignatureBase64;
	boolean mDebugLog = false;
	/**
	 * Set only when the service connects and cleared on disconnect or dispose; the query, buy and
	 * consume calls all use it, but only launchPurchaseFlow checks it for null.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * Request code and listener of the buy screen now open; handleActivityResult answers only a
	 * matching code while a listener is still set.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context context, String base64PublicKey)
	{
		mContext = context.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable)
	{
		mDebugLog = enable;
	}

	// Binds the store's billing service and asks whether it sells in-app products.
	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		// setPackage limits resolution to the store's package, so no other app can answer this
		// bind.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		mServiceConn = new ServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				logDebug("Billing service connected.");
				// Every later call on the service goes through this field.
				mService = IInAppBillingService.Stub.asInterface(service);
				try
				{
					// Setup succeeds only when the store answers 0 for in-app items at version 3;
					// any other code reaches the listener unchanged, so isSuccess is false.
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Setup successful." : "Error checking for billing v3 support."));
				}
				catch (RemoteException e)
				{
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				// Calls made before the service reconnects find mService null.
				mService = null;
			}
		};
		// Setup fails at once, with code 3, when nothing resolves the intent or binding is
		// refused; otherwise the listener is called only later, from onServiceConnected on the
		// main thread.
		if (mContext.getPackageManager().queryIntentServices(bind, 0).isEmpty()
				|| !mContext.bindService(bind, mServiceConn, Context.BIND_AUTO_CREATE))
		{
			// Cleared so that dispose does not unbind a connection that was never bound.
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	public void dispose()
	{
		// Unbinds only if startSetup bound; clearing the fields afterwards makes a second dispose
		// do nothing and makes launchPurchaseFlow answer code 3.
		if (mServiceConn != null)
			mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	// Reads the purchases owned (those whose signature verifies) and, if asked, the details of the given products.
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener)
	{
		// The listener gets this inventory even on failure, holding whatever was added before the
		// error.
		Inventory inventory = new Inventory();
		IabResult result;
		try
		{
			// Product details are fetched only after the purchase query succeeds, and that step's
			// result then replaces the success.
			result = queryPurchases(inventory);
			if (result.isSuccess() && querySkuDetails)
				result = querySkuDetails(inventory, moreSkus);
		}
		catch (RemoteException e)
		{
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
		}
		catch (JSONException e)
		{
			// Thrown by Purchase or SkuDetails when an entry is malformed or lacks a required
			// field; entries added before it stay in the inventory.
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}
		listener.onQueryInventoryFinished(result, inventory);
	}

	IabResult queryPurchases(Inventory inventory) throws RemoteException, JSONException
	{
		Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
		// A bundle with no RESPONSE_CODE counts as OK.
		int response = getResponseCode(owned);
		if (response != BILLING_RESPONSE_RESULT_OK)
			return new IabResult(response, "Error refreshing inventory (querying owned items).");
		// Parallel lists: entry i of the signatures signs entry i of the data.
		ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
		if (data == null || signatures == null)
			return new IabResult(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
		for (int i = 0; i < data.size(); i++)
		{
			// A purchase whose signature fails, an empty one included, is logged and left out, yet
			// the refresh still reports success.
			if (verifyPurchase(data.get(i), signatures.get(i)))
				inventory.addPurchase(new Purchase(data.get(i)));
			else
				Log.w(TAG, "Purchase signature verification FAILED. Not adding item: " + data.get(i));
		}
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	IabResult querySkuDetails(Inventory inventory, List<String> skus) throws RemoteException, JSONException
	{
		Bundle query = new Bundle();
		// Copied into an ArrayList because the Bundle stores only that type; a null skus throws
		// NullPointerException from this copy.
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
		Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
		int response = getResponseCode(details);
		if (response != BILLING_RESPONSE_RESULT_OK)
			return new IabResult(response, "Error refreshing inventory (querying prices of items).");
		// Products the store doesn't list are simply absent, so Inventory.getSkuDetails returns
		// null for them.
		ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
		if (list == null)
			return new IabResult(IABHELPER_BAD_RESPONSE, "Bundle returned from getSkuDetails() doesn't contain a details list.");
		for (String json : list)
			inventory.addSkuDetails(new SkuDetails(json));
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	// Starts the store's buy screen for sku; its answer comes back through handleActivityResult.
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		// Checked first so a helper that was never set up, was disconnected or was disposed
		// answers code 3 instead of calling a null service.
		if (mService == null)
		{
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."), null);
			return;
		}
		try
		{
			// extraData is passed as the developer payload.
			Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = getResponseCode(buy);
			// A refusal from the store, e.g. an item already owned, reaches the listener at once,
			// and no buy screen opens.
			if (response != BILLING_RESPONSE_RESULT_OK)
			{
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku + "."), null);
				return;
			}
			PendingIntent buyScreen = buy.getParcelable("BUY_INTENT");
			// Stored before the screen starts because the answer comes later through
			// handleActivityResult; a second launch before then replaces both.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
			// The three zeros are the flags mask, the flag values and the extra flags, and the
			// empty Intent fills in nothing.
			activity.startIntentSenderForResult(buyScreen.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		}
		catch (IntentSender.SendIntentException e)
		{
			// Cleared because no buy screen opened, so a later result with this code is ignored.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		}
		catch (RemoteException e)
		{
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow."), null);
		}
	}

	// Turns the buy screen's answer into a purchase or a failure for the purchase listener.
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// False hands results that aren't this helper's back to the caller; true means the
		// listener has been told, whatever the outcome.
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before any callback, so a repeated result is ignored and a listener that
		// launches a new purchase keeps its own registration.
		mPurchaseListener = null;
		IabResult failure;
		// A cancel is reported as the user's whatever data comes with it; any other code than OK,
		// or OK without an intent, is an unknown response.
		if (resultCode == Activity.RESULT_CANCELED)
			failure = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		else if (resultCode != Activity.RESULT_OK || data == null)
			failure = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		else
		{
			// A missing RESPONSE_CODE extra counts as OK, leaving the data and signature to
			// decide.
			int response = getResponseCode(data.getExtras());
			String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
			String signature = data.getStringExtra(INAPP_DATA_SIGNATURE);
			if (response != BILLING_RESPONSE_RESULT_OK)
				failure = new IabResult(response, "Problem purchasing item.");
			else if (purchaseData == null || signature == null)
				failure = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature.");
			else if (!verifyPurchase(purchaseData, signature))
				failure = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
			else
			{
				try
				{
					// Purchase is parsed before the listener runs, so malformed data or a missing
					// productId becomes BAD_RESPONSE instead of a success.
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success."), new Purchase(purchaseData));
					return true;
				}
				catch (JSONException e)
				{
					failure = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			}
		}
		listener.onIabPurchaseFinished(failure, null);
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
	{
		IabResult result;
		// Only an empty token is refused here; Purchase reads the token with optString, so a
		// missing purchaseToken arrives as an empty string and the store is never asked.
		if (purchase.getToken().isEmpty())
			result = new IabResult(IABHELPER_MISSING_TOKEN, "Can't consume " + purchase.getSku() + ". No token.");
		else
		{
			try
			{
				// The store's code goes to the listener unchanged, and only 0 counts as success.
				int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
				result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
						? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
			}
			catch (RemoteException e)
			{
				result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku() + ".");
			}
		}
		listener.onConsumeFinished(purchase, result);
	}

	// The store's response code; a bundle without one means OK.
	static int getResponseCode(Bundle bundle)
	{
		// Read as Object and cast to Number so that an Integer or a Long both work, e.g. Long 7
		// gives 7; no key or a null bundle gives 0, and a value of another type throws
		// ClassCastException.
		Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
		return code == null ? BILLING_RESPONSE_RESULT_OK : ((Number) code).intValue();
	}

	// Checks the store's signature on the purchase data against the app's public key (SHA1withRSA).
	boolean verifyPurchase(String signedData, String signature)
	{
		try
		{
			// The key and verifier are rebuilt on each call; a key that isn't valid Base64 makes
			// Base64.decode throw IllegalArgumentException, caught below, so every purchase then
			// fails.
			Signature check = Signature.getInstance("SHA1withRSA");
			check.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			// getBytes uses the default charset, UTF-8 on Android, and these bytes must be the
			// ones the store signed.
			check.update(signedData.getBytes());
			return check.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (GeneralSecurityException | IllegalArgumentException e)
		{
			// Any decoding, key or signature error counts as not verified and never reaches the
			// caller as an exception.
			Log.e(TAG, "Purchase signature verification failed: " + e);
			return false;
		}
	}

	void logDebug(String message)
	{
		if (mDebugLog)
			Log.d(TAG, message);
	}
}
