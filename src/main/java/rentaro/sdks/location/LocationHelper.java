/*
 * Gets one location fix and reports it to the script side as JSON through JavascriptBridge.
 * checkLocationServiceOpen either starts locating or reports why it cannot. startLocation clears
 * the stored coordinates, posts a 10-second timeout and asks for a single update. The listener and
 * the timeout share mLatitude, mLongitude and isNotify, which decide whether success or failure is
 * sent.
 */
package rentaro.sdks.location;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

import rentaro.javascript_bridge.JavascriptBridge;
import rentaro.javascript_bridge.MessageCode;
import rentaro.javascript_bridge.MsgBus;
import rentaro.utils.JsonUtils;
import rentaro.utils.MLog;
import rentaro.utils.PermissionsUtils;
import rentaro.utils.Utils;

public class LocationHelper {
    public static String TAG = "LocationHelper";
    private static LocationHelper _locationInstance;

    private static final int LOCATION_SERVICCE = 1;

    private Activity mActivity;
    /**
     * 1024 lies outside both valid ranges, so isLocationSuccuss stays false until a real fix
     * overwrites these.
     */
    double mLatitude = 1024;//纬度
    double mLongitude = 1024;//经度
    private LocationManager locationManager;
    /**
     * Set once a result has been sent, so the timeout does not send a second success after the
     * listener already did.
     */
    private boolean isNotify = false;

    public LocationHelper(Activity activity) {
        mActivity = activity;

        locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The first activity passed is kept; later calls with another activity still get the instance
     * bound to the first one.
     */
    public static LocationHelper getInstance(Activity activity) {
        if (_locationInstance == null)
            _locationInstance = new LocationHelper(activity);

        return _locationInstance;
    }


    //检查定位
    private boolean isLocationSuccuss() {
        // For example, latitude 1024 fails the first test, so the reset state always counts as no
        // fix.
        return (mLatitude >= -90 && mLatitude <= 90 && mLongitude >= -180 && mLongitude <= 180);
    }

    //重置定位
    private void reSetLocation() {
        mLatitude = 1024;
        mLongitude = 1024;
        isNotify = false;
    }

    //定位失败通知
    public static void notifyFail(String msg) {
        // Failures and successes go to the same message code, told apart only by the MsgBus
        // status.
        MsgBus<Object> msgBus = new MsgBus<>(MsgBus.FAIL, msg);
        JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_Request_location, JsonUtils.beanToJson(msgBus));
    }

