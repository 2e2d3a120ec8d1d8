// Stand-in for the Pangle (bytedance openadsdk) SDK: init always succeeds, reported on the main
// looper; getAdManager().createAdNative(..) gives the loader.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    /** Test knob: when not 0, the next ad load reports this error code instead of filling. */
    public static int nextLoadError = 0;

    private static boolean initSuccess = false;

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * The context and config are ignored and success is always posted, never fail; the real SDK
     * calls fail when init does not succeed.
     */
    public static void init(Context context, TTAdConfig config, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initSuccess = true;
                callback.success();
            }
        });
    }

    public static Manager getAdManager() {
        return new Manager();
    }

    public static class Manager {
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative();
        }
    }
}
