// Stand-in for Google Play services' data buffer: the items an in-memory answer holds.
package com.google.android.gms.common.data;

import java.util.List;

public class DataBuffer<T>
{
	private final List<T> mItems;

	protected DataBuffer(List<T> items)
	{
		mItems = items;
	}

	public int getCount()
	{
		return mItems.size();
	}

	public T get(int i)
	{
		return mItems.get(i);
	}

	/**
	 * Releases nothing here; Play services frees the buffer's data.
	 */
	public void close()
	{
	}
}
