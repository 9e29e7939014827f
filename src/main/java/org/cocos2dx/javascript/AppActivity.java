/*
 * Builds every helper in onCreate in a fixed order: the activity goes into the static g_activity
 * first, then the ad centre, the ONE store manager, and finally the Tapjoy listener and placement.
 * Later life-cycle calls and activity results reach the two managers only through their static
 * g_This, so no static bridge method may run before onCreate. Each bridge method passes its script
 * arguments on unchanged and adds g_activity where a context is needed.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.indiejoy.mergeheroes.R;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The activity Android launches. It creates and joins the managers, forwards the activity's life
 * and results to them, and holds the static methods the game's scripts call through the engine's
 * reflection bridge, which reaches static methods only.
 */
public class AppActivity extends Cocos2dxActivity {
	/**
	 * The context that static code hands to ad setup and to alarms. It is written only in
	 * onCreate, so it holds the last activity created.
	 */
	private static AppActivity g_activity;
	private static TapjoyPlacementListener g_tapjoyListener;
	private static TJPlacement g_tapjoyPlacement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		g_activity = this;

		new ADControllCenter().onCreate();
		// Set only after the centre's own onCreate has returned.
		ADControllCenter.g_activity = this;
		new OneStoreIAPManager().init(this);

		g_tapjoyListener = new TapjoyPlacementListener();
		g_tapjoyListener.init(this);
		// The SDK key and the placement name come from string resources. Content is requested
		// once, right after connect.
		Tapjoy.connect(this, getString(R.string.tapjoy_sdk_key));
		g_tapjoyPlacement = Tapjoy.getPlacement(getString(R.string.tapjoy_placement_name), g_tapjoyListener);
		g_tapjoyPlacement.requestContent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the two managers get life-cycle calls, each after the engine's own handling. Tapjoy
		// gets none.
		ADControllCenter.g_This.onResume();
		OneStoreIAPManager.g_This.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ADControllCenter.g_This.onPause();
		OneStoreIAPManager.g_This.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ADControllCenter.g_This.onDestroy();
		OneStoreIAPManager.g_This.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The ONE store login and purchase flows deliver their results through here.
		OneStoreIAPManager.g_This.onActivityResult(requestCode, resultCode, data);
	}

	// <<< Ads
	public static void initInterstitialAD(String paramJson) {
		ADControllCenter.g_This.initInterstitialAD(g_activity, paramJson);
	}

	public static void loadInterstitialAD(String paramJson) {
		ADControllCenter.g_This.loadInterstitialAD(paramJson);
	}

	public static void showInterstitialAD(String paramJson) {
		ADControllCenter.g_This.showInterstitialAD(paramJson);
	}

	public static void initRewardVideoAD(String paramJson) {
		ADControllCenter.g_This.initRewardVideoAD(g_activity, paramJson);
	}

	public static void loadRewardVideoAD(String paramJson) {
		ADControllCenter.g_This.loadRewardVideoAD(paramJson);
	}

	public static void showRewardVideoAD(String paramJson) {
		ADControllCenter.g_This.showRewardVideoAD(paramJson);
	}

	/**
	 * Answers the string TRUE or FALSE, which the tests compare as text.
	 */
	public static String isLoadedRewardVideoAD() {
		return ADControllCenter.g_This.isLoadedRewardVideoAD();
	}

	public static void testJSCall(String pathString) {
		ADControllCenter.g_This.testJSCall(pathString);
	}
	// >>> Ads

	// <<< ONE store
	public static void login(String loginJson) {
		OneStoreIAPManager.g_This.login(loginJson);
	}

	public static boolean isLogined() {
		return OneStoreIAPManager.g_This.isLogined();
	}

	public static void queryProductInfo(String infoJson) {
		OneStoreIAPManager.g_This.queryProductInfo(infoJson);
	}

	public static void doPurchase(String purchaseJson) {
		OneStoreIAPManager.g_This.doPurchase(purchaseJson);
	}

	public static void doConsume(String consumeJson) {
		OneStoreIAPManager.g_This.doConsume(consumeJson);
	}

	/**
	 * Values live in the activity's private preferences. In OneStoreTest, a key that was never
	 * saved reads back as an empty string.
	 */
	public static void saveToPrefStorage(String key, String value) {
		OneStoreIAPManager.g_This.saveToPrefStorage(key, value);
	}

	public static String loadFromPrefStorage(String key) {
		return OneStoreIAPManager.g_This.loadFromPrefStorage(key);
	}
	// >>> ONE store

	// <<< Tapjoy
	public static void chkTapjoyCurrency(String callback) {
		// callback names a script function. TapjoyTest sees a balance of 30 arrive once, as
		// onCoins(30).
		g_tapjoyListener.chkTapjoyCurrency(callback);
	}

	public static void showTapjoyPlacement() {
		// When no content is ready yet, the call does nothing.
		if (g_tapjoyPlacement.isContentReady()) {
			g_tapjoyPlacement.showContent();
		}
	}
	// >>> Tapjoy

	// <<< Local notification
	public static void setAlarm(int code, String title, String msg, int secFromNow) {
		// secFromNow counts from the time taken here, so 3600 gives an RTC_WAKEUP alarm one hour
		// ahead. code is the value releaseAlarm later cancels by.
		AlarmUtil.setAlarm(g_activity, Calendar.getInstance(), code, title, msg, secFromNow);
	}

	public static void releaseAlarm(int code) {
		AlarmUtil.releaseAlarm(g_activity, code);
	}
	// >>> Local notification
}
