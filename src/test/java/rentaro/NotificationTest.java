/*
 * Tests the two ways the app posts notices. NativeNotification.localNotification picks a title and
 * message from JSON arrays and schedules work tagged with NativeWorker's class name, and the
 * worker then posts the notice. These tests shift the default time zone to choose the weekday, and
 * they read the WorkManager database to check delays. NativeNotification.notify instead sets an
 * alarm whose operation starts AlarmService, which schedules a daily job, and NotificationService
 * posts the notice when that job runs. Cancelling both kinds and the permission-request shortcut
 * are covered too.
 */
package rentaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rentaro.native_notification.NativeNotification;
import rentaro.native_notification.NativeWorker;
import rentaro.native_notification.NotificationService;
import rentaro.utils.AlarmService;
import rentaro.utils.AlarmTimer;

public class NotificationTest extends AppTestBase {
    /**
     * Five entries each. The tests expect Friday at 10 to give the fifth pair and Sunday at 12 to
     * give the second.
     */
    private static final String TITLES = "[\"t1\",\"t2\",\"t3\",\"t4\",\"t5\"]";
    private static final String MESSAGES = "[\"m1\",\"m2\",\"m3\",\"m4\",\"m5\"]";

    private NotificationManager notificationManager() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Runs WorkManager's work (its worker posts to the main thread) for up to five seconds. */
    private void runWork() throws InterruptedException {
        // Stops as soon as anything is posted, or after 100 passes of 50 ms. The sleep lets
        // WorkManager's background threads run between main-looper drains.
        for (int i = 0; i < 100 && shadowOf(notificationManager()).size() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Captured when the test object is built, before any setDay call, so restoreZone can put back
     * the real default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Moves the device's clock, by its time zone, to this day of the week at this hour. */
    private static void setDay(int dayOfWeek, int hour) {
        // The current instant is taken in UTC, and the wanted weekday and hour are set on a copy.
        // The difference becomes the raw offset of a new default zone, so local time now reads as
        // that day and hour while minutes stay unchanged. Example: at Wednesday 08:00 UTC, Friday
        // at 10 gives an offset of +50 hours. DAY_OF_WEEK moves within the current week, so the
        // offset can also be negative.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar day = (Calendar) now.clone();
        day.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        day.set(Calendar.HOUR_OF_DAY, hour);
        TimeZone.setDefault(new SimpleTimeZone((int) (day.getTimeInMillis() - now.getTimeInMillis()), "test"));
    }

    private void assertPosted(String title, String text) {
        // The worker's notice is looked up under notification id 0.
        Notification posted = shadowOf(notificationManager()).getNotification(0);
        assertEquals(title, shadowOf(posted).getContentTitle().toString());
        assertEquals(text, shadowOf(posted).getContentText().toString());
    }

    @Test
    public void localNotificationPostsTheDaysTextAndOnSundaysAlsoAtNoon() throws Exception {
        setDay(Calendar.FRIDAY, 10);
        // The time is now and the last flag is false, so one notice is wanted at once; the worker
        // then picks the day's pair by the shifted zone.
        NativeNotification.localNotification(TITLES, MESSAGES, String.valueOf(System.currentTimeMillis()), false);
        runWork();
        assertPosted("t5", "m5");
        // Clears the Friday notice. Otherwise runWork would stop at once and getNotification(0)
        // would still return Friday's notice.
        notificationManager().cancelAll();
        setDay(Calendar.SUNDAY, 12);
        NativeNotification.localNotification(TITLES, MESSAGES, String.valueOf(System.currentTimeMillis()), false);
        runWork();
        assertPosted("t2", "m2");
    }

    @Test
    public void aPastRepeatingRequestMovesToTheNextDay() throws Exception {
        long anHourAgo = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1);
        NativeNotification.localNotification(TITLES, MESSAGES, String.valueOf(anHourAgo), true);
        WorkManager.getInstance(activity).getWorkInfosByTag(NativeWorker.class.getName()).get();  // after the enqueue
        WorkSpecDao dao = WorkManagerImpl.getInstance(activity).getWorkDatabase().workSpecDao();
        // The DAO calls run on a separate thread and are awaited, which keeps database access off
        // the test's main thread.
        List<String> ids = Executors.newSingleThreadExecutor().submit(dao::getAllUnfinishedWork).get();
        assertEquals(1, ids.size());
        WorkSpec work = Executors.newSingleThreadExecutor().submit(() -> dao.getWorkSpec(ids.get(0))).get();
        // A time one hour in the past with repeat on moves to the next day: 24 h minus 1 h gives a
        // 23-hour delay. One minute of slack covers the time the test itself takes.
        assertEquals(TimeUnit.HOURS.toMillis(23), work.initialDelay, TimeUnit.MINUTES.toMillis(1));
    }

    @Test
    public void aMalformedTitleArrayPostsNothing() throws Exception {
        // A titles string that is not a JSON array must lead to no post, so runWork waits out its
        // full five seconds.
        NativeNotification.localNotification("not an array", MESSAGES, String.valueOf(System.currentTimeMillis()), false);
        runWork();
        assertEquals(0, shadowOf(notificationManager()).size());
    }

    @Test
    public void cleanNotificationCancelsNotificationsAndWork() throws Exception {
        // Scheduled an hour ahead, so the work is still pending when it is cancelled. A separate
        // notice under id 7 is posted directly to show that cleanNotification also clears notices
        // it did not schedule.
        NativeNotification.localNotification(TITLES, MESSAGES, String.valueOf(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1)), false);
        notificationManager().notify(7, new Notification.Builder(activity, "c").setSmallIcon(android.R.drawable.sym_def_app_icon).build());
        NativeNotification.cleanNotification();
        // The main looper is drained before checking, so any cancellation posted to it has already
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notificationManager()).size());
        // Each work item tagged with NativeWorker's class name must end up CANCELLED.
        for (WorkInfo info : WorkManager.getInstance(activity).getWorkInfosByTag(NativeWorker.class.getName()).get()) {
            assertEquals(WorkInfo.State.CANCELLED, info.getState());
        }
    }

    private NotificationService fireAlarmAndStartJob(int id) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Fires the next alarm by sending its PendingIntent. Robolectric records the service start
        // instead of running it, so the intent is read back and handed to AlarmService by hand.
        alarms.getNextScheduledAlarm().operation.send();
        Intent fired = shadowOf(activity.getApplication()).getNextStartedService();
        // startCommand with start id 1 runs onStartCommand, after which a job under the notice's
        // id must be pending.
        Robolectric.buildService(AlarmService.class, fired).create().startCommand(0, 1);
        JobInfo job = ((JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(id);
        // The job must repeat daily, matching the "DAYS" unit passed to notify.
        assertEquals(TimeUnit.DAYS.toMillis(1), job.getIntervalMillis());
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // JobParameters is built directly with only the job id set, and then handed to onStartJob.
        service.onStartJob(new JobParameters(null, null, id, null, null, null, 0, false, false, false, null, null, null));
        return service;
    }

    @Test
    public void notifyPostsTheNoticeWhenTheAlarmFiresAndTheJobRuns() throws Exception {
        // One second in the past, so the notice is already due when the job runs.
        long time = System.currentTimeMillis() - 1000;
        NativeNotification.notify("5", "Daily", "Come back", String.valueOf(time), "DAYS");
        fireAlarmAndStartJob(5);
        Notification posted = shadowOf(notificationManager()).getNotification(5);
        assertEquals("Daily", shadowOf(posted).getContentTitle().toString());
        assertEquals("Come back", shadowOf(posted).getContentText().toString());
        String stored = activity.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE).getString("JKNotice_5", "");
        // After posting, the stored notice's time moves forward by one day: time becomes time +
        // 86,400,000 ms for the next daily run.
        assertTrue(stored.contains("\"time\":" + (time + TimeUnit.DAYS.toMillis(1))));
    }

    @Test
    public void aJobRunBeforeTheNoticesTimePostsNothingAndCancelStopsTheAlarm() throws Exception {
        // Due in one minute, so a job run now finds the notice not yet due and posts nothing.
        NativeNotification.notify("6", "Later", "Not yet", String.valueOf(System.currentTimeMillis() + 60_000), "DAYS");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm exists after notify, so getNextScheduledAlarm in fireAlarmAndStartJob
        // fires this one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        fireAlarmAndStartJob(6);
        assertEquals(0, shadowOf(notificationManager()).size());
        AlarmTimer.cancelAlarmTimer(activity, NativeNotification.Notify_Action, 6);
        assertEquals(0, alarms.getScheduledAlarms().size());
        // Started without the alarm's intent; the test only requires that this completes without
        // throwing.
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 2);  // a restart has no action
    }

    @Test
    public void requestPermissionCallsTheListenerAtOnceWhenNothingIsMissing() {
        NativeNotification notification = ReflectionHelpers.getStaticField(NativeNotification.class, "instance");
        boolean[] called = {false};
        // With no permission missing, the listener must run synchronously with the activity as its
        // context, and the activity must not start finishing.
        notification.requestPermission(notification.NOTIFICATION_PERMISSIONS_RESULT_CODE, context -> called[0] = context == activity);
        assertTrue(called[0]);
        assertFalse(activity.isFinishing());
    }
}
