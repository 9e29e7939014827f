/*
 * Checks that launch hands the activity to the ad centre, the ONE store manager and the Tapjoy
 * listener, and that the Tapjoy placement has been requested and is ready. It also checks that
 * after destroy the ad centre reports its AdMob reward video as FALSE.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launchCreatesAndJoinsTheManagersAndForwardsTheActivityLife() {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create().start().resume();
		AppActivity activity = controller.get();

		assertSame(activity, ADControllCenter.g_activity);
		assertSame(activity, OneStoreIAPManager.g_activity);
		assertSame(activity, TapjoyPlacementListener.g_activity);
		assertEquals(Arrays.asList("@@ tapjoy. onRequestSuccess", "@@ tapjoy. onContentReady"), Launch.logs("MERGE"));

		String ads = "{\"strategy\":\"TopFirst\",\"param\":[{\"adName\":\"AdMob\",\"appID\":\"app\",\"placementID\":\"unit\"}],\"callback\":\"Canvas@Ads.onResult\"}";
		AppActivity.initRewardVideoAD(ads);
		AppActivity.loadRewardVideoAD(ads);
		assertEquals("TRUE", AppActivity.isLoadedRewardVideoAD());

		controller.pause().stop().destroy();
		// Loaded before the pause, stop and destroy, not loaded after.
		assertEquals("FALSE", AppActivity.isLoadedRewardVideoAD());
	}
}
