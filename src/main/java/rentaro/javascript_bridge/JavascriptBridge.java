/*
 * Receives Cocos script events and sends events back, wrapping the engine's JsbBridgeWrapper
 * singleton behind MessageCode values. init must run first: it stores this object in the static
 * instance, fetches the wrapper and hands the bridge to NativeBusinessHelper.registerEvents. Every
 * listener and dispatch call then passes msg.name() as the event string, so a MessageCode
 * constant's name is the identifier both sides share. The lifecycle overrides forward to
 * BaseManager, and only the back key adds behaviour of its own.
 */
package rentaro.javascript_bridge;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.cocos.lib.JsbBridgeWrapper;

import rentaro.BaseManager;
import rentaro.sdks.NativeBusinessHelper;
import rentaro.utils.MLog;

/**
 * @Desc : 接收 cocos 发送过来的所有消息
 *
 */
public class JavascriptBridge extends BaseManager {

    private static final String TAG = "JavascriptBridge";
    /**
     * Null until init runs, and every listener and dispatch method dereferences it, so calling any
     * of them earlier throws NullPointerException.
     */
    private JsbBridgeWrapper mJsbBridgeWrapper;
    /**
     * Holds the last object whose init ran. It is static so that other code can reach the bridge
     * without holding a reference.
     */
    public static JavascriptBridge instance;


    public void init(Context activity, FrameLayout layout) {
        super.init(activity, layout);
        MLog.d(TAG, String.format("init"));

        // Assigned before registerEvents is called, so instance is already non-null when the
        // helper receives it.
        instance = this;
        // add cocos 2dx script event  callback
        mJsbBridgeWrapper = JsbBridgeWrapper.getInstance();
        // 注册原生静态接口
        NativeBusinessHelper.getInstance().registerEvents(instance);
    }

    public void addScriptEventListener(MessageCode msg, JsbBridgeWrapper.OnScriptEventListener onScriptEventListener) {
        MLog.d(TAG, String.format("addScriptEventListener msg = %s", msg));

        // The enum constant's name() is the event key, so a listener fires only for script events
        // spelled exactly like the constant, case included.
        mJsbBridgeWrapper.addScriptEventListener(msg.name(), onScriptEventListener);
    }

    public boolean removeScriptEventListener(MessageCode msg, JsbBridgeWrapper.OnScriptEventListener onScriptEventListener) {
        MLog.d(TAG, String.format("removeScriptEventListener msg = %s", msg));

        // Passes the wrapper's result back unchanged.
        return mJsbBridgeWrapper.removeScriptEventListener(msg.name(), onScriptEventListener);
    }

    public void removeAllListenersForEvent(MessageCode msg) {
        MLog.d(TAG, String.format("removeAllListenersForEvent msg = %s", msg));

        // Clears every listener for this one event name, and other events keep theirs.
        mJsbBridgeWrapper.removeAllListenersForEvent(msg.name());
    }

    public void removeAllListeners() {
        MLog.d(TAG, String.format("removeAllListeners"));

        // Clears the listeners for all events at once, including ones added by other code through
        // the same wrapper singleton.
        mJsbBridgeWrapper.removeAllListeners();
    }

    /**
     * dispatch the custom event to javascript
     */
    public void dispatchEventToScript(MessageCode msg) {

        MLog.d(TAG, String.format("dispatchEventToScript msg = %s", msg));
        // Sends only the event name with no payload; use the two-argument overload to attach data.
        mJsbBridgeWrapper.dispatchEventToScript(msg.name());
    }

    /**
     * dispatch the custom event to javascript
     */
    public void dispatchEventToScript(MessageCode msg, String jsonObejctArg) {

        MLog.d(TAG, String.format("dispatchEventToScript msg = %s params = %s", msg, jsonObejctArg));
        // The argument is passed on as a plain string, and nothing here checks that it is valid
        // JSON.
        mJsbBridgeWrapper.dispatchEventToScript(msg.name(), jsonObejctArg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MLog.d(TAG, String.format("onRequestPermissionsResult requestCode = %s permissions = %s grantResults = %s", requestCode, permissions, grantResults));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.d(TAG, String.format("onActivityResult requestCode = %s resultCode = %s data = %s", requestCode, resultCode, data));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The lifecycle overrides from here on only forward to BaseManager and add nothing of
        // their own.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        // The BaseManager handling runs before the back-key check, so the base always sees the key
        // event first.
        super.onKeyDown(keyCode, event);
        if(keyCode== KeyEvent.KEYCODE_BACK){
            // Any back-key press leads straight to exitGame, while other key codes are only
            // logged.
            NativeBusinessHelper.getInstance().exitGame();
        }
        MLog.d(TAG, String.format("onActivityResult keyCode = %s", keyCode));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
