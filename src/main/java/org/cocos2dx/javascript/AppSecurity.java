package org.cocos2dx.javascript;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks ONE store purchases against the app's licence key, and makes the developer payloads
 * that tie a purchase result to its request.
 */
public class AppSecurity {
	// The app's own ONE store licence key (base64 RSA public key from the developer centre) goes here.
	private static final String PUBLIC_KEY = "";

	/**
	 * One generator serves every payload.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String getPublicKey() {
		return PUBLIC_KEY;
	}

	/**
	 * A fresh random payload each call, 32 characters (ONE store takes 100 bytes at most).
	 */
	public static String generatePayload() {
		// 24 bytes is a multiple of 3, so base64 gives exactly 32 characters with no '=' padding.
		byte[] bytes = new byte[24];
		RANDOM.nextBytes(bytes);
		return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
	}

	/**
	 * True only when signature (base64) is the SHA512withRSA signature of signedData under the
	 * licence key. Any failure, an empty key included, refuses the purchase.
	 */
	public static boolean verifyPurchase(String signedData, String signature) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA512withRSA");
			verifier.initVerify(key);
			// The signer must have signed these same UTF-8 bytes; other encodings of non-ASCII
			// data would not verify.
			verifier.update(signedData.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e("AppSecurity", "verifyPurchase failed: " + e);
			return false;
		}
	}
}
