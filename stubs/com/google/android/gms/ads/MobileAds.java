// Stand-in for AdMob's MobileAds (an ad service, not rebuilt here).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
	private static final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd();

	public static void initialize(Context context, String appId) {
		// Only logs; the real call starts the SDK.
		Log.d("MobileAds", "initialize. appId=" + appId);
	}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return rewardedVideoAd;
	}
}
