/*
 * Gathers device details from android.os.Build and Locale and keeps a per-install identifier in
 * shared preferences. The lazily built singleton joins brand and model into a name and uses the
 * stored UUID as its serial number; getHeaderProvideStr combines these into one header value.
 * Utils.mActivity must be set before any preference is read.
 */
package rentaro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

/** 获取Android设备信息的帮助类 */
public class DeviceInfoHelper {

    public static final String KEY_App = "chess";
    public static final String KEY_UUID = "my_app_uuid";

    private String name;
    private String serialNumber;
    private String deviceType;

    private static SharedPreferences getPreferences() {
        // Opens the same "chess" preferences file that PermissionsUtils reads its flags from.
        return Utils.mActivity.getSharedPreferences(KEY_App, Context.MODE_MULTI_PROCESS);
    }

    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    /** 获得系统（Lauguage）语言 */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** 获得系统（Lauguage Locale）语言 */
    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    /** 获取系统型号 */
    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    /** 获取系统版本 */
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    private static DeviceInfoHelper instance;

    /**
     * The first call constructs the instance, and the constructor reads the stored UUID or creates
     * one.
     */
    public static DeviceInfoHelper getInstance() {
        if (instance == null) {
            instance = new DeviceInfoHelper();
        }
        return instance;
    }

    private DeviceInfoHelper() {
        this.name = getDeviceBrand() + " " + getSystemModel();
        serialNumber = getUUID();
        deviceType = "ANDROID";
    }

    /**
     * A new random UUID is generated and saved when nothing is stored, or when the stored value is
     * empty or the text "null". Later calls then return that saved value for as long as the app's
     * data is kept.
     */
    public static String getUUID() {
        String uuid = getPreferences().getString(KEY_UUID, "");
        if (TextUtils.isEmpty(uuid) || uuid.equals("null")) {
            uuid = UUID.randomUUID().toString();
            getPreferences().edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * For brand X and model Y this yields "name=X Y,serialNumber=<uuid>,deviceType=ANDROID".
     */
    public String getHeaderProvideStr() {
        return "name="
                + getName()
                + ",serialNumber="
                + getSerialNumber()
                + ",deviceType="
                + getDeviceType();
    }

    public String getName() {
        return name;
    }

    public String getSerialNumber() {
        // An empty value, for example after setSerialNumber(""), falls back to the stored UUID.
        if (TextUtils.isEmpty(serialNumber)) {
            serialNumber = getUUID();
        }
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

}
