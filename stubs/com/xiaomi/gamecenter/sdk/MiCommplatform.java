/*
 * Stand-in for the Xiaomi game-centre SDK's entry point (the account and billing services are not
 * rebuilt). Sign-in answers success (0) with a fresh uid and session; billing answers unpaid
 * (PAY_FAILED); exit answers "exit confirmed" (EXIT_CONFIRMED). Answers come at once, on the
 * caller's thread.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {
    public static final int LOGIN_SUCCESS = 0;
    public static final int PAY_FAILED = -18003;
    public static final int EXIT_CONFIRMED = 10001;

    public interface OnLoginProcessListener {
        void finishLoginProcess(int code, MiAccountInfo accountInfo);
    }

    public interface OnPayProcessListener {
        void finishPayProcess(int code);
    }

    public interface OnExitListener {
        void onExit(int code);
    }

    private static MiCommplatform instance;
    private boolean userAgreed;

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public boolean isUserAgreed() {
        return userAgreed;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(LOGIN_SUCCESS, new MiAccountInfo(UUID.randomUUID().toString(), UUID.randomUUID().toString()));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(PAY_FAILED);
    }

    public void miAppExit(Activity activity, OnExitListener listener) {
        listener.onExit(EXIT_CONFIRMED);
    }
}
