// Stand-in for the Play Store's billing service (no store on these machines): a catalogue of products
// with the prices its installer gives, a buy screen for each, and consumption of owned ones. It has no
// signing key, so its purchases carry no signature. It answers unpaid: a purchase exists only after
// pay(), the buy screen's answer, which only a test calls.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInStore extends IInAppBillingService.Stub
{
	private static final int RESULT_OK = 0, RESULT_BILLING_UNAVAILABLE = 3, RESULT_ITEM_UNAVAILABLE = 4,
			RESULT_ITEM_ALREADY_OWNED = 7, RESULT_ITEM_NOT_OWNED = 8;

	private final Context mContext;
	private final Map<String, String> mPrices;
	private final Map<String, String> mOwned = new LinkedHashMap<String, String>();	// sku -> purchase data
	private final Map<String, String> mTokens = new HashMap<String, String>();	// purchase token -> sku
	private int mOrders;

	public StandInStore(Context context, Map<String, String> prices)
	{
		mContext = context;
		mPrices = prices;
	}

	public int isBillingSupported(int apiVersion, String packageName, String type)
	{
		return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		ArrayList<String> details = new ArrayList<String>();
		// Only productId, type and price are listed, where the Play Store's details also carry a
		// title, a description and the price in micros.
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
			if (mPrices.containsKey(sku))
				details.add(json("productId", sku, "type", type, "price", mPrices.get(sku)));
		Bundle answer = answer(RESULT_OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		if (!mPrices.containsKey(sku))
			return answer(RESULT_ITEM_UNAVAILABLE);
		if (mOwned.containsKey(sku))
			return answer(RESULT_ITEM_ALREADY_OWNED);
		Intent buyScreen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
		Bundle answer = answer(RESULT_OK);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, buyScreen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		Bundle answer = answer(RESULT_OK);
		// Every owned purchase comes back in one answer, with type and continuation token ignored;
		// the Play Store also fills INAPP_PURCHASE_ITEM_LIST and can page with
		// INAPP_CONTINUATION_TOKEN.
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(mOwned.values()));
		ArrayList<String> signatures = new ArrayList<String>();
		for (int i = 0; i < mOwned.size(); i++)
			signatures.add("");
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		String sku = mTokens.remove(purchaseToken);
		if (sku == null)
			return RESULT_ITEM_NOT_OWNED;
		mOwned.remove(sku);
		return RESULT_OK;
	}

	// The buy screen's answer when the user pays for sku: the purchase is owned from now on.
	public Intent pay(String sku)
	{
		String data = json("orderId", "order." + ++mOrders, "packageName", mContext.getPackageName(), "productId", sku,
				"purchaseState", "0", "purchaseToken", "token." + mOrders, "developerPayload", "");
		mOwned.put(sku, data);
		mTokens.put("token." + mOrders, sku);
		return new Intent().putExtra("RESPONSE_CODE", RESULT_OK).putExtra("INAPP_PURCHASE_DATA", data)
				.putExtra("INAPP_DATA_SIGNATURE", "");
	}

	private static Bundle answer(int responseCode)
	{
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", responseCode);
		return answer;
	}

	private static String json(String... namesAndValues)
	{
		try
		{
			JSONObject object = new JSONObject();
			for (int i = 0; i < namesAndValues.length; i += 2)
				object.put(namesAndValues[i], namesAndValues[i + 1]);
			return object.toString();
		}
		catch (JSONException e)
		{
			throw new IllegalArgumentException(e);
		}
	}
}
