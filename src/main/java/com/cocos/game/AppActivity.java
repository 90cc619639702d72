/*
 * The launcher activity. It sets Utils.mActivity, gives the managers its context and a FrameLayout
 * through JKManager, forwards every callback to them, and holds the permission checks that the
 * script's upload and location events start.
 */
package com.cocos.game;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.cocos.lib.CocosActivity;

import rentaro.JKManager;
import rentaro.sdks.chat.FileUploadManager;
import rentaro.sdks.chat.RecordCode;
import rentaro.sdks.chat.RecorderManager;
import rentaro.sdks.location.LocationHelper;
import rentaro.sdks.view.RequestPermissionDialog;
import rentaro.utils.PermissionsUtils;
import rentaro.utils.Utils;

public class AppActivity extends CocosActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before JKManager.init, because static helpers such as MToast, RecorderManager and
        // Utils.CocosJavascriptJavaBridge's callers reach the activity only through
        // Utils.mActivity.
        Utils.mActivity = this;
        // This FrameLayout becomes the content view, and the same object is the layout handed to
        // every manager's init.
        FrameLayout layout = new FrameLayout(this);
        setContentView(layout);
        JKManager.init(this, layout);
    }

    /**
     * Opens the album when storage may be read; asks once, and after a refusal explains why,
     * offers the settings page and answers the script with a failure.
     */
    public void storageRequestCheck() {
        // When the permission is granted, the picker opens at once, and its result returns in
        // onActivityResult under REQUEST_CODE_ALBUM.
        if (PermissionsUtils.hasPermissionsGranted(PermissionsUtils.REQUEST_PERMISSIONS_STORAGE)) {
            openAlbum();
        } else if (!PermissionsUtils.isRequestedStorage()) {
            // The flag is saved before asking, so a later call after a refusal takes the dialog
            // branch instead of asking again; the answer arrives in onRequestPermissionsResult
            // under REQUEST_STORAGE_CODE.
            PermissionsUtils.setBol(PermissionsUtils.REQUEST_STORAGE, true);
            requestPermissions(PermissionsUtils.REQUEST_PERMISSIONS_STORAGE, PermissionsUtils.REQUEST_STORAGE_CODE);
        } else {
            // Cancel only closes the dialog; confirm opens this app's details page in system
            // settings, addressed by a package uri built from the app's package name.
            runOnUiThread(() -> new RequestPermissionDialog(this, "上传头像需要读取相册，请在设置中开启存储权限", new RequestPermissionDialog.DialogClickListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
                }
            }).show());
            // The failure reply goes out at once, whatever the user then picks in the dialog, so
            // the script never waits on it.
            FileUploadManager.notifyFail("没有存储权限");
        }
    }

    private void openAlbum() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PermissionsUtils.REQUEST_CODE_ALBUM);
    }

    public void locationRequestCheck() {
        // Unlike storage, no earlier refusal is checked: each call without the permission asks
        // again, and the answer comes back under REQUEST_LOCATION_CODE.
        if (PermissionsUtils.hasPermissionsGranted(PermissionsUtils.REQUEST_PERMISSIONS_LOCATION)) {
            LocationHelper.getInstance(this).checkLocationServiceOpen();
        } else {
            PermissionsUtils.setBol(PermissionsUtils.REQUEST_LOCATION, true);
            requestPermissions(PermissionsUtils.REQUEST_PERMISSIONS_LOCATION, PermissionsUtils.REQUEST_LOCATION_CODE);
        }
    }

    public void showOpenLocationDialog() {
        // Cancel sends the script a failure; confirm opens the system location settings and sends
        // no reply from this dialog.
        runOnUiThread(() -> new RequestPermissionDialog(this, "位置服务未开启，请在设置中打开定位", new RequestPermissionDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                LocationHelper.notifyFail("未开启位置服务");
            }

            @Override
            public void onConfirm() {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }).show());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the managers first, whatever its request code; only the album code
        // is handled below.
        JKManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PermissionsUtils.REQUEST_CODE_ALBUM) {
            // A picked image comes back as a content uri in data; a cancelled picker or a missing
            // uri answers the script with a failure instead.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                FileUploadManager.uploadAvatar(this, data.getData());
            } else {
                FileUploadManager.notifyFail("取消选择图片");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JKManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starting from length > 0 makes an empty result, as when the request is interrupted,
        // count as refused; with {GRANTED, DENIED} the second entry clears the flag, so the whole
        // request counts as refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // Each code resumes the flow that asked: storage opens the album, location checks the
        // service, audio starts recording; a refusal answers the script with that flow's failure.
        if (requestCode == PermissionsUtils.REQUEST_STORAGE_CODE) {
            if (granted) openAlbum();
            else FileUploadManager.notifyFail("没有存储权限");
        } else if (requestCode == PermissionsUtils.REQUEST_LOCATION_CODE) {
            if (granted) LocationHelper.getInstance(this).checkLocationServiceOpen();
            else LocationHelper.notifyFail("没有定位权限");
        } else if (requestCode == PermissionsUtils.REQUEST_RECORD_AUDIO_CODE) {
            if (granted) RecorderManager.getInstance().startRecord();
            else RecorderManager.onRecordFail(RecordCode.PERMISSION_DENIED, "没有录音权限");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The managers see every key before the activity decides; their hooks return nothing, so
        // they cannot change the value returned below.
        JKManager.onKeyDown(keyCode, event);
        // The script decides what the back key does, so the activity does not finish on it.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling does not finish the activity; only the
        // managers react.
        JKManager.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Every override from here on calls super before forwarding, so the managers see each
        // callback after the framework has handled it.
        super.onConfigurationChanged(newConfig);
        JKManager.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JKManager.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        JKManager.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JKManager.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JKManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JKManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        JKManager.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JKManager.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        JKManager.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        JKManager.onSaveInstanceState(outState);
    }
}
