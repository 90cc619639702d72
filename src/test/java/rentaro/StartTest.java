/*
 * Checks what starting AppActivity sets up and how the first bridge events are answered. The tests
 * cover the registered listeners, channel and package info, the user agreement and the SDK start
 * it triggers, auto login, pay failures, and the back key handed to the script.
 */
package rentaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.lib.JsbBridgeWrapper;
import com.google.gson.JsonObject;
import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import rentaro.javascript_bridge.MessageCode;
import rentaro.utils.Utils;

import static rentaro.javascript_bridge.MessageCode.*;

public class StartTest extends AppTestBase {

    @Test
    public void startRegistersEveryListenerAndAnEventReachesItsHandler() {
        // Starting the activity stores it in Utils.mActivity.
        assertEquals(activity, Utils.mActivity);
        // listeners is read by reflection. Its keys must equal exactly these event names, no more
        // and no fewer, compared as sorted sets.
        Map<String, ?> listeners = ReflectionHelpers.getField(JsbBridgeWrapper.getInstance(), "listeners");
        Set<String> expected = new TreeSet<>();
        for (MessageCode code : EnumSet.of(SocialManager_Channel, SocialManager_Agree, SocialManager_Pay, SocialManager_HANDLE_MISS_ORDER,
                SocialManager_ORDER_COMPLETE, SocialManager_Init, SocialManager_TryAutoLogin, SocialManager_AD_Reward, SocialManager_AD_Inter,
                SocialManager_AD_Banner_Show, SocialManager_AD_Banner_Hide, SocialManager_AD_Splash, SocialManager_AD_Splash_On,
                SocialManager_AD_Splash_Off, SocialManager_Report_Event, SocialManager_Upload_Avatar, SocialManager_RECORD_START,
                SocialManager_RECORD_STOP, SocialManager_Request_location, SocialManager_Save_Image_To_Album)) {
            expected.add(code.name());
        }
        assertEquals(expected, new TreeSet<>(listeners.keySet()));

        // A handled event makes dispatchEventToNative return 1, and Init replies once with an
        // empty reply.
        assertEquals(1, fire(SocialManager_Init, ""));
        assertEquals(1, replies(SocialManager_Init).size());
        assertNull(replies(SocialManager_Init).get(0));
    }

    @Test
    public void agreementSavedBeforeStartsTheSdksAtOnce() {
        // The agreement flag is saved first, then the activity is destroyed and startApp runs
        // again. The new activity therefore finds the flag set, and the SDKs must start during
        // startup with no Agree event.
        Utils.saveBool(activity, "IsUserAgree", true);
        controller.destroy();
        startApp();
        assertTrue(CrashReport.isStarted());
        assertTrue(MiCommplatform.getInstance().isUserAgreed());
    }

    @Test
    public void channelRepliesWithThePackageInfo() {
        fire(SocialManager_Channel, "");
        JsonObject reply = reply(SocialManager_Channel);
        // The channel and versionName the test build is expected to report.
        assertEquals("base", reply.get("channel").getAsString());
        assertEquals("1.0.0", reply.get("versionName").getAsString());
    }

    @Test
    public void agreeSavesTheFlagStartsTheSdksAndReplies() {
        // Before agreement nothing is started. The Agree event saves IsUserAgree, starts the SDKs
        // before fire returns, and replies once.
        assertFalse(CrashReport.isStarted());
        fire(SocialManager_Agree, "");
        assertTrue(Utils.getBool(activity, "IsUserAgree", false));
        assertTrue(CrashReport.isStarted());
        assertTrue(MiCommplatform.getInstance().isUserAgreed());
        assertEquals(1, replies(SocialManager_Agree).size());
    }

    @Test
    public void tryAutoLoginRepliesWithTheSignedInUser() {
        fire(SocialManager_TryAutoLogin, "");
        JsonObject user = reply(SocialManager_TryAutoLogin);
        // uid and session must be non-empty; deviceName only needs to be present.
        assertFalse(user.get("uid").getAsString().isEmpty());
        assertFalse(user.get("session").getAsString().isEmpty());
        assertTrue(user.has("deviceName"));
    }

    @Test
    public void payIsAnsweredUnpaidAndABadOrderFailsAtOnce() {
        // Three orders are fired: one well formed, one empty, one not JSON. All three are answered
        // before the check with code -1, each with its own message in the order fired.
        fire(SocialManager_Pay, "{\"cpOrderId\":\"o1\",\"price\":6}");
        fire(SocialManager_Pay, "");
        fire(SocialManager_Pay, "{not json");
        assertEquals(3, replies(SocialManager_Pay).size());
        String[] messages = {"购买失败", "下单失败,订单信息为空", "下单失败,订单信息错误"};
        for (int i = 0; i < 3; i++) {
            JsonObject result = com.google.gson.JsonParser.parseString(replies(SocialManager_Pay).get(i)).getAsJsonObject();
            assertEquals(-1, result.get("code").getAsInt());
            assertEquals(messages[i], result.get("msg").getAsString());
        }
    }

    @Test
    public void backKeyIsHandedToTheScriptAndExitWaitsForASignIn() {
        // onKeyDown returns true for back, so the key is consumed. The app evaluates a guarded
        // call to SocialManager.onAndroidKeyDown with key code 4, and the activity does not
        // finish.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("SocialManager && SocialManager.onAndroidKeyDown && SocialManager.onAndroidKeyDown(4)",
                CocosJavascriptJavaBridge.evaluated.get(0));
        assertFalse(activity.isFinishing());
    }
}
