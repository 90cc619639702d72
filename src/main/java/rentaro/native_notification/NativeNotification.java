/*
 * Connects the host activity to local notifications and to a queued flow for notification
 * permission requests. init stores the activity and context through BaseManager, passes the
 * activity to LocalNotification and opens the notification preferences. The static
 * localNotification and cleanNotification forward to LocalNotification, and scheduleNotifications
 * registers a persisted periodic JobScheduler job that runs NotificationService. requestPermission
 * queues a request code in permissionCodes, doOneRequestPermission issues at most one system
 * request at a time while requestingPermission is set, and onRequestPermissionsResult calls the
 * listener and starts the next queued request. isNotificationEnabled and goToNotificationSetting
 * check and open the system notification settings, choosing the check or screen by API level.
 */
package rentaro.native_notification;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.PermissionChecker;

import com.soltefen.hchess.mi.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rentaro.BaseManager;
import rentaro.utils.AlarmTimer;
import rentaro.utils.JsonUtils;

public class NativeNotification extends BaseManager
{
    /**
     * True while a system permission request is outstanding; requestPermission calls
     * doOneRequestPermission only when this is false, so a second request waits in the queue
     * instead of being issued at once.
     */
    private boolean             requestingPermission = false;
    /**
     * Next key for permissionCodes; it is post-incremented for each queued request, so keys start
     * at 0 and rise by one per call.
     */
    private int                 permissionRequestTag;
    /**
     * Number of queued requests not yet answered; doOneRequestPermission does nothing while this
     * is zero or less.
     */
    private int                 permissionRequestCnt;
    /**
     * Pending requests keyed by permissionRequestTag, with the request code as the value;
     * doOneRequestPermission scans it in ascending key order.
     */
    private SparseArray<Integer> permissionCodes     = new SparseArray<>();
    /**
     * Opened in init on the SHARE_PREFERENCE_NOTIFICATION file, the same file NotificationService
     * reads its JKNotice_ entries from.
     */
    private SharedPreferences   mSharedPreferences;
    private static final String TAG                  = "NativeNotification";
    /**
     * Set by init, so it refers to the most recently initialized manager.
     */
    private static NativeNotification instance;

    /**
     * Fifteen minutes in milliseconds: 15 * 60 * 1000 = 900000.
     */
    private static final long SCHEDULE_PERIOD = 15 * 60 * 1000;
    public static String Notify_Action = "Notify_Action";

    /**
     * Permissions checked for the notification request code. While the array is empty, the loops
     * in requestPermission and checkAndRequestPermission find nothing missing, so the listener is
     * called at once.
     */
    public final String[] NOTIFICATION_PERMISSIONS = new String[0];
    /**
     * Request code that marks notification permission requests in every branch below; the
     * constructor sets it to 1.
     */
    public final int      NOTIFICATION_PERMISSIONS_RESULT_CODE;

    /**
     * Callback that receives the activity once the notification permission is known to be
     * available.
     */
    public interface PermissionsListener
    {
        public void onCallBack(Context context);
    }

    /**
     * Listener from the latest requestPermission call made with the notification code;
     * onRequestPermissionsResult invokes it.
     */
    private NativeNotification.PermissionsListener mNotificationPermissionsListener;

    public NativeNotification()
    {
        NOTIFICATION_PERMISSIONS_RESULT_CODE = 1;
    }

    /**
     * Must run before the instance methods below, since it sets mActivity and mContext through
     * BaseManager and opens mSharedPreferences. The static methods scheduleNotifications and
     * localNotification also depend on that setup.
     */
    @Override
    public void init(Context context, FrameLayout layout)
    {
        super.init(context, layout);
        String log_s = String.format("init ");
        Log.d(TAG, log_s);
        instance = this;

        // Passes the activity to LocalNotification before any notification is sent through the
        // static methods below.
        LocalNotification.setActivity(mActivity);

        mSharedPreferences = mContext.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);

