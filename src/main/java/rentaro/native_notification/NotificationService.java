/*
 * A JobService that posts one notification per run for the job id it was scheduled with. It reads
 * the Gson-encoded NotifyData stored under JKNotice_<jobId> in SHARE_PREFERENCE_NOTIFICATION. Once
 * the stored time has passed, it advances that time by one period, saves it back, and builds a
 * notification that opens AppActivity, using a channel per id on API 26 and above. The
 * notification is posted under the job id, so a later run replaces the earlier one.
 */
package rentaro.native_notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.cocos.game.AppActivity;
import com.google.gson.Gson;
import com.soltefen.hchess.mi.R;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
@SuppressLint("SpecifyJobSchedulerIdRange")
public class NotificationService extends JobService {
    private static String TAG = "NotificationService";
    SharedPreferences sharedPreferences;

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, String.format("onStartJob jobId = %s", params.getJobId()));
        sharedPreferences = getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", MODE_PRIVATE);
        // 推送的 notify id = jobId
        String id = "JKNotice_" + params.getJobId();

        // A missing key returns the "-1" default, and the job then ends without posting anything.
        String notifyStr = sharedPreferences.getString(id, "-1");
        String title, msg;
        long time, period;
        Gson gson;
        NotifyData notifyData;
        if (notifyStr != "-1")
        {
            gson = new Gson();
            notifyData = gson.fromJson(notifyStr, NotifyData.class);
            title = notifyData.getTitle();
            msg = notifyData.getMsg();
            time = notifyData.getTime();
            period = notifyData.getPeriod();
        }
        else
        {
            return false;
        }

        Log.d(TAG, String.format("onStartJob time = %s now = %s", time, System.currentTimeMillis()));
        // Example: with time 1000, period 600 and now 1200, the stored time becomes 1600 and a
        // notification is posted; a run at 1500 then posts nothing. After several missed periods,
        // time still advances by only one period per run.
        if(System.currentTimeMillis() >= time)
        {
            // The new time is saved before the notification is built, so a failure while posting
            // does not cause the same notice to repeat on the next run.
            notifyData.setTime(time + period);
            String jsonStr = gson.toJson(notifyData);
            sharedPreferences.edit().putString(id, jsonStr).apply();

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Intent intent = new Intent(this, AppActivity.class);
            Notification notification = null;
            PendingIntent pending_intent;
            //Build.VERSION_CODES.S 升级API31，pendingintent需要使用PendingIntent.FLAG_IMMUTABLE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The two branches use different request codes, 123 and 1, so they create separate
                // PendingIntents for the same activity.
                pending_intent = PendingIntent.getActivity(this, 123, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pending_intent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel id equals the preference key, so each job gets its own channel.
                // Creating a channel that already exists leaves its importance unchanged.
                NotificationChannel channel = new NotificationChannel(id, "important notice", NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.setDescription("This is a important notice!");
                channel.setLightColor(Color.GREEN);
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setShowBadge(true);

                manager.createNotificationChannel(channel);
                Notification.Builder builder = new Notification.Builder(this, id);
                builder
                        .setAutoCancel(true)
                        .setContentIntent(pending_intent)
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setOngoing(false)
                        .setSmallIcon(R.mipmap.ic_launcher_alpha)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setChannelId(id);
                notification = builder.build();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setContentTitle(title)
                        .setContentText(msg)
                        .setSmallIcon(R.mipmap.ic_launcher_alpha)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                        .setContentIntent(pending_intent)
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setChannelId(id);
                notification = builder.build();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // API 21 to 22 path: there is no channel, and the regular launcher icon is used as
                // the small icon.
                Notification.Builder builder = new Notification.Builder(this);
                builder
                        .setAutoCancel(true)
                        .setContentIntent(pending_intent)
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setOngoing(false)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_HIGH);
                notification = builder.build();
            }

            if (notification != null) {
                Log.d(TAG, String.format("onStartJob notify"));
                // Posting with the job id replaces any earlier notification from the same job.
                manager.notify(params.getJobId(), notification);
            } else {
                Log.e(TAG, String.format("notification == null"));
            }
        }
        // Returning false tells JobScheduler the work finished synchronously, so no jobFinished
        // call is needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, String.format("onStopJob"));
        // Returning true asks JobScheduler to reschedule the job when it is stopped early.
        return true;
    }
}
