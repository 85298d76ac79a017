// Stand-in for the HN union SDK (not served anywhere): the callbacks of one ad.
package com.hn.union.ad.sdk.platform;

public interface IHNAdListener {
    void onAdShow();

    void onAdReward();

    void onAdReady();

    void onAdFailed(HNAdError error);

    void onAdDismissed();

    void onAdClick();
}
