/*
 * Receives alarms fired through AlarmTimer. When started with the "Notify_Action" action, it
 * parses the JSON extra into NotifyData and passes its id and period to NativeNotification to
 * schedule notifications.
 */
package rentaro.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;

import rentaro.native_notification.NativeNotification;
import rentaro.native_notification.NotifyData;

/**
 * 本地通知服务
 */
public class AlarmService extends Service {

    private static String TAG = AlarmService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d(TAG,String.format("onStartCommand flags = "+flags+" startId = "+startId));

        // Only "Notify_Action" is handled, and it must equal the action given to
        // AlarmTimer.setAlarmTimer; any other action, or none, as when the system restarts the
        // service with a null intent, does nothing.
        switch (intent == null || intent.getAction() == null ? "" : intent.getAction()){
            case "Notify_Action":
                String notificationInfo = intent.getStringExtra(AlarmTimer.Extra_Key);
                NotifyData data = new Gson().fromJson(notificationInfo, NotifyData.class);

                NativeNotification.scheduleNotifications(data.id, data.period, AlarmService.this);
                break;
        }

        return super.onStartCommand(intent, flags, startId);
    }

}
