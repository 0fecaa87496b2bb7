// Stand-in for the AdMob SDK (an ad service): a load with a non-empty ad unit id succeeds, an empty one fails.

package com.google.android.gms.ads.reward;

/**
 * The real RewardItem is an interface giving getType and getAmount, but this one carries nothing.
 */
public class RewardItem {
}
