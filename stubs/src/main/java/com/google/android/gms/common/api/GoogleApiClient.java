// Stand-in for Google Play services' API client (the games service is not served): connect() signs
// the local player in at once and calls onConnected; it never fails, so no failure listener is kept.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder
	{
		private final GoogleApiClient mClient = new GoogleApiClient();

		public Builder(Context context)
		{
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
		{
			mClient.mCallbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
		{
			return this;
		}

		/**
		 * addApi and addScope ignore their argument here; Play services records them, and its
		 * build throws unless at least one API was added.
		 */
		public Builder addApi(String api)
		{
			return this;
		}

		public Builder addScope(String scope)
		{
			return this;
		}

		public GoogleApiClient build()
		{
			return mClient;
		}
	}

	private ConnectionCallbacks mCallbacks;
	private boolean mConnected;

	public void connect()
	{
		if (!mConnected)
		{
			mConnected = true;
			mCallbacks.onConnected(null);
		}
	}

	public void disconnect()
	{
		mConnected = false;
	}

	public boolean isConnected()
	{
		return mConnected;
	}
}
