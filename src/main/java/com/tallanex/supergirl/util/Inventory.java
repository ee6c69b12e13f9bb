/*
 * Two maps keyed by sku, filled by IabHelper's queries and read by the game. A second entry for
 * the same sku replaces the first, and an unknown sku gives null.
 */
package com.tallanex.supergirl.util;

import java.util.HashMap;
import java.util.Map;

// The products' details and the purchases owned, by sku.
public class Inventory
{
	private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku)
	{
		return mSkuMap.get(sku);
	}

	public Purchase getPurchase(String sku)
	{
		return mPurchaseMap.get(sku);
	}

	void addSkuDetails(SkuDetails details)
	{
		mSkuMap.put(details.getSku(), details);
	}

	void addPurchase(Purchase purchase)
	{
		mPurchaseMap.put(purchase.getSku(), purchase);
	}
}
