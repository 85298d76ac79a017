// Stand-in for the HN union SDK (not served anywhere): no ad network, every ad fills at once
// and is closed by the player after DISPLAY_MS. Callbacks are posted to the main Looper, so
// they come after the call that caused them has returned. With -Dhn.ad.nofill=true every
// load and show fails with "no fill".
package com.hn.union.ad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;

public class HNAd {
    private static final long DISPLAY_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IHNAdListener listener;
    private final HNAdType type;
    private boolean ready;
    private boolean visible;

    public HNAd(Activity activity, IHNAdListener listener, HNAdType type) {
        this.listener = listener;
        this.type = type;
    }

    public void loadAd(String codeId) {
        handler.post(() -> {
            if (fill()) {
                ready = true;
                listener.onAdReady();
            }
        });
    }

    public void showAd(String callBackInfo) {
        handler.post(() -> {
            if (!fill()) {
                return;
            }
            if (!ready) {
                ready = true;
                listener.onAdReady();
            }
            listener.onAdShow();
            if (type == HNAdType.REWARDVIDEO || type == HNAdType.FULLVIDEO) {
                listener.onAdReward();
            }
            handler.postDelayed(() -> {
                ready = false;
                listener.onAdDismissed();
            }, DISPLAY_MS);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setVisibility(boolean visible) {
        this.visible = visible;
    }

    private boolean fill() {
        if (Boolean.getBoolean("hn.ad.nofill")) {
            listener.onAdFailed(new HNAdError("no fill"));
            return false;
        }
        return true;
    }
}