        if (!isNotificationEnabled())
        {
            String notifyStr = mSharedPreferences.getString("JKNotice_0", "");
        }
    }

    /**
     * Only logs after forwarding. The settings screens in this class are opened with
     * startActivity, so they deliver no result here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        String log_s = String.format("onActivityResult requestCode = %s resultCode = %s data = %s", requestCode, resultCode, data);
        Log.d(TAG, log_s);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event)
    {
        super.onKeyDown(keyCode, event);
        String log_s = String.format("onActivityResult keyCode = %s", keyCode);
        Log.d(TAG, log_s);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Acts only on the notification code. When the result array has the same length as
     * NOTIFICATION_PERMISSIONS, the listener runs only if every entry is granted, and the first
     * denial shows a toast. With any other length, the listener runs regardless. In both cases the
     * pending state is cleared and the next queued request is started.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults)
    {
        String log_s = String.format("onRequestPermissionsResult requestCode = %s permissions = %s grantResults = %s", requestCode, permissions, grantResults);
        Log.d(TAG, log_s);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == NOTIFICATION_PERMISSIONS_RESULT_CODE)
        {
            boolean hasPermission = true;
            // Example: with an empty permission list and an empty result array, the lengths match,
            // the loop never runs and hasPermission stays true, so the listener is called.
            if (grantResults.length == NOTIFICATION_PERMISSIONS.length)
            {
                for (int grantResult : grantResults)
                {
                    if (grantResult != PackageManager.PERMISSION_GRANTED)
                    {
                        hasPermission = false;
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_LONG).show();
                        break;
                    }
                }

                if (hasPermission)
                {
                    mNotificationPermissionsListener.onCallBack(mActivity);
                }
            }
            else
            {
                mNotificationPermissionsListener.onCallBack(mActivity);
            }

            // The count is lowered before doOneRequestPermission, so once the last request is
            // answered (count 1 becomes 0) that call returns without issuing anything.
            permissionCodes.remove(NOTIFICATION_PERMISSIONS_RESULT_CODE);
            requestingPermission = false;
            permissionRequestCnt--;
            doOneRequestPermission();
        }
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Returns false as soon as the app-wide importance is IMPORTANCE_NONE on API 26 and above.
     * Otherwise it asks AppOpsManager whether the post-notification op is MODE_ALLOWED for this
     * app's uid and package. Any lookup or invocation failure is printed and reported as disabled.
     */
    private boolean isNotificationEnabled()
    {
        String log_s = String.format("isNotificationEnabled");
        Log.d(TAG, log_s);

        // On API 26 and above, turning off all notifications for the app gives IMPORTANCE_NONE,
        // which ends the check before the reflective path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager mgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = mgr.getImportance();
            if (importance == NotificationManager.IMPORTANCE_NONE)
            {
                return false;
            }
        }

        AppOpsManager mAppOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = mContext.getApplicationInfo();
        String pkg = mContext.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        // checkOpNoThrow / OP_POST_NOTIFICATION are hidden, so they are looked up by reflection
        try
        {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE,
                                                                Integer.TYPE, String.class
            );
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the object passed to get is ignored. The resulting op number
            // is passed with the uid and package name, and the Integer result is compared with
            // MODE_ALLOWED.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * time is a decimal string parsed with Long.parseLong, so an empty or non-numeric value throws
     * NumberFormatException back to the caller.
     */
    public static void localNotification(String title, String message, String time, boolean isRepeatDay)
    {
        String log_s = String.format("localNotification title = %s message = %s time = %s isRepeatDay = %s", title, message, time, isRepeatDay);
        Log.d(TAG, log_s);
        LocalNotification.SendNotification(title, message, Long.parseLong(time), isRepeatDay);
    }

    public static void cleanNotification()
    {
        String log_s = String.format("cleanNotification");
        Log.d(TAG, log_s);
        LocalNotification.ClearNotification();
    }

    /**
     * Stores the notice under JKNotice_<id> and sets the alarm that schedules its job at time
     * (epoch milliseconds); the period is one unit, a TimeUnit name such as DAYS.
     */
    public static void notify(String id, String title, String message, String time, String unit)
    {
        NotifyData data = new NotifyData();
        data.id = Integer.parseInt(id);
        data.title = title;
        data.msg = message;
        data.time = Long.parseLong(time);
        data.period = TimeUnit.valueOf(unit).toMillis(1);
        String json = JsonUtils.beanToJson(data);
        instance.mSharedPreferences.edit().putString("JKNotice_" + id, json).apply();
        AlarmTimer.setAlarmTimer(mContext, data.id, data.time, Notify_Action, json);
    }

    /**
     * Chooses the settings intent by API level. On 26 and above it uses the app notification page
     * with EXTRA_APP_PACKAGE, on 21 to 25 the same action with app_package and app_uid extras, and
     * on 19 the app details page. Older levels fall back to the details page by package URI or to
     * the installed-app screen by class name. The chosen intent is started from mContext.
     */
    private void goToNotificationSetting()
    {
        String log_s = String.format("goToNotificationSetting");
        Log.d(TAG, log_s);
        Intent intent = new Intent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());

        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            //这种方案适用于 API 21——25，即 5.0——7.1 之间的版本可以使用
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", mContext.getPackageName());
            intent.putExtra("app_uid", mContext.getApplicationInfo().uid);

        }
        else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
        {
            //这种方案适用于 API 19, 即4.4
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + mContext.getPackageName()));

        }
        else
        {
            // FLAG_ACTIVITY_NEW_TASK is added only on this fallback path; the newer branches start
            // the intent without it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));

            }
            else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
            {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());

            }
        }

        mContext.startActivity(intent);
    }

    /**
     * Schedules a persisted periodic job that runs {@link NotificationService}.
     *
     * @param jobId
     * @param period
     * @param context
     */
    public static void scheduleNotifications(int jobId, long period, Context context)
    {
        // Takes the package name from the static mContext set by init but gets the scheduler from
        // the passed context, so init must have run before this is called.
        String log_s = String.format("scheduleNotifications id = %s period = %s context = %s", jobId, period, context);
        Log.d(TAG, log_s);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

            // The job id is also the notification key: NotificationService reads the
            // JKNotice_<jobId> preference entry and posts with that id. The caller must store the
            // NotifyData JSON under that key before the job first runs.
            JobInfo jobInfo = new JobInfo.Builder(jobId, new ComponentName(mContext.getPackageName(),
                                                                           NotificationService.class.getName()
            ))
                    .setRequiresCharging(false)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                    .setRequiresDeviceIdle(false)
                    .setPersisted(true)
                    .setPeriodic(period)
                    .setBackoffCriteria(TimeUnit.MINUTES.toMillis(10), JobInfo.BACKOFF_POLICY_LINEAR)
                    .build();
            // Cancelling first replaces any existing job with the same id, so a new period or
            // component takes effect instead of the old schedule.
            scheduler.cancel(jobId);
            scheduler.schedule(jobInfo);
        }

    }

    /**
     * For the notification code, goToNotificationSetting opens first if notifications are off. For
     * any other code, this method's intent targets the app details page. Both paths then start
     * this method's intent with a package: URI for this app.
     */
    private void goToAppSetting(final int resultCode)
    {
        String log_s = String.format("goToAppSetting");
        Log.d(TAG, log_s);
        Intent intent = new Intent();
        if (resultCode == NOTIFICATION_PERMISSIONS_RESULT_CODE)
        {
            if (!isNotificationEnabled())
            {
                goToNotificationSetting();
            }
        }
        else
        {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        }
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        intent.setData(uri);
        mContext.startActivity(intent);
    }

    /**
     * Builds a message only for the notification code, so other codes show nothing. The dialog
     * cannot be dismissed by back or outside touch; confirm leads to goToAppSetting with the same
     * code, and cancel only closes it.
     */
    private void showPermissionsDialog(final int resultCode)
    {
        String log_s = String.format("showPermissionsDialog");
        Log.d(TAG, log_s);
        String msg = "";
        if (resultCode == NOTIFICATION_PERMISSIONS_RESULT_CODE)
        {
            msg = mContext.getResources().getString(R.string.need_notification_permissions);
        }

        if (msg != "")
        {
            new AlertDialog.Builder(mContext).setMessage(msg).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    goToAppSetting(resultCode);
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            }).setCancelable(false).show();
        }
    }

    /**
     * Issues the next queued request. It scans permissionCodes in key order and takes the first
     * positive code. For the notification code on API 23 and above, it sets requestingPermission
     * and asks the activity, whose answer returns through onRequestPermissionsResult. Any other
     * result, including 0 when no positive code is found, opens notification settings if
     * notifications are off.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void doOneRequestPermission()
    {
        String log_s = String.format("doOneRequestPermission permissionRequestCnt = %s", permissionRequestCnt);
        Log.d(TAG, log_s);
        if (permissionRequestCnt > 0)
        {
            int resultCode = 0;
            for (int i = 0; i < permissionCodes.size(); i++)
            {
                // Example: with the queue {0: 1} and a count of 1, resultCode becomes 1 on the
                // first entry and the loop stops.
                resultCode = permissionCodes.get(permissionCodes.keyAt(i));
                if (resultCode > 0)
                {
                    break;
                }
            }

            if (resultCode == NOTIFICATION_PERMISSIONS_RESULT_CODE)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    requestingPermission = true;
                    mActivity.requestPermissions(NOTIFICATION_PERMISSIONS, NOTIFICATION_PERMISSIONS_RESULT_CODE);
                }
            }
            else
            {
                if (!isNotificationEnabled())
                {
                    goToNotificationSetting();
                }
            }
        }
    }

    /**
     * Collects the entries of NOTIFICATION_PERMISSIONS that are not granted and returns true when
     * none are missing. Otherwise it returns false after either asking the activity with the given
     * code (API 23 and above) or, on older levels, calling onRequestPermissionsResult directly
     * with every entry marked granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private Boolean checkAndRequestPermission(final int resultCode)
    {
        String log_s = String.format("checkAndRequestAuthPermission");
        Log.d(TAG, log_s);

        ArrayList<String> lackedPermission = new ArrayList<String>(NOTIFICATION_PERMISSIONS.length);

        for (int i = 0; i < NOTIFICATION_PERMISSIONS.length; i++)
        {
            if (PermissionChecker.checkCallingOrSelfPermission(mContext, NOTIFICATION_PERMISSIONS[i])
                != PackageManager.PERMISSION_GRANTED)
            {
                lackedPermission.add(NOTIFICATION_PERMISSIONS[i]);
            }
        }

        int lackedPermissionsSize = lackedPermission.size();
        log_s = String.format("checkAndRequestAuthPermission lackedPermissions.size() = %s", lackedPermissionsSize);
        Log.d(TAG, log_s);
        if (lackedPermissionsSize > 0)
        {
            // 请求所缺少的权限.
            String[] request = new String[lackedPermissionsSize];
            lackedPermission.toArray(request);
            // Greater than LOLLIPOP_MR1 means API 23 or higher, so the inner M check always holds
            // inside this branch.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    mActivity.requestPermissions(request, resultCode);
                }
            }
            else
            {
                // Below API 23, permissions are granted at install time, so each entry is reported
                // as PERMISSION_GRANTED and the normal result handling runs synchronously.
                int[] requestResults = new int[request.length];
                for (int i = 0; i < request.length; i++)
                {
                    requestResults[i] = PackageManager.PERMISSION_GRANTED;
                }
                onRequestPermissionsResult(resultCode, request, requestResults);

                log_s = String.format("The platform api version below 23 M, can not request permissions!");
                Log.d(TAG, log_s);
            }
            return false;
        }
        return true;
    }

    /**
     * Entry point for permission requests. Only the notification code is recognized; any other
     * code does nothing, and its listener is never called. The listener is stored before checking,
     * so onRequestPermissionsResult later calls the one given here.
     */
    public void requestPermission(final int resultCode, @Nullable final NativeNotification.PermissionsListener listener)
    {
        String log_s = String.format("requestPermission resultCode = %s", resultCode);
        Log.d(TAG, log_s);
        String[] permissions = null;

        if (resultCode == NOTIFICATION_PERMISSIONS_RESULT_CODE)
        {
            this.mNotificationPermissionsListener = listener;
            permissions = NOTIFICATION_PERMISSIONS;
        }

        if (permissions != null)
        {
            // Becomes true when at least one listed permission is not granted. It uses
            // checkSelfPermission on API 23 and above and PermissionChecker below that.
            boolean missingPermission = false;
            for (String permission : permissions)
            {
                //Not granted
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                    : PermissionChecker.checkSelfPermission(mContext, permission)
                      != PackageManager.PERMISSION_GRANTED)
                {
                    missingPermission = true;
                }
            }

            //没有该权限,发起权限请求
            if (missingPermission)
            {
                // Example: the first call queues tag 0 with code 1, raises the count to 1 and
                // issues the request. A second call while that request is outstanding queues tag 1
                // and waits for onRequestPermissionsResult.
                permissionCodes.put(permissionRequestTag++, resultCode);
                permissionRequestCnt++;

                if (!requestingPermission)
                {
                    doOneRequestPermission();
                }
            }
            else
            //有该权限,返回 allow
            {
                // Runs synchronously on the caller's thread when nothing is missing, without
                // touching the queue; a null listener has nothing to call.
                if (listener != null) {
                    listener.onCallBack(mActivity);
                }
            }
        }
    }
}
