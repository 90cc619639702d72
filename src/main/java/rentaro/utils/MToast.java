/*
 * Shows a long toast on the UI thread, whatever thread the caller is on.
 */
package rentaro.utils;

import android.widget.Toast;

public class MToast {
    public static void showToastLong(String msg) {
        Utils.mActivity.runOnUiThread(() -> Toast.makeText(Utils.mActivity, msg, Toast.LENGTH_LONG).show());
    }
}
