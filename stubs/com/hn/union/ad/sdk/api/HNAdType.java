// Stand-in for the HN union SDK (not served anywhere): the ad kinds BusinessAd builds.
package com.hn.union.ad.sdk.api;

public enum HNAdType {
    BANNER, INTERSTITIAL, FEED, REWARDVIDEO, FULLVIDEO
}
