/*
 * App-level facts for the script side.
 */
package rentaro.utils;

import android.content.Context;

import rentaro.sdks.SDKConfig;

public class AppUtils {
    public static String getAppChannel(Context context) {
        return SDKConfig.Channel;
    }
}