    //定位成功通知
    public static void notifySuccess(double mLatitude, double mLongitude) {
        MsgBus<LocationInfo> msgBus = new MsgBus<>(MsgBus.SUCCESS, "获取位置信息成功", new LocationInfo(mLatitude, mLongitude));
        JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_Request_location, JsonUtils.beanToJson(msgBus));
    }

    //定位返回结果
    private void setLocationResult(Location location) {
        long t = location.getTime();
        float acc = location.getAccuracy();
        double alt = location.getAltitude();
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        StringBuffer buf = new StringBuffer();
        buf.append("time : ").append(t);
        buf.append("\nlatitude : ").append(mLatitude);
        buf.append("\nlontitude : ").append(mLongitude);
        buf.append("\naltitude : ").append(alt);
        buf.append("\naccuracy : ").append(acc + "m");
        MLog.d(TAG, "Android定位：\n" + buf.toString() + "\n\n");

        // A fix with coordinates out of range is reported as a failure, even though the listener
        // did deliver a location.
        if (isLocationSuccuss())
            notifySuccess(mLatitude, mLongitude);
        else
            notifyFail("获取经纬度信息失败");

        isNotify = true;

        // Geocoding runs after notification and only logs the addresses, so it never changes what
        // the script receives.
        geocoderAddress(location);
    }

    //检查是否打开了定位
    public void checkLocationServiceOpen() {
        if (isLocServiceEnable()) {
            startLocation();
        } else {
            // The dialog is shown only if location permission was never requested; once it has
            // been, a disabled service is reported as a failure.
            if (!PermissionsUtils.isRequestedLocation())//是否申请过定位权限
                Utils.mActivity.showOpenLocationDialog();
            else
                notifyFail("未开启位置服务");
        }
    }

    /**
     * 根据地理坐标获取地址信息
     *
     * @param location 需要解析的坐标
     */
    public void geocoderAddress(Location location) {
        if (location == null)
            return;
        // Any exception from geocoding, including a failed lookup, is only printed.
        try {
            Geocoder mGeocoder = new Geocoder(mActivity, Locale.getDefault());
            List<Address> addresses = mGeocoder.getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);

            MLog.d(TAG, "获取地址信息：" + addresses.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断定位是否可用
     */
    public boolean isLocServiceEnable() {
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // The check is true when either the GPS provider or the network provider is on; other
        // providers are not checked.
        if (gps || network) {
            return true;
        }
        return false;
    }

    /**
     * 定位
     */
    public void startLocation() {
        // Running on the UI thread gives the new Handler and requestSingleUpdate (with a null
        // looper) the main looper, which both need.
        mActivity.runOnUiThread(() -> {
            try {
                Criteria criteria = new Criteria();//用来监测地理位置的改变的对象
                criteria.setAltitudeRequired(true);
                // The best provider is only logged; the request below passes the criteria itself.
                String bestProvider = locationManager.getBestProvider(criteria, false);//根据上面Criteria获取最优的位置的改变
                MLog.d(TAG, "最佳的定位方式:" + bestProvider);
                // Reset comes before the timer and the request, so coordinates from an earlier
                // call cannot count as this call's result.
                reSetLocation();

                // After 10000 ms, valid coordinates not yet reported give a success, and
                // coordinates still at 1024 give a failure, which also stops listening so a late
                // fix sends nothing. Each startLocation call posts its own timer.
                new Handler().postDelayed(() -> {
                    if (isLocationSuccuss()) {
                        if (!isNotify)
                            notifySuccess(mLatitude, mLongitude);
                    } else {
                        locationManager.removeUpdates(myLocationListener);
                        notifyFail("获取经纬度信息失败");
                    }
                    isNotify = true;
                }, 10000);//超时10秒

                //监听器，定位变化的监听逻辑
                locationManager.requestSingleUpdate(criteria, myLocationListener, null);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        });
    }

    private LocationListener myLocationListener = new LocationListener() {

        //监听器收到更改的地理位置信息后调用这个方法
        @Override
        public void onLocationChanged(Location location) {
            // A null location reports failure without removing the listener.
            if (location == null) {
                MLog.d(TAG, "获取位置信息失败");
                notifyFail("获取位置信息失败");
                return;
            }
            // The listener is removed before the result is stored, so it handles no further
            // updates.
            locationManager.removeUpdates(myLocationListener);
            setLocationResult(location);
        }

        /**
         * 定位提供者不可用的时候调用
         */
        @Override
        public void onProviderDisabled(String provider) {
            MLog.d(TAG, "位置提供程序不可用");
        }

        /**
         * 定位提供者可用的时候调用
         */
        @Override
        public void onProviderEnabled(String provider) {
            MLog.d(TAG, "位置提供程序可用");
        }

        /**
         * 定位状态发生改变的时候调用
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            MLog.d(TAG, "状态改变");
        }
    };

    /**
     * 判断位置信息是否开启
     *
     * @param context
     * @return true 表示开启
     */
    public boolean isLocServiceEnable(Context context) {
        // Unlike the no-argument overload, this reads the system settings rather than asking the
        // LocationManager about providers.
        int locationMode = 0;
        boolean locationReady = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            // If the setting is missing, locationMode stays 0, which equals LOCATION_MODE_OFF, so
            // the result is false.
            locationReady = locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Before KITKAT, location counts as on whenever the allowed providers string is not
            // empty.
            locationReady = !TextUtils.isEmpty(locationProviders);
        }

        return locationReady;
    }
}
