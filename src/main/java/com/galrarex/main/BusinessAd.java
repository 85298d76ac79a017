/*
 * Wraps the ad SDK in one process-wide singleton that builds, preloads, shows and hides banner,
 * feed, interstitial, full-screen video and reward video ads for a single Activity. init must run
 * first: it stores the Activity, starts SDK login, constructs the HNAd instances and then requests
 * remote custom data. When that request succeeds, its key/value pairs fill the static evnetMap and
 * a repeating main-thread loop of timed ads starts. Most show paths are gated by isOpenAd, which
 * rolls a fresh random percentage against an evnetMap value, so the same call can show an ad or
 * skip it. The flags bShowReward and bShowInsert, set from SDK callbacks, and lastShowTime,
 * stamped when the interstitial, full-screen or reward ads are dismissed, let the show methods
 * skip an ad while another is on screen or, for showInterstitialAd, while still inside the
 * cooldown.
 */
package com.galrarex.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.hn.union.ad.sdk.api.HNAd;
import com.hn.union.ad.sdk.api.HNAdType;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;
import com.hn.union.ad.sdk.platform.IHNCustomListener;
import com.hn.union.hnu.pub.HNCUnionSDK;
import com.hn.union.hnu.spg.intface.IHNELoginResultListener;
import com.hn.union.hnu.spg.model.UserInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton created eagerly with a private constructor; all state lives in instance fields except
 * evnetMap, which is static.
 */
public class BusinessAd {

    /**
     * Set only by init, and every HNAd constructor below receives it, so a load method that runs
     * before init builds its ad with a null Activity.
     */
    private Activity mActivity;
    /**
     * Caller-supplied listeners that the interstitial, reward and full-screen SDK callbacks
     * forward to; each one is replaced, never cleared, by the next show call that takes a
     * listener, so callbacks always reach the most recently supplied one.
     */
    private IHNAdListener mInsertListener;
    private IHNAdListener mRewardListener;
    private IHNAdListener mFullListener;
    private static final BusinessAd BUSINESS_AD = new BusinessAd();

    /**
     * Each HNAd is created once by its load method behind a null check; feedAd and feedAd2 are set
     * back to null when hidden or dismissed, so the next show builds a fresh instance.
     */
    private HNAd interstitialAd;
    private HNAd bannerAd;
    private HNAd bannerAd2;
    private HNAd feedAd;
    private HNAd feedAd2;
    private HNAd feedIcon;

    private HNAd rewardVideoAd;
    private HNAd rewardVideoExitAd;
    private HNAd fullVideoAd;

    /**
     * Becomes true only in the login success callback and is never reset in this class.
     */
    private boolean bGameLogin = false;
    private int fullShowAd = 0;
    private int rewardShowAd = 0;
    /**
     * Written by both setBannerShow and setBannerShow2, so it holds whichever visibility request
     * came last for either banner; forceBannerShow acts only while it is true.
     */
    private boolean mBannerIsShow = false;
    /**
     * Epoch milliseconds of the last ad dismissal; while it is 0, isCanPlayInsert passes from the
     * start.
     */
    private long lastShowTime = 0;
    private boolean mFeedIsShow = true;
    /**
     * True between interstitial onAdShow and onAdDismissed; a failed show never sets it.
     */
    private boolean bShowInsert = false;
    /**
     * Raised in reward onAdShow only when a reward listener is registered and cleared on dismissal
     * or failure; full-screen, interstitial and timed shows back off while it is true.
     */
    boolean bShowReward = false;

    private static final int SHOW_INSERT_MSG = 0x108;
    private static final String TAG = "galrarex";
    /**
     * Filled from the remote customEvents array by loadEventData. While it is empty, every getter
     * below returns its fallback, so isOpenAd is false and the gated show methods do nothing until
     * the config arrives.
     */
    public static Map<String, String> evnetMap = new HashMap<String, String>();

    /**
     * Bound to the main Looper, so the runnables that startTimerVideo posts here run on the UI
     * thread; returning true marks every message as handled.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case SHOW_INSERT_MSG: {
                    break;
                }
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Second main-thread handler keyed to the same message code; it passes every message on to the
     * base handleMessage.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_INSERT_MSG: {

                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Private, so the object created in BUSINESS_AD is the only instance.
     */
    private BusinessAd() {
    }

    /**
     * 获得实例
     */
    public static BusinessAd getInstance() {
        // The instance is built during class initialisation, which the JVM runs once, so no
        // locking is needed here.
        return BUSINESS_AD;
    }

