// Stand-in for ONE store's PurchaseData (a billing service, not rebuilt here). It carries no signature: the stand-in
// holds no store signing key.
package com.onestore.iap.api;

import java.util.UUID;

import org.json.simple.JSONObject;

public class PurchaseData {
	/**
	 * The ids are random UUIDs and the time is when this object is built, whereas the real class
	 * reports values issued by ONE store.
	 */
	private final String orderId = UUID.randomUUID().toString();
	private final String purchaseId = UUID.randomUUID().toString();
	private final long purchaseTime = System.currentTimeMillis();
	private final String productId;
	final String productType;
	private final String developerPayload;
	private final String purchaseData;

	public PurchaseData(String productId, String productType, String developerPayload) {
		this.productId = productId;
		this.productType = productType;
		this.developerPayload = developerPayload;
		JSONObject json = new JSONObject();
		json.put("orderId", orderId);
		json.put("purchaseId", purchaseId);
		json.put("productId", productId);
		json.put("purchaseTime", purchaseTime);
		json.put("developerPayload", developerPayload);
		purchaseData = json.toJSONString();
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPurchaseId() {
		return purchaseId;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public String getProductId() {
		return productId;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getPurchaseData() {
		return purchaseData;
	}

	public String getSignature() {
		return "";
	}
}
