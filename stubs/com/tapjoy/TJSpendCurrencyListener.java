// Stand-in for Tapjoy's TJSpendCurrencyListener (a currency service, not rebuilt here).
package com.tapjoy;

public interface TJSpendCurrencyListener {
	void onSpendCurrencyResponse(String currencyName, int balance);

	void onSpendCurrencyResponseFailure(String error);
}
