package org.cocos2dx.javascript;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Launches AppActivity in Robolectric and reads what reached the engine stand-in and the log. */
class Launch {
	static AppActivity app() {
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	static List<String> scripts() {
		// Each message logged under the bridge's tag counts as one evaluated script, in order.
		return logs(Cocos2dxJavascriptJavaBridge.TAG);
	}

	// The JSON handed to the script's method by the last evaluated script.
	static JSONObject lastResult() throws Exception {
		String script = scripts().get(scripts().size() - 1);
		// The JSON is what lies between the last "('" and the last "')": ...onResult('{"a":1}')
		// gives {"a":1}.
		return (JSONObject) new JSONParser().parse(script.substring(script.lastIndexOf("('") + 2, script.lastIndexOf("')")));
	}
}
