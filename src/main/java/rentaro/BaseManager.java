/*
 * Base of the managers that JKManager creates: init keeps the activity, and every activity
 * callback that JKManager forwards has an empty hook here for a subclass to override.
 */
package rentaro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class BaseManager {
    /**
     * The activity given to the latest init; static so that static helpers reach it too.
     */
    protected static Context mContext;
    protected Activity mActivity;

    public void init(Context context, FrameLayout layout) {
        mContext = context;
        mActivity = (Activity) context;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onBackPressed() {
    }
}
