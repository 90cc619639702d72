/*
 * Connects script events from the game's JavaScript layer to the crash reporting, account, payment
 * and ad SDKs. The singleton's constructor starts those SDKs only if an agreement flag is already
 * saved in preferences. Otherwise startup waits for the agreement event. registerEvents attaches
 * one listener per message code. Most listeners post their work to the UI thread and reply by
 * dispatching an event with the same code back to the script. The flags isInitAdIng,
 * isInitAdFinish and isLoginFinish are shared between the ad init callbacks, the ad methods and
 * exitGame.
 */
package rentaro.sdks;

import android.text.TextUtils;

import com.cocos.lib.JsbBridgeWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.HashMap;
import java.util.Map;

import rentaro.javascript_bridge.JavascriptBridge;
import rentaro.javascript_bridge.MessageCode;
import rentaro.javascript_bridge.MsgBus;
import rentaro.sdks.ad.AdManagerHelper;
import rentaro.sdks.chat.FileUploadManager;
import rentaro.sdks.chat.RecordCode;
import rentaro.sdks.chat.RecorderManager;
import rentaro.sdks.entity.MiUserInfo;
import rentaro.sdks.entity.PackageInfo;
import rentaro.utils.JsonUtils;
import rentaro.utils.MLog;
import rentaro.utils.MToast;
import rentaro.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeBusinessHelper {
    private static final String TAG = "NativeBusinessHelper";
    /**
     * Set only after a successful login, and exitGame does nothing until it is set.
     */
    private boolean isLoginFinish = false;
    /**
     * Written by the ad init callbacks; every ad method checks it and starts a new init when it is
     * false.
     */
    private boolean isInitAdFinish = false;
    private static NativeBusinessHelper _AuthInstance;
    private static final String IsUserAgreeKey = "IsUserAgree";
    /**
     * Blocks overlapping init calls. Both callbacks reset it, so a failed init can be retried.
     */
    private boolean isInitAdIng = false;
    /**
     * Preference key that decides whether a splash ad is shown right after ad init succeeds.
     */
    private static final String IsOpenSplashAd = "IsOpenSplashAd";

    /**
     * Lazily created. The constructor reads Utils.mActivity and may start every SDK, so the first
     * call depends on that activity being set.
     */
    public static NativeBusinessHelper getInstance() {
        if (_AuthInstance == null)
            _AuthInstance = new NativeBusinessHelper();
        return _AuthInstance;
    }

    private NativeBusinessHelper() {
        boolean IsUserAgree = Utils.getBool(Utils.mActivity,IsUserAgreeKey,false);
        if(IsUserAgree){
            initSDK();
        }
    }

    /**
     * Crash reporting starts first, then the account SDK consent, then the ad SDK with a splash
     * attempt.
     */
    private void initSDK(){
        initBugly();
        initXiaomiSDK();
        initAdSDK(true);
    }


    /**
     * Only initSDK passes true. Retries from the ad methods pass false, so a successful retry
     * never shows a splash ad.
     */
    private void initAdSDK(boolean isTryShowSplash){
        MLog.d(TAG,"initAdSDK isInitAdIng:"+isInitAdIng);
        if(isInitAdIng){
            return;
        }
        isInitAdIng = true;
        MIMOAdSdkConfig config = new MIMOAdSdkConfig.Builder()
                .setDebug(false)
                .build();
        MiMoNewSdk.init(Utils.mActivity, SDKConfig.APP.MI_APP_ID, Utils.getAppName(Utils.mActivity), config, new IMediationConfigInitListener() {
            @Override
            public void onFailed(int i) {
                MLog.e(TAG,"initAdSDK onFailed code:"+i);
                isInitAdFinish = false;
                isInitAdIng = false;
            }

            @Override
            public void onSuccess() {
                MLog.d(TAG,"initAdSDK onSuccess"+isTryShowSplash + Utils.getBool(Utils.mActivity, IsOpenSplashAd,false));
                isInitAdFinish = true;
                isInitAdIng = false;
                // Both the argument and the saved preference must be true. For example, initSDK
                // with the preference false still loads a reward ad but shows no splash.
                if(isTryShowSplash && Utils.getBool(Utils.mActivity, IsOpenSplashAd,false)){
                    //初始化广告成功之后，可以初始各种广告
                    AdManagerHelper.getInstance().showSplashAd();
                }
                // A reward ad is preloaded after every successful init, whether or not a splash
                // was shown.
                AdManagerHelper.getInstance().loadRewardAd();
            }
        });
    }

    private void initXiaomiSDK(){
        MiCommplatform.getInstance().onUserAgreed(Utils.mActivity);
    }

    private void initBugly(){
        CrashReport.initCrashReport(Utils.mActivity.getApplicationContext());
    }


    private void doLogin() {
        // Code 0 sends the uid and session to the script and marks login finished. -18006 sends
        // nothing. Any other code dispatches the login event with no payload.
        MiCommplatform.getInstance().miLogin(Utils.mActivity, (int i, MiAccountInfo miAccountInfo) -> {
                MLog.d(TAG,"doLogin: "+i );
                switch (i) {
                    case 0://登录成功
                        String uid = miAccountInfo.getUid();
                        String sessionId = miAccountInfo.getSessionId();
                        MiUserInfo miUserInfo = new MiUserInfo(uid, sessionId);
                        MLog.d(TAG,"doLogin: miUserInfo"+ miUserInfo);
                        JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_TryAutoLogin, JsonUtils.beanToJson(miUserInfo));
                        isLoginFinish = true;
                        break;
                    case -18006://操作已在执行中
                        MLog.d(TAG,"doLogin: MI_XIAOMI_PAYMENT_ERROR_ACTION_EXECUTED");
                        break;
                    default://登录失败或取消
                        JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_TryAutoLogin);
                        break;
                }
        });
    }

    public void exitGame() {
        // This is a no-op until a login has succeeded.
        if (!isLoginFinish) return;
        // 退出
        MiCommplatform.getInstance().miAppExit(Utils.mActivity, code -> {
                // Only callback code 10001 finishes the activity and ends the process; any other
                // code leaves the game running.
                if(code == 10001) {
                    Utils.mActivity.finish();
                    System.exit(0);
                }
        });
    }

    // 播放激励视频广告
    private void playVideoAD(){
        MLog.d(TAG,"playVideoAD isInitAdFinish:"+isInitAdFinish);
        // When ads are not ready, this starts a re-init without splash, reports failure to
        // AdManagerHelper at once and shows a toast. The request itself is not queued, so the
        // script has to ask again after init succeeds.
        if (!isInitAdFinish) {
            initAdSDK(false);
            AdManagerHelper.getInstance().onFailure("广告初始化失败");
            // 广告SDK重新初始化中, 给 toast 提示
            Utils.mActivity.runOnUiThread(() -> MToast.showToastLong("广告初始化失败"));
            return;
        }
        AdManagerHelper.getInstance().playRewardAd();
    }

    //显示插屏广告
    private void playInterAD(){
        // Same not-ready handling as playVideoAD, reported through the interstitial failure
        // callback.
        if (!isInitAdFinish) {
            initAdSDK(false);
            AdManagerHelper.getInstance().onInterFailed("广告初始化失败");
            // 广告SDK重新初始化中, 给 toast 提示
            Utils.mActivity.runOnUiThread(() -> MToast.showToastLong("广告初始化失败"));
            return;
        }
        AdManagerHelper.getInstance().playInterAd();
    }

    //显示banner广告
    private void showBannerAD(){
        // Same not-ready handling as playVideoAD, reported through the banner show failure
        // callback.
        if (!isInitAdFinish) {
            initAdSDK(false);
            AdManagerHelper.getInstance().showBannerFailed("广告初始化失败");
            // 广告SDK重新初始化中, 给 toast 提示
            Utils.mActivity.runOnUiThread(() -> MToast.showToastLong("广告初始化失败"));
            return;
        }
        // The success callback is sent before the banner is actually requested.
        AdManagerHelper.getInstance().showBannerSucc();
        AdManagerHelper.getInstance().showBannerAd();
    }

    //关闭banner广告
    private void hideBannerAD(){
        // Same not-ready handling, reported through the banner hide failure callback.
        if (!isInitAdFinish) {
            initAdSDK(false);
            AdManagerHelper.getInstance().hideBannerFailed("广告初始化失败");
            // 广告SDK重新初始化中, 给 toast 提示
            Utils.mActivity.runOnUiThread(() -> MToast.showToastLong("广告初始化失败"));
            return;
        }
        AdManagerHelper.getInstance().hideBannerSucc();
        AdManagerHelper.getInstance().hideBannerAd();
    }

    //显示开屏广告
    private void showSplashAd(){
        // Same not-ready handling, reported through the splash failure callback; the re-init
        // passes false, so it will not show a splash either.
        if (!isInitAdFinish) {
            initAdSDK(false);
            AdManagerHelper.getInstance().showSplashFail("广告初始化失败");
            // 广告SDK重新初始化中, 给 toast 提示
            Utils.mActivity.runOnUiThread(() -> MToast.showToastLong("广告初始化失败"));
            return;
        }
        // As with the banner, success is reported before the splash is requested.
        AdManagerHelper.getInstance().showSplashAdrSucc();
        AdManagerHelper.getInstance().showSplashAd();
    }


    /**
     * Each listener receives the raw string payload from the script. Work that calls into SDK UI
     * is posted with runOnUiThread.
     */
    public void registerEvents(JavascriptBridge javascriptBridge){

        //获取渠道
        javascriptBridge.addScriptEventListener(MessageCode.SocialManager_Channel, data -> JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_Channel, JsonUtils.beanToJson(PackageInfo.getInstance(Utils.mActivity))));

        //同意协议
        javascriptBridge.addScriptEventListener(MessageCode.SocialManager_Agree, data -> {
            // Only the first agreement saves the flag and runs initSDK. If the constructor already
            // saw the flag, this branch is skipped, so these two paths run initSDK at most once.
            boolean IsUserAgree = Utils.getBool(Utils.mActivity,IsUserAgreeKey,false);
            if(!IsUserAgree){
                //第一次同意协议
                Utils.saveBool(Utils.mActivity,IsUserAgreeKey,true);
                //初始化SDK
                initSDK();
            }
            // The reply is sent on every agreement event, including repeats.
            JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_Agree);
        });

        //支付
        javascriptBridge.addScriptEventListener(MessageCode.SocialManager_Pay, data -> Utils.mActivity.runOnUiThread(() -> PayHelper.getInstance().doPay(data)));

        //补单
        javascriptBridge.addScriptEventListener(MessageCode.SocialManager_HANDLE_MISS_ORDER, new JsbBridgeWrapper.OnScriptEventListener() {
            @Override
            public void onScriptEvent(String s) {

            }
        });
        javascriptBridge.addScriptEventListener(MessageCode.SocialManager_ORDER_COMPLETE, new JsbBridgeWrapper.OnScriptEventListener() {
            @Override
            public void onScriptEvent(String s) {

            }
        });

        //初始化SDK
        javascriptBridge.addScriptEventListener(MessageCode.SocialManager_Init, data -> JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_Init));

        //登录
        javascriptBridge.addScriptEventListener(MessageCode.SocialManager_TryAutoLogin, data -> {
            MLog.d(TAG,"SocialManager_TryAutoLogin:"+data);
            // Login runs on the UI thread. Its result comes back through doLogin's callback, not
            // from this listener.
            Utils.mActivity.runOnUiThread(() -> doLogin());
        });

        //播放激励视频广告
        javascriptBridge.addScriptEventListener(MessageCode.SocialManager_AD_Reward, data -> Utils.mActivity.runOnUiThread(() -> playVideoAD()));

        //播放插屏广告
        javascriptBridge.addScriptEventListener(MessageCode.SocialManager_AD_Inter, data -> Utils.mActivity.runOnUiThread(() -> playInterAD()));

        //显示banner广告
        javascriptBridge.addScriptEventListener(MessageCode.SocialManager_AD_Banner_Show, data -> Utils.mActivity.runOnUiThread(() -> showBannerAD()));

        //关闭banner广告
        javascriptBridge.addScriptEventListener(MessageCode.SocialManager_AD_Banner_Hide, data -> Utils.mActivity.runOnUiThread(() -> hideBannerAD()));

        //显示开屏广告
        javascriptBridge.addScriptEventListener(MessageCode.SocialManager_AD_Splash, data -> Utils.mActivity.runOnUiThread(() -> showSplashAd()));

        //开启开屏广告
        javascriptBridge.addScriptEventListener(MessageCode.SocialManager_AD_Splash_On, data -> {
            MLog.d(TAG,"SocialManager_AD_Splash_On");
            // Only saves the preference. It takes effect the next time initSDK runs ad init with
            // splash allowed.
            Utils.saveBool(Utils.mActivity,IsOpenSplashAd,true);
            JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_AD_Splash_On);
        });

        //关闭开屏广告
        javascriptBridge.addScriptEventListener(MessageCode.SocialManager_AD_Splash_Off, data -> {
            MLog.d(TAG,"SocialManager_AD_Splash_Off");
            // Turning splash off likewise affects only later inits, not a splash already
            // requested.
            Utils.saveBool(Utils.mActivity,IsOpenSplashAd,false);
            JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_AD_Splash_Off);
        });

        //上报事件
        javascriptBridge.addScriptEventListener(MessageCode.SocialManager_Report_Event, data -> {
            // Splits the JSON object: the "id" entry is taken out and the other entries go into
            // values as JSON text. For example, {"id":"a","lv":3} gives id "\"a\"" with quotes,
            // and lv maps to "3".
            JsonObject jsonObject = new Gson().fromJson(data,JsonObject.class);
            Map<String,String> values = new HashMap<>();
            String id = "";
            for (Map.Entry<String, JsonElement> stringJsonElementEntry : jsonObject.entrySet()) {
                if(stringJsonElementEntry.getKey().equals("id")){
                    id = stringJsonElementEntry.getValue().toString();
                }else{
                    values.put(stringJsonElementEntry.getKey(), stringJsonElementEntry.getValue().toString());
                }
            }
            // With no id key the script gets no reply.
            if(TextUtils.isEmpty(id)){
                return;
            }
            JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_Report_Event);
        });

        //上传图片
        javascriptBridge.addScriptEventListener(MessageCode.SocialManager_Upload_Avatar, new JsbBridgeWrapper.OnScriptEventListener() {
            @Override
            public void onScriptEvent(String data) {
                String filePath;
                try {
                    // A payload that is not JSON or lacks uploadPath is rethrown as a
                    // RuntimeException on the listener's thread.
                    JSONObject jsonObject = new JSONObject(data);
                    filePath = jsonObject.getString("uploadPath");
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                if(!TextUtils.isEmpty(filePath)){
                    // The path is kept in a static field of FileUploadManager before the storage
                    // check, which then works with that field.
                    FileUploadManager.uploadImageUrl = filePath;
                    Utils.mActivity.storageRequestCheck();
                }else {
                    // An empty path is answered at once with a failure MsgBus, and no permission
                    // check happens.
                    JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_Upload_Avatar, JsonUtils.beanToJson(new MsgBus<>(MsgBus.FAIL, "上传地址不能为空")));
                }
            }
        });

        //开始录音
        javascriptBridge.addScriptEventListener(MessageCode.SocialManager_RECORD_START, data -> RecorderManager.getInstance().prepareRecord());

        //结束录音
        javascriptBridge.addScriptEventListener(MessageCode.SocialManager_RECORD_STOP, data -> {
            try {
                // Expects an int "type" and a string "uploadPath". Any parse error cancels the
                // recording through onRecordFail instead of throwing.
                JSONObject jsonObject = new JSONObject(data);
                int language = jsonObject.getInt("type");
                String uploadPath = jsonObject.getString("uploadPath");
                RecorderManager.getInstance().stopRecord(language,uploadPath);
            } catch (JSONException e) {
                RecorderManager.onRecordFail(RecordCode.CANCEL, "客户端传递数据有误-取消录音");
            }
        });

        //定位
        javascriptBridge.addScriptEventListener(MessageCode.SocialManager_Request_location, data -> {
            // Only starts the location check on the activity; this listener sends no reply itself.
            Utils.mActivity.locationRequestCheck();
        });
    }
}
