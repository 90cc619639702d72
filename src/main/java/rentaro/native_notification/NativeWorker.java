/*
 * A WorkManager worker that re-sends a stored local notification. doWork only posts a message to a
 * Handler on the main looper and reports success. The handler then reads a JSON entry from the
 * NATIVE_NOTIFICATION_SHARE preferences and passes its title, message, time and repeat flag to
 * LocalNotification.SendNotification on the main thread.
 */
package rentaro.native_notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.json.JSONObject;

public class NativeWorker extends Worker {
    /**
     * Message code the handler acts on; messages with any other code are ignored.
     */
    private final int              DO_WORK              = 1000;
    private final Handler          mHandler;

    public NativeWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        mHandler = new Handler(context.getMainLooper())
        {
            @Override
            public void handleMessage(@NonNull final Message msg)
            {
                super.handleMessage(msg);
                if(msg.what == DO_WORK)
                {
                    try
                    {
                        SharedPreferences mSharedPreferences = context.getSharedPreferences(
                                LocalNotification.NATIVE_NOTIFICATION_SHARE,
                                Context.MODE_PRIVATE
                        );
                        String info = mSharedPreferences.getString(LocalNotification.NATIVE_NOTIFICATION, "");
                        // An empty or missing entry is skipped. Malformed JSON or a missing key
                        // throws JSONException, which is caught and only printed.
                        if (!info.isEmpty())
                        {
                            JSONObject jsonObject = new JSONObject(info);

                            String    title     = jsonObject.getString(LocalNotification.NATIVE_NOTIFICATION_TITLE);
                            String    message   = jsonObject.getString(LocalNotification.NATIVE_NOTIFICATION_MESSAGE);
                            long      time      = jsonObject.getLong(LocalNotification.NATIVE_NOTIFICATION_TIME);
                            boolean   repeatDay = jsonObject.getBoolean(LocalNotification.NATIVE_NOTIFICATION_REPEAT);

                            LocalNotification.SendNotification(context, title, message, time, repeatDay);
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    @NonNull
    @Override
    public Result doWork() {
        Message message = Message.obtain(mHandler);
        message.what = DO_WORK;
        message.sendToTarget();
        // Success is returned before the handler runs, so a failure while sending never reaches
        // WorkManager.
        return Result.success();
    }
}
