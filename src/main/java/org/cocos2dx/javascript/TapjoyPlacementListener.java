/*
 * Bridges Tapjoy to the Cocos2d-x JavaScript layer. Placement events are only logged, except that
 * a dismissed placement requests new content. chkTapjoyCurrency reads the user's whole Tapjoy
 * currency balance and spends it. It then calls a named JavaScript function with that amount on
 * the GL thread. init must run first, because the spend callback uses the stored activity.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class TapjoyPlacementListener implements TJPlacementListener {
	/**
	 * Static, so it is shared by every instance; it must be a Cocos2dxActivity, since the spend
	 * callback casts it.
	 */
	public static Activity g_activity;
    /**
     * Read only when a spend succeeds, so a later chkTapjoyCurrency call replaces the function
     * that an earlier pending request will invoke.
     */
    public static String callbackString = "";

	public void init(Activity activity) {
		g_activity = activity;
	}

	@Override
	public void onRequestSuccess(TJPlacement placement)
	{
		Log.i("MERGE", "@@ tapjoy. onRequestSuccess");
	}

	@Override
	public void onRequestFailure(TJPlacement placement, TJError error)
	{
		Log.i("MERGE", "@@ tapjoy. onRequestFailure");
	}

	@Override
	public void onContentReady(TJPlacement placement)
	{
		Log.i("MERGE", "@@ tapjoy. onContentReady");
	}

	@Override
	public void onContentShow(TJPlacement placement)
	{
		Log.i("MERGE", "@@ tapjoy. onContentShow");
	}

	@Override
	public void onContentDismiss(TJPlacement placement)
	{
		Log.i("MERGE", "@@ tapjoy. onContentDismiss");
		placement.requestContent();		// 소모 되었으니 pre load하면서 caching 해둠
	}

	@Override
	public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String str)
	{
		Log.i("MERGE", "@@ tapjoy. onPurchaseRequest. str=" + str);
	}

	@Override
	public void onRewardRequest(TJPlacement placement, TJActionRequest request, String str, int value)
	{
		Log.i("MERGE", "@@ tapjoy. onRewardRequest. str=" + str + " value=" + value);
	}

	@Override
	public void onClick(TJPlacement placement)
	{
		Log.i("MERGE", "@@ tapjoy. onClick");
	}

	public void chkTapjoyCurrency(String callback) {
		// 재화 값 얻어와서 클라에서 지급처리하기
		callbackString = callback;

		Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
			@Override
			public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
				// With a zero or negative balance nothing is spent and the JavaScript callback is
				// never called.
				if (balance <= 0)
					return;

				Tapjoy.spendCurrency(balance, new TJSpendCurrencyListener() {
					@Override
					public void onSpendCurrencyResponse(String currencyName, int amount) {
						((Cocos2dxActivity) g_activity).runOnGLThread(new Runnable() {
							@Override
							public void run() {
								// With callback "onReward" and balance 5, this evaluates
								// "onReward(5)"; the amount passed to the spend response is
								// ignored.
								Cocos2dxJavascriptJavaBridge.evalString(callbackString +"("+balance+")");
							}
						});
					}

					@Override
					public void onSpendCurrencyResponseFailure(String error) {
						// The JavaScript side gets no call on either failure path; the error is
						// only logged.
						Log.i("MERGE", "@@ onSpendCurrencyResponseFailure. error="+error);
					}
				});

			}

			@Override
			public void onGetCurrencyBalanceResponseFailure(String error) {
				Log.i("MERGE", "@@ onGetCurrencyBalanceResponseFailure. error="+error);
			}
		});
	}
}
