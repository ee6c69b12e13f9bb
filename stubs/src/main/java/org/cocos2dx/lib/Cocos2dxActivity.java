// Stand-in for the Cocos2d-x engine's activity (the engine is not served): it loads the game's
// native library named by the activity's android.app.lib_name meta-data and shows the GL view.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			Bundle metaData = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
			System.loadLibrary(metaData.getString("android.app.lib_name"));
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new RuntimeException(e);
		}
		setContentView(onCreateView());
	}

	/**
	 * Abstract here; the engine's version builds a default view that subclasses may override.
	 */
	public abstract Cocos2dxGLSurfaceView onCreateView();
}
