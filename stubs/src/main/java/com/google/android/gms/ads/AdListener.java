// Stand-in for Google Play services' ads listener (no ad server here).
package com.google.android.gms.ads;

/**
 * Only two callbacks; the Play services class also has onAdOpened, onAdClosed and others.
 */
public abstract class AdListener
{
	public void onAdLoaded()
	{
	}

	public void onAdFailedToLoad(int errorCode)
	{
	}
}
