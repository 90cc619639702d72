/*
 * Drives banner, interstitial, rewarded-video and splash ads through the ad mediation SDK on the
 * activity held in Utils.mActivity. Outcomes go to the script side as JSON-serialized AdViewResult
 * events through JavascriptBridge. One shared instance holds the loaded ad objects and boolean
 * flags, and these flags act as locks between asynchronous load callbacks and play requests. Each
 * play method either shows an ad that is already loaded, or starts a load and returns. After an
 * interstitial or rewarded ad closes or fails, the next one is requested at once, so a later play
 * call can find it ready.
 */
package rentaro.sdks.ad;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import java.util.List;

import rentaro.javascript_bridge.JavascriptBridge;
import rentaro.javascript_bridge.MessageCode;
import rentaro.utils.JsonUtils;
import rentaro.utils.MLog;
import rentaro.utils.MToast;
import rentaro.utils.Utils;

/**
 * All fields are plain instance state, shared between the public entry points and the SDK
 * listeners created inside them.
 */
public class AdManagerHelper {
    /**
     * Created lazily by getInstance and then returned to every caller.
     */
    private static AdManagerHelper adManager = null;
    /**
     * Banner from the last successful load. It is destroyed and cleared before each new banner
     * request.
     */
    private MMBannerAd mmBannerAd;
    private MMFullScreenInterstitialAd mmInterAd;
    /**
     * Rewarded ad ready to show. It is set to null after a close or a display error, so
     * playRewardAd knows it must load again.
     */
    private MMRewardVideoAd mmRewarVideodAd;
    private MMAdSplash mAdSplash;
    /**
     * Hidden FrameLayout created once by loadBannerAd. The SDK renders the banner into it, and it
     * is moved into and out of the content view.
     */
    private ViewGroup mBannerView;
    private View.OnLayoutChangeListener bannerLayoutListener;
    /**
     * Splash container. It is non-null only from showSplashAd until closeSplash.
     */
    private ViewGroup container;
    private String TAG = AdManagerHelper.class.getSimpleName();
    //激励广告锁，true为正在加载
    private boolean isVideoLoading = false;
    /**
     * Shared by onComplete, onCancel and onFailure so that only the first of them reaches the
     * script. playRewardAd resets it to false before it reports or shows.
     */
    private boolean isVideoCalledJS = false;
    private boolean isVideoPlaying = false;
    /**
     * Set only in onAdReward and read in onAdClosed, where it chooses code 200 over 201.
     */
    private boolean isVideoPlayFinish = false;//是否判定广告完成
    /**
     * Set when playInterAd finds no interstitial. The load callbacks then play or report failure,
     * and the close and render-fail handlers skip their script reports.
     */
    private boolean isPlayAfterLoad = false;
    private boolean isBannerLoading = false;
    private boolean isBannerReady = false;//banner是否加载完毕，true为已经加载完毕可用
    /**
     * Records that the script wants a banner visible, so a load that finishes later shows it.
     * hideBannerAd clears it.
     */
    private boolean isTryShowBanner = false;
    private boolean isLoadingInterAd = false;
    /**
     * Reset by each playInterAd and read in onAdClosed, where it turns code 200 into 201.
     */
    private boolean isSkipInterAd = false;//广告被跳过

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from creating two instances.
     */
    public static AdManagerHelper getInstance() {
        if (adManager == null) {
            synchronized (AdManagerHelper.class) {
                if (adManager == null) {
                    adManager = new AdManagerHelper();
                }
            }
        }
        return adManager;
    }

    //没有开屏广告
    private static void showSplashNotNeededToast() {
        MToast.showToastLong("开屏广告无需接入");
    }

