/*
 * Tests the SocialManager_Request_location event through the bridge: a fix sent exactly once, a
 * disabled location service found before or after the permission request, and a ten-second limit
 * on waiting for a fix. Each test sets the service state and permissions through Robolectric's
 * shadows, fires the event, and then checks the JSON replies collected by AppTestBase.
 */
package rentaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.soltefen.hchess.mi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

import rentaro.javascript_bridge.MessageCode;
import rentaro.sdks.view.RequestPermissionDialog;
import rentaro.utils.PermissionsUtils;

public class LocationTest extends AppTestBase {

    /**
     * Turns the GPS and network providers on or off together, so the app sees location as fully on
     * or fully off. It returns the shadow so a test can later simulate a fix.
     */
    private ShadowLocationManager locationService(boolean on) {
        ShadowLocationManager manager = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        return manager;
    }

    private void grantLocation() {
        // Grants the location permissions at the application level, so the app's permission check
        // passes without a request being shown.
        shadowOf(activity.getApplication()).grantPermissions(PermissionsUtils.REQUEST_PERMISSIONS_LOCATION);
    }

    @Test
    public void aFixIsSentToTheScript() {
        grantLocation();
        ShadowLocationManager manager = locationService(true);
        fire(MessageCode.SocialManager_Request_location, "");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // The fix is delivered only after the event is fired, so the app must already be listening
        // when it arrives.
        manager.simulateLocation(fix);
        JsonObject reply = reply(MessageCode.SocialManager_Request_location);
        assertEquals(200, reply.get("status").getAsInt());
        assertEquals(31.23, reply.getAsJsonObject("data").get("latitude").getAsDouble(), 1e-9);
        assertEquals(121.47, reply.getAsJsonObject("data").get("longitude").getAsDouble(), 1e-9);
        // Idles past the ten-second limit to show that a request already answered by a fix gets no
        // later failure reply, leaving exactly one reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(1, replies(MessageCode.SocialManager_Request_location).size());
    }

    @Test
    public void aServiceOffBeforeAnyRequestShowsTheDialogWhoseCancelFails() {
        grantLocation();
        locationService(false);
        fire(MessageCode.SocialManager_Request_location, "");
        // With permission held but the service off, the app shows its RequestPermissionDialog and
        // sends nothing until the user chooses.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RequestPermissionDialog);
        assertTrue(replies(MessageCode.SocialManager_Request_location).isEmpty());
        // Clicking cancel on the dialog ends the request with status -1.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals(-1, reply(MessageCode.SocialManager_Request_location).get("status").getAsInt());
    }

    @Test
    public void aServiceOffAfterThePermissionRequestFails() {
        locationService(false);
        fire(MessageCode.SocialManager_Request_location, "");
        // Without permission, the app asks for it with REQUEST_LOCATION_CODE before it looks at
        // the service.
        assertEquals(PermissionsUtils.REQUEST_LOCATION_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        grantLocation();
        // Feeds the permission result back as the system would. Both entries are granted, so the
        // disabled service is the only failing condition left.
        activity.onRequestPermissionsResult(PermissionsUtils.REQUEST_LOCATION_CODE, PermissionsUtils.REQUEST_PERMISSIONS_LOCATION,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("未开启位置服务", reply(MessageCode.SocialManager_Request_location).get("msg").getAsString());
    }

    @Test
    public void noFixInTenSecondsFailsAndALaterFixSendsNothing() {
        grantLocation();
        ShadowLocationManager manager = locationService(true);
        fire(MessageCode.SocialManager_Request_location, "");
        // At 9 s there must still be no reply, and the next second reaches the 10 s limit, so the
        // failure reply falls between 9 and 10 seconds after the request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(replies(MessageCode.SocialManager_Request_location).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-1, reply(MessageCode.SocialManager_Request_location).get("status").getAsInt());
        Location late = new Location(LocationManager.GPS_PROVIDER);
        late.setLatitude(31.23);
        late.setLongitude(121.47);
        // A fix that arrives after the timeout must not add a reply; the count stays at the single
        // failure.
        manager.simulateLocation(late);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, replies(MessageCode.SocialManager_Request_location).size());
    }
}
