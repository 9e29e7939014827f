// Stand-in for the Cocos2d-x engine's JavaScript bridge (org.cocos2dx.lib, a host program, not rebuilt here).
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
	public static final String TAG = "evalString";

	// The engine evaluates the script; this stand-in writes it to the log, exactly as the game's scripts would get it.
	public static void evalString(String script) {
		Log.i(TAG, script);
	}
}
