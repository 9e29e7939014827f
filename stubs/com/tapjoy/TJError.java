// Stand-in for Tapjoy's TJError (an ad service, not rebuilt here).
package com.tapjoy;

public class TJError {
	public final int code;
	public final String message;

	public TJError(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
