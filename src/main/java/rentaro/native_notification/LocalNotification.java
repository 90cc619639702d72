/*
 * Builds and schedules the game's local reminder notifications. Send picks a title and a message
 * for the current weekday out of JSON arrays in an intent's extras. It then posts a notification
 * that opens the app's launch activity. One SendNotification overload posts at once and can queue
 * a NativeWorker twelve hours later. The other persists the request in shared preferences and
 * queues a NativeWorker at the requested time. setActivity must be called first, because the
 * scheduling, preference and clearing code all use the stored activity.
 */
package rentaro.native_notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.soltefen.hchess.mi.R;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotification {
    private static final String TAG = "LocalNotification";
    public static final String NATIVE_NOTIFICATION = "NATIVE_NOTIFICATION";
    public static final String NATIVE_NOTIFICATION_SHARE = "NATIVE_NOTIFICATION_SHARE";
    public static final String NATIVE_NOTIFICATION_MESSAGE = "NATIVE_NOTIFICATION_MESSAGE";
    public static final String NATIVE_NOTIFICATION_TITLE = "NATIVE_NOTIFICATION_TITLE";
    public static final String NATIVE_NOTIFICATION_TIME = "NATIVE_NOTIFICATION_TIME";
    public static final String NATIVE_NOTIFICATION_REPEAT = "NATIVE_NOTIFICATION_REPEAT";
    private static final String NATIVE_NOTIFICATION_ID = "NATIVE_NOTIFICATION_ID";
    private static final int mNotificationID = 0;
    /**
     * Set once by setActivity. SendNotification and ClearNotification dereference it without a
     * null check.
     */
    private static Activity activity = null;

    private static void Send(Context context, Intent mIntent) {
        Bundle bundle = mIntent.getExtras();
        String title = null, msg = null;
        // 拿到星期几
        Calendar rightNow = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; this shifts it to 1 for
        // Monday to 7 for Sunday, so Saturday and Sunday are the weekend.
        int wD = (rightNow.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;// 拿到星期的下表，从周一开始
        //判断是否为周末
        if (wD > 5) {
            wD -= 5;
        } else {
            int h = rightNow.get(Calendar.HOUR_OF_DAY);
            //中午12点不推送
            if (h == 12) {
                Log.w(TAG, "not weekend cancle");
                return;
            }
            Log.w(TAG, "not weekend hour:" + h);
        }
        try {
            // Both extras must hold JSON array text with at least five entries, since Friday
            // reads index 4. A malformed or short array raises JSONException and nothing is
            // posted.
            JSONArray titles = new JSONArray(bundle.getString(NATIVE_NOTIFICATION_TITLE));
            JSONArray messages = new JSONArray(bundle.getString(NATIVE_NOTIFICATION_MESSAGE));
            title = titles.getString(wD - 1);
            msg = messages.getString(wD - 1);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Log.w(TAG, "title:" + title + " msg:" + msg + " wD:" + wD);

        // A missing extra reads as 0. The id serves as both the PendingIntent request code and the
        // notification id, so a later post with the same id replaces the earlier one.
        int mNotificationId = bundle.getInt(NATIVE_NOTIFICATION_ID);
        Class cls = null;
        try {
            String packageName = context.getPackageName();
            // Resolves the launcher activity at run time. If the package has no launch intent, the
            // chained call throws, the catch swallows it and cls stays null.
            cls = Class.forName(context.getPackageManager().getLaunchIntentForPackage(packageName).getComponent().getClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 这里的activity主要用于点击后转到游戏
        if (cls == null) {
            // Without a target activity the notification is dropped rather than posted with no tap
            // action.
            return;
        }
        Intent js = new Intent(context, cls);
        NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent mPendingIntent;
        // Android 12 (API 31) and later require an explicit mutability flag on a PendingIntent,
        // hence FLAG_IMMUTABLE there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mPendingIntent = PendingIntent.getActivity(context, mNotificationId, js, PendingIntent.FLAG_IMMUTABLE);
        } else {
            mPendingIntent = PendingIntent.getActivity(context, mNotificationId, js, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Notification mNotification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mManager != null) {
                // The channel is created only the first time, and later posts reuse the existing
                // one.
                NotificationChannel notificationChannel = mManager.getNotificationChannel(NATIVE_NOTIFICATION);
                if (notificationChannel == null) {
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    notificationChannel = new NotificationChannel(NATIVE_NOTIFICATION, NATIVE_NOTIFICATION, importance);
                    notificationChannel.setDescription(NATIVE_NOTIFICATION);
                    mManager.createNotificationChannel(notificationChannel);
                }
                notificationChannel.setShowBadge(true);
            }
            // From Android 8 (API 26) a channel id is mandatory, which is why this builder takes
            // NATIVE_NOTIFICATION and the older branches do not.
            Notification.Builder builder = new Notification.Builder(context, NATIVE_NOTIFICATION);
            builder.setContentIntent(mPendingIntent);
            builder.setContentText(msg);
            builder.setContentTitle(title);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.mipmap.ic_launcher_alpha);
            // getAppIcon can return null, which leaves the notification without a large icon.
            builder.setLargeIcon(getAppIcon(context));
            mNotification = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentIntent(mPendingIntent);
            builder.setContentText(msg);
            builder.setContentTitle(title);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.mipmap.ic_launcher_alpha);
            builder.setLargeIcon(getAppIcon(context));
            mNotification = builder.build();
        } else {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentIntent(mPendingIntent);
            builder.setContentText(msg);
            builder.setContentTitle(title);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.mipmap.ic_launcher_alpha);
            builder.setLargeIcon(getAppIcon(context));
            mNotification = builder.build();
        }
        if (mNotification != null && mManager != null) {
            mManager.notify(mNotificationId, mNotification);
        }
    }

    /**
     * Looks up the app's own icon through the application context's package manager and unwraps it
     * as a bitmap. It returns null when the package info cannot be read. Because the method is
     * static synchronized, concurrent callers run one at a time.
     */
    private static synchronized Bitmap getAppIcon(Context context) {
        ApplicationInfo appInfo = null;
        PackageManager packageMgr = null;
        try {
            packageMgr = context.getApplicationContext().getPackageManager();
            appInfo = packageMgr.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo == null) {
            return null;
        }
        Drawable d = packageMgr.getApplicationIcon(appInfo);
        return ((BitmapDrawable) d).getBitmap();
    }


    public static void setActivity(Activity activity) {
        // Only the first non-null activity is kept, and later calls are ignored.
        if (LocalNotification.activity == null) {
            LocalNotification.activity = activity;
        }
    }

    /**
     * 创建通知
     */

    public static void SendNotification(Context context, String Title, String Message, long Time, boolean Repeat) {
        // The intent only carries the extras that Send reads; it is not broadcast or started.
        Intent mIntent = new Intent(context, NativeNotification.class);
        mIntent.setAction(NATIVE_NOTIFICATION);
        mIntent.putExtra(NATIVE_NOTIFICATION_TITLE, Title);
        mIntent.putExtra(NATIVE_NOTIFICATION_MESSAGE, Message);
        // Always id 0, so each immediate notification replaces the previous one.
        mIntent.putExtra(NATIVE_NOTIFICATION_ID, mNotificationID);
        Send(context, mIntent);
        if (Repeat) {
            OneTimeWorkRequest btWorkRequest = new OneTimeWorkRequest.Builder(NativeWorker.class)
                    .setInitialDelay(12 * 60 * 60 * 1000, TimeUnit.MILLISECONDS)
                    .build();
            WorkManager.getInstance(activity).enqueue(btWorkRequest);
        } else {
            // In the non-repeating case only the NATIVE_NOTIFICATION_MESSAGE key is removed from
            // the shared file.
            SharedPreferences mPref = activity.getSharedPreferences(NATIVE_NOTIFICATION_SHARE, Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mPref.edit();

            mEditor.remove(NATIVE_NOTIFICATION_MESSAGE);
            mEditor.apply();
        }
    }

    public static void SendNotification(String Title, String Message, long Time, boolean Repeat) {
        // Throws NullPointerException if setActivity has not run.
        SharedPreferences mPref = activity.getSharedPreferences(NATIVE_NOTIFICATION_SHARE, Context.MODE_PRIVATE);
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put(NATIVE_NOTIFICATION_TITLE, Title);
            mJsonObject.put(NATIVE_NOTIFICATION_MESSAGE, Message);
            mJsonObject.put(NATIVE_NOTIFICATION_TIME, Time);
            mJsonObject.put(NATIVE_NOTIFICATION_REPEAT, Repeat);
            SharedPreferences.Editor mEditor = mPref.edit();

            // The whole request is stored as one JSON string under NATIVE_NOTIFICATION before any
            // delay is worked out.
            mEditor.putString(NATIVE_NOTIFICATION, mJsonObject.toString());
            mEditor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // A repeating request whose time has already passed moves forward one day at a time until
        // it lies in the future, while a non-repeating one keeps its past time. Example: a Time 30
        // hours ago becomes 6 hours ago, then 18 hours ahead, giving an 18-hour delay.
        while (Time < System.currentTimeMillis()) {
            if (Repeat) {
                Time += 1000 * 60 * 60 * 24;
            } else {
                break;
            }
        }

        OneTimeWorkRequest btWorkRequest = new OneTimeWorkRequest.Builder(NativeWorker.class)
                .setInitialDelay(Time - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                .build();
        WorkManager.getInstance(activity).enqueue(btWorkRequest);
    }

    public static void ClearNotification() {
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Cancels every notification this app is showing, not just the ones posted here.
            notificationManager.cancelAll();
        }

        SharedPreferences mPref = activity.getSharedPreferences(NATIVE_NOTIFICATION_SHARE, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPref.edit();

        mEditor.remove(NATIVE_NOTIFICATION_MESSAGE);
        mEditor.apply();

        // Cancels all of the app's WorkManager work, so any other enqueued work is dropped as
        // well.
        WorkManager.getInstance(activity).cancelAllWork();

    }
}