    /**
     * 将横幅广告预加载到隐藏的容器中，展示时再添加到界面
     */
    private void loadBannerAd() {
        // Only one banner request runs at a time. If a show request arrives during a load, the
        // load callback shows the banner later.
        if (isBannerLoading) {
            return;
        }

        // The container is created once and stays GONE until showBannerAd attaches it.
        if (null == mBannerView) {
            mBannerView = new FrameLayout(Utils.mActivity);
            mBannerView.setVisibility(View.GONE);
        }
        // The previous banner is destroyed before requesting, so only one banner object is held.
        if (mmBannerAd != null) {
            mmBannerAd.destroy();
            mmBannerAd = null;
        }

        // While loading, mmBannerAd is null whenever an earlier one was destroyed. showBannerAd
        // calls then fall through to loadBannerAd, which returns on the lock.
        isBannerReady = false;
        isBannerLoading = true;
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // Requested image and view sizes are fixed at 600 by 50. Height adjustment happens only
        // after layout, in showBannerAd.
        adConfig.imageWidth = 600;
        adConfig.imageHeight = 50;

        adConfig.viewWidth = 600;
        adConfig.viewHeight = 50;


        adConfig.setBannerContainer(mBannerView);
        adConfig.setBannerActivity(Utils.mActivity);
        //加载横幅广告
        MMAdBanner bannerAd = new MMAdBanner(Utils.mActivity, "YOUR_BANNER_AD_TAG_ID");
        bannerAd.onCreate();
        //开始加载
        bannerAd.load(adConfig, new MMAdBanner.BannerAdListener() {

            @Override
            public void onBannerAdLoadError(MMAdError error) {
                MLog.e(TAG, "BannerAd onBannerAdLoadError" + error.errorCode + " " + error.errorMessage);
                // Clearing the lock lets the next showBannerAd or hideBannerAd retry the load.
                isBannerReady = false;
                isBannerLoading = false;
            }

            @Override
            public void onBannerAdLoaded(List<MMBannerAd> ads) {
                MLog.d(TAG, "BannerAd onBannerAdLoaded");
                // The lock is cleared even for an empty list (no fill), so a later show retries.
                isBannerLoading = false;
                // Only the first ad of the list is used.
                if (null != ads && ads.size() > 0) {
                    mmBannerAd = ads.get(0);
                    isBannerReady = null != mmBannerAd;

                    // Shows at once if the script asked for a banner during the load and the
                    // container is not already on screen.
                    if (isTryShowBanner && mBannerView.getVisibility() != View.VISIBLE) {
                        showBannerAd();
                    }
                }
            }
        });
    }

