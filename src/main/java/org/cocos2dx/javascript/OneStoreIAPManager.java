/*
 * Bridges JavaScript game code to the store's in-app billing client: JS calls login,
 * queryProductInfo, doPurchase and doConsume with JSON strings that each name a callback path, and
 * the PurchaseClient's asynchronous listeners report back through callJSCallback, which builds a
 * JS expression and evaluates it on the GL thread. Login connects the client, checks billing
 * support (launching a login flow when the store asks for one), then loads owned in-app purchases,
 * keeping those not listed as non-consumable for later consumption. A purchase stores a payload in
 * preferences, launches the purchase flow, compares the payload and verifies the signature on
 * success, and for consumable items consumes them before reporting. State is shared across calls
 * through the static g_This instance, the last callback path and the mOnPurchasing/mConsumable
 * flags, so init must run first and each new request replaces the callback path used by every
 * later listener report.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Holds one billing session; init stores the instance in g_This, and the listener fields below
 * read and write session state through that static reference.
 */
public class OneStoreIAPManager {
	private final String TAG = "[MergeHeroes]";
	/**
	 * API version passed to every PurchaseClient call in this class.
	 */
	private static final int IAP_API_VERSION = 5;
	/**
	 * Request code handed to the login flow and matched again in onActivityResult to route its
	 * result back to the client.
	 */
	private static final int LOGIN_REQUEST_CODE = 1001;
	/**
	 * Request code handed to the purchase flow and matched in onActivityResult in the same way.
	 */
	private static final int PURCHASE_REQUEST_CODE = 2001;

	/**
	 * Product IDs taken from login's "nonComsumeList"; owned purchases of these IDs are left out
	 * of mUnconsumedPurchaseTable and out of the order IDs reported to JS.
	 */
	private ArrayList<String> 			mNonConsumableProductIDTable;
	/**
	 * Verified owned in-app purchases whose product is not in the non-consumable list; filled by
	 * mQueryPurchaseListener, cleared by login, and an entry is removed when doConsume finds its
	 * order ID.
	 */
	private ArrayList<PurchaseData> 	mUnconsumedPurchaseTable;
	private PurchaseClient 				mPurchaseClient;
	/**
	 * Purchase being consumed or just bought; mConsumeListener reads this field, not its own
	 * argument, when it builds the CONSUME report.
	 */
	private PurchaseData 				mPurchaseData;
	/**
	 * Set true only by mLoginFlowListener.onSuccess and reset to false on disconnect or when the
	 * store app needs an update.
	 */
	private boolean 					mLogined;
	/**
	 * Callback path of the most recent request; every listener sends its result to whatever path
	 * is stored here when it fires.
	 */
	private String						mCallbackPathString;
	/**
	 * True from doPurchase or doConsume until the flow ends; mConsumeListener.onSuccess sends a
	 * report only while this is set.
	 */
	private boolean						mOnPurchasing;
	/**
	 * Chosen by the purchase request: true makes a successful purchase go through consumeItem
	 * before JS is told, false reports it at once with consumable "NO".
	 */
	private boolean						mConsumable;
	/**
	 * JS expression built by callJSCallback and read by the runnable it posts to the GL thread.
	 */
	public  String						nodePathString;


	/**
	 * Set by init; static so listener code can reach the session state.
	 */
	public static OneStoreIAPManager g_This;
	public static AppActivity g_activity;
    
//////////////////////////////////////////////////////////////////
	public void callJSCallback(String pathString,String resultJsonString) {
		System.out.println("[ADControllCenter] pathString="+pathString+",resultJsonString="+resultJsonString);
		// Without an activity there is no GL thread to post to, so the result is dropped.
		if (null == g_activity) {
			System.out.println("[ADControllCenter] g_activity is NULL!! Callback ignored!");
			return;
		}
		if (null != pathString && pathString.compareTo("") != 0) {
			// StringTokenizer skips empty tokens, so "@X.y" gives "X.y" as the only token and is
			// rejected below for lacking a second part; tokens after the second '@' are ignored.
			StringTokenizer st = new StringTokenizer(pathString,"@");
			String sceneNodePathString = st.nextToken();
			if (st.hasMoreTokens() == false) {
				System.out.println("[ADControllCenter] invalid pathString!! Callback ignored!");
				return;
			}
			String componentMethodPathString = st.nextToken();
			
			// Node names split on '.', e.g. "Canvas.Shop" becomes ["Canvas", "Shop"].
			st = new StringTokenizer(sceneNodePathString,".");
			ArrayList<String> scenesNodesNameList = new ArrayList<String>();
			while(st.hasMoreTokens())
			{
				scenesNodesNameList.add(st.nextToken());
			}
			st = new StringTokenizer(componentMethodPathString,".");
			ArrayList<String> componentMethodNameList = new ArrayList<String>();
			while(st.hasMoreTokens())
			{
				componentMethodNameList.add(st.nextToken());
			}
			// Needs both a component and a method name; with "ShopCtrl.onResult.extra" the third
			// piece is ignored.
			if (componentMethodNameList.size() < 2) {
				System.out.println("[ADControllCenter] invalid pathString(invalid component name or method)!! Callback ignored!");
				return;
			}
			// Rebuilt from scratch on every call, starting at the running scene.
			g_This.nodePathString = "cc.director.getScene().";
			for (int i=0;i<scenesNodesNameList.size();i++){
				// A leading "scene" or "Scene" segment is skipped because the expression already
				// starts from getScene(), so "Scene.Canvas" and "Canvas" give the same path.
				if (scenesNodesNameList.get(i).compareTo("scene") == 0 || scenesNodesNameList.get(i).compareTo("Scene") == 0) {
					continue;
				}
				g_This.nodePathString += "getChildByName('"+scenesNodesNameList.get(i)+"').";
			}
			// Escape the result so it stays inside the single-quoted JS string literal.
			String escapedResult = resultJsonString == null ? "null" : resultJsonString.replace("\\", "\\\\").replace("'", "\\'");
			// The escaped result is passed as one single-quoted string argument; JSON double
			// quotes need no escaping inside it.
			g_This.nodePathString += "getComponent('"+componentMethodNameList.get(0)+"')."+componentMethodNameList.get(1)+"('"+escapedResult+"')";
		} else {
			System.out.println("[ADControllCenter] pathString is NULL or empty!! Callback ignored!");
			return;
		}

		// evalString runs on the GL thread; the runnable reads g_This.nodePathString when it runs,
		// not when it is posted.
		g_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
		System.out.println("[ADControllCenter] nodePathString="+g_This.nodePathString);
		Cocos2dxJavascriptJavaBridge.evalString(g_This.nodePathString);
            }
        });
	}
