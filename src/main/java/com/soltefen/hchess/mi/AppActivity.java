/*
 * Extends MainActivity with two static helpers: getV forwards to NativePluginBase, and loadAll
 * forces static initialization of the plugin and adapter classes, which runs only once per class.
 */
package com.soltefen.hchess.mi;

import androidx.annotation.Keep;

import com.xiaoxi.MainActivity;
import com.xiaoxi.NativePluginBase;
import com.xiaoxi.ad.adapter.AdBaseAdapter;
import com.xiaoxi.ad.adapter.XiaomiAdapter;
import com.xiaoxi.analytics.adapter.AnalyticsBaseAdapter;
import com.xiaoxi.config.adapter.ConfigBaseAdapter;
import com.xiaoxi.sns.adapter.SNSBaseAdapter;

@Keep
public class AppActivity extends MainActivity {

    /**
     * Passes the index straight through, so its result and handling of i come from
     * NativePluginBase.getV.
     */
    public static String getV(int i) {
        return NativePluginBase.getV(i);
    }

    // Forces the class to be loaded and initialized.
    private static void load(Class<?> clazz) {
        try {
            // One-argument forName runs static initializers; a missing class is skipped so the
            // remaining classes still load.
            Class.forName(clazz.getName());
        } catch (ClassNotFoundException ignore) {
        }
    }

    public static void loadAll() {
        load(NativePluginBase.class);
        load(AdBaseAdapter.class);
        load(XiaomiAdapter.class);
        load(SNSBaseAdapter.class);
        load(AnalyticsBaseAdapter.class);
        load(ConfigBaseAdapter.class);
    }

}
