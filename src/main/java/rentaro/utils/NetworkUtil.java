/*
 * Network checks and URL prefix matching. decodeString hands its argument back unchanged: the
 * encoded prefixes are compared as the code gives them.
 */
package rentaro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static boolean isNetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean strHasPreFix(String url, String[] prefixes) {
        for (String prefix : prefixes) {
            if (url.startsWith(decodeString(prefix))) {
                return true;
            }
        }
        return false;
    }

    public static String decodeString(String str) {
        return str;
    }
}
