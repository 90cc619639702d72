/*
 * Sets and cancels wake-up alarms that start a service through a PendingIntent, carrying a JSON
 * payload under Extra_Key for AlarmService to read. An alarm is identified by its action together
 * with alarmId, so cancelAlarmTimer must be given the same pair that was used to set it.
 */
package rentaro.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmTimer {

    public static String TAG = AlarmTimer.class.getSimpleName();

    public static String Extra_Key = "Extra_Key";

    public static void setAlarmTimer(Context context, int alarmId, long millis,String action,String notificationInfo) {

        Log.d(TAG,String.format("setAlarmTimer alarmId = "+alarmId+" time = "+millis+" curtime = "+System.currentTimeMillis()+" action = "+action+"json = "+notificationInfo));

        // The intent names AlarmService, since Android 5.0 and later refuse implicit service starts.
        Intent intent = new Intent(context, AlarmService.class);
        intent.setAction(action);
        intent.putExtra(Extra_Key,notificationInfo);

        // alarmId becomes the request code, so different ids with the same action give distinct
        // PendingIntents and therefore separate alarms.
        PendingIntent pendingTimerIntent = PendingIntent.getService(context, alarmId/*请求码*/, intent, PendingIntent.FLAG_IMMUTABLE/*标志: Android 12+ refuses a PendingIntent without a mutability flag*/);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Uses the most exact wake-up call the API level offers. With RTC_WAKEUP, millis is an
        // absolute wall-clock time in epoch milliseconds, not a delay from now.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, millis,  pendingTimerIntent);
        }else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(millis,pendingTimerIntent),pendingTimerIntent);
        }else if(android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,millis,pendingTimerIntent);
        }else {
            alarmManager.set(AlarmManager.RTC_WAKEUP,millis,pendingTimerIntent);
        }
    }

    public static void cancelAlarmTimer(Context context,String action, int alarmId) {

        Log.d(TAG,String.format("cancelAlarmTimer alarmId = "+alarmId+" action = "+action));

        Intent alarmIntent = new Intent(context, AlarmService.class);
        alarmIntent.setAction(action);

        // Extras are ignored when PendingIntents are matched, so an intent rebuilt with only the
        // service, action and request code finds the alarm set earlier.
        PendingIntent pendingIntent = PendingIntent.getService(context, alarmId/*请求码*/, alarmIntent, PendingIntent.FLAG_IMMUTABLE/*标志: Android 12+ refuses a PendingIntent without a mutability flag*/);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

}
