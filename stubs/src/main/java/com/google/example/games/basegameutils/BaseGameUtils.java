// Replacement for BaseGameUtils, outside sample code that is not served: the two helpers AppActivity calls.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils
{
	// The games' activity result code for a failed sign-in.
	private static final int RESULT_SIGN_IN_FAILED = 10002;

	// Starts the result's resolution (the sign-in screen) for requestCode; with none, shows the fallback message.
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result, int requestCode, String fallbackErrorMessage)
	{
		if (result.hasResolution())
		{
			try
			{
				result.startResolutionForResult(activity, requestCode);
				return true;
			}
			catch (IntentSender.SendIntentException e)
			{
				// The resolution is gone: try to connect again.
				client.connect();
				return false;
			}
		}
		// Without a resolution this always shows the fallback message; the sample's version first
		// tries Play services' own error dialog for the code.
		showAlert(activity, fallbackErrorMessage);
		return false;
	}

	public static void showActivityResultError(Activity activity, int responseCode, int errorId, int otherErrorId)
	{
		showAlert(activity, activity.getString(responseCode == RESULT_SIGN_IN_FAILED ? errorId : otherErrorId));
	}

	private static void showAlert(Activity activity, String message)
	{
		new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
	}
}