    /**
     * This must run before any show or load call, because every HNAd is built with mActivity.
     * Login runs in parallel with the loads; only its success sets bGameLogin. loadFeedIcon and
     * the other load methods only construct the HNAd instances. loadFullVideoAd and
     * loadRewardVideoAd then start the first full-screen and reward loads, and
     * loadRewardExitVideoAd builds and preloads the exit reward video.
     */
    public void init(Activity activity) {
        mActivity = activity;
        HNCUnionSDK.onMainActivityCreate(mActivity);
        // 登录
        HNCUnionSDK.login(mActivity, new IHNELoginResultListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                bGameLogin = true;
            }

            @Override
            public void onFailure(String msg) {

            }
        });

        // Order matters: loadFullVideoAd and loadRewardVideoAd do nothing on a null instance, so
        // loadFullAd and loadReward must run before them.
        loadFeedIcon();
        loadInsert();
        // Only feedAd is built here; feedAd2 is built lazily by showFeedAd2.
        loadFreeAd();
        loadBanner();
        loadBanner2();
        loadReward();
        loadFullAd();

        loadFullVideoAd();
        loadRewardVideoAd();
        loadRewardExitVideoAd();

        // Requested last and independent of login; its success callback starts the timed-ad loop,
        // so timed ads begin only after the remote data has arrived.
        loadEventData();
    }

    public boolean getGameLogin() {
        // Filled asynchronously by the login callback, so it reads false until success arrives.
        return bGameLogin;
    }

    public void setShowInsert() {
        // Starts the cooldown that isCanPlayInsert measures; it is called from the dismiss
        // callbacks of the interstitial, the full-screen video and both reward videos.
        lastShowTime = new Date().getTime();
    }

    /**
     * java.util.Timer used by StartTimerInsert; its tasks run on the timer's own background
     * thread, not on the main thread.
     */
    private Timer timer = new Timer();


    /**
     * 插屏是否可以播放
     **/
    public boolean isCanPlayInsert() {
        // Example: with AD_6 = 30 the cooldown is 30,000 ms, so a request 20 s after the last
        // dismissal fails and one 31 s after passes; without AD_6 the cooldown is 0.
        return new Date().getTime() - lastShowTime > getTimingCoolTime() * 1000;
    }

    /**
     * 创建悬浮图标 feed 广告
     */
    public void loadFeedIcon() {
        // No loadAd call is made for this instance; it appears only when showFeedIcon calls
        // showAd.
        feedIcon = new HNAd(mActivity, new IHNAdListener() {

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdReward() {
            }

            @Override
            public void onAdReady() {
            }

            @Override
            public void onAdFailed(HNAdError error) {

            }

            @Override
            public void onAdDismissed() {
                Log.d(TAG, "call FeedIcon onAdDismissed");
                //显示悬浮图标,显示随机
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (BusinessAd.getInstance().isShowFeedIconAd()) {
                            showFeedIcon();
                        }
                    }
                }, 1000 * 45);
            }

            @Override
            public void onAdClick() {
            }
        }, HNAdType.FEED);
    }

    /**
     * Description：加载或刷新全屏视频广告(预加载)
     */
    public void loadFullAd() {
        // Builds the instance only once; repeated calls never reload it, and loadFullVideoAd is
        // what requests a load.
        if (fullVideoAd == null) {
            fullVideoAd = new HNAd(mActivity, new IHNAdListener() {
                @Override
                public void onAdReady() {
                    Log.i(TAG, "fullVideo onAdReady");

                    if (mFullListener != null) {
                        mFullListener.onAdReady();
                    }
                }

                @Override
                public void onAdShow() {
                    Log.i(TAG, "fullVideo onAdShow");
                    // Any full-screen video that appears resets the timed-interstitial counter, so
                    // the timed loop goes back to interstitials afterwards.
                    showTimingInsertAdCount = 0;
                    if (mFullListener != null) {
                        mFullListener.onAdShow();
                    }

                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "fullVideo onAdDismissed");
                    // 视频播放完毕，可以进行广告的重新加载
                    // 重新加载必需进行重新调用 load 方法,不允许循环调用 load 方法
                    if (fullVideoAd != null) {
                        // The reload is requested before the cooldown stamp and before the
                        // caller's listener runs, so a new load is already pending when the caller
                        // reacts.
                        fullVideoAd.loadAd("");
                    }

                    setShowInsert();
                    if (mFullListener != null) {
                        mFullListener.onAdDismissed();
                    }
                }

                @Override
                public void onAdFailed(HNAdError error) {
                    Log.i(TAG, "fullVideo onAdFailed: " + error.toString());
                    if (mFullListener != null) {
                        mFullListener.onAdFailed(error);
                    }
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "fullVideo onAdClick");
                    if (mFullListener != null) {
                        mFullListener.onAdClick();
                    }
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "rewardVideo onAdReward");
                    if (mFullListener != null) {
                        mFullListener.onAdReward();
                    }
                }

            }, HNAdType.FULLVIDEO);
        }
    }

    /**
     * Description：	加载全屏视频广告
     */
    public void loadFullVideoAd() {
        // Does nothing if loadFullAd has not run.
        if (fullVideoAd != null) {
            Log.i(TAG, "加载全屏视频广告---->");
            fullVideoAd.loadAd("");
        }
    }

    /**
     * Description：	展示全屏视频广告
     */
    public void showFullVideoAd() {
        // isOpenAd rolls AD_11 on every call, so with AD_11 = 80 about one call in five is
        // skipped; a not-ready ad only triggers a load, and this call does not show it once it
        // becomes ready.
        if (!isOpenAd()) {
            Log.i(TAG, "屏蔽广告...");
            return;
        }
        if (bShowReward) {
            Log.i(TAG, "激励展示中---->");
            return;
        }
        if (fullVideoAd != null) {
            // 需要先进行判断广告是否加载准备成功
            if (fullVideoAd.isReady()) {
                Log.i(TAG, "展示全屏视频广告...");
                fullVideoAd.showAd("");
            } else {
                Log.i(TAG, "full video ad is not ready");
                fullVideoAd.loadAd("");
            }
        }
    }

    /**
     * Same gating as showFullVideoAd, but the listener is stored only when the ad is actually
     * shown; if the call is skipped or the ad is not ready, the listener gets no callbacks.
     */
    public void showFullVideoAd2(IHNAdListener listener) {
        if (!isOpenAd()) {
            Log.i(TAG, "屏蔽广告...");
            return;
        }
        if (bShowReward) {
            Log.i(TAG, "激励展示中---->");
            return;
        }
        if (fullVideoAd != null) {
            // 需要先进行判断广告是否加载准备成功
            if (fullVideoAd.isReady()) {
                Log.i(TAG, "展示全屏视频广告...");
                // Stored before showAd so the callbacks of this show reach the new listener rather
                // than a previous one.
                mFullListener = listener;
                fullVideoAd.showAd("");
            } else {
                Log.i(TAG, "full video ad is not ready");
                fullVideoAd.loadAd("");
            }
        }
    }

    /**
     * Description：加载或刷新激励视频广告(预加载)
     */
    public void loadReward() {
        if (rewardVideoAd == null) {

            rewardVideoAd = new HNAd(mActivity, new IHNAdListener() {
                @Override
                public void onAdReady() {
                    Log.i(TAG, "rewardVideo onAdReady");
                }

                @Override
                public void onAdShow() {
                    // bShowReward is raised only when showRewardVideoAd has registered a listener,
                    // so a reward shown without one leaves the timed ads unblocked.
                    Log.i(TAG, "rewardVideo onAdShow");
                    if (mRewardListener != null) {
                        mRewardListener.onAdShow();
                        bShowReward = true;
                    }
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "rewardVideo onAdDismissed");
                    // 视频播放完毕，可以进行广告的重新加载
                    // 重新加载必需进行重新调用 load 方法,不允许循环调用 load 方法
                    if (rewardVideoAd != null) {
                        // Reloads with the same placement string that loadRewardVideoAd and
                        // showRewardVideoAd use.
                        rewardVideoAd.loadAd("1000005662");
                    }

                    if (mRewardListener != null) {
                        mRewardListener.onAdDismissed();
                    }

                    setShowInsert();
                    // Cleared only after the caller's onAdDismissed and the cooldown stamp, so an
                    // interstitial or full-screen video requested inside that callback is still
                    // refused.
                    bShowReward = false;

                }

                @Override
                public void onAdFailed(HNAdError error) {
                    Log.i(TAG, "rewardVideo onAdFailed: " + error.toString());
                    if (mRewardListener != null) {
                        mRewardListener.onAdFailed(error);
                        // Like onAdShow, this clears the flag only when a listener exists.
                        bShowReward = false;
                    }
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "rewardVideo onAdClick");
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "rewardVideo onAdReward");
                    if (mRewardListener != null) {
                        mRewardListener.onAdReward();
                    }
                }

            }, HNAdType.REWARDVIDEO);
        }
    }

    /**
     * Description：	加载激励视频广告
     */
    public void loadRewardVideoAd() {
        if (rewardVideoAd != null) {
            Log.i(TAG, "加载激励视频广告---->");
            // Does nothing if loadReward has not run.
            rewardVideoAd.loadAd("1000005662");
        }
    }

    /**
     * Description：	展示激励视频广告
     */
    public void showRewardVideoAd(IHNAdListener listener) {

        // Hides both feed ads and drops them, so the next showFeedAd or showFeedAd2 builds fresh
        // instances.
        hideFreeAd();
        hideFreeAd2();

        if (rewardVideoAd != null) {
            // 需要先进行判断广告是否加载准备成功
            if (rewardVideoAd.isReady()) {
                Log.i(TAG, "展示激励视频广告...");
                rewardVideoAd.showAd("1000005662");
            } else {
                Log.i(TAG, "reward video ad is not ready");
                rewardVideoAd.loadAd("1000005662");
            }
            // Set even when the ad was not ready and only a load was triggered, so it stays in
            // place for the next reward callbacks until another call replaces it.
            mRewardListener = listener;
        }
    }

   /**
     * Description：	加载退弹激励视频广告
     */
    public void loadRewardExitVideoAd() {
        // Construction happens once, but every call then requests a new load.
        if (rewardVideoExitAd == null) {
            rewardVideoExitAd = new HNAd(mActivity, new IHNAdListener() {
                @Override
                public void onAdReady() {
                    Log.i(TAG, "rewardVideoExit onAdReady");
                }

                @Override
                public void onAdShow() {
                    Log.i(TAG, "rewardVideoExit onAdShow");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "rewardVideoExit onAdDismissed");
                    // The reload after dismissal keeps one exit video prepared for the next
                    // showRewardExitVideoAd.
                    rewardVideoExitAd.loadAd("");
                    setShowInsert();
                }

                @Override
                public void onAdFailed(HNAdError error) {
                    Log.i(TAG, "rewardVideoExit onAdFailed: " + error.toString());
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "rewardVideoExit onAdClick");
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "rewardVideoExit onAdReward");
                }

            }, HNAdType.REWARDVIDEO);
        }
        if (rewardVideoExitAd != null) {
            Log.i(TAG, "加载激励视频广告---->");
            rewardVideoExitAd.loadAd("");
        }
    }

    /**
     * Description：	展示退弹激励视频广告
     */
    public void showRewardExitVideoAd() {
        // Unlike the other video shows, this one checks neither isOpenAd nor bShowReward.
        if (rewardVideoExitAd != null) {
            // 需要先进行判断广告是否加载准备成功
            if (rewardVideoExitAd.isReady()) {
                Log.i(TAG, "展示退弹激励视频广告...");
                rewardVideoExitAd.showAd("");
            } else {
                Log.i(TAG, "reward video ad is not ready");
                rewardVideoExitAd.loadAd("");
            }
        }
    }

    /**
     * Description：加载或刷新插屏广告
     */
    public void loadInsert() {
        // Builds the interstitial without a loadAd call; it is shown straight through showAd with
        // a caller-given callback string.
        if (interstitialAd == null) {
            interstitialAd = new HNAd(mActivity, new IHNAdListener() {
                @Override
                public void onAdReady() {
                    Log.i(TAG, "interstitial onAdReady");
                }

                @Override
                public void onAdShow() {
                    Log.i(TAG, "interstitial onAdShow");
                    bShowInsert = true;
                    if (mInsertListener != null) {
                        mInsertListener.onAdShow();
                    }
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "interstitial onAdDismissed");
                    bShowInsert = false;
                    if (mInsertListener != null) {
                        mInsertListener.onAdDismissed();
                    }
                    // The cooldown is stamped after the caller's listener runs, so the next
                    // interval is measured from dismissal, not from the show.
                    setShowInsert();
                }

                @Override
                public void onAdFailed(HNAdError error) {
                    Log.i(TAG, "interstitial onAdFailed: " + error.toString());
                    if (mInsertListener != null) {
                        mInsertListener.onAdFailed(error);
                    }
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "interstitial onAdClick");
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "interstitial onAdReward");
                }

            }, HNAdType.INTERSTITIAL);
        }
    }

    /**
     * Description：加载或刷新banner广告
     */
    public void loadBanner() {
        if (bannerAd == null) {
            bannerAd = new HNAd(mActivity, new IHNAdListener() {
                @Override
                public void onAdReady() {
                    Log.i(TAG, "banner onAdReady");
                    // A ready banner is made visible through setBannerShow(true), which also sets
                    // mBannerIsShow.
                    setBannerShow(true);
                }

                @Override
                public void onAdShow() {
                    Log.i(TAG, "banner onAdShow");
                    // Showing this banner hides banner2, and banner2's onAdShow hides this one, so
                    // only one banner stays visible. Because setBannerShow2 writes the shared
                    // mBannerIsShow flag, that flag reads false after this call.
                    setBannerShow2(false);
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "banner onAdDismissed");
                    // A closed banner comes back after 30 s; showBannerAd is not gated by
                    // isOpenAd, so this re-show happens regardless of config.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BusinessAd.getInstance().showBannerAd();
                        }
                    }, 1000 * 30);
                }

                @Override
                public void onAdFailed(HNAdError error) {
                    Log.i(TAG, "banner onAdFailed: " + error.toString());
                    // A failed banner is retried every 5 s for as long as it keeps failing.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BusinessAd.getInstance().showBannerAd();
                        }
                    }, 1000 * 5);
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "banner onAdClick");
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "banner onAdReward");
                }

            }, HNAdType.BANNER);
        }
    }

    /**
     * Second banner slot; unlike the first, a failure here schedules no retry.
     */
    public void loadBanner2() {
        if (bannerAd2 == null) {
            bannerAd2 = new HNAd(mActivity, new IHNAdListener() {
                @Override
                public void onAdReady() {
                    Log.i(TAG, "banner onAdReady");
                }

                @Override
                public void onAdShow() {
                    Log.i(TAG, "banner2 onAdShow");
                    // Showing banner2 hides the first banner and sets mBannerIsShow to false.
                    setBannerShow(false);

                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "banner onAdDismissed");
                    // A closed banner2 is re-requested after 30 s through showBannerAd2, which
                    // also rolls isOpenAd.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BusinessAd.getInstance().showBannerAd2();
                        }
                    }, 1000 * 30);
                }

                @Override
                public void onAdFailed(HNAdError error) {
                    Log.i(TAG, "banner onAdFailed: " + error.toString());
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "banner onAdClick");
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "banner onAdReward");
                }

            }, HNAdType.BANNER);
        }
    }

    /**
     * Builds feedAd without loading it; the SDK's ready callback makes it visible through
     * setFeedShow(true).
     */
    public void loadFreeAd() {
        if (feedAd == null) {
            feedAd = new HNAd(mActivity, new IHNAdListener() {
                @Override
                public void onAdReady() {
                    Log.i(TAG, "feed onAdReady");
                    setFeedShow(true);
                }

                @Override
                public void onAdShow() {
                    Log.i(TAG, "feed onAdShow");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "feed onAdDismissed");
                    if (feedAd != null) {
                        feedAd.setVisibility(false);
                    }
                    // Dropping the reference after dismissal means the next showFeedAd constructs
                    // a new HNAd instead of reusing the closed one.
                    feedAd = null;
                }

                @Override
                public void onAdFailed(HNAdError error) {
                    Log.i(TAG, "feed onAdFailed: " + error.toString());
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "feed onAdClick");
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "feed onAdReward");
                }

            }, HNAdType.FEED);
        }

    }

    /**
     * Unlike feedAd, this becomes visible directly when ready and never touches mFeedIsShow.
     */
    public void loadFreeAd2() {
        if (feedAd2 == null) {
            feedAd2 = new HNAd(mActivity, new IHNAdListener() {
                @Override
                public void onAdReady() {
                    Log.i(TAG, "feed onAdReady");
                    if (feedAd2 != null) {
                        feedAd2.setVisibility(true);
                    }
                }

                @Override
                public void onAdShow() {
                    Log.i(TAG, "feed onAdShow");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "feed onAdDismissed");
                    if (feedAd2 != null) {
                        feedAd2.setVisibility(false);
                    }
                    feedAd2 = null;
                }

                @Override
                public void onAdFailed(HNAdError error) {
                    Log.i(TAG, "feed onAdFailed: " + error.toString());
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "feed onAdClick");
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "feed onAdReward");
                }

            }, HNAdType.FEED);
        }

    }

    /**
     * Unlike showBannerAd, this is gated by isOpenAd, so it can be skipped at random.
     */
    public void showBannerAd2() {

        if (!isOpenAd()) {
            Log.i(TAG, "屏蔽广告...");
            return;
        }
        Log.i(TAG, "showBannerAd2");
        if (bannerAd2 != null) {
            Log.i(TAG, "展示banner2---->");
            bannerAd2.showAd("");
        }

    }

    /**
     * Shares mBannerIsShow with setBannerShow, so the last call to either setter decides what
     * forceBannerShow sees.
     */
    public void setBannerShow2(boolean isShow) {
        mBannerIsShow = isShow;
        if (bannerAd2 != null) {
            Log.i(TAG, "设置banner广告Visibility：" + isShow);
            if (isShow) {
                if (bannerAd2.isReady()) {
                    bannerAd2.setVisibility(true);
                } else {
                    loadBanner2();
                }
            } else {
                bannerAd2.setVisibility(false);
            }

        }
    }

    /**
     * Not gated by isOpenAd; the placement string is passed unchanged on every call.
     */
    public void showBannerAd() {
        Log.i(TAG, "showBannerAd");
        if (bannerAd != null) {
            Log.i(TAG, "展示banner---->");
            bannerAd.showAd("1000005659");
        }
    }

    /**
     * Records the requested state even when feedAd is null, so the flag can disagree with what is
     * on screen.
     */
    public void setFeedShow(boolean isShow) {
        mFeedIsShow = isShow;

        if (feedAd != null) {
            Log.i(TAG, "设置feed广告Visibility：" + isShow);
            feedAd.setVisibility(isShow);
        }
    }

    /**
     * 强制显示banner
     */
    public void forceBannerShow() {
        // Acts only while mBannerIsShow is true; a ready banner is simply made visible again,
        // otherwise a new showAd is requested.
        if (!mBannerIsShow) {
            return;
        }
        if (bannerAd.isReady()) {
            bannerAd.setVisibility(true);
        } else {
            showBannerAd();
        }
    }

    /**
     * Hiding changes only visibility and keeps the instance, so a later setBannerShow(true) can
     * reveal it again without reloading when isReady is true.
     */
    public void setBannerShow(boolean isShow) {

        mBannerIsShow = isShow;
        if (bannerAd != null) {
            Log.i(TAG, "设置banner广告Visibility：" + isShow);
            if (isShow) {
                if (bannerAd.isReady()) {
                    bannerAd.setVisibility(true);
                } else {
                    showBannerAd();
                }
            } else {
                bannerAd.setVisibility(false);
            }
        }
    }

    /**
     * Description：	展示插屏广告
     */
    public void showInterstitialAd(String callBackInfo) {

        // Four checks run in order: config roll, cooldown, interstitial already showing, reward
        // showing. Example: AD_11 = 100 and AD_6 = 10 with the last dismissal 5 s ago stops at the
        // cooldown check.
        if (!isOpenAd()) {
            Log.i(TAG, "屏蔽广告...");
            return;
        }

        if (!isCanPlayInsert()) {
            Log.i(TAG, "插屏间隔过短...");
            return;
        }

        if (bShowInsert) {
            Log.i(TAG, "插屏展示中---->");
            return;
        }

        if (bShowReward) {
            Log.i(TAG, "激励展示中---->");
            return;
        }

        if (interstitialAd != null) {
            Log.i(TAG, "展示插屏---->");
            interstitialAd.showAd(callBackInfo);
        }

    }

    /**
     * Checks only isOpenAd and bShowInsert, with no cooldown or reward check. It installs the
     * listener before showing, and the listener stays set, so later showInterstitialAd calls also
     * report to it.
     */
    public void showInterstitialAd2(String callBackInfo, IHNAdListener listener) {
        if (!isOpenAd()) {
            Log.i(TAG, "屏蔽广告...");
            return;
        }
        if (bShowInsert) {
            Log.i(TAG, "插屏展示中---->");
            return;
        }

        mInsertListener = listener;
        if (interstitialAd != null) {
            Log.i(TAG, "展示插屏---->");
            interstitialAd.showAd(callBackInfo);
        }

    }

    /**
     * Description：展示小游戏feed广告
     */
    public void showFeedAd(String callBackInfo) {
        // When hideFreeAd or a dismissal has dropped feedAd, loadFreeAd rebuilds it here before
        // showing.
        Log.i(TAG, "展示feed广告---->");
        if (!isOpenAd()) {
            Log.i(TAG, "屏蔽广告...");
            return;
        }
        if (feedAd != null) {
            feedAd.showAd(callBackInfo);
        } else {
            loadFreeAd();
            feedAd.showAd(callBackInfo);
        }
    }

    /**
     * Description：取消小游戏feed广告
     */
    public void hideFreeAd() {
        // Drops the reference after hiding; feedAd's own dismiss callback does the same.
        Log.i(TAG, "隐藏free ad---->");
        if (feedAd != null) {
            feedAd.setVisibility(false);
        }
        feedAd = null;
    }

    /**
     * Same flow as showFeedAd, but for the second feed slot built by loadFreeAd2.
     */
    public void showFeedAd2(String callBackInfo) {
        Log.i(TAG, "展示feed2广告---->");
        if (!isOpenAd()) {
            Log.i(TAG, "屏蔽广告...");
            return;
        }
        if (feedAd2 != null) {
            feedAd2.showAd(callBackInfo);
        } else {
            loadFreeAd2();
            feedAd2.showAd(callBackInfo);
        }
    }

    public void hideFreeAd2() {
        Log.i(TAG, "隐藏free ad2---->");
        if (feedAd2 != null) {
            feedAd2.setVisibility(false);
        }
        feedAd2 = null;
    }


    /////////////////服务器拉取配置////////////////////

    /**
     * Description：加载服务器数据
     */
    public void loadEventData() {
        // Each successful response writes into the static map with put, so a repeated eventId
        // keeps its last value, and each success starts one more timed loop.
        HNCUnionSDK.requestCustomData(mActivity, new IHNCustomListener() {

            @Override
            public void onFail(String error) {
                // CustomData 请求失败
                Log.i(TAG, "Fail" + error);
            }

            @Override
            public void onSuccess(String value) {
                // value 为 json
                Log.i(TAG, "拉取配置成功：" + value);

                try {
                    // Example: {"customEvents":[{"eventId":"AD_11","eventValue":"100"}]} stores
                    // AD_11 -> "100"; an error midway keeps the entries read before it.
                    JSONObject object = new JSONObject(value);
                    JSONArray array = object.getJSONArray("customEvents");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject child = array.getJSONObject(i);
                        String eventId = child.getString("eventId");
                        String eventValue = child.getString("eventValue");

                        evnetMap.put(eventId, eventValue);
                    }
                    Log.i(TAG, "eventmap:" + evnetMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs even when parsing threw, so the loop starts with whatever entries were
                // stored and the defaults for the rest.
                InitShowTimingInsertAdMaxCount();
                startTimerVideo(mActivity);
            }

        });
    }

    /*************定时间隔*********************/
    /**
     * 定时插屏时间
     */
    public int getTimingInsertTime(int defaultvalue) {
        // Example: AD_2 = "60" returns 60, while a missing or non-numeric AD_2 returns
        // defaultvalue, because parseInt throws NumberFormatException on null too. isShowInter3Ad
        // also reads AD_2, as a percentage.
        if (evnetMap.size() > 0) {
            try {
                return Integer.parseInt(evnetMap.get("AD_2"));//如果不是整数，会抛出异常
            } catch (Exception e) {
                return defaultvalue;
            }
        }
        return defaultvalue;
    }

    /**
     * 插屏冷却时间
     */

    public int getTimingCoolTime() {
        // Both a missing and a non-integer AD_6 end in the return of 0 below, meaning no cooldown.
        if (evnetMap.size() > 0) {
            try {
                return Integer.parseInt(evnetMap.get("AD_6"));//如果不是整数，会抛出异常
            } catch (Exception e) {

            }
        }

        return 0;
    }

    /**
     * 是否展示全屏广告
     */
    public boolean isShowFullAd() {
        // Rolls AD_0 again on each call, the same key isShowInterAd uses, so two calls in a row
        // can disagree.
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_0") == null) {
                return false;
            }
            try {
                return randomRate(Integer.parseInt(evnetMap.get("AD_0")));//如果不是整数，会抛出异常

            } catch (Exception e) {

            }
        }

        return false;
    }

    /**
     * 是否展示插屏广告
     */
    public boolean isShowInterAd() {
        // Example: AD_0 = "30" returns true on about 30 of every 100 calls; a non-integer value
        // returns false.
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_0") == null) {
                return false;
            }
            try {
                return randomRate(Integer.parseInt(evnetMap.get("AD_0")));//如果不是整数，会抛出异常

            } catch (Exception e) {

            }
        }

        return false;
    }

    /**
     * Rolls AD_1, the same key isShowTingingAd rolls.
     */
    public boolean isShowInter2Ad() {
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_1") == null) {
                return false;
            }
            try {
                return randomRate(Integer.parseInt(evnetMap.get("AD_1")));//如果不是整数，会抛出异常

            } catch (Exception e) {

            }
        }

        return false;
    }

    /**
     * Reads AD_2 as a percentage, while getTimingInsertTime reads it as seconds.
     */
    public boolean isShowInter3Ad() {
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_2") == null) {
                return false;
            }
            try {
                return randomRate(Integer.parseInt(evnetMap.get("AD_2")));//如果不是整数，会抛出异常

            } catch (Exception e) {

            }
        }

        return false;
    }

    /**
     * 是否展示定时插屏/全屏广告
     */
    public boolean isShowTingingAd() {

        // Rolls AD_1 on each call; showTimingInsertAd uses it, but startTimerVideo does not.
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_1") == null) {
                return false;
            }
            try {
                return randomRate(Integer.parseInt(evnetMap.get("AD_1")));//如果不是整数，会抛出异常

            } catch (Exception e) {

            }
        }

        return false;
    }

    /**
     * Rolls AD_4 against the 0–99 draw.
     */
    public boolean isShowBackInter3Ad() {
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_4") == null) {
                return false;
            }
            try {
                return randomRate(Integer.parseInt(evnetMap.get("AD_4")));//如果不是整数，会抛出异常

            } catch (Exception e) {

            }
        }

        return false;
    }

    /**
     * 是否展示feed广告
     */
    public boolean isShowFeedAd() {
        // Rolls AD_7 against the 0–99 draw.
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_7") == null) {
                return false;
            }
            try {
                return randomRate(Integer.parseInt(evnetMap.get("AD_7")));//如果不是整数，会抛出异常

            } catch (Exception e) {

            }
        }

        return false;
    }

    /**
     * 是否展示feed2广告
     */
    public boolean isShowFeedAd2() {
        // Rolls AD_8 against the 0–99 draw.
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_8") == null) {
                return false;
            }
            try {
                return randomRate(Integer.parseInt(evnetMap.get("AD_8")));//如果不是整数，会抛出异常

            } catch (Exception e) {

            }
        }

        return false;
    }

    /*******************feedIcon************************/
    /**
     * 是否展示feedIcon广告
     */
    public boolean isShowFeedIconAd() {
        // Rolled again for each 45 s re-show in the icon's dismiss callback; isShowBackFullAd
        // reads the same AD_9 key.
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_9") == null) {
                return false;
            }
            try {
                return randomRate(Integer.parseInt(evnetMap.get("AD_9")));//如果不是整数，会抛出异常

            } catch (Exception e) {

            }
        }

        return false;
    }

    /**
     * Not gated by isOpenAd; only the AD_9 roll in the icon's dismiss callback decides whether it
     * reappears.
     */
    public void showFeedIcon() {
        if (feedIcon != null) {
            feedIcon.showAd("");
        }

    }

    /**
     * 是否展示全屏广告
     */
    public boolean isShowBackFullAd() {
        // Reads AD_9, the same key as isShowFeedIconAd.
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_9") == null) {
                return false;
            }
            try {
                return randomRate(Integer.parseInt(evnetMap.get("AD_9")));//如果不是整数，会抛出异常

            } catch (Exception e) {

            }
        }

        return false;
    }

    /**
     * Rolls AD_10 against the 0–99 draw.
     */
    public boolean isShowBackRewardAd() {
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_10") == null) {
                return false;
            }
            try {
                return randomRate(Integer.parseInt(evnetMap.get("AD_10")));//如果不是整数，会抛出异常

            } catch (Exception e) {

            }
        }

        return false;
    }

    /**
     * 是否开启广告
     */
    public boolean isOpenAd() {
        // Ads stay off until the config arrives and whenever AD_11 is missing or not an integer.
        // AD_11 = 100 lets every call through and 50 about half, with each call rolled on its own.
        if (evnetMap.size() > 0) {
            if (evnetMap.get("AD_11") == null) {
                return false;
            }
            try {
                return randomRate(Integer.parseInt(evnetMap.get("AD_11")));//如果不是整数，会抛出异常

            } catch (Exception e) {

            }
        }

        return false;
    }


    /**
     * nextInt(100) returns 0 to 99, so a rate of 0 or less is always false and 100 or more always
     * true; rate 25 wins on draws 0 to 24.
     */
    private boolean randomRate(Integer rate) {
        // 获取0-99的随机数，只有随机数小于 rate 时才中奖
        return new Random().nextInt(100) < rate;
    }


    /**
     * Runs showTimingInsertAd on the Timer thread, first after one period and then every period.
     * Example: without AD_2 the period is 90,000 ms. Timer.schedule rejects a period of zero or
     * less.
     */
    private void StartTimerInsert() {
        long showTime = getInstance().getTimingInsertTime(90) * 1000L;
        Log.d(TAG, "InterCD: " + showTime);
        TimerTask task = new TimerTask() {
            public void run() {
                showTimingInsertAd();
            }
        };

        timer.schedule(task, showTime, showTime);
    }

    /**
     * Number of timed interstitials shown before the timed logic switches to a full-screen video;
     * it is 2 unless AD_3 parses.
     */
    int showTimingInsertAdMaxCount = 2;
    /**
     * Incremented in the timed interstitials' onAdShow and reset to 0 when any full-screen video
     * shows or, in startTimerVideo, is dismissed.
     */
    int showTimingInsertAdCount = 0;

    private void InitShowTimingInsertAdMaxCount() {
        try {
            // A missing or non-integer AD_3 restores 2; AD_3 of 0 or less sends both timed paths
            // straight to full-screen video.
            showTimingInsertAdMaxCount = Integer.parseInt(evnetMap.get("AD_3"));//如果不是整数，会抛出异常
        } catch (Exception e) {
            showTimingInsertAdMaxCount = 2;
        }
    }

    /**
     * A single timed decision with no rescheduling of its own. Example with the maximum at 2: the
     * first and second calls show interstitials, raising the count to 2, and the third shows a
     * full-screen video, whose onAdShow resets the count to 0.
     */
    public void showTimingInsertAd() {

        Log.i(TAG, "触发定时插屏/全屏");
        if (!getInstance().isShowTingingAd()) {
            return;
        }

        if (bShowReward) {
            Log.i(TAG, "激励展示中---->");
            return;
        }


        if (showTimingInsertAdMaxCount > 0) {

            if (showTimingInsertAdCount < showTimingInsertAdMaxCount) {
                // The count rises only in onAdShow, so a skipped or failed interstitial leaves it
                // unchanged and the next tick tries an interstitial again.
                getInstance().showInterstitialAd2("",new IHNAdListener() {
                    @Override
                    public void onAdShow() {
                        showTimingInsertAdCount++;
                    }

                    @Override
                    public void onAdReady() {

                    }

                    @Override
                    public void onAdFailed(HNAdError e) {

                    }

                    @Override
                    public void onAdReward() {

                    }

                    @Override
                    public void onAdDismissed() {

                    }

                    @Override
                    public void onAdClick() {

                    }
                });

            } else {
                getInstance().showFullVideoAd();
            }

        } else {
            getInstance().showFullVideoAd();
        }
    }


    /**
     * Main-thread loop whose first run comes after showTime. Afterwards the task is reposted only
     * while a reward video is showing or from an onAdDismissed callback of the ad it requested.
     */
    private void startTimerVideo(Activity activity) {
        // Example: AD_2 = 60 gives 60,000 ms, a missing AD_2 gives 90 s, and 0 or less never
        // starts the loop.
        final long showTime = getInstance().getTimingInsertTime(90) * 1000L;

        if (showTime > 0) {
            // The outer lambda only posts the named inner Runnable, so that `this` inside it
            // refers to the task itself for reposting; inside a lambda, `this` would be the
            // BusinessAd.
            mHandler.postDelayed(() -> mHandler.post(new Runnable() {
                @Override
                public void run() {

                    Log.d(TAG, "展示定时广告");

                    // While a reward video is showing, the task waits one more full interval and
                    // then tries again.
                    if (bShowReward) {
                        Log.i(TAG, "激励展示中---->");
                        mHandler.postDelayed(this, showTime);
                        return;
                    }

                    // 广告关闭后重新排期本任务
                    final Runnable thisTask = this;

                    // Unlike showTimingInsertAd, this path does not roll isShowTingingAd.
                    if (showTimingInsertAdMaxCount > 0) {
                        if (showTimingInsertAdCount < showTimingInsertAdMaxCount) {
                            Log.d(TAG, "展示定时插屏2广告");
                            getInstance().showInterstitialAd2("",new IHNAdListener() {
                                @Override
                                public void onAdShow() {
                                    showTimingInsertAdCount++;
                                }

                                @Override
                                public void onAdReady() {

                                }

                                @Override
                                public void onAdFailed(HNAdError e) {

                                }

                                @Override
                                public void onAdReward() {

                                }

                                @Override
                                public void onAdDismissed() {
                                    // Reposting on dismissal measures the interval from when the
                                    // ad closes. Example: with a 60 s interval and an ad left open
                                    // 15 s, consecutive ticks are about 75 s apart.
                                    mHandler.postDelayed(thisTask, showTime);
                                }

                                @Override
                                public void onAdClick() {

                                }
                            });

                        } else {
                            Log.d(TAG, "展示定时全屏广告");
                            // mFullListener keeps this listener afterwards, so the dismissal of a
                            // later full-screen video started through showFullVideoAd also reposts
                            // this task.
                            getInstance().showFullVideoAd2(new IHNAdListener() {
                                @Override
                                public void onAdShow() {

                                }

                                @Override
                                public void onAdReady() {

                                }

                                @Override
                                public void onAdFailed(HNAdError e) {

                                }

                                @Override
                                public void onAdReward() {

                                }

                                @Override
                                public void onAdDismissed() {
                                    // Clearing the count here means the next cycle again shows up
                                    // to showTimingInsertAdMaxCount interstitials before the next
                                    // full-screen video.
                                    showTimingInsertAdCount = 0;
                                    mHandler.postDelayed(thisTask, showTime);
                                }

                                @Override
                                public void onAdClick() {

                                }
                            });

                        }
                    } else {
                        // Reached when AD_3 is 0 or less, so every timed tick goes to full-screen
                        // video.
                        Log.d(TAG, "展示定时全屏广告");
                        getInstance().showFullVideoAd2(new IHNAdListener() {
                            @Override
                            public void onAdShow() {

                            }

                            @Override
                            public void onAdReady() {

                            }

                            @Override
                            public void onAdFailed(HNAdError e) {

                            }

                            @Override
                            public void onAdReward() {

                            }

                            @Override
                            public void onAdDismissed() {
                                // Same reset and repost as the capped branch, which keeps the loop
                                // running only through dismissals.
                                showTimingInsertAdCount = 0;
                                mHandler.postDelayed(thisTask, showTime);
                            }

                            @Override
                            public void onAdClick() {

                            }
                        });

                    }
                }
            }), showTime);
        }
    }


}
