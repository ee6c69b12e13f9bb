/*
 * Parses the store's purchase JSON once and keeps the raw text for toString. A missing productId
 * throws JSONException, while a missing purchaseToken gives an empty string, which consumeAsync
 * refuses.
 */
package com.tallanex.supergirl.util;

import org.json.JSONException;
import org.json.JSONObject;

// A purchase as the store reports it in its JSON data.
public class Purchase
{
	private final String mOriginalJson;
	private final String mSku;
	private final String mToken;

	public Purchase(String jsonPurchaseInfo) throws JSONException
	{
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOriginalJson = jsonPurchaseInfo;
		mSku = o.getString("productId");
		mToken = o.optString("purchaseToken");
	}

	public String getSku()
	{
		return mSku;
	}

	public String getToken()
	{
		return mToken;
	}

	@Override
	public String toString()
	{
		return "PurchaseInfo:" + mOriginalJson;
	}
}
