package rentaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import b.e.a.a.a.b_2;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import rentaro.javascript_bridge.MessageCode;
import rentaro.sdks.chat.RecordCode;
import rentaro.sdks.chat.RecorderManager;
import rentaro.sdks.chat.SpeechRecognitionHelper;
import rentaro.utils.PermissionsUtils;

public class VoiceTest extends AppTestBase {
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Records (the test writes what the microphone would), stops, and returns the reply. */
    private JsonObject recordAndStop(String spoken) throws Exception {
        // Granting ahead lets START record without asking.
        shadowOf(activity.getApplication()).grantPermissions(PermissionsUtils.REQUEST_PERMISSIONS_RECORD);
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":\"voice\"}"));
        fire(MessageCode.SocialManager_RECORD_START, "");
        Files.write(recording().toPath(), spoken.getBytes("UTF-8"));
        fire(MessageCode.SocialManager_RECORD_STOP, "{\"type\":1,\"uploadPath\":\"" + server.url("/voice") + "\"}");
        return reply(MessageCode.SocialManager_RECORD_STOP);
    }

    private File recording() {
        return new File(activity.getCacheDir(), RecorderManager.RECORD_FILE);
    }

    @Test
    public void aRecordingIsUploadedAndItsTextReachesTheScript() throws Exception {
        JsonObject reply = recordAndStop("hello");
        assertEquals(200, reply.get("status").getAsInt());
        assertEquals("hello", reply.get("data").getAsString());
        // A successful stop deletes the recording.
        assertFalse(recording().exists());
        assertEquals("POST", server.takeRequest().getMethod());
    }

    @Test
    public void anEmptyTextFails() throws Exception {
        // No text gives status -1, with RecordCode.TEXT_EMPTY as data.
        JsonObject reply = recordAndStop("");
        assertEquals(-1, reply.get("status").getAsInt());
        assertEquals(RecordCode.TEXT_EMPTY, reply.get("data").getAsInt());
    }

    @Test
    public void malformedStopDataCancels() {
        // A type that is not a number makes the stop report CANCEL.
        fire(MessageCode.SocialManager_RECORD_STOP, "{\"type\":\"x\"}");
        assertEquals(RecordCode.CANCEL, reply(MessageCode.SocialManager_RECORD_STOP).get("data").getAsInt());
    }

    @Test
    public void theMicrophoneIsAskedForAndARefusalFails() {
        fire(MessageCode.SocialManager_RECORD_START, "");
        // Without a grant START asks for the microphone, and the refusal is reported on the STOP
        // reply as PERMISSION_DENIED.
        assertEquals(PermissionsUtils.REQUEST_RECORD_AUDIO_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(PermissionsUtils.REQUEST_RECORD_AUDIO_CODE, PermissionsUtils.REQUEST_PERMISSIONS_RECORD,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(RecordCode.PERMISSION_DENIED, reply(MessageCode.SocialManager_RECORD_STOP).get("data").getAsInt());
        // A stop with nothing recorded then fails as FILE_ERROR, the second STOP reply.
        fire(MessageCode.SocialManager_RECORD_STOP, "{\"type\":1,\"uploadPath\":\"http://127.0.0.1:1/voice\"}");
        assertEquals(RecordCode.FILE_ERROR, dataOf(replies(MessageCode.SocialManager_RECORD_STOP).get(1)));
    }

    @Test
    public void recogniserErrorCodesAreReported() {
        // Reflection reaches the helper's recogniser and its listener so replies can be fed
        // straight in: code 4004 maps to API_LIMIT and 4002 to SERVICE_ERROR, one STOP reply each,
        // in order.
        b_2 recognizer = ReflectionHelpers.getField(SpeechRecognitionHelper.getInstance(), "fileFlashRecognizer");
        b_2.Listener listener = ReflectionHelpers.getField(recognizer, "listener");
        listener.onResult(recognizer, "{\"code\":4004,\"message\":\"no quota\"}", null);
        listener.onResult(recognizer, "{\"code\":4002,\"message\":\"bad audio\"}", null);
        assertEquals(RecordCode.API_LIMIT, dataOf(replies(MessageCode.SocialManager_RECORD_STOP).get(0)));
        assertEquals(RecordCode.SERVICE_ERROR, dataOf(replies(MessageCode.SocialManager_RECORD_STOP).get(1)));
    }

    /**
     * Reads data as an int from a reply kept as raw JSON text.
     */
    private static int dataOf(String reply) {
        return JsonParser.parseString(reply).getAsJsonObject().get("data").getAsInt();
    }
}
