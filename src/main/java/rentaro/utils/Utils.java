/*
 * Shared helpers: the running activity, flags in the SDKConfig preferences file, the app's name,
 * script evaluation through the engine, the gallery folder, view removal and screen sizes.
 */
package rentaro.utils;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.cocos.game.AppActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;

import rentaro.sdks.SDKConfig;

public class Utils {
    /**
     * Set by AppActivity.onCreate, before the managers are created.
     */
    public static AppActivity mActivity;

    public static boolean getBool(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(SDKConfig.SharePreferenceKey, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void saveBool(Context context, String key, boolean value) {
        context.getSharedPreferences(SDKConfig.SharePreferenceKey, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Formats the script with the arguments and has the engine evaluate it.
     */
    public static void CocosJavascriptJavaBridge(String format, Object... args) {
        CocosJavascriptJavaBridge.evalString(String.format(format, args));
    }

    public static String getDCIMPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
    }

    public static void removeSelfFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
