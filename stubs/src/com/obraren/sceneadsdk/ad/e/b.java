// Stand-in for the ad/scene SDK (not served): the ad listener, every callback a no-op until overridden.
package com.obraren.sceneadsdk.ad.e;

public abstract class b {
    public void onAdLoaded() {
    }

    public void onAdFailed(String message) {
    }

    public void onAdShowed() {
    }

    public void onAdClosed() {
    }

    public void onRewardFinish() {
    }
}
