/*
 * Drives the ad events the way the script would: each test fires events into the running app, then
 * checks the JSON replies and the views under the activity's content container. Before
 * SocialManager_Agree every ad answers -1 with an init failure. After the agreement, rewarded and
 * interstitial ads answer 200 once per request, the banner is attached when shown and detached
 * when hidden, and the splash is added and then removed after three seconds. The splash switch is
 * checked through the IsOpenSplashAd preference, including a saved switch that shows the splash as
 * soon as the agreement arrives.
 */
package rentaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import rentaro.javascript_bridge.MessageCode;
import rentaro.sdks.ad.AdManagerHelper;
import rentaro.utils.Utils;

import static rentaro.javascript_bridge.MessageCode.*;

public class AdsTest extends AppTestBase {

    /**
     * Waits for a reply on the event, then parses only the newest one, so earlier replies to the
     * same event do not affect the checks.
     */
    private static JsonObject lastReply(MessageCode event) {
        awaitReply(event);
        return com.google.gson.JsonParser.parseString(replies(event).get(replies(event).size() - 1)).getAsJsonObject();
    }

    /**
     * The activity's content container, where the banner and splash views are counted.
     */
    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void beforeTheAgreementEachAdAnswersNotInitialised() {
        // Covers five ad events, each one fired before any agreement.
        for (MessageCode ad : new MessageCode[]{SocialManager_AD_Reward, SocialManager_AD_Inter, SocialManager_AD_Banner_Show,
                SocialManager_AD_Banner_Hide, SocialManager_AD_Splash}) {
            controller.destroy();
            startApp();  // a fresh start: the first failing ad retries the init
            fire(ad, "");
            assertEquals(-1, lastReply(ad).get("code").getAsInt());
            assertEquals("广告初始化失败", lastReply(ad).get("msg").getAsString());
        }
    }

    @Test
    public void rewardAndInterstitialAdsPlayToTheEnd() {
        fire(SocialManager_Agree, "");
        fire(SocialManager_AD_Reward, "");
        fire(SocialManager_AD_Inter, "");
        // Exactly one reply to each request shows that each request gets a single answer.
        assertEquals(1, replies(SocialManager_AD_Reward).size());
        assertEquals(200, lastReply(SocialManager_AD_Reward).get("code").getAsInt());
        assertEquals(1, replies(SocialManager_AD_Inter).size());
        assertEquals(200, lastReply(SocialManager_AD_Inter).get("code").getAsInt());
        // A second reward request still succeeds, so the ad can be shown more than once.
        fire(SocialManager_AD_Reward, "");
        assertEquals(200, lastReply(SocialManager_AD_Reward).get("code").getAsInt());
    }

    @Test
    public void theBannerIsAttachedWhenShownAndDetachedWhenHidden() {
        fire(SocialManager_Agree, "");
        int children = content().getChildCount();
        fire(SocialManager_AD_Banner_Show, "");
        assertEquals(200, lastReply(SocialManager_AD_Banner_Show).get("code").getAsInt());
        // The banner is held in a private field, read through reflection so that its parent and
        // first child can be checked.
        ViewGroup banner = ReflectionHelpers.getField(AdManagerHelper.getInstance(), "mBannerView");
        assertEquals(content(), banner.getParent());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("AD", ((TextView) banner.getChildAt(0)).getText().toString());
        fire(SocialManager_AD_Banner_Hide, "");
        assertEquals(200, lastReply(SocialManager_AD_Banner_Hide).get("code").getAsInt());
        // Hiding removes the banner from its parent rather than only making it invisible, which
        // brings the child count back to where it started.
        assertNull(banner.getParent());
        assertEquals(children, content().getChildCount());
    }

    @Test
    public void theSplashShowsUntilDismissedAndItsSwitchIsSaved() {
        fire(SocialManager_Agree, "");
        int children = content().getChildCount();
        fire(SocialManager_AD_Splash, "");
        assertEquals(200, lastReply(SocialManager_AD_Splash).get("code").getAsInt());
        assertEquals(children + 1, content().getChildCount());
        // Advancing the main looper by three seconds runs the splash's timed dismissal, which
        // removes its view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(children, content().getChildCount());

        fire(SocialManager_AD_Splash_On, "");
        // Each read uses the opposite default, so the assertion passes only if the value was
        // really stored.
        assertTrue(Utils.getBool(activity, "IsOpenSplashAd", false));
        assertEquals(1, replies(SocialManager_AD_Splash_On).size());
        fire(SocialManager_AD_Splash_Off, "");
        assertFalse(Utils.getBool(activity, "IsOpenSplashAd", true));
        assertEquals(1, replies(SocialManager_AD_Splash_Off).size());
    }

    @Test
    public void aSavedSplashSwitchShowsTheSplashWhenTheSdksStart() {
        // Saved before agreeing, so the agreement alone shows the splash without any AD_Splash
        // event.
        Utils.saveBool(activity, "IsOpenSplashAd", true);
        int children = content().getChildCount();
        fire(SocialManager_Agree, "");
        assertEquals(children + 1, content().getChildCount());
    }
}
