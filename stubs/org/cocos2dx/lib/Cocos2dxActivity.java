// Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib, a host program, not rebuilt here).
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	// The engine runs the Runnable on its GL thread; this stand-in has no GL thread and uses the UI thread.
	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
