// Stand-in for Google Play services' connection result: an error code and, where there is one,
// the PendingIntent of the screen that resolves it.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public final class ConnectionResult
{
	private final PendingIntent mResolution;

	// The error code is not kept: nothing here reads it.
	public ConnectionResult(int errorCode, PendingIntent resolution)
	{
		mResolution = resolution;
	}

	public boolean hasResolution()
	{
		return mResolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException
	{
		// Play services checks hasResolution first and does nothing without one; this stub calls
		// through regardless.
		activity.startIntentSenderForResult(mResolution.getIntentSender(), requestCode, null, 0, 0, 0);
	}
}
