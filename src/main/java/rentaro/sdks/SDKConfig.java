/*
 * Holds the static configuration read by the SDK helpers. APP groups the SDK keys and ad slot ids
 * as constants, and MyPass groups a string constant and a string array. Channel and
 * SharePreferenceKey are public mutable statics, so any code can reassign them at runtime.
 */
package rentaro.sdks;

public class SDKConfig {

    public static class APP{
        /**
         * Passed as the app id to MiMoNewSdk.init when the ad SDK is initialized.
         */
        public static final String MI_APP_ID = "YOUR_MI_APP_ID"; // 小米应用的唯一标识符
        public static final String MI_APP_KEY = "YOUR_MI_APP_KEY";
        public static final String UM_APP_KEY = "YOUR_UM_APP_KEY";              // 友盟 AppKey
        //激励广告ID
        public static final String AD_REWARD_ID = "YOUR_AD_REWARD_ID";
        //插屏广告ID
        public static final String AD_INTER_ID = "YOUR_AD_INTER_ID";
        //Banner广告ID
        public static final String AD_BANNER_ID = "YOUR_AD_BANNER_ID";
        //开屏广告ID
        public static final String AD_SPLASH_ID = "YOUR_AD_SPLASH_ID";
    }
    public static class MyPass {
        public static final String IAP_RESULT_END = "eGlhb3hpcGF5Oi8v";
        public static final String[] ACCOUNT_RESULT_CHANNEL = {
                "d2VpeGluOi8v",
                "YWxpcGF5Oi8v",
                "d2VjaGF0Oi8v",
                "YWxpcGF5czovLw==",
                "YWxpcGF5cXI6Ly8=",
                "dXBwYXlzZGs6Ly8=",
                "dXBwYXl3YWxsZXQ6Ly8=",
                "dXBwYXl4MTovLw==",
                "dXBwYXl4MjovLw==",
                "dXBwYXl4MzovLw==",
                "bXFxOi8v",
                "bXFxYXBpOi8v",
                "aXRtcy1hcHBzOi8v",
                "bXFxd3BhOi8v",
        };
    }

    /**
     * This is a default value; because the field is not final, it can be replaced at runtime.
     */
    public static String Channel = "base";      //渠道

    public static String SharePreferenceKey = "SharePreferenceKey";
}
