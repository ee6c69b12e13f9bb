// Stand-in for Google Play services' interstitial ad: there is no ad server, so a load gets a blank
// ad at once, and showing it puts a blank full-screen dialog up and uses the ad up.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;

public final class InterstitialAd
{
	private final Context mContext;
	private AdListener mAdListener = new AdListener() {};
	private boolean mLoaded;

	public InterstitialAd(Context context)
	{
		mContext = context;
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void setAdListener(AdListener listener)
	{
		mAdListener = listener;
	}

	public void loadAd(AdRequest request)
	{
		mLoaded = true;
		mAdListener.onAdLoaded();
	}

	public boolean isLoaded()
	{
		return mLoaded;
	}

	public void show()
	{
		mLoaded = false;
		// No listener callbacks fire here; Play services calls onAdOpened, then onAdClosed on
		// dismissal.
		new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen).show();
	}
}
