// Stand-in for ONE store's PurchaseClient (a billing and sign-in service, not rebuilt here). Its store screens are
// reached as activities for result, its catalogue is catalogue.json beside it, and it answers unpaid: a purchase goes
// through only after a test's own call to setPaidForTest(true).
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class PurchaseClient {
	public interface ServiceConnectionListener {
		void onConnected();

		void onDisconnected();

		void onErrorNeedUpdateException();
	}

	public interface ErrorListener {
		void onError(IapResult result);

		void onErrorRemoteException();

		void onErrorSecurityException();

		void onErrorNeedUpdateException();
	}

	public interface BillingSupportedListener extends ErrorListener {
		void onSuccess();
	}

	public interface LoginFlowListener extends ErrorListener {
		void onSuccess();
	}

	public interface QueryProductsListener extends ErrorListener {
		void onSuccess(List<ProductDetail> productDetails);
	}

	public interface QueryPurchaseListener extends ErrorListener {
		void onSuccess(List<PurchaseData> purchaseDataList, String productType);
	}

	public interface ConsumeListener extends ErrorListener {
		void onSuccess(PurchaseData purchaseData);
	}

	public interface ManageRecurringProductListener extends ErrorListener {
		void onSuccess(PurchaseData purchaseData, String action);
	}

	public interface PurchaseFlowListener extends ErrorListener {
		void onSuccess(PurchaseData purchaseData);
	}

	private static final String TAG = "PurchaseClient";
	private static boolean paid = false;

	private final List<PurchaseData> ownedPurchases = new ArrayList<PurchaseData>();
	private ServiceConnectionListener connectionListener;
	private boolean signedIn;
	private LoginFlowListener loginFlowListener;
	private PurchaseFlowListener purchaseFlowListener;
	private String purchaseProductId;
	private String purchaseProductType;
	private String purchasePayload;

	/**
	 * Ignores both the context and the licence key, unlike the real client.
	 */
	public PurchaseClient(Context context, String publicKey) {
	}

	public static void setPaidForTest(boolean paid) {
		PurchaseClient.paid = paid;
	}

	public static void launchUpdateOrInstallFlow(Activity activity) {
		// Only logs; the real call opens the store's install or update screen.
		Log.i(TAG, "launchUpdateOrInstallFlow: nothing to update or install here");
	}

	public void connect(ServiceConnectionListener listener) {
		connectionListener = listener;
		// Reports connected at once, on the caller's thread. The real client binds to the store
		// service and answers later.
		listener.onConnected();
	}

	public void terminate() {
		if (connectionListener != null) {
			connectionListener.onDisconnected();
			connectionListener = null;
		}
	}

	public void isBillingSupportedAsync(int apiVersion, BillingSupportedListener listener) {
		if (signedIn) {
			listener.onSuccess();
		} else {
			listener.onError(IapResult.RESULT_NEED_LOGIN);
		}
	}

	public boolean launchLoginFlowAsync(int apiVersion, Activity activity, int requestCode, LoginFlowListener listener) {
		loginFlowListener = listener;
		activity.startActivityForResult(new Intent("com.onestore.iap.api.LOGIN"), requestCode);
		return true;
	}

	public boolean handleLoginData(Intent data) {
		if (loginFlowListener == null || data == null) {
			return false;
		}
		signedIn = true;
		LoginFlowListener listener = loginFlowListener;
		loginFlowListener = null;
		listener.onSuccess();
		return true;
	}

	public boolean launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
			String productName, String productType, String developerPayload, String gameUserId,
			boolean promotionApplicable, PurchaseFlowListener listener) {
		purchaseFlowListener = listener;
		purchaseProductId = productId;
		purchaseProductType = productType;
		purchasePayload = developerPayload;
		activity.startActivityForResult(new Intent("com.onestore.iap.api.PURCHASE").putExtra("productId", productId), requestCode);
		return true;
	}

	public boolean handlePurchaseData(Intent data) {
		if (purchaseFlowListener == null || data == null) {
			return false;
		}
		PurchaseFlowListener listener = purchaseFlowListener;
		purchaseFlowListener = null;
		if (!paid) {
			listener.onError(IapResult.RESULT_PAYMENT_DECLINED);
			return true;
		}
		PurchaseData purchase = new PurchaseData(purchaseProductId, purchaseProductType, purchasePayload);
		ownedPurchases.add(purchase);
		listener.onSuccess(purchase);
		return true;
	}

	public void queryProductsAsync(int apiVersion, ArrayList<String> productIds, String productType, QueryProductsListener listener) {
		List<ProductDetail> details = new ArrayList<ProductDetail>();
		// Products come from catalogue.json beside this class, not from the store. A missing or
		// unreadable file throws instead of reporting an error to the listener.
		try (Reader reader = new InputStreamReader(PurchaseClient.class.getResourceAsStream("catalogue.json"), "UTF-8")) {
			for (Object item : (JSONArray) new JSONParser().parse(reader)) {
				JSONObject product = (JSONObject) item;
				if (productIds.contains(product.get("productId")) && productType.equals(product.get("type"))) {
					details.add(new ProductDetail((String) product.get("productId"), (String) product.get("type"),
							(String) product.get("price"), (String) product.get("title")));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("catalogue.json can not be read", e);
		}
		listener.onSuccess(details);
	}

	public void queryPurchasesAsync(int apiVersion, String productType, QueryPurchaseListener listener) {
		List<PurchaseData> purchases = new ArrayList<PurchaseData>();
		for (PurchaseData purchase : ownedPurchases) {
			if (purchase.productType.equals(productType)) {
				purchases.add(purchase);
			}
		}
		listener.onSuccess(purchases, productType);
	}

	public void consumeAsync(int apiVersion, PurchaseData purchaseData, ConsumeListener listener) {
		// Owned purchases live only in this instance's memory, so a new client owns nothing.
		if (ownedPurchases.remove(purchaseData)) {
			listener.onSuccess(purchaseData);
		} else {
			listener.onError(IapResult.RESULT_ITEM_NOT_OWNED);
		}
	}

	public void manageRecurringProductAsync(int apiVersion, PurchaseData purchaseData, String action, ManageRecurringProductListener listener) {
		Log.i(TAG, "manageRecurringProductAsync: " + action + " " + purchaseData.getProductId());
		// Always succeeds and changes nothing.
		listener.onSuccess(purchaseData, action);
	}
}
