// Stand-in for AdMob's RewardItem (an ad service, not rebuilt here).
package com.google.android.gms.ads.reward;

public class RewardItem {
}
