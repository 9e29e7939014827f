// Stand-in for Tapjoy's TJActionRequest (an ad service, not rebuilt here).
package com.tapjoy;

public interface TJActionRequest {
}