    /**
     * Reports code 201 for the rewarded ad. It is guarded by isVideoCalledJS like onComplete and
     * onFailure.
     */
    private void onCancel() {
        if (isVideoCalledJS) {
            return;
        }
        isVideoCalledJS = true;

        JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_AD_Reward, JsonUtils.beanToJson(new AdViewResult(201, "激励", "取消")));

    }

    private void onComplete() {
        if (isVideoCalledJS) {
            return;
        }
        isVideoCalledJS = true;
        JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_AD_Reward, JsonUtils.beanToJson(new AdViewResult(200, "激励", "完成")));
    }

    /**
     * Clears the show request first, so a pending load will not re-show the banner. Only a visible
     * container is torn down: its views are removed, it is detached and hidden, and a new banner
     * is preloaded. If it is already hidden, only the flag changes.
     */
    public void hideBannerAd() {
        isTryShowBanner = false;
        if (mBannerView != null && mBannerView.getVisibility() == View.VISIBLE) {
            mBannerView.removeAllViews();
            Utils.removeSelfFromParent(mBannerView);
            mBannerView.setVisibility(View.GONE);
            loadBannerAd();
        }
    }

    /**
     * Failure reports carry code -1 and the caller's message. Success reports carry 200 and fixed
     * text.
     */
    public void hideBannerFailed(String msg) {
        JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_AD_Banner_Hide, JsonUtils.beanToJson(new AdViewResult(-1, "interAd", msg)));
    }

    public void hideBannerSucc() {
        JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_AD_Banner_Hide, JsonUtils.beanToJson(new AdViewResult(200, "banner", "完成")));
    }

    /**
     * The lock prevents overlapping interstitial requests. The held ad is destroyed first, so
     * mmInterAd stays null until this load succeeds.
     */
    public void loadInterAd() {
        if (isLoadingInterAd) {
            return;
        }
        isLoadingInterAd = true;
        if (mmInterAd != null) {
            mmInterAd.onDestroy();
            mmInterAd = null;
        }
        MMAdConfig mmAdConfig = new MMAdConfig();
        mmAdConfig.supportDeeplink = true;

        // Image and view are sized to the full screen, in vertical orientation.
        mmAdConfig.imageWidth = Utils.getScreenWidth(Utils.mActivity);
        mmAdConfig.imageHeight = Utils.getScreenHeight(Utils.mActivity);

        mmAdConfig.viewWidth = Utils.getScreenWidth(Utils.mActivity);
        mmAdConfig.viewHeight = Utils.getScreenHeight(Utils.mActivity);

        mmAdConfig.interstitialOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
        mmAdConfig.setRewardVideoActivity(Utils.mActivity);


        //加载插屏广告
        MMAdFullScreenInterstitial fullScreenInterstitialAd = new MMAdFullScreenInterstitial(Utils.mActivity, "YOUR_INTERSTITIAL_AD_TAG_ID");
        fullScreenInterstitialAd.onCreate();
        //开始加载
        fullScreenInterstitialAd.load(mmAdConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                MLog.e(TAG, "加载广告失败, " + error.toString());
                isLoadingInterAd = false;
                // Failure reaches the script only when a play request is waiting. Background
                // preloads fail silently.
                if (isPlayAfterLoad) {
                    onInterFailed("load fail");
                }
            }

            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                if (ad != null) {
                    //成功
                    mmInterAd = ad;
                } else {
                    MLog.e(TAG, "加载广告失败，无广告填充");
                }
                isLoadingInterAd = false;
                // With a play pending, a loaded ad is shown through playInterAd, and a null ad is
                // reported as a failure. Without a pending play, the ad is kept for the next
                // playInterAd. Example: playInterAd with nothing loaded sets isPlayAfterLoad, this
                // callback calls playInterAd again, and that call clears the flag and shows the
                // ad.
                if (isPlayAfterLoad && mmInterAd != null) {
                    playInterAd();
                }
                if (isPlayAfterLoad && mmInterAd == null) {
                    onInterFailed("onload fail");
                }
            }
        });
    }

    /**
     * Guarded by isVideoLoading. On success the ad replaces mmRewarVideodAd. On error only the
     * lock is cleared, so mmRewarVideodAd keeps its previous value.
     */
    public void loadRewardAd() {
        MLog.d(TAG, "loadRewardAd isVideoLoading:" + isVideoLoading);
        if (isVideoLoading) {
            return;
        }
        isVideoLoading = true;

        MMAdConfig mmAdConfig = new MMAdConfig();
        mmAdConfig.supportDeeplink = true;
        mmAdConfig.imageWidth = Utils.getScreenWidth(Utils.mActivity);
        mmAdConfig.imageHeight = Utils.getScreenHeight(Utils.mActivity);

        mmAdConfig.viewWidth = Utils.getScreenWidth(Utils.mActivity);
        mmAdConfig.viewHeight = Utils.getScreenHeight(Utils.mActivity);

        mmAdConfig.setRewardVideoActivity(Utils.mActivity);

//设置激励视频广告
        MMAdRewardVideo ad = new MMAdRewardVideo(Utils.mActivity, "YOUR_REWARD_VIDEO_AD_TAG_ID");
        ad.onCreate();
        ad.load(mmAdConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                MLog.e(TAG, "loadRewardAd onRewardVideoAdLoadError code:" + error.errorCode + " msg:" + error.errorMessage);
                isVideoLoading = false;
            }

            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                MLog.d(TAG, "loadRewardAd onRewardVideoAdLoaded ad:" + ad);
                mmRewarVideodAd = ad;
                isVideoLoading = false;
            }
        });
    }

    /**
     * Reports code -1 with the given message, under the same single-report guard as onComplete and
     * onCancel.
     */
    public void onFailure(String msg) {
        if (isVideoCalledJS) {
            return;
        }
        isVideoCalledJS = true;
        JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_AD_Reward, JsonUtils.beanToJson(new AdViewResult(-1, "激励", msg)));

    }

    /**
     * Has no guard, so every call sends an event.
     */
    public void onInterFailed(String msg) {
        JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_AD_Inter, JsonUtils.beanToJson(new AdViewResult(-1, "interAd", msg)));
    }

    /**
     * With nothing loaded, records a pending play and starts a load, whose callback calls back
     * here or reports failure. Otherwise it clears the pending and skip flags, attaches listeners
     * and shows the ad.
     */
    public void playInterAd() {
        if (mmInterAd == null) {
            isPlayAfterLoad = true;
            loadInterAd();
            return;
        }
        isPlayAfterLoad = false;
        isSkipInterAd = false;
        mmInterAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdClicked(MMFullScreenInterstitialAd ad) {

            }

            //广告被关闭后通知脚本，并重新请求广告
            @Override
            public void onAdClosed(MMFullScreenInterstitialAd ad) {

                if (!isPlayAfterLoad) {
                    // Reports 201 if the video was skipped, otherwise 200. Either way the next
                    // interstitial is requested right after.
                    JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_AD_Inter, JsonUtils.beanToJson(new AdViewResult(isSkipInterAd ? 201 : 200, "interAd", "success")));
                }

                loadInterAd();
            }

            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd ad, int errCode, String errMsg) {
                if (!isPlayAfterLoad) {
                    onInterFailed("play fail");
                }
                // A render failure also triggers a fresh request, so the failed ad is not played
                // again.
                loadInterAd();
            }

            @Override
            public void onAdShown(MMFullScreenInterstitialAd ad) {

            }

            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {

            }

            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
                isSkipInterAd = true;
            }

        });
        mmInterAd.showAd(Utils.mActivity);
    }

    /**
     * Checks run in this order: loading, then no ad, then already playing. Example: a call during
     * a load sends -1 "loading" at once and shows a toast. The ad is not queued, so the script
     * must call again after the load.
     */
    public void playRewardAd() {
        MLog.d(TAG, "playRewardAd isVideoLoading: " + isVideoLoading + " isVideoPlaying:" + isVideoPlaying + " mmRewarVideodAd:" + mmRewarVideodAd);
        if (isVideoLoading) {
            // Reset before onFailure, so the report is not swallowed by the guard left set by the
            // previous play.
            isVideoCalledJS = false;
            onFailure("广告加载中");

            MToast.showToastLong("广告加载中，请耐心等待");
            return;
        }
        // With no ad and no load running, this reports failure and starts a load for the next
        // call.
        if (mmRewarVideodAd == null) {
            isVideoCalledJS = false;
            onFailure("广告加载失败");
            loadRewardAd();
            MToast.showToastLong("广告加载中，请耐心等待");
            return;
        }
        // A second call while a video plays only shows a toast, and no script event is sent.
        if (isVideoPlaying) {
            MToast.showToastLong("广告播放中");
            return;
        }
        isVideoPlaying = true;
        isVideoCalledJS = false;
        isVideoPlayFinish = false;
        mmRewarVideodAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {

            @Override
            public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                MLog.d(TAG, "onAdClicked");
            }

            @Override
            public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                MLog.d(TAG, "onAdClosed isVideoPlayFinish:" + isVideoPlayFinish);
                // If onAdReward fired before the close, the result is 200. Closing without a
                // reward gives 201 through onCancel. The ad is then dropped and a new one
                // requested.
                if (isVideoPlayFinish) {
                    onComplete();
                } else {
                    onCancel();
                }
                isVideoPlaying = false;
                mmRewarVideodAd = null;
                loadRewardAd();
            }


            @Override
            public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                MLog.e(TAG, "onAdError code: " + mmAdError.errorCode + " msg: " + mmAdError.errorMessage);
                // A display error reports -1, releases the playing state and requests a
                // replacement ad.
                onFailure("广告展示出错");
                mmRewarVideodAd = null;
                isVideoPlaying = false;
                loadRewardAd();
            }

            @Override
            public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                MLog.d(TAG, "onAdReward");
                isVideoPlayFinish = true;
            }

            @Override
            public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                MLog.d(TAG, "onAdShown");
            }


            @Override
            public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                MLog.d(TAG, "onAdVideoComplete");
            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                MLog.d(TAG, "onAdVideoSkipped");

            }

        });
        mmRewarVideodAd.showAd(Utils.mActivity);
    }

    /**
     * Sets the show request. If a banner is loaded, the container is attached at the bottom of the
     * content view. Otherwise a load starts, and its callback shows the banner.
     */
    public void showBannerAd() {
        MLog.d(TAG, "showBannerAd");
        isTryShowBanner = true;
        if (mmBannerAd != null) {
            if (null != mBannerView) {

                Utils.removeSelfFromParent(mBannerView);//防止重复添加到activity上
            }
            FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bannerLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            Utils.mActivity.addContentView(mBannerView, bannerLayoutParams);
            mBannerView.setVisibility(View.VISIBLE);
            // The listener of an earlier show is removed first, so only one stays on the container.
            mBannerView.removeOnLayoutChangeListener(bannerLayoutListener);
            mBannerView.addOnLayoutChangeListener(bannerLayoutListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top,
                                           int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Waits for a measured non-zero height. When px2dp gives more than 80, the
                    // listener removes itself and the layout is reset to wrap content at the
                    // bottom with no margin. Smaller heights keep the listener active.
                    int h = mBannerView.getHeight();
                    if (h != 0) {
                        if (Utils.px2dp(Utils.mActivity, h) > 80) {
                            mBannerView.removeOnLayoutChangeListener(this);
                            FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            bannerLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                            bannerLayoutParams.bottomMargin = 0;
                            mBannerView.setLayoutParams(bannerLayoutParams);
                        }


                    }


                }
            });
            // Exceptions from show are only logged, and the container stays attached and visible.
            try {
                mmBannerAd.show(new MMBannerAd.AdBannerActionListener() {
                    @Override
                    public void onAdClicked() {
                        MLog.d(TAG, "BannerAd onAdClicked");
                    }

                    @Override
                    public void onAdDismissed() {
                        MLog.d(TAG, "BannerAd onAdDismissed");
                    }

                    @Override
                    public void onAdRenderFail(int errCode, String errMSG) {
                        MLog.e(TAG, "BannerAd onAdRenderFail : " + errCode + " " + errMSG);

                    }

                    @Override
                    public void onAdShow() {
                        MLog.d(TAG, "BannerAd onAdShow");
                    }


                });
            } catch (Exception e) {
                MLog.e(TAG, " showBanner Exception: " + e);
            }
        } else {
            loadBannerAd();
        }
    }

    public void showBannerFailed(String msg) {
        JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_AD_Banner_Show, JsonUtils.beanToJson(new AdViewResult(-1, "interAd", msg)));
    }

    public void showBannerSucc() {
        JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_AD_Banner_Show, JsonUtils.beanToJson(new AdViewResult(200, "banner", "完成")));
    }

    /**
     * Each call first closes a splash still on screen, then adds a new full-screen container over
     * the content. Dismissal or an error removes it through closeSplash.
     */
    public void showSplashAd() {
        closeSplash();

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = Utils.getScreenWidth(Utils.mActivity);
        adConfig.imageHeight = Utils.getScreenHeight(Utils.mActivity);
        adConfig.setSplashActivity(Utils.mActivity);

        container = new FrameLayout(Utils.mActivity);
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bannerLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        Utils.mActivity.addContentView(container, bannerLayoutParams);
        container.setVisibility(View.VISIBLE);
        adConfig.setSplashContainer(container);

        mAdSplash = new MMAdSplash(Utils.mActivity, "YOUR_SPLASH_AD_TAG_ID");
        mAdSplash.onCreate();
        mAdSplash.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {

            @Override
            public void onAdClicked() {
                MLog.d(TAG, "SplashAd onAdClicked");
            }

            @Override
            public void onAdDismissed() {
                MLog.d(TAG, "SplashAd onAdDismissed");
                closeSplash();
            }

            @Override
            public void onAdShow() {
                MLog.d(TAG, "SplashAd onAdShow");
            }

            @Override
            public void onAdSkip() {
                MLog.d(TAG, "SplashAd onAdSkip");
            }

            @Override
            public void onError(MMAdError error) {
                MLog.e(TAG, "SplashAd onError " + error.errorMessage + " code:" + error.errorCode);
                closeSplash();
            }
        });
    }

    /**
     * The null checks make a second call a no-op.
     */
    private void closeSplash() {
        if (null != container) {
            Utils.removeSelfFromParent(container);
            container = null;
        }
        if (null != mAdSplash) {
            mAdSplash = null;
        }
    }

    /**
     * Splash results are sent on the splash event code: 200 on success, -1 with the message on
     * failure.
     */
    public void showSplashAdrSucc() {
        JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_AD_Splash, JsonUtils.beanToJson(new AdViewResult(200, "banner", "完成")));
    }

    public void showSplashFail(String msg) {
        JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_AD_Splash, JsonUtils.beanToJson(new AdViewResult(-1, "splash", msg)));
    }

}
