/*
 * Stand-in for the Xiaomi ad SDK's splash: load draws a plain placeholder into the splash
 * container, reports it shown, and dismisses it three seconds later on the main thread.
 */
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.Placeholder;

public class MMAdSplash {
    public static final long SHOW_MILLIS = 3000;

    public interface SplashAdInteractionListener {
        void onAdClicked();

        void onAdDismissed();

        void onAdShow();

        void onAdSkip();

        void onError(MMAdError error);
    }

    public MMAdSplash(Context context, String tagId) {
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, SplashAdInteractionListener listener) {
        Placeholder.addTo(config.splashContainer, "SPLASH AD", Color.rgb(0x43, 0xA0, 0x47));
        listener.onAdShow();
        new Handler(Looper.getMainLooper()).postDelayed(listener::onAdDismissed, SHOW_MILLIS);
    }
}
