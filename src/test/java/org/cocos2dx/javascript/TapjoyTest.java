/*
 * Robolectric tests of the Tapjoy bridge, with a server balance that each test sets and that is
 * reset to 0 afterwards.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import com.tapjoy.Tapjoy;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapjoyTest {
	@Before
	public void launch() {
		Launch.app();
	}

	@After
	public void emptyBalance() {
		Tapjoy.setServerBalanceForTest(0);
	}

	@Test
	public void currencyIsSpentWholeAndPassedToTheNamedFunctionOnce() {
		Tapjoy.setServerBalanceForTest(30);
		AppActivity.chkTapjoyCurrency("onCoins");
		// The balance is 0 now, so a second check passes nothing.
		AppActivity.chkTapjoyCurrency("onCoins");

		// The named function is called as a bare script with the whole balance, only on the first
		// check.
		assertEquals(Arrays.asList("onCoins(30)"), Launch.scripts());
	}

	@Test
	public void placementIsShownAndRequestedAgainAfterItsDismiss() {
		// Content is ready from launch, so it is shown. The log then shows the dismissed placement
		// requested again and ready.
		AppActivity.showTapjoyPlacement();

		assertEquals(Arrays.asList("@@ tapjoy. onRequestSuccess", "@@ tapjoy. onContentReady", "@@ tapjoy. onContentShow",
				"@@ tapjoy. onContentDismiss", "@@ tapjoy. onRequestSuccess", "@@ tapjoy. onContentReady"), Launch.logs("MERGE"));
	}
}
