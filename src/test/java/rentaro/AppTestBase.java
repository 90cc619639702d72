/*
 * Gives each test a freshly started AppActivity and helpers to talk to it through the
 * JsbBridgeWrapper bridge. startApp first nulls the static fields that hold the app's singletons,
 * resets CrashReport's started flag and the evaluated-script list, then builds and sets up the
 * activity, so each test begins without objects left by an earlier test in the same sandbox. fire
 * sends an event to the native side. replies, reply and awaitReply read what the app has sent back
 * on sentToScript, and the latter two run the main looper until a reply appears.
 */
package rentaro;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.impl.WorkManagerImpl;

import com.cocos.game.AppActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.lib.JsbBridgeWrapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltefen.hchess.mi.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import rentaro.javascript_bridge.MessageCode;
import rentaro.native_notification.LocalNotification;
import rentaro.sdks.NativeBusinessHelper;
import rentaro.sdks.PayHelper;
import rentaro.sdks.ad.AdManagerHelper;
import rentaro.sdks.chat.RecorderManager;
import rentaro.sdks.location.LocationHelper;
import rentaro.utils.DeviceInfoHelper;

/**
 * Starts AppActivity as Android would, with the app's singletons (which outlive a test in
 * Robolectric's sandbox) cleared first, and plays the script's side through the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Kept so a test can drive the lifecycle further, as StartTest does when it destroys the
     * activity and then calls startApp again.
     */
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() {
        // Pairs of class and static field name; each field is set to null so the next test does
        // not reuse an object built for an earlier test's activity. The two WorkManagerImpl fields
        // are cleared too, so WorkManager state is rebuilt for each test.
        Object[][] singletons = {{NativeBusinessHelper.class, "_AuthInstance"}, {AdManagerHelper.class, "adManager"},
                {PayHelper.class, "_instance"}, {LocationHelper.class, "_locationInstance"}, {RecorderManager.class, "instance"},
                {LocalNotification.class, "activity"}, {JsbBridgeWrapper.class, "instance"}, {MiCommplatform.class, "instance"},
                {DeviceInfoHelper.class, "instance"}, {WorkManagerImpl.class, "sDefaultInstance"}, {WorkManagerImpl.class, "sDelegatedInstance"}};
        for (Object[] singleton : singletons) {
            ReflectionHelpers.setStaticField((Class<?>) singleton[0], (String) singleton[1], null);
        }
        // CrashReport is reset through its started field, so a test that checks isStarted sees
        // false until the app starts it again.
        ReflectionHelpers.setStaticField(CrashReport.class, "started", false);
        // Clears the record of evaluated script strings, so index 0 in a test is that test's first
        // evaluation.
        CocosJavascriptJavaBridge.evaluated.clear();
        // A device gives the app's own icon; Robolectric's package manager gives a default one.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(R.mipmap.ic_launcher));
        // setup() takes the activity through create, start, resume and visible, so its whole start
        // sequence has run before any test body.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Returns whatever dispatchEventToNative returns; StartTest expects 1 for a handled
     * SocialManager_Init.
     */
    protected static int fire(MessageCode event, String payload) {
        return JsbBridgeWrapper.getInstance().dispatchEventToNative(event.name(), payload);
    }

    /** The replies sent to the script so far on this event; null stands for an empty reply. */
    protected static List<String> replies(MessageCode event) {
        List<String> found = new ArrayList<>();
        // sentToScript holds pairs of event name and reply in the order they were sent. Filtering
        // by name keeps that order, so get(0) is the earliest reply on the event.
        for (String[] sent : JsbBridgeWrapper.getInstance().sentToScript) {
            if (sent[0].equals(event.name())) found.add(sent[1]);
        }
        return found;
    }

    /** Waits (running the main looper) for the first reply on this event and returns it as JSON. */
    protected static JsonObject reply(MessageCode event) {
        return JsonParser.parseString(awaitReply(event)).getAsJsonObject();
    }

    /**
     * Polls for up to ten seconds, because some replies come through main-looper posts or other
     * threads. Each pass drains the main looper and then sleeps 10 ms.
     */
    protected static String awaitReply(MessageCode event) {
        long end = System.currentTimeMillis() + 10_000;
        while (replies(event).isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // If ten seconds pass with nothing sent, the test fails here and names the event, instead
        // of failing later on get(0).
        assertFalse("no reply on " + event, replies(event).isEmpty());
        return replies(event).get(0);
    }
}
