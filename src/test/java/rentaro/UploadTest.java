/*
 * Drives the avatar upload through the script bridge and checks each way it can end. A fired
 * upload event carrying an uploadPath makes the app open an album pick once storage access is
 * granted. The test answers that pick with a file it wrote, and the app posts the file as
 * multipart to the MockWebServer. The script then gets a reply with status 200 and the server's
 * address, or status -1 with a message. Further tests cover an empty path, a cancelled pick, a
 * refused permission and the UrlInterceptor that reroutes requests by header.
 */
package rentaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rentaro.javascript_bridge.MessageCode;
import rentaro.sdks.DialogHelper;
import rentaro.sdks.net.core.UrlInterceptor;
import rentaro.sdks.view.LoadingDialog;
import rentaro.sdks.view.RequestPermissionDialog;
import rentaro.utils.PermissionsUtils;

public class UploadTest extends AppTestBase {
    /**
     * JUnit builds a new test instance per test, so each test gets its own server and queue of
     * answers, and stopServer shuts it down afterwards.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Granting ahead of the event lets the upload go straight to the album; the permission test
     * leaves this out to reach the request and refusal path.
     */
    private void grantStorage() {
        shadowOf(activity.getApplication()).grantPermissions(PermissionsUtils.REQUEST_PERMISSIONS_STORAGE);
    }

    /** Fires the upload event and picks an image holding these bytes in the album it opened. */
    private void uploadPicked(String bytes) throws Exception {
        fire(MessageCode.SocialManager_Upload_Avatar, "{\"uploadPath\":\"" + server.url("/upload") + "\"}");
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The picked image is a real file in the cache folder, so the app can read it back through
        // the file Uri that the result carries.
        File image = new File(activity.getCacheDir(), "picked.png");
        Files.write(image.toPath(), bytes.getBytes());
        // Answering with RESULT_OK and a data Uri plays the part of the gallery.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    @Test
    public void aPickedImageIsUploadedWithTheLoadingDialogAndTheScriptGetsTheAddress() throws Exception {
        grantStorage();
        // Code 0 is the server's success answer; the reply turns it into status 200 and passes its
        // data string on as the address.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":\"http://files.example/1.png\"}"));
        uploadPicked("PNG-BYTES");
        // These checks run before the reply is read, so they show the loading dialog is up while
        // the upload is pending; the check after the reply shows it closes when the answer
        // arrives.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(DialogHelper.isShowing());
        JsonObject reply = reply(MessageCode.SocialManager_Upload_Avatar);
        assertEquals(200, reply.get("status").getAsInt());
        assertEquals("http://files.example/1.png", reply.get("data").getAsString());
        assertFalse(DialogHelper.isShowing());
        RecordedRequest posted = server.takeRequest();
        assertTrue(posted.getHeader("Content-Type").startsWith("multipart/form-data"));
        assertTrue(posted.getBody().readUtf8().contains("PNG-BYTES"));
        // The provide header carries the device string that ViewsTest builds, ending with the
        // device type.
        assertTrue(posted.getHeader("provide").endsWith(",deviceType=ANDROID"));
    }

    @Test
    public void anEmptyPathFailsAtOnce() {
        // An empty path fails with status -1 at once, and no album is started.
        fire(MessageCode.SocialManager_Upload_Avatar, "{\"uploadPath\":\"\"}");
        assertEquals(-1, reply(MessageCode.SocialManager_Upload_Avatar).get("status").getAsInt());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aServerAnswerWithANonZeroCodeFailsWithItsMessage() throws Exception {
        grantStorage();
        // A non-zero code, here 1001, fails with status -1 and passes the server's msg on
        // unchanged.
        server.enqueue(new MockResponse().setBody("{\"code\":1001,\"msg\":\"too large\",\"data\":\"x\"}"));
        uploadPicked("PNG");
        JsonObject reply = reply(MessageCode.SocialManager_Upload_Avatar);
        assertEquals(-1, reply.get("status").getAsInt());
        assertEquals("too large", reply.get("msg").getAsString());
    }

    @Test
    public void anEmptyServerAnswerFails() throws Exception {
        grantStorage();
        server.enqueue(new MockResponse().setBody(""));
        uploadPicked("PNG");
        assertEquals("response body is null", reply(MessageCode.SocialManager_Upload_Avatar).get("msg").getAsString());
    }

    @Test
    public void aCancelledPickFails() {
        grantStorage();
        // The path only has to be non-empty, since the pick is cancelled below with no data.
        fire(MessageCode.SocialManager_Upload_Avatar, "{\"uploadPath\":\"http://127.0.0.1:1/upload\"}");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(-1, reply(MessageCode.SocialManager_Upload_Avatar).get("status").getAsInt());
    }

    @Test
    public void storageIsAskedOnceAndARefusalIsExplainedAndFails() {
        String event = "{\"uploadPath\":\"http://127.0.0.1:1/upload\"}";
        // Without a grant, the first event asks for storage access with REQUEST_STORAGE_CODE.
        fire(MessageCode.SocialManager_Upload_Avatar, event);
        assertEquals(PermissionsUtils.REQUEST_STORAGE_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(PermissionsUtils.REQUEST_STORAGE_CODE, PermissionsUtils.REQUEST_PERMISSIONS_STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, replies(MessageCode.SocialManager_Upload_Avatar).size());

        // A second event after the refusal shows a RequestPermissionDialog and replies -1 at once;
        // confirming that dialog opens the app's details page in settings.
        fire(MessageCode.SocialManager_Upload_Avatar, event);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RequestPermissionDialog);
        assertEquals(2, replies(MessageCode.SocialManager_Upload_Avatar).size());
        assertTrue(replies(MessageCode.SocialManager_Upload_Avatar).get(1).contains("\"status\":-1"));
        ShadowDialog.getLatestDialog().findViewById(com.soltefen.hchess.mi.R.id.tv_confirm).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void urlInterceptorRedirectsToTheBaseUrlHeaderAndDropsPathSegments() throws Exception {
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new UrlInterceptor(1)).build();
        String[] header = UrlInterceptor.newUrl(server.url("/").toString()).split(":", 2);
        // The .invalid host never resolves, so the call only succeeds if rerouted; built with 1,
        // the interceptor drops the first path segment, turning /ucenter/user/info?x=1 into
        // /user/info?x=1 with the query kept and the control header stripped.
        client.newCall(new Request.Builder().url("http://unreachable.invalid/ucenter/user/info?x=1").header(header[0], header[1]).build()).execute().close();
        RecordedRequest redirected = server.takeRequest();
        assertEquals("/user/info?x=1", redirected.getPath());
        assertNull(redirected.getHeader(UrlInterceptor.BASE_URL));

        // A REDUNDANT_PATH_SEGMENT_SIZE header of 0 overrides the constructor's 1 for this call,
        // so /ucenter/user/info reaches the server whole, and that header is stripped too.
        client.newCall(new Request.Builder().url("http://unreachable.invalid/ucenter/user/info").header(header[0], header[1])
                .header(UrlInterceptor.REDUNDANT_PATH_SEGMENT_SIZE, "0").build()).execute().close();
        RecordedRequest kept = server.takeRequest();
        assertEquals("/ucenter/user/info", kept.getPath());
        assertNull(kept.getHeader(UrlInterceptor.REDUNDANT_PATH_SEGMENT_SIZE));
    }
}
