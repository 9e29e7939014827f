// Stand-in for the Tapjoy SDK (an ad and currency service, not rebuilt here). The balance that Tapjoy's server would
// hold starts at 0; only a test's own call sets it.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class Tapjoy {
	public static final String CURRENCY_NAME = "Coins";

	private static int balance = 0;

	public static void connect(Context context, String sdkKey) {
		Log.d("Tapjoy", "connect. sdkKey=" + sdkKey);
	}

	public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
		return new TJPlacement(name, listener);
	}

	public static void setServerBalanceForTest(int amount) {
		balance = amount;
	}

	public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
		// This stub replies at once, while Tapjoy first asks its server.
		listener.onGetCurrencyBalanceResponse(CURRENCY_NAME, balance);
	}

	public static void spendCurrency(int amount, TJSpendCurrencyListener listener) {
		if (amount > balance) {
			listener.onSpendCurrencyResponseFailure("Balance too low");
			return;
		}
		balance -= amount;
		listener.onSpendCurrencyResponse(CURRENCY_NAME, balance);
	}
}
