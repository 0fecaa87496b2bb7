package com.google.android.gms.ads.reward;

// Stand-in for the AdMob SDK (an ad service): a load with a non-empty ad unit id succeeds, an empty one fails.

public class RewardItem {
}
