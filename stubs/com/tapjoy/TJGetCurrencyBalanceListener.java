// Stand-in for Tapjoy's TJGetCurrencyBalanceListener (a currency service, not rebuilt here).
package com.tapjoy;

public interface TJGetCurrencyBalanceListener {
	void onGetCurrencyBalanceResponse(String currencyName, int balance);

	void onGetCurrencyBalanceResponseFailure(String error);
}
