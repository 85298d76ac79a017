// Stand-in for the HN union SDK (not served anywhere): sign-in always succeeds as a guest, and
// the configuration server is the JSON file that the system property hn.customData names.
// Answers are posted to the main Looper, as the real SDK answers asynchronously.
package com.hn.union.hnu.pub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hn.union.ad.sdk.platform.IHNCustomListener;
import com.hn.union.hnu.spg.intface.IHNELoginResultListener;
import com.hn.union.hnu.spg.model.UserInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class HNCUnionSDK {
    private static Activity mainActivity;

    public static void onMainActivityCreate(Activity activity) {
        mainActivity = activity;
    }

    public static void login(Activity activity, IHNELoginResultListener listener) {
        Log.i("HNCUnionSDK", "login: guest sign-in");
        post(() -> listener.onSuccess(new UserInfo()));
    }

    public static void requestCustomData(Activity activity, IHNCustomListener listener) {
        String path = System.getProperty("hn.customData");
        if (path == null) {
            post(() -> listener.onFail("hn.customData is not set"));
            return;
        }
        try {
            String value = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            post(() -> listener.onSuccess(value));
        } catch (IOException e) {
            post(() -> listener.onFail(e.toString()));
        }
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