//////////////////////////////////////////////////////////////////

	public void init(AppActivity activity) {
		// Must run before every other method: it publishes this instance as g_This, resets the
		// flags and tables, and creates the client with the public key from AppSecurity.
		g_This = this;
		g_activity = activity;
		mLogined					= false;
		mOnPurchasing				= false;
		mNonConsumableProductIDTable = new ArrayList<String>();
		mUnconsumedPurchaseTable	= new ArrayList<PurchaseData>();

		mPurchaseClient 			= new PurchaseClient(g_activity, AppSecurity.getPublicKey());
	}
	
	public boolean isLogined(){
		// Reads through g_This, so it reflects whichever instance init last registered.
		return g_This.mLogined;
	}
	
	/**
	 * Expects JSON like {"nonComsumeList":["id1"],"callback":"path"}; the outcome arrives later
	 * through the connection, billing and login listeners.
	 */
	public void login(String loginJsonString) {
		try {
			// Both tables are emptied so a repeated login rebuilds them from the store instead of
			// appending duplicates.
			mNonConsumableProductIDTable.clear();
			g_This.mUnconsumedPurchaseTable.clear();
			JSONParser parser = new JSONParser();
			JSONObject jsonObject = (JSONObject) parser.parse(loginJsonString);
			// Key spelled "nonComsumeList" exactly as the JS side sends it; a different spelling
			// makes get return null.
			JSONArray jsArray = (JSONArray) jsonObject.get("nonComsumeList");
			for (int i=0;i<jsArray.size();i++) {
				String productIDString = (String) jsArray.get(i);
				mNonConsumableProductIDTable.add(productIDString);
			}
			mCallbackPathString = (String) jsonObject.get("callback");
		} catch(ParseException pe) {
			pe.printStackTrace();
			callJSCallback(g_This.mCallbackPathString,"{\"result\":999,\"type\":\"LOGIN\",\"message\":\"invalid login paramters\"}");
			return;
		}
		
		// Connection result arrives in mServiceConnectionListener, which continues with the
		// billing check.
		mPurchaseClient.connect(mServiceConnectionListener);
	}
	
	/**
	 * Expects {"productIDList":[...],"callback":"path"}; product details come back through
	 * mQueryProductsListener.
	 */
	public void queryProductInfo(String infoJsonString) {
		if (mPurchaseClient == null) {
			Log.d(TAG, "PurchaseClient is not initialized");
			return;
		}

		// Queries are always made as in-app products.
		String productType = IapEnum.ProductType.IN_APP.getType();
		ArrayList<String> productIDList = new ArrayList<String>();
		
		try {
			JSONParser parser = new JSONParser();
			JSONObject jsonObject = (JSONObject) parser.parse(infoJsonString);
			JSONArray jsArray = (JSONArray) jsonObject.get("productIDList");
			for (int i=0;i<jsArray.size();i++) {
				String productIDString = (String) jsArray.get(i);
				productIDList.add(productIDString);
			}
			mCallbackPathString = (String) jsonObject.get("callback");
		} catch(ParseException pe) {
			pe.printStackTrace();
			callJSCallback(g_This.mCallbackPathString,"{\"result\":999,\"type\":\"PRODUCT_INFO\",\"message\":\"invalid product info paramters\"}");
			return;
		}
		// Asynchronous; the listener turns the returned details into a productInfoList JSON for
		// the stored callback path.
		mPurchaseClient.queryProductsAsync(IAP_API_VERSION, productIDList, productType, mQueryProductsListener);
	}

	/**
	 * Expects {"productID":..,"pid":..,"consumable":"YES"|other,"callback":..}; the consumable
	 * flag and callback are stored before buyProduct launches the flow.
	 */
	public void doPurchase(String purchaseJsonString) {
		String productIDString = "";
		String pidString = "";
		String callbackString = "";
		String consumableString = "";
		try {
			JSONParser parser = new JSONParser();
			JSONObject jsonObject = (JSONObject) parser.parse(purchaseJsonString);
			productIDString = (String) jsonObject.get("productID");
			pidString = (String) jsonObject.get("pid");
			consumableString = (String) jsonObject.get("consumable");
			callbackString = (String) jsonObject.get("callback");
			g_This.mOnPurchasing = true;
			// Exact, case-sensitive match: "YES" means consume after purchase, while "yes" or "NO"
			// means report as non-consumable.
			if (consumableString.compareTo("YES") == 0) {
				g_This.mConsumable = true;
			}else{
				g_This.mConsumable = false;
			}
			g_This.mCallbackPathString = callbackString;
		} catch(ParseException pe) {
			pe.printStackTrace();
			callJSCallback(g_This.mCallbackPathString,"{\"result\":999,\"message\":\"invalid doPurchase paramters\"}");
			return;
		}
		
		g_This.buyProduct(productIDString, 0);
	}
	
	/**
	 * Expects {"orderID":..,"pid":..,"callback":..}; consumes a purchase previously loaded into
	 * mUnconsumedPurchaseTable.
	 */
	public void doConsume(String consumeJsonString) {
		String orderIDString = "";
		String pidString = "";
		String callbackString = "";
		try {
			JSONParser parser = new JSONParser();
			JSONObject jsonObject = (JSONObject) parser.parse(consumeJsonString);
			orderIDString = (String) jsonObject.get("orderID");
			pidString = (String) jsonObject.get("pid");
			callbackString = (String) jsonObject.get("callback");
			g_This.mOnPurchasing = true;
			g_This.mConsumable = true;
			g_This.mCallbackPathString = callbackString;
			
			// Cleared first so a failed search is detected by the null check below.
			g_This.mPurchaseData = null;
			// Linear search by order ID; the iterator is used so the matched entry can be removed
			// during the loop.
			for (Iterator<PurchaseData> it = g_This.mUnconsumedPurchaseTable.iterator();it.hasNext();) {
				PurchaseData purchaseData = it.next();
				System.out.println("doConsume():: list.orderID="+purchaseData.getOrderId()+",list.productID="+purchaseData.getProductId()+",curOrderID="+orderIDString);
				if (purchaseData.getOrderId().compareTo(orderIDString) == 0) {
					g_This.mPurchaseData = purchaseData;
					// Removed before consuming, so a second doConsume with the same order ID finds
					// nothing and gets result 33.
					it.remove();
					break;
				}
			}
			if (g_This.mPurchaseData != null) {
				// mConsumeListener reports the result using mPurchaseData set just above.
				g_This.consumeItem(g_This.mPurchaseData,false);
			}else{
				// Flag reset because no consume call will run to end the flow.
				g_This.mOnPurchasing = false;
				callJSCallback(g_This.mCallbackPathString,"{\"result\":33,\"message\":\"can not find purchase data for orderID\"}");
			}
		} catch(ParseException pe) {
			pe.printStackTrace();
			callJSCallback(g_This.mCallbackPathString,"{\"result\":999,\"message\":\"invalid doPurchase paramters\"}");
			return;
		}
	}
	
	public void saveToPrefStorage(String key, String value) {
		// Uses the activity's private preferences; commit writes synchronously before returning.
		SharedPreferences pref = g_activity.getPreferences(g_activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public String loadFromPrefStorage(String key) {
		SharedPreferences pref = g_activity.getPreferences(g_activity.MODE_PRIVATE);
		// Returns "" when the key was never saved.
		return pref.getString(key, "");
	}

	/**
	 * Second login step after connecting: success loads purchases, and a need-login error launches
	 * the login flow.
	 */
	public void checkBillingSupportedAndLoadPurchases() {
		Log.d(TAG, "checkBillingSupportedAndLoadPurchases()");
		if (mPurchaseClient == null) {
			Log.d(TAG, "PurchaseClient is not initialized");
			return;
		}
		mPurchaseClient.isBillingSupportedAsync(IAP_API_VERSION, mBillingSupportedListener);
	}

	public void loadPurchases() {
		Log.d(TAG, "loadPurchases()");
		loadPurchase(IapEnum.ProductType.IN_APP);
	}

	/**
	 * Results arrive in mQueryPurchaseListener, which builds a JS report only for the in-app type.
	 */
	public void loadPurchase(IapEnum.ProductType productType) {
		Log.i(TAG, "loadPurchase() :: productType - " + productType.getType());
		if (mPurchaseClient == null) {
			Log.d(TAG, "PurchaseClient is not initialized");
			return;
		}

		mPurchaseClient.queryPurchasesAsync(IAP_API_VERSION, productType.getType(), mQueryPurchaseListener);
	}

	/**
	 * Consumption result goes to mConsumeListener; the flag is cleared when the client is missing
	 * because no listener will end the flow.
	 */
	public void consumeItem(PurchaseData purchaseData,boolean onPurchase) {
		Log.e(TAG, "consumeItem() :: getProductId - " + purchaseData.getProductId() + " getPurchaseId -" + purchaseData.getPurchaseId());
		if (mPurchaseClient == null) {
			g_This.mOnPurchasing = false;
			Log.d(TAG, "PurchaseClient is not initialized");
			return;
		}
		mPurchaseClient.consumeAsync(IAP_API_VERSION, purchaseData, mConsumeListener);
	}

	/**
	 * On success mManageRecurringProductListener reloads auto-type purchases, which the purchase
	 * query listener does not report to JS.
	 */
	public void manageRecurringAuto(PurchaseData purchaseData, String actionType) {
		Log.d(TAG, "manageRecurringAuto() :: action - " + actionType + " purchaseId - " + purchaseData.getPurchaseId());
		if (mPurchaseClient == null) {
			Log.d(TAG, "PurchaseClient is not initialized");
			return;
		}

		mPurchaseClient.manageRecurringProductAsync(IAP_API_VERSION, purchaseData, actionType, mManageRecurringProductListener);
	}

	/**
	 * Purchase is always launched as an in-app product.
	 */
	public void buyProduct(String productID, int priceID) {
		IapEnum.ProductType productType = IapEnum.ProductType.IN_APP;
		Log.d(TAG, "buyProduct() - productId:" + productID + " productType: " + productType.getType());

		if (mPurchaseClient == null) {
			g_This.mOnPurchasing = false;
			Log.d(TAG, "PurchaseClient is not initialized");
			return;
		}

		// Payload is saved before launching so mPurchaseFlowListener can compare it with the one
		// returned in the purchase; starting another purchase overwrites it.
		String devPayload = AppSecurity.generatePayload();
		savePayloadString(devPayload);
		// Result comes back through mPurchaseFlowListener once onActivityResult passes the
		// purchase data to the client.
		mPurchaseClient.launchPurchaseFlowAsync(
				IAP_API_VERSION,
				g_activity,
				PURCHASE_REQUEST_CODE,
				productID,
				"",
				productType.getType(),
				devPayload,
				"",
				false,
				mPurchaseFlowListener
		);
	}

	/**
	 * Stores under "PAYLOAD", the same key isValidPayload reads.
	 */
	public void savePayloadString(String payload) {
		SharedPreferences pref = g_activity.getPreferences(g_activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("PAYLOAD", payload);
		editor.commit();
	}

	/**
	 * Exact equality with the saved payload; if none was saved the comparison is against "".
	 */
	public boolean isValidPayload(String payload) {
		SharedPreferences pref = g_activity.getPreferences(g_activity.MODE_PRIVATE);
		String savedPayload = pref.getString("PAYLOAD", "");
		Log.d(TAG, "isValidPayload saved payload ::" + savedPayload);
		Log.d(TAG, "isValidPayload server payload ::" + payload);

		return savedPayload.equals(payload);
	}

	/**
	 * Routes activity results by request code to the client's handlers, which go on to fire the
	 * login or purchase listeners; other request codes are ignored and canceled results are only
	 * logged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
			case LOGIN_REQUEST_CODE:
				if (resultCode == g_activity.RESULT_OK) {
					if (!mPurchaseClient.handleLoginData(data)) {
						Log.e(TAG, "onActivityResult handleLoginData false ");
					}
				} else {
					Log.e(TAG, "onActivityResult user canceled");
				}
				break;
				
			case PURCHASE_REQUEST_CODE:
				if (resultCode == g_activity.RESULT_OK) {
					if (!mPurchaseClient.handlePurchaseData(data)) {
						Log.e(TAG, "onActivityResult handlePurchaseData false ");
					}
				} else {
					Log.e(TAG, "onActivityResult user canceled");
				}
				break;
		}
	}
	
	public void onDestroy() {
		if (mPurchaseClient != null) {
			// Ends the client's session.
			mPurchaseClient.terminate();
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * First callback after login's connect: a successful connection moves straight on to the
	 * billing check.
	 */
	PurchaseClient.ServiceConnectionListener mServiceConnectionListener = new PurchaseClient.ServiceConnectionListener() {
		public void onConnected() {
			Log.d(TAG, "Service connected");
			checkBillingSupportedAndLoadPurchases();
		}

		public void onDisconnected() {
			Log.d(TAG, "Service disconnected");
			// Connection lost, so the session counts as logged out.
			g_This.mLogined		= false;
		}

		public void onErrorNeedUpdateException() {
			Log.e(TAG, "connect onError, 원스토어 서비스앱의 업데이트가 필요합니다");
			g_This.mLogined		= false;
			// Opens the store app's update or install flow, then reports result 22 for LOGIN.
			PurchaseClient.launchUpdateOrInstallFlow(g_activity);
			callJSCallback(g_This.mCallbackPathString,"{\"result\":22,\"type\":\"LOGIN\",\"message\":\"onestore update needed\"}");
		}
	};

	/**
	 * Outcome of the billing check; each error maps to a fixed LOGIN result code: 15 listener
	 * rejected, 16 other errors, 17 connection, 18 security, 22 update needed.
	 */
	PurchaseClient.BillingSupportedListener mBillingSupportedListener = new PurchaseClient.BillingSupportedListener() {
		public void onSuccess() {
			Log.d(TAG, "isBillingSupportedAsync onSuccess");
			// Billing is available, so owned purchases are loaded without running the login flow.
			loadPurchases();
		}

		public void onError(IapResult result) {
			Log.e(TAG, "isBillingSupportedAsync onError, " + result.toString());

			// Only the need-login result starts the login flow; any other error is reported as 16.
			if (IapResult.RESULT_NEED_LOGIN == result) {
				// A false return means the flow could not start, reported as 15.
				if (!mPurchaseClient.launchLoginFlowAsync(IAP_API_VERSION, g_activity, LOGIN_REQUEST_CODE, mLoginFlowListener)) {
					callJSCallback(g_This.mCallbackPathString,"{\"result\":15,\"type\":\"LOGIN\",\"message\":\"invalid listener\"}");
				}
			} else {
				callJSCallback(g_This.mCallbackPathString,"{\"result\":16,\"type\":\"LOGIN\",\"message\":\"invalid request\"}");
			}
		}

		public void onErrorRemoteException() {
			Log.e(TAG, "isBillingSupportedAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
			callJSCallback(g_This.mCallbackPathString,"{\"result\":17,\"type\":\"LOGIN\",\"message\":\"can not connect to onestore\"}");
		}

		public void onErrorSecurityException() {
			Log.e(TAG, "isBillingSupportedAsync onError, 비정상 앱에서 결제가 요청되었습니다");
			callJSCallback(g_This.mCallbackPathString,"{\"result\":18,\"type\":\"LOGIN\",\"message\":\"request from malformed app\"}");
		}

		public void onErrorNeedUpdateException() {
			Log.e(TAG, "isBillingSupportedAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
			PurchaseClient.launchUpdateOrInstallFlow(g_activity);
			callJSCallback(g_This.mCallbackPathString,"{\"result\":22,\"type\":\"LOGIN\",\"message\":\"onestore update needed\"}");
		}
	};

	/**
	 * Converts product details into
	 * {"productInfoList":[{productID,productType,price,title}],"result":success} for the stored
	 * callback path.
	 */
	PurchaseClient.QueryProductsListener mQueryProductsListener = new PurchaseClient.QueryProductsListener() {
		public void onSuccess(List<ProductDetail> productDetails) {
			Log.d(TAG, "queryProductsAsync onSuccess, " + productDetails.toString());
            JSONObject jsonResultObject = new JSONObject();
            JSONArray jsArray = new JSONArray();

			// One entry per returned detail; an empty list still reports success with an empty
			// array.
			for (ProductDetail detail : productDetails) {
                JSONObject jsObj = new JSONObject();
                jsObj.put("productID",detail.getProductId());
                jsObj.put("productType",detail.getType());
				jsObj.put("price",detail.getPrice());
				jsObj.put("title",detail.getTitle());
                jsArray.add(jsObj);
            }

            jsonResultObject.put("productInfoList", jsArray);
            jsonResultObject.put("result", AppConstant.RESULTCODE_SUCCESS);
            callJSCallback(g_This.mCallbackPathString,jsonResultObject.toString());
		}

		public void onErrorRemoteException() {
			Log.e(TAG, "queryProductsAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
			callJSCallback(g_This.mCallbackPathString,"{\"result\":17,\"type\":\"PRODUCT_INFO\",\"message\":\"can not connect to onestore\"}");
		}

		public void onErrorSecurityException() {
			Log.e(TAG, "queryProductsAsync onError, 비정상 앱에서 결제가 요청되었습니다");
			callJSCallback(g_This.mCallbackPathString,"{\"result\":18,\"type\":\"PRODUCT_INFO\",\"message\":\"request from malformed app\"}");
		}

		public void onErrorNeedUpdateException() {
			Log.e(TAG, "queryProductsAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
			PurchaseClient.launchUpdateOrInstallFlow(g_activity);
			callJSCallback(g_This.mCallbackPathString,"{\"result\":22,\"type\":\"PRODUCT_INFO\",\"message\":\"onestore update needed\"}");
		}

		@Override
		public void onError(IapResult result) {
			Log.e(TAG, "queryProductsAsync onError, " + result.toString());
			callJSCallback(g_This.mCallbackPathString,"{\"result\":16,\"type\":\"PRODUCT_INFO\",\"message\":\"invalid request\"}");
		}
	};

	/**
	 * Builds the owned-purchase report that ends the login sequence.
	 */
	PurchaseClient.QueryPurchaseListener mQueryPurchaseListener = new PurchaseClient.QueryPurchaseListener() {
		public void onSuccess(List<PurchaseData> purchaseDataList, String productType) {
			Log.d(TAG, "queryPurchasesAsync onSuccess, " + purchaseDataList.toString());
			// Only in-app results are reported; auto-type results produce no callback.
			if (IapEnum.ProductType.IN_APP.getType().equalsIgnoreCase(productType)) {
                JSONObject jsonResultObject = new JSONObject();
                JSONArray jsArray = new JSONArray();

				for (PurchaseData data : purchaseDataList) {
					// Purchases whose signature fails verification are silently left out of both
					// the report and the table.
					if (AppSecurity.verifyPurchase(data.getPurchaseData(), data.getSignature())) {
						boolean inNonConsumableTable = false;
						// Linear scan of the non-consumable IDs; a match means the purchase is
						// neither reported nor kept.
						for (int i=0;i<g_This.mNonConsumableProductIDTable.size();i++){
							if (data.getProductId().compareTo(g_This.mNonConsumableProductIDTable.get(i)) == 0) {
								inNonConsumableTable = true;
								break;
							}
						}
						if (inNonConsumableTable == false) {
							Log.i(TAG,"Purchased List:productID="+data.getProductId()+",orderID="+data.getOrderId());
							jsArray.add(data.getOrderId());
							// Kept so a later doConsume can look it up by order ID.
							g_This.mUnconsumedPurchaseTable.add(data);
						}
					}
				}
				jsonResultObject.put("result", AppConstant.RESULTCODE_SUCCESS);
				jsonResultObject.put("type", "PURCHASEDINFO");
				// Count equals the number of order IDs added, e.g. two verified consumable
				// purchases give unconsumedCount 2.
				jsonResultObject.put("unconsumedCount", jsArray.size());
				jsonResultObject.put("unconsumedOrderIDList",jsArray);
				jsonResultObject.put("message", "");
				callJSCallback(g_This.mCallbackPathString,jsonResultObject.toString());
			} else if (IapEnum.ProductType.AUTO.getType().equalsIgnoreCase(productType)) {
				// Auto-renewal purchases are not handled.
			}
		}

		public void onErrorRemoteException() {
			Log.e(TAG, "queryPurchasesAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
			JSONObject jsonResultObject = new JSONObject();
			jsonResultObject.put("type", "PURCHASEDINFO");
			jsonResultObject.put("message", "ERROR:원스토어 서비스와 연결을 할 수 없습니다");
			jsonResultObject.put("result", AppConstant.RESULTCODE_IAPSERVER_CONNECTION_ERROR);
			callJSCallback(g_This.mCallbackPathString,jsonResultObject.toString());
		}

		public void onErrorSecurityException() {
			Log.e(TAG, "queryPurchasesAsync onError, 비정상 앱에서 결제가 요청되었습니다");
			JSONObject jsonResultObject = new JSONObject();
			jsonResultObject.put("type", "PURCHASEDINFO");
			jsonResultObject.put("message", "ERROR:비정상 앱에서 결제가 요청되었습니다");
			jsonResultObject.put("result", AppConstant.RESULTCODE_ONESTOREAPP_MALFORMED);
			callJSCallback(g_This.mCallbackPathString,jsonResultObject.toString());
		}

		public void onErrorNeedUpdateException() {
			Log.e(TAG, "queryPurchasesAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
			JSONObject jsonResultObject = new JSONObject();
			jsonResultObject.put("type", "PURCHASEDINFO");
			jsonResultObject.put("message", "ERROR:원스토어 서비스앱의 업데이트가 필요합니다");
			jsonResultObject.put("result", AppConstant.RESULTCODE_ONESTOREAPP_NEED_UPDATE);
			callJSCallback(g_This.mCallbackPathString,jsonResultObject.toString());
			// Here the update flow is launched after the callback is sent.
			PurchaseClient.launchUpdateOrInstallFlow(g_activity);
		}

		@Override
		public void onError(IapResult result) {
			Log.e(TAG, "queryPurchasesAsync onError, " + result.toString());
			JSONObject jsonResultObject = new JSONObject();
			jsonResultObject.put("type", "PURCHASEDINFO");
			jsonResultObject.put("message", "ERROR:" + result.toString());
			jsonResultObject.put("result", AppConstant.RESULTCODE_INTERNAL_ERROR);
			callJSCallback(g_This.mCallbackPathString,jsonResultObject.toString());
		}
	};

	/**
	 * Reports consume results with type "CONSUME".
	 */
	PurchaseClient.ConsumeListener mConsumeListener = new PurchaseClient.ConsumeListener() {
		public void onSuccess(PurchaseData purchaseData) {
			Log.d(TAG, "consumeAsync onSuccess, " + purchaseData.toString());

			g_This.loadFromPrefStorage("IAP_PID");

			// 소비가 성공한 경우에 아이템을 사용자에게 제공한다.
			if (g_This.mOnPurchasing) {
				// Cleared before verifying so the flow ends whatever the verification result.
				g_This.mOnPurchasing = false;
				// Verifies mPurchaseData, the purchase chosen by doConsume or the purchase flow,
				// rather than the callback argument.
				boolean verified = AppSecurity.verifyPurchase(g_This.mPurchaseData.getPurchaseData(), g_This.mPurchaseData.getSignature());

				Log.d(TAG, "[CONSUME] onSuccess() :: verifyPurchase " + verified);
				if (verified) {
					JSONObject jsonResultObject = new JSONObject();
					JSONObject jsonDataObject = new JSONObject();
					jsonDataObject.put("orderID",g_This.mPurchaseData.getOrderId());
					jsonDataObject.put("productID",g_This.mPurchaseData.getProductId());
					jsonDataObject.put("purchaseTime",g_This.mPurchaseData.getPurchaseTime());
					jsonDataObject.put("signature",g_This.mPurchaseData.getSignature());
					jsonResultObject.put("purchaseData",jsonDataObject);
					jsonResultObject.put("result", AppConstant.RESULTCODE_SUCCESS);
					// Success report carries the order, product, purchase time and signature of
					// the consumed purchase.
					jsonResultObject.put("consumable", "YES");
					jsonResultObject.put("type", "CONSUME");
					callJSCallback(g_This.mCallbackPathString,jsonResultObject.toString());
				} else {
					JSONObject jsonResultObject = new JSONObject();
					jsonResultObject.put("type", "CONSUME");
					jsonResultObject.put("message", "ERROR:구매후 서명 검증에 실패하였습니다");
					jsonResultObject.put("result", AppConstant.RESULTCODE_INVALID_SIGNATURE);
					callJSCallback(g_This.mCallbackPathString,jsonResultObject.toString());
				}
			}
		}

		// Error reports do not clear mOnPurchasing.
		public void onErrorRemoteException() {
			Log.e(TAG, "consumeAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
			JSONObject jsonResultObject = new JSONObject();
			jsonResultObject.put("type", "CONSUME");
			jsonResultObject.put("message", "ERROR:원스토어 서비스와 연결을 할 수 없습니다");
			jsonResultObject.put("result", AppConstant.RESULTCODE_IAPSERVER_CONNECTION_ERROR);
			callJSCallback(g_This.mCallbackPathString,jsonResultObject.toString());
		}

		public void onErrorSecurityException() {
			Log.e(TAG, "consumeAsync onError, 비정상 앱에서 결제가 요청되었습니다");
			JSONObject jsonResultObject = new JSONObject();
			jsonResultObject.put("type", "CONSUME");
			jsonResultObject.put("message", "ERROR:비정상 앱에서 결제가 요청되었습니다");
			jsonResultObject.put("result", AppConstant.RESULTCODE_ONESTOREAPP_MALFORMED);
			callJSCallback(g_This.mCallbackPathString,jsonResultObject.toString());
		}

		public void onErrorNeedUpdateException() {
			Log.e(TAG, "consumeAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
			JSONObject jsonResultObject = new JSONObject();
			jsonResultObject.put("type", "CONSUME");
			jsonResultObject.put("message", "ERROR:원스토어 서비스앱의 업데이트가 필요합니다");
			jsonResultObject.put("result", AppConstant.RESULTCODE_ONESTOREAPP_NEED_UPDATE);
			callJSCallback(g_This.mCallbackPathString,jsonResultObject.toString());
			PurchaseClient.launchUpdateOrInstallFlow(g_activity);
		}

		public void onError(IapResult result) {
			Log.e(TAG, "consumeAsync onError, " + result.toString());
			JSONObject jsonResultObject = new JSONObject();
			jsonResultObject.put("type", "CONSUME");
			jsonResultObject.put("message", "ERROR:" + result.toString());
			jsonResultObject.put("result", AppConstant.RESULTCODE_INTERNAL_ERROR);
			callJSCallback(g_This.mCallbackPathString,jsonResultObject.toString());
		}
	};

	/**
	 * Only a successful action triggers further work; every error is only logged and nothing is
	 * sent to JS.
	 */
	PurchaseClient.ManageRecurringProductListener mManageRecurringProductListener = new PurchaseClient.ManageRecurringProductListener() {
		public void onSuccess(PurchaseData purchaseData, String actionType) {
			Log.d(TAG, "manageRecurringProductAsync onSuccess, " + actionType + " " + purchaseData.toString());

			// Reloads auto-type purchases after a subscription action.
			loadPurchase(IapEnum.ProductType.AUTO);
		}

		public void onErrorRemoteException() {
			Log.e(TAG, "manageRecurringProductAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
		}

		public void onErrorSecurityException() {
			Log.e(TAG, "manageRecurringProductAsync onError, 비정상 앱에서 결제가 요청되었습니다");
		}

		public void onErrorNeedUpdateException() {
			Log.e(TAG, "manageRecurringProductAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
			PurchaseClient.launchUpdateOrInstallFlow(g_activity);
		}

		public void onError(IapResult result) {
			Log.e(TAG, "manageRecurringProductAsync onError, " + result.toString());
		}
	};

	/**
	 * Handles the end of a purchase: payload check, signature check, then either a direct report
	 * or a consume.
	 */
	PurchaseClient.PurchaseFlowListener mPurchaseFlowListener = new PurchaseClient.PurchaseFlowListener() {
		public void onSuccess(PurchaseData purchaseData) {
			Log.d(TAG, "launchPurchaseFlowAsync onSuccess, " + purchaseData.toString());

			// A payload mismatch ends the flow without sending anything to JS.
			if(!isValidPayload(purchaseData.getDeveloperPayload())) {
				g_This.mOnPurchasing = false;
				Log.d(TAG, "onSuccess() :: payload is not valid.");
				return;
			}

			boolean verified = AppSecurity.verifyPurchase(purchaseData.getPurchaseData(), purchaseData.getSignature());

			Log.d(TAG, "onSuccess() :: verifyPurchase " + verified);
			if (verified) {
				// Stored so mConsumeListener can build its report after consuming.
				g_This.mPurchaseData = purchaseData;
				// Non-consumable purchases are reported at once with consumable "NO".
				if (!g_This.mConsumable) {
					JSONObject jsonResultObject = new JSONObject();
					JSONObject jsonDataObject = new JSONObject();
					jsonDataObject.put("orderID",g_This.mPurchaseData.getOrderId());
					jsonDataObject.put("productID",g_This.mPurchaseData.getProductId());
					jsonDataObject.put("purchaseTime",g_This.mPurchaseData.getPurchaseTime());
					jsonDataObject.put("signature",g_This.mPurchaseData.getSignature());
					jsonResultObject.put("purchaseData", jsonDataObject);
					jsonResultObject.put("consumable", "NO");
					jsonResultObject.put("result", AppConstant.RESULTCODE_SUCCESS);
					callJSCallback(g_This.mCallbackPathString,jsonResultObject.toString());
				} else {
					// Consumable purchases are reported by mConsumeListener only after consumption
					// succeeds.
					consumeItem(purchaseData,true);
				}
			} else {
				// Signature failure ends the flow with a PURCHASE error report.
				g_This.mOnPurchasing = false;
				JSONObject jsonResultObject = new JSONObject();
				jsonResultObject.put("type", "PURCHASE");
				jsonResultObject.put("message", "ERROR:구매후 서명 검증에 실패하였습니다");
				jsonResultObject.put("result", AppConstant.RESULTCODE_SIGNATURE_VERIFY_ERROR);
				callJSCallback(g_This.mCallbackPathString,jsonResultObject.toString());
			}
		}

		public void onError(IapResult result) {
			// Every error path of the purchase flow clears the flag before reporting.
			g_This.mOnPurchasing = false;
			Log.e(TAG, "launchPurchaseFlowAsync onError, " + result.toString());
			JSONObject jsonResultObject = new JSONObject();
			jsonResultObject.put("type", "PURCHASE");
			jsonResultObject.put("message", "ERROR:" + result.toString());
			jsonResultObject.put("result", AppConstant.RESULTCODE_INTERNAL_ERROR);
			callJSCallback(g_This.mCallbackPathString,jsonResultObject.toString());
		}

		public void onErrorRemoteException() {
			g_This.mOnPurchasing = false;
			Log.e(TAG, "launchPurchaseFlowAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
			JSONObject jsonResultObject = new JSONObject();
			jsonResultObject.put("type", "PURCHASE");
			jsonResultObject.put("message", "ERROR:원스토어 서비스와 연결을 할 수 없습니다");
			jsonResultObject.put("result", AppConstant.RESULTCODE_IAPSERVER_CONNECTION_ERROR);
			callJSCallback(g_This.mCallbackPathString,jsonResultObject.toString());
		}

		public void onErrorSecurityException() {
			g_This.mOnPurchasing = false;
			Log.e(TAG, "launchPurchaseFlowAsync onError, 비정상 앱에서 결제가 요청되었습니다");
			JSONObject jsonResultObject = new JSONObject();
			jsonResultObject.put("type", "PURCHASE");
			jsonResultObject.put("message", "ERROR:비정상 앱에서 결제가 요청되었습니다");
			jsonResultObject.put("result", AppConstant.RESULTCODE_ONESTOREAPP_MALFORMED);
			callJSCallback(g_This.mCallbackPathString,jsonResultObject.toString());
		}

		public void onErrorNeedUpdateException() {
			g_This.mOnPurchasing = false;
			Log.e(TAG, "launchPurchaseFlowAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
			JSONObject jsonResultObject = new JSONObject();
			jsonResultObject.put("type", "PURCHASE");
			jsonResultObject.put("message", "ERROR:원스토어 서비스앱의 업데이트가 필요합니다");
			jsonResultObject.put("result", AppConstant.RESULTCODE_ONESTOREAPP_NEED_UPDATE);
			callJSCallback(g_This.mCallbackPathString,jsonResultObject.toString());
			PurchaseClient.launchUpdateOrInstallFlow(g_activity);
		}
	};

	/**
	 * Finishes login when billing first required the user to sign in.
	 */
	PurchaseClient.LoginFlowListener mLoginFlowListener = new PurchaseClient.LoginFlowListener() {
		public void onSuccess() {
			Log.d(TAG, "launchLoginFlowAsync onSuccess");
			// The only place that marks the session as logged in.
			g_This.mLogined		= true;
			// Continues the same way as a successful billing check, reporting owned purchases to
			// JS.
			loadPurchases();
		}

		public void onError(IapResult result) {
			Log.e(TAG, "launchLoginFlowAsync onError, " + result.toString());
			// Login errors use the same LOGIN result codes as the billing check: 16, 17, 18 and
			// 22.
			callJSCallback(g_This.mCallbackPathString,"{\"result\":16,\"type\":\"LOGIN\",\"message\":\"invalid request\"}");
		}

		public void onErrorRemoteException() {
			Log.e(TAG, "isBillingSupportedAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
			callJSCallback(g_This.mCallbackPathString,"{\"result\":17,\"type\":\"LOGIN\",\"message\":\"can not connect to onestore\"}");
		}

		public void onErrorSecurityException() {
			Log.e(TAG, "isBillingSupportedAsync onError, 비정상 앱에서 결제가 요청되었습니다");
			callJSCallback(g_This.mCallbackPathString,"{\"result\":18,\"type\":\"LOGIN\",\"message\":\"request from malformed app\"}");
		}

		public void onErrorNeedUpdateException() {
			Log.e(TAG, "isBillingSupportedAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
			PurchaseClient.launchUpdateOrInstallFlow(g_activity);
			callJSCallback(g_This.mCallbackPathString,"{\"result\":22,\"type\":\"LOGIN\",\"message\":\"onestore update needed\"}");
		}
	};
	
}
