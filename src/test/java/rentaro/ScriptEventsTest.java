/*
 * Tests two bridge events. SocialManager_Report_Event is answered only when its payload has an id.
 * SocialManager_Save_Image_To_Album saves an image fetched from a URL into the DCIM folder and
 * also answers for a local file path.
 */
package rentaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import rentaro.javascript_bridge.MessageCode;
import rentaro.utils.Utils;

public class ScriptEventsTest extends AppTestBase {

    @Test
    public void aReportedEventIsAnsweredOnlyWhenItHasAnId() {
        // Without an id there is no reply; with one there is a single reply whose value is null,
        // an empty reply.
        fire(MessageCode.SocialManager_Report_Event, "{\"lv\":3}");
        assertTrue(replies(MessageCode.SocialManager_Report_Event).isEmpty());
        fire(MessageCode.SocialManager_Report_Event, "{\"id\":\"win\",\"lv\":3}");
        assertEquals(1, replies(MessageCode.SocialManager_Report_Event).size());
        assertNull(replies(MessageCode.SocialManager_Report_Event).get(0));
    }

    @Test
    public void anImageFromAUrlIsSavedToTheGalleryAndALocalOneIsAnswered() throws Exception {
        // The app's own launcher icon gives real PNG bytes for the mock server to return.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap-mdpi/ic_launcher.png"));
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(png)));
            fire(MessageCode.SocialManager_Save_Image_To_Album, server.url("/share.png").toString());
            // The server is closed only after the reply arrives, so the download has finished
            // before the server goes away.
            awaitReply(MessageCode.SocialManager_Save_Image_To_Album);
        }
        // Exactly one .png must be in the DCIM folder: the downloaded image.
        File[] saved = new File(Utils.getDCIMPath()).listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);

        fire(MessageCode.SocialManager_Save_Image_To_Album, saved[0].getPath());
        long end = System.currentTimeMillis() + 5000;
        // Waits up to five seconds for a second reply by sleeping only, without draining the main
        // looper.
        while (replies(MessageCode.SocialManager_Save_Image_To_Album).size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(2, replies(MessageCode.SocialManager_Save_Image_To_Album).size());
    }
}
