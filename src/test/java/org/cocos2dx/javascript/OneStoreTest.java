/*
 * Robolectric tests of the ONE store bridge against the PurchaseClient stub. Its store screens are
 * activities for result that each test finishes by hand, its catalogue comes from a JSON file, and
 * it declines payment until setPaidForTest(true). Results are read as JSON from the last engine
 * script by Launch.lastResult, so numbers come back as Long. The paid flag is static, so it is
 * reset after every test.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.util.Arrays;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OneStoreTest {
	private static final String CALLBACK = "\"callback\":\"Canvas.Shop@ShopUI.onResult\"";

	private AppActivity activity;

	@Before
	public void launch() {
		activity = Launch.app();
	}

	@After
	public void unpaid() {
		PurchaseClient.setPaidForTest(false);
	}

	// Plays the store screen: it was opened with the request code, and the player finishes it.
	private void finishStoreScreen(int requestCode) {
		// Fails the test if the manager opened its screen with a different request code. Otherwise
		// it delivers RESULT_OK with an empty intent through AppActivity.onActivityResult.
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(requestCode, screen.requestCode);
		shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, new Intent());
	}

	private static String purchase(String productID) {
		return "{\"productID\":\"" + productID + "\",\"pid\":\"p1\",\"consumable\":\"YES\"," + CALLBACK + "}";
	}

	@Test
	public void loginGoesThroughTheLoginScreenToThePurchasedInfo() throws Exception {
		AppActivity.login("{\"nonComsumeList\":[\"gem_550\"]," + CALLBACK + "}");
		assertFalse(AppActivity.isLogined());
		// 1001 is the login request code. After login, PURCHASEDINFO reports 0 unconsumed because
		// nothing has been bought.
		finishStoreScreen(1001);

		assertTrue(AppActivity.isLogined());
		assertTrue(Launch.scripts().get(0).startsWith("cc.director.getScene().getChildByName('Canvas').getChildByName('Shop').getComponent('ShopUI').onResult('"));
		JSONObject result = Launch.lastResult();
		assertEquals("PURCHASEDINFO", result.get("type"));
		assertEquals(0L, result.get("result"));
		assertEquals(0L, result.get("unconsumedCount"));
	}

	@Test
	public void productInfoComesFromTheCatalogue() throws Exception {
		// Of the two ids, only gem_100 is in the catalogue, so one product comes back, with its
		// price as a string.
		AppActivity.queryProductInfo("{\"productIDList\":[\"gem_100\",\"unknown\"]," + CALLBACK + "}");

		JSONObject result = Launch.lastResult();
		assertEquals(0L, result.get("result"));
		JSONArray products = (JSONArray) result.get("productInfoList");
		assertEquals(1, products.size());
		JSONObject product = (JSONObject) products.get(0);
		assertEquals("gem_100", product.get("productID"));
		assertEquals("inapp", product.get("productType"));
		assertEquals("1100", product.get("price"));
		assertEquals("100 Gems", product.get("title"));
	}

	@Test
	public void purchaseIsRefusedUnpaidAndWhenItsSignatureFails() throws Exception {
		AppActivity.doPurchase(purchase("gem_100"));
		assertFalse(AppActivity.loadFromPrefStorage(AppConstant.KEY_PAYLOAD).isEmpty());
		// 2001 is the purchase request code. Unpaid, the stub declines and the manager reports 16.
		// Paid, the purchase fails the signature check and the manager reports 15.
		finishStoreScreen(2001);
		assertEquals(16L, Launch.lastResult().get("result"));

		PurchaseClient.setPaidForTest(true);
		AppActivity.doPurchase(purchase("gem_100"));
		finishStoreScreen(2001);
		assertEquals(15L, Launch.lastResult().get("result"));
		assertEquals("PURCHASE", Launch.lastResult().get("type"));
	}

	@Test
	public void purchaseWithAnotherPayloadGetsNoAnswer() {
		PurchaseClient.setPaidForTest(true);
		AppActivity.doPurchase(purchase("gem_100"));
		// Overwriting the stored payload before the screen returns makes the purchase's payload
		// not match, and then no script is sent at all.
		AppActivity.saveToPrefStorage(AppConstant.KEY_PAYLOAD, "another purchase");
		finishStoreScreen(2001);

		assertTrue(Launch.scripts().isEmpty());
	}

	@Test
	public void consumeOfAnUnknownOrderGives33() throws Exception {
		AppActivity.doConsume("{\"orderID\":\"no-such-order\",\"pid\":\"p1\"," + CALLBACK + "}");

		// The stub owns no such order and answers RESULT_ITEM_NOT_OWNED, which reaches the script
		// as 33.
		assertEquals(33L, Launch.lastResult().get("result"));
	}

	@Test
	public void managingARecurringProductReloadsTheAutoPurchases() {
		OneStoreIAPManager.g_This.manageRecurringAuto(new PurchaseData("monthly_pass", "auto", ""), "cancel");

		// The stub always succeeds. The manager then reloads auto purchases, seen only in its log,
		// and sends no script.
		assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.equals("loadPurchase() :: productType - auto")));
		assertTrue(Launch.scripts().isEmpty());
	}

	@Test
	public void preferencesAreKeptAndRead() {
		AppActivity.saveToPrefStorage("bestScore", "42");

		assertEquals("42", AppActivity.loadFromPrefStorage("bestScore"));
		assertEquals("42", activity.getPreferences(Activity.MODE_PRIVATE).getString("bestScore", null));
		// A key that was never saved reads as an empty string, not null.
		assertEquals("", AppActivity.loadFromPrefStorage("neverSaved"));
	}

	@Test
	public void badJsonGives999OnThePreviousCallbackOnly() throws Exception {
		AppActivity.queryProductInfo("{\"productIDList\":[]," + CALLBACK + "}");
		AppActivity.login("not json");
		// Bad JSON names no callback, so 999 goes to the callback of the last call that parsed,
		// with the type of the failing call. A second bad call does the same and makes a third
		// script.
		assertEquals(999L, Launch.lastResult().get("result"));
		assertEquals("LOGIN", Launch.lastResult().get("type"));

		AppActivity.queryProductInfo("not json");
		assertEquals(3, Launch.scripts().size());
		assertEquals(999L, Launch.lastResult().get("result"));
	}

	@Test
	public void callbackPathsAreReadAndQuotesEscaped() {
		OneStoreIAPManager.g_This.callJSCallback("scene.Canvas@Shop.onResult.extra", "{'a':'b\\c'}");
		OneStoreIAPManager.g_This.callJSCallback("Canvas", "{}");
		OneStoreIAPManager.g_This.callJSCallback("Canvas@Shop", "{}");

		// Only the first path has both @ and a method. The scene. prefix is dropped, parts after
		// the method are ignored, and quotes and backslashes are escaped. The paths without @ or
		// without a method send nothing.
		assertEquals(Arrays.asList("cc.director.getScene().getChildByName('Canvas').getComponent('Shop').onResult('{\\'a\\':\\'b\\\\c\\'}')"),
				Launch.scripts());
	}
}
