/*
 * Robolectric tests of the ad bridge against the AdMob and Unity Ads stubs. Each test builds the
 * JSON the game passes: a strategy, a list of networks with app and placement ids, and a callback
 * path. It drives AppActivity's static ad methods and compares every script sent to the engine, as
 * read back from the log by Launch.scripts. A fresh activity is launched before each test and
 * destroyed after it.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import com.unity3d.ads.UnityAds;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
	/**
	 * A non-empty placement id, so the AdMob stub's load succeeds and the ad is ready.
	 */
	private static final String ADMOB = "{\"adName\":\"AdMob\",\"appID\":\"admob-app\",\"placementID\":\"admob-unit\"}";
	private static final String UNITY = "{\"adName\":\"UnityAds\",\"appID\":\"unity-game\",\"placementID\":\"video\"}";

	private static String ads(String strategy, String... entries) {
		return "{\"strategy\":\"" + strategy + "\",\"param\":[" + String.join(",", entries) + "],\"callback\":\"Canvas.Ads@AdUI.onResult\"}";
	}

	private static String result(int resultCode, String adName, String action) {
		return "cc.director.getScene().getChildByName('Canvas').getChildByName('Ads').getComponent('AdUI').onResult('{\"resultCode\":"
				+ resultCode + ",\"adName\":\"" + adName + "\",\"action\":\"" + action + "\"}')";
	}

	private ActivityController<AppActivity> app;

	@Before
	public void launch() {
		app = Robolectric.buildActivity(AppActivity.class).setup();
	}

	// Destroying the activity drops the loaded reward video, which the ad service keeps in one instance.
	@After
	public void destroy() {
		app.destroy();
	}

	@Test
	public void interstitialsAreShownInTurn() {
		// RoundRobin: the first show plays AdMob, whose stub opens and closes at once (DISPLAY,
		// FINISH) and is then loaded again. The second show goes to Unity Ads, which reports only
		// FINISH.
		String ads = ads("RoundRobin", ADMOB, UNITY);
		AppActivity.initInterstitialAD(ads);
		AppActivity.loadInterstitialAD(ads);
		AppActivity.showInterstitialAD(ads);
		AppActivity.showInterstitialAD(ads);

		assertEquals(Arrays.asList(result(0, "AdMob", "InterstitialAD.LOAD"), result(0, "AdMob", "InterstitialAD.DISPLAY"),
				result(0, "AdMob", "InterstitialAD.FINISH"), result(0, "AdMob", "InterstitialAD.LOAD"),
				result(0, "UnityAds", "InterstitialAD.FINISH")), Launch.scripts());
	}

	@Test
	public void topFirstShowsTheFirstReadyAdEachTime() {
		// TopFirst picks AdMob both times, because the reload after each close makes it ready
		// again, so Unity Ads never appears.
		String ads = ads("TopFirst", ADMOB, UNITY);
		AppActivity.initInterstitialAD(ads);
		AppActivity.loadInterstitialAD(ads);
		AppActivity.showInterstitialAD(ads);
		AppActivity.showInterstitialAD(ads);

		assertEquals(2, Launch.scripts().stream().filter(s -> s.equals(result(0, "AdMob", "InterstitialAD.DISPLAY"))).count());
		assertEquals(0, Launch.scripts().stream().filter(s -> s.contains("UnityAds")).count());
	}

	@Test
	public void rewardVideoIsLoadedShownAndRewarded() {
		String ads = ads("RoundRobin", ADMOB);
		AppActivity.initRewardVideoAD(ads);
		AppActivity.loadRewardVideoAD(ads);
		// The bridge answers with the text TRUE, not a boolean.
		assertEquals("TRUE", AppActivity.isLoadedRewardVideoAD());
		AppActivity.showRewardVideoAD(ads);

		// The AdMob stub plays the video to its end, so REWARD is sent, and then the next video is
		// loaded.
		assertEquals(Arrays.asList(result(0, "AdMob", "RewardVideoAD.LOAD"), result(0, "AdMob", "RewardVideoAD.DISPLAY"),
				result(0, "AdMob", "RewardVideoAD.REWARD"), result(0, "AdMob", "RewardVideoAD.LOAD")), Launch.scripts());

		// The next video is closed by the player before its reward.
		ADControllCenter.g_This.onRewardedVideoAdClosed();
		// A close before the reward gives CLOSED, the fifth script.
		assertEquals(result(0, "AdMob", "RewardVideoAD.CLOSED"), Launch.scripts().get(4));
	}

	@Test
	public void unityAdsRewardSkipAndError() {
		String ads = ads("RoundRobin", UNITY);
		AppActivity.initRewardVideoAD(ads);
		// With no load call, the show already sends REWARD for Unity Ads. A SKIPPED finish then
		// gives CLOSED and a show error gives ERROR, all with resultCode 0.
		AppActivity.showRewardVideoAD(ads);
		// The player skips the next video.
		ADControllCenter.g_This.onUnityAdsFinish("video", UnityAds.FinishState.SKIPPED);
		ADControllCenter.g_This.onUnityAdsError(UnityAds.UnityAdsError.SHOW_ERROR, "video failed");

		assertEquals(Arrays.asList(result(0, "UnityAds", "RewardVideoAD.REWARD"), result(0, "UnityAds", "RewardVideoAD.CLOSED"),
				result(0, "UnityAds", "RewardVideoAD.ERROR")), Launch.scripts());
	}

	@Test
	public void unityAdsInitErrorBeforeAnyLoadSendsNothing() {
		// An empty Unity app id. No script is expected, since no load has been asked for.
		AppActivity.initRewardVideoAD(ads("RoundRobin", "{\"adName\":\"UnityAds\",\"appID\":\"\",\"placementID\":\"video\"}"));

		assertEquals(0, Launch.scripts().size());
	}

	@Test
	public void nothingReadyGivesShowFailed() {
		// An empty AdMob placement cannot load, so no network is ready and each kind of show
		// answers resultCode 8 with adName All.
		String ads = ads("RoundRobin", "{\"adName\":\"AdMob\",\"appID\":\"admob-app\",\"placementID\":\"\"}");
		AppActivity.initInterstitialAD(ads);
		AppActivity.showInterstitialAD(ads);
		assertEquals(Arrays.asList(result(8, "All", "InterstitialAD.SHOW_FAILED")), Launch.scripts());

		AppActivity.initRewardVideoAD(ads);
		AppActivity.showRewardVideoAD(ads);
		assertEquals(result(8, "All", "RewardVideoAD.SHOW_FAILED"), Launch.scripts().get(Launch.scripts().size() - 1));
	}

	@Test
	public void testJSCallReachesTheNamedComponent() {
		// With or without the leading scene. segment, the path gives one getChildByName for
		// Canvas, then the component Menu, and the sent JSON is fixed.
		String expected = "cc.director.getScene().getChildByName('Canvas').getComponent('Menu').onResult('{\"resultCode\":0,\"adName\":\"AdMob\",\"action\":\"TTTTTTT\"}')";
		AppActivity.testJSCall("Canvas@Menu.onResult");
		AppActivity.testJSCall("scene.Canvas@Menu.onResult");

		assertEquals(Arrays.asList(expected, expected), Launch.scripts());
	}
}
