// Stand-in for Google Play services' pending result: the in-memory games service answers at once.
package com.google.android.gms.common.api;

public final class PendingResult<R>
{
	private final R mResult;

	public PendingResult(R result)
	{
		mResult = result;
	}

	public void setResultCallback(ResultCallback<R> callback)
	{
		// Runs the callback before returning; Play services posts it.
		callback.onResult(mResult);
	}
}
