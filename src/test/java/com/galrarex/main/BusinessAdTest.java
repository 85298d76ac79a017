/*
 * Drives the BusinessAd singleton by creating MainActivity under Robolectric. It then checks the
 * results in three places: the static evnetMap, the callbacks recorded in heard, and the lines
 * BusinessAd logs under tag galrarex. The hn.customData property names the JSON file that
 * HNCUnionSDK returns as the configuration. The hn.ad.nofill property makes every HNAd load and
 * show fail. Callbacks posted to the main looper run only when idleFor advances it, and HNAd
 * closes a shown ad 5000 ms after showing it.
 */
package com.galrarex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BusinessAdTest {

    /**
     * This instance and its map outlive each test, which is why reset must clear them first.
     */
    private final BusinessAd ad = BusinessAd.getInstance();
    /**
     * Callback names in arrival order; tests compare its toString, for example [show, reward,
     * dismissed].
     */
    private final List<String> heard = new ArrayList<>();

    /** The game's listener: records which callbacks it got. */
    private final IHNAdListener game = new IHNAdListener() {
        public void onAdShow() { heard.add("show"); }
        public void onAdReward() { heard.add("reward"); }
        public void onAdReady() { heard.add("ready"); }
        // HNAdError.toString gives its message, so a failure with message no fill is recorded as
        // failed no fill.
        public void onAdFailed(HNAdError error) { heard.add("failed " + error); }
        public void onAdDismissed() { heard.add("dismissed"); }
        public void onAdClick() { heard.add("click"); }
    };

    @Before
    public void reset() {
        // With both properties cleared, HNAd fills every ad and HNCUnionSDK answers onFail unless
        // a test sets a file.
        System.clearProperty("hn.ad.nofill");
        System.clearProperty("hn.customData");
        BusinessAd.evnetMap.clear();
        ad.hideFreeAd();
        ad.hideFreeAd2();
        // Without this, logged would also count lines from earlier tests.
        ShadowLog.clear();
    }

    /** Starts the app as the game does; the configuration server answers these id, value pairs. */
    private void start(String... idsAndValues) throws IOException {
        // Pairs must come in an even number, because an odd count reads past the array at i + 1.
        // For (AD_3, 5) the file holds {"customEvents":[{"eventId":"AD_3","eventValue":"5"}]}.
        // With no pairs the property stays cleared.
        if (idsAndValues.length > 0) {
            StringBuilder json = new StringBuilder("{\"customEvents\":[");
            for (int i = 0; i < idsAndValues.length; i += 2) {
                // The comma is skipped only before the first pair, which keeps the array valid
                // JSON.
                json.append(i == 0 ? "" : ",").append("{\"eventId\":\"").append(idsAndValues[i])
                        .append("\",\"eventValue\":\"").append(idsAndValues[i + 1]).append("\"}");
            }
            // A new file per call means a second start in the same test reads only its own pairs.
            File file = File.createTempFile("custom_data", ".json");
            file.deleteOnExit();
            Files.write(file.toPath(), json.append("]}").toString().getBytes("UTF-8"));
            System.setProperty("hn.customData", file.getPath());
        }
        // setup runs onCreate, so init already sees the property. idleFor(0) then runs the
        // sign-in, the configuration answer and the ready callbacks posted during start.
        Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(0);
    }

    /**
     * Runs every main-looper task due within the given seconds; 0 runs only tasks already due.
     */
    private void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** How often BusinessAd logged this line (tag galrarex). */
    private int logged(String line) {
        // Counts only exact matches, so a failure line with a different message is not counted.
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("galrarex")) {
            if (item.msg.equals(line)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void startBuildsAndPreloadsAdsAndFetchesTheConfiguration() {
        // This relative path is resolved against the working directory; the twelve entries
        // asserted below come from that file.
        System.setProperty("hn.customData", "stubs/custom_data.json");
        Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(0);
        assertEquals(1, logged("fullVideo onAdReady"));
        assertEquals(1, logged("rewardVideoExit onAdReady"));
        assertEquals(12, BusinessAd.evnetMap.size());
        assertTrue(ad.isOpenAd());
    }

    @Test
    public void loginSucceedsAfterStart() throws IOException {
        start();
        assertTrue(ad.getGameLogin());
    }

    @Test
    public void configurationMergesByEventIdAndSetsTheTimedMaximum() throws IOException {
        // This key is absent from the answer and survives, so the answer is merged into the map
        // rather than replacing it.
        BusinessAd.evnetMap.put("AD_5", "kept");
        start("AD_3", "5", "AD_11", "100");
        assertEquals("kept", BusinessAd.evnetMap.get("AD_5"));
        assertEquals("100", BusinessAd.evnetMap.get("AD_11"));
        // The maximum follows AD_3: it is 5 here. After the second start AD_3 is x, which is not a
        // number, and the maximum is 2.
        assertEquals(5, ad.showTimingInsertAdMaxCount);

        start("AD_3", "x");
        assertEquals("x", BusinessAd.evnetMap.get("AD_3"));
        assertEquals(2, ad.showTimingInsertAdMaxCount);
    }

    @Test
    public void noConfigurationKeepsTheMapAndEveryGatedAdOff() throws IOException {
        // No file is set, so HNCUnionSDK answers onFail and only this preset entry stays in the
        // map.
        BusinessAd.evnetMap.put("AD_6", "30");
        start();
        assertEquals(1, BusinessAd.evnetMap.size());
        assertFalse(ad.isOpenAd());
        // Each of the three calls is refused with the same log line, so the count is 3.
        ad.showInterstitialAd("");
        ad.showFullVideoAd();
        ad.showFeedAd("");
        assertEquals(3, logged("屏蔽广告..."));

        // With an empty map the getters give defaults: the 90 passed in, a cooldown of 0 and no
        // full video.
        BusinessAd.evnetMap.clear();
        assertEquals(90, ad.getTimingInsertTime(90));
        assertEquals(0, ad.getTimingCoolTime());
        assertFalse(ad.isShowFullAd());
    }

    @Test
    public void eachDecisionReadsItsOwnKey() throws IOException {
        // Every decision key gets 100 or 0, so each check is a fixed true or false. A 0 next to a
        // 100 shows that a getter does not read its neighbour's key.
        start("AD_0", "100", "AD_1", "0", "AD_2", "100", "AD_4", "0", "AD_6", "7", "AD_7", "100",
                "AD_8", "0", "AD_9", "100", "AD_10", "0", "AD_11", "100");
        assertTrue(ad.isShowFullAd());
        assertTrue(ad.isShowInterAd());
        assertFalse(ad.isShowInter2Ad());
        assertFalse(ad.isShowTingingAd());
        assertTrue(ad.isShowInter3Ad());
        assertFalse(ad.isShowBackInter3Ad());
        assertTrue(ad.isShowFeedAd());
        assertFalse(ad.isShowFeedAd2());
        assertTrue(ad.isShowFeedIconAd());
        assertTrue(ad.isShowBackFullAd());
        assertFalse(ad.isShowBackRewardAd());
        assertTrue(ad.isOpenAd());
        // AD_2 and AD_6 come back as numbers, so 100 replaces the 90 passed in and the cooldown is
        // 7.
        assertEquals(100, ad.getTimingInsertTime(90));
        assertEquals(7, ad.getTimingCoolTime());
        // Right after an insert is marked as shown, the 7 cooldown blocks the next one.
        ad.setShowInsert();
        assertFalse(ad.isCanPlayInsert());

        // A non-numeric value turns the decision off instead of throwing.
        BusinessAd.evnetMap.put("AD_0", "x");
        assertFalse(ad.isShowFullAd());
    }

    @Test
    public void interstitialShowsOnceAtATimeAndWaitsOutTheCooldown() throws Exception {
        // AD_6 at 1 gives a one-second cooldown between interstitials.
        start("AD_11", "100", "AD_6", "1");
        ad.showInterstitialAd2("", game);
        idleFor(0);
        assertEquals("[show]", heard.toString());
        // The first interstitial is still up, because its close is 5 s away, so this call is
        // refused and the game hears nothing more.
        ad.showInterstitialAd2("", game);
        assertEquals(1, logged("插屏展示中---->"));

        idleFor(5);
        assertEquals("[show, dismissed]", heard.toString());
        // This call comes directly after the close, so the cooldown has not passed.
        ad.showInterstitialAd("");
        assertEquals(1, logged("插屏间隔过短..."));
        // Only real time passes here: 1100 ms against the 1 s cooldown. The next call is then
        // accepted.
        Thread.sleep(1100);
        ad.showInterstitialAd("");
        idleFor(5);
        assertEquals(2, logged("interstitial onAdShow"));
    }

    @Test
    public void rewardVideoHidesFeedsHoldsOtherAdsAndReloads() throws IOException {
        start("AD_11", "100");
        // Both hide lines are logged during the call itself, before the looper runs.
        ad.showFeedAd2("");
        ad.showRewardVideoAd(game);
        assertEquals(1, logged("隐藏free ad---->"));
        assertEquals(1, logged("隐藏free ad2---->"));
        idleFor(0);
        // For reward and full videos HNAd reports a reward straight after the show.
        assertEquals("[show, reward]", heard.toString());

        // While the reward video is up, both of these calls are refused with the same line.
        ad.showInterstitialAd("");
        ad.showFullVideoAd();
        assertEquals(2, logged("激励展示中---->"));
        idleFor(5);
        assertEquals("[show, reward, dismissed]", heard.toString());
        // One ready line comes before the show, and the reload after the close adds the second.
        assertEquals(2, logged("rewardVideo onAdReady"));
    }

    @Test
    public void rewardFailureReachesTheGame() throws IOException {
        start("AD_11", "100");
        // The property is set after start, so the preloads already filled and only this show
        // fails, through the game's listener.
        System.setProperty("hn.ad.nofill", "true");
        ad.showRewardVideoAd(game);
        idleFor(0);
        assertEquals("[failed no fill]", heard.toString());
    }

    @Test
    public void fullVideoShowsWhenPreloadedAndReloadsAfterClose() throws IOException {
        start("AD_11", "100");
        ad.showFullVideoAd2(game);
        idleFor(5);
        // The video was preloaded during start, so the show fires no ready. The final ready comes
        // from the reload after the close at 5 s.
        assertEquals("[show, reward, dismissed, ready]", heard.toString());
        ad.showFullVideoAd();
        idleFor(5);
        assertEquals(2, logged("fullVideo onAdShow"));
    }

    @Test
    public void bannersShowOneAtATimeAndComeBackAfterClose() throws IOException {
        start("AD_11", "100");
        ad.showBannerAd();
        idleFor(0);
        assertEquals(1, logged("设置banner广告Visibility：true"));
        // This count is a baseline, because false lines may already exist at this point; showing
        // banner2 must add exactly one by hiding the first banner.
        int hidden = logged("设置banner广告Visibility：false");
        ad.showBannerAd2();
        idleFor(0);
        assertEquals(1, logged("banner2 onAdShow"));
        assertEquals(hidden + 1, logged("设置banner广告Visibility：false"));

        // 35 s covers each banner's 5 s display and its return, so each banner has been shown
        // twice by then.
        idleFor(35);
        assertEquals(2, logged("banner onAdShow"));
        assertEquals(2, logged("banner2 onAdShow"));
    }

    @Test
    public void firstBannerRetriesFiveSecondsAfterAFailure() throws IOException {
        start("AD_11", "100");
        System.setProperty("hn.ad.nofill", "true");
        ad.showBannerAd();
        idleFor(0);
        assertEquals(1, logged("banner onAdFailed: no fill"));
        System.clearProperty("hn.ad.nofill");
        // Nothing is retried at 4 s; at 5 s the banner shows with the fill restored.
        idleFor(4);
        assertEquals(0, logged("banner onAdShow"));
        idleFor(1);
        assertEquals(1, logged("banner onAdShow"));
    }

    @Test
    public void feedAdsShowAndAreRebuiltAfterHiding() throws IOException {
        start("AD_11", "100");
        ad.showFeedAd("");
        ad.showFeedAd2("");
        idleFor(0);
        // Both feeds show, but only one of the two calls logs visibility true.
        assertEquals(1, logged("设置feed广告Visibility：true"));
        assertEquals(2, logged("feed onAdShow"));
        // Hiding does not block the next call: a new show gives a third onAdShow.
        ad.hideFreeAd();
        ad.showFeedAd("");
        idleFor(0);
        assertEquals(3, logged("feed onAdShow"));
    }

    @Test
    public void feedIconComesBackWhileItsRollPasses() throws IOException {
        // With AD_9 at 100, HNAd closes the icon 5 s after each show, and the icon returns within
        // the next 50 s.
        start("AD_11", "100", "AD_9", "100");
        ad.showFeedIcon();
        idleFor(5);
        assertEquals(1, logged("call FeedIcon onAdDismissed"));
        idleFor(50);
        assertEquals(2, logged("call FeedIcon onAdDismissed"));

        // With AD_9 at 0, no further close is logged within 50 s.
        BusinessAd.evnetMap.put("AD_9", "0");
        idleFor(50);
        assertEquals(2, logged("call FeedIcon onAdDismissed"));
    }

    @Test
    public void timedAdsShowInterstitialsThenAFullVideo() throws IOException {
        // AD_2 at 10 sets the timed interval and AD_3 at 2 sets the maximum. By 11 s one
        // interstitial has shown, and by 26 s two. By 41 s a full video has shown instead of a
        // third, and by 56 s the third interstitial follows.
        start("AD_11", "100", "AD_2", "10", "AD_3", "2");
        idleFor(11);
        assertEquals(1, logged("interstitial onAdShow"));
        idleFor(15);
        assertEquals(2, logged("interstitial onAdShow"));
        assertEquals(0, logged("fullVideo onAdShow"));
        idleFor(15);
        assertEquals(1, logged("fullVideo onAdShow"));
        assertEquals(2, logged("interstitial onAdShow"));
        idleFor(15);
        assertEquals(3, logged("interstitial onAdShow"));
        // Runs the close of the last ad; nothing is asserted after it.
        idleFor(5);
    }

    @Test
    public void exitRewardVideoShowsAndReloadsAfterClose() throws IOException {
        start("AD_11", "100");
        ad.showRewardExitVideoAd();
        // This line is logged inside the call; the show and the close both fall within the next 5
        // s.
        assertEquals(1, logged("展示退弹激励视频广告..."));
        idleFor(5);
        assertEquals(1, logged("rewardVideoExit onAdShow"));
        // The first ready was the preload during start, and the second comes from the reload after
        // the close.
        assertEquals(2, logged("rewardVideoExit onAdReady"));
    }
}
