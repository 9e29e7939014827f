/*
 * Robolectric tests of AppSecurity's purchase check and of its payload maker.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSecurityTest {
	@Test
	public void purchasesNotSignedWithTheAppsKeyAreRefused() throws Exception {
		String purchaseData = "{\"orderId\":\"o1\",\"productId\":\"gem_100\"}";
		// A signature made with a freshly generated key, a string that is not base64, and an empty
		// string must each give false rather than throw.
		KeyPair otherKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		Signature signer = Signature.getInstance("SHA512withRSA");
		signer.initSign(otherKey.getPrivate());
		signer.update(purchaseData.getBytes("UTF-8"));

		assertFalse(AppSecurity.verifyPurchase(purchaseData, Base64.encodeToString(signer.sign(), Base64.DEFAULT)));
		assertFalse(AppSecurity.verifyPurchase(purchaseData, "not a signature"));
		assertFalse(AppSecurity.verifyPurchase(purchaseData, ""));
	}

	@Test
	public void payloadsAreFreshAndShort() {
		String payload = AppSecurity.generatePayload();

		assertNotEquals(payload, AppSecurity.generatePayload());
		// The byte length is checked, not the character count.
		assertTrue(payload.length() > 0 && payload.getBytes().length <= 100);
	}
}
