// Stand-in for UnityAds (an ad service, not rebuilt here): a placement is ready once initialised with a game id, and
// a shown ad is watched to its end. Initialising without a game id reports an error.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {
	public enum FinishState {
		COMPLETED, SKIPPED
	}

	public enum UnityAdsError {
		INVALID_ARGUMENT, SHOW_ERROR
	}

	private static String gameId;
	private static IUnityAdsListener listener;

	public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
		UnityAds.gameId = gameId;
		UnityAds.listener = listener;
		if (gameId == null || gameId.isEmpty()) {
			listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "No game id");
		}
	}

	public static boolean isReady(String placementId) {
		// Any non-empty ids are ready in this stub, while UnityAds needs a loaded ad.
		return gameId != null && !gameId.isEmpty() && placementId != null && !placementId.isEmpty();
	}

	public static void show(Activity activity, String placementId) {
		if (isReady(placementId)) {
			listener.onUnityAdsStart(placementId);
			listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
		} else if (listener != null) {
			listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
		}
	}
}
