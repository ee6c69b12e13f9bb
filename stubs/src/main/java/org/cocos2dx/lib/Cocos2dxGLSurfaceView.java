// Stand-in for the Cocos2d-x engine's GL view (the engine and its renderer are not served):
// an event queued for the GL thread runs at once on the caller's thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView
{
	public Cocos2dxGLSurfaceView(Context context)
	{
		super(context);
	}

	@Override
	public void queueEvent(Runnable event)
	{
		event.run();
	}
}
