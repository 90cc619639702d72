/*
 * Groups Android runtime permissions into request sets with matching request codes and checks
 * whether a whole set has been granted. It also records in the "chess" preferences whether each
 * kind of request has already been made. Flags are written with setBol and read back through the
 * isRequested methods under the REQUEST_* keys.
 */
package rentaro.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import rentaro.JKCoreApplication;

public class PermissionsUtils {

    public static final String[] REQUEST_PERMISSIONS_LOCATION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] REQUEST_PERMISSIONS_STORAGE = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] REQUEST_PERMISSIONS_RECORD = new String[]{Manifest.permission.RECORD_AUDIO};
    public static final String[] REQUEST_PERMISSIONS_PHONE_STATE = new String[]{Manifest.permission.READ_PHONE_STATE};

    /**
     * Distinct codes let a result handler tell which permission set a response belongs to;
     * REQUEST_CODE_ALBUM sits in a separate range from the others.
     */
    public static final int REQUEST_PHONE_STATE_CODE = 100;
    public static final int REQUEST_LOCATION_CODE = 101;
    public static final int REQUEST_RECORD_AUDIO_CODE = 102;
    public static final int REQUEST_STORAGE_CODE = 103;
    public static final int REQUEST_CODE_ALBUM = 201;

    public static String REQUEST_LOCATION = "request_location_permission";
    public static String REQUEST_AUDIO = "request_audio_permission";
    public static String REQUEST_STORAGE = "request_storage_permission";

    /**
     * Returns mSP once it has been assigned. Otherwise it opens the private "chess" file through
     * Utils.mActivity on every call, so that activity must already be set.
     */
    private static SharedPreferences getSP() {
        if (mSP != null) {
            return mSP;
        }
        return Utils.mActivity.getSharedPreferences("chess", Context.MODE_PRIVATE);
    }

    public static SharedPreferences mSP;

    /**
     * A key that was never written reads as false, so an unrecorded request counts as not yet
     * made.
     */
    public static boolean getBol(String key) {
        return getSP().getBoolean(key, false);
    }

    public static void setBol(String key, boolean value) {
        getSP().edit().putBoolean(key, value).apply();
    }

    /**
     * 检验是否有权限
     *
     * @param permissions 权限数组
     * @return true：有权限
     */
    public static boolean hasPermissionsGranted(@NonNull String[] permissions) {
        // Returns false at the first permission that is not granted, so every entry must be
        // granted; an empty array yields true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(JKCoreApplication.getApp(), permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isRequestedLocation() {
        return getBol(REQUEST_LOCATION);
    }
    public static boolean isRequestedStorage() {
        return getBol(REQUEST_STORAGE);
    }
    public static boolean isRequestedAudio() {
        return getBol(REQUEST_AUDIO);
    }
}
