/*
 * Connects a Cocos JavaScript layer to Android for two jobs: forwarding key presses to script, and
 * saving an image to the device gallery when script asks for it. init publishes the instance.
 * onStart registers the save-image listener, which passes the event text to _saveImg. _saveImg
 * works on a background thread and then dispatches the same message code back to script as a
 * completion signal. Most lifecycle callbacks only forward to BaseManager.
 */
package rentaro.social_manager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.cocos.lib.JsbBridgeWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rentaro.BaseManager;
import rentaro.JKManager;
import rentaro.javascript_bridge.MessageCode;
import rentaro.utils.Utils;

public class SocialManager extends BaseManager {
    /**
     * Set in init and null until then.
     */
    public static  SocialManager instance;
    private static final String  TAG = "SocialManager";
    /**
     * Shared between threads by the local-path branch, so a new request is ignored while a save is
     * running.
     */
    private static volatile boolean isDownloadingUrl;


    //Activity Callbacks


    @Override
    public void init(Context context, FrameLayout frameLayout) {
        super.init(context, frameLayout);
        Log.d(TAG, String.format("init"));
        SocialManager.instance = this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, String.format("onActivityResult requestCode = %s resultCode = %s data = %s", requestCode, resultCode, data));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent keyEvent) {
        super.onKeyDown(keyCode, keyEvent);
        Log.d(TAG, String.format("onActivityResult keyCode = %s", keyCode));
        // Each name in the script is checked before the call, so the call is skipped if
        // SocialManager or its handler is not defined; keyCode fills the %s, for example 4 for the
        // back key.
        Utils.CocosJavascriptJavaBridge("SocialManager && SocialManager.onAndroidKeyDown && SocialManager.onAndroidKeyDown(%s)", keyCode);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, String.format("onRequestPermissionsResult requestCode = %s permissions = %s grantResults = %s", requestCode, permissions, grantResults));
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, String.format("onStart"));
        JKManager.javaScriptBridge.addScriptEventListener(MessageCode.SocialManager_Save_Image_To_Album, new JsbBridgeWrapper.OnScriptEventListener() {
            @Override
            public void onScriptEvent(String eventData) {
                Log.d(TAG, String.format("onScriptEvent arg = %s", eventData));
                // eventData is taken as either an image URL or a local file path.
                _saveImg(eventData);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    private static void _saveImg(final String imgUrl) {
        Log.d(TAG, String.format("_saveImg imgUrl = %s", imgUrl));
        // Strings starting with http, which includes https, are downloaded; anything else is
        // treated as a local file path.
        if (imgUrl.startsWith("http")) {
            // Network and disk work run off the calling thread; this branch uses no guard flag, so
            // concurrent downloads each write their own file.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // 1. 下载网络图片
                        URL url = new URL(imgUrl);
                        //获取Httpconnection连接对象
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        //设置连接超时时间
                        conn.setConnectTimeout(10 * 1000);
                        conn.setDoInput(true);
                        conn.setUseCaches(false);
                        InputStream inStream = conn.getInputStream();

                        // decodeStream returns null for data it can't decode; that throws before
                        // any file is written, the catch below logs it, and the completion event
                        // is still sent.
                        Bitmap bitmap = BitmapFactory.decodeStream(inStream);
                        inStream.close();
                        conn.disconnect();
                        if (bitmap == null) {
                            throw new IOException("not an image: " + imgUrl);
                        }

                        // 2. 保存图片到album
                        File appDir    = new File(Utils.getDCIMPath());
                        if (!appDir.exists()) {
                            appDir.mkdirs();
                        }
                        // A millisecond-timestamp name keeps files distinct unless two saves start
                        // in the same millisecond.
                        String fileName = System.currentTimeMillis() + ".png";
                        String path     = appDir.getPath() + "/" + fileName;
                        FileOutputStream fos = new FileOutputStream(path);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                        // The file already lies in DCIM, so a scan request for its path adds it to
                        // the gallery once.
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                    // Sent after the try block, so script gets the event whether the save worked
                    // or failed; no result is passed with it.
                    JKManager.javaScriptBridge.dispatchEventToScript(MessageCode.SocialManager_Save_Image_To_Album);
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                public void run() {
                    // Drops the request if a local-path save is already in progress; the check
                    // and the set are one step under the class lock.
                    synchronized (SocialManager.class) {
                        if (isDownloadingUrl) {
                            return;
                        }
                        isDownloadingUrl = true;
                    }
                    try {
                        String url      = imgUrl;
                        String[] segments = url.split("/");
                        // Takes the last path segment up to its first dot, so /a/b/pic.v1.png
                        // gives pic.
                        String mimg     = segments[segments.length - 1].split("\\.")[0];
                        // The content URI built from that name is turned into a File and checked;
                        // if it exists, the method returns at once.
                        File file = new File(MediaStore.Images.Media.getContentUri(mimg).toString());
                        MediaStore.Images.Media.getContentUri(mimg);
                        if (file.exists()) {
                            return;
                        } else {
                            File img = new File(imgUrl);
                            // Inserts the local file into MediaStore under its own file name, then
                            // asks the media scanner to index that path.
                            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), url, img.getName(), null);
                            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + url)));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                    // Cleared after both success and a caught failure, so later requests can run.
                    isDownloadingUrl = false;
                    JKManager.javaScriptBridge.dispatchEventToScript(MessageCode.SocialManager_Save_Image_To_Album);
                }
            }).start();
        }
    }
}
