/*
 * Creates the managers in order (the script bridge first, so the others can register listeners on
 * it), inits them with the activity and its layout, and forwards every activity callback to each.
 */
package rentaro;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.List;

import rentaro.javascript_bridge.JavascriptBridge;
import rentaro.native_notification.NativeNotification;
import rentaro.social_manager.SocialManager;

public class JKManager {
    /**
     * Kept apart from the list so that callers can reach the bridge directly; it is the same
     * object as the list's first entry.
     */
    public static JavascriptBridge javaScriptBridge;
    /**
     * Null until init runs, so a forwarded callback before init throws NullPointerException.
     * Arrays.asList gives a fixed-size list whose order is the order of the calls.
     */
    private static List<BaseManager> managers;

    /**
     * Each call builds new managers and replaces both fields, so after the activity is recreated
     * only the fresh set receives callbacks.
     */
    public static void init(Context context, FrameLayout layout) {
        javaScriptBridge = new JavascriptBridge();
        managers = Arrays.asList(javaScriptBridge, new SocialManager(), new NativeNotification());
        // Inits run in list order, so the bridge is ready before SocialManager and
        // NativeNotification init.
        for (BaseManager manager : managers) {
            manager.init(context, layout);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every forward below calls the managers in list order with the same arguments; the hooks
        // return nothing, so no manager can stop the others from being called.
        for (BaseManager manager : managers) manager.onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (BaseManager manager : managers) manager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        for (BaseManager manager : managers) manager.onConfigurationChanged(newConfig);
    }

    public static void onNewIntent(Intent intent) {
        for (BaseManager manager : managers) manager.onNewIntent(intent);
    }

    public static void onKeyDown(int keyCode, KeyEvent event) {
        // Key results are dropped here; AppActivity decides its own return value.
        for (BaseManager manager : managers) manager.onKeyDown(keyCode, event);
    }

    public static void onStart() {
        for (BaseManager manager : managers) manager.onStart();
    }

    public static void onRestart() {
        for (BaseManager manager : managers) manager.onRestart();
    }

    public static void onResume() {
        for (BaseManager manager : managers) manager.onResume();
    }

    public static void onPause() {
        for (BaseManager manager : managers) manager.onPause();
    }

    public static void onStop() {
        for (BaseManager manager : managers) manager.onStop();
    }

    public static void onDestroy() {
        for (BaseManager manager : managers) manager.onDestroy();
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        for (BaseManager manager : managers) manager.onRestoreInstanceState(savedInstanceState);
    }

    public static void onSaveInstanceState(Bundle outState) {
        for (BaseManager manager : managers) manager.onSaveInstanceState(outState);
    }

    public static void onBackPressed() {
        for (BaseManager manager : managers) manager.onBackPressed();
    }
}
