// Stand-in for the Unity Ads SDK (an ad service): a load with a non-empty placement id succeeds, an empty one fails.

package com.unity3d.ads;

/**
 * The real listener also has show-failure and click callbacks, and its completion passes a
 * completion state.
 */
public interface IUnityAdsShowListener {
    void onUnityAdsShowStart(String placementId);

    void onUnityAdsShowComplete(String placementId);
}
