/*
 * Stand-in for the Xiaomi ad SDK's loaded banner: show puts a plain placeholder view into the
 * banner container and reports it shown.
 */
package com.xiaomi.ad.mediation.bannermimo;

import android.graphics.Color;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.Placeholder;

public class MMBannerAd {
    public interface AdBannerActionListener {
        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int errCode, String errMsg);

        void onAdShow();
    }

    private final ViewGroup container;

    MMBannerAd(ViewGroup container) {
        this.container = container;
    }

    public void show(AdBannerActionListener listener) {
        Placeholder.addTo(container, "AD", Color.rgb(0x1E, 0x88, 0xE5));
        listener.onAdShow();
    }

    public void destroy() {
    }
}
