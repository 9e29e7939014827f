// Stand-in for AdMob's RewardedVideoAd (an ad service, not rebuilt here): loads when it has a unit id, and a shown
// video is watched to its end and closed.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		// Answers within the call; AdMob's listener is called later.
		loaded = adUnitId != null && !adUnitId.isEmpty();
		if (loaded) {
			listener.onRewardedVideoAdLoaded();
		} else {
			listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		listener.onRewardedVideoAdOpened();
		listener.onRewardedVideoStarted();
		listener.onRewardedVideoCompleted();
		listener.onRewarded(new RewardItem());
		listener.onRewardedVideoAdClosed();
	}

	public void resume(Context context) {
	}

	public void pause(Context context) {
	}

	// A destroyed ad drops what it had loaded.
	public void destroy(Context context) {
		loaded = false;
	}
}
