// Stand-in for ONE store's IapResult (a billing service, not rebuilt here): the results this stand-in answers.
package com.onestore.iap.api;

public enum IapResult {
	RESULT_NEED_LOGIN,
	RESULT_PAYMENT_DECLINED,
	RESULT_ITEM_NOT_OWNED
}
