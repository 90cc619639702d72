/*
 * Stand-in for the Tencent file flash recogniser (named as the project's code names it; the
 * speech service is not rebuilt). m sets the callback; l answers it with the service's JSON reply,
 * whose text is the audio file's bytes read as UTF-8 (code 0), or code 4002 when the file cannot
 * be read.
 */
package b.e.a.a.a;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class b_2 {
    public interface Listener {
        void onResult(b_2 recognizer, String result, Exception e);
    }

    private Listener listener;

    public b_2(String appId, String secretId, String secretKey) {
    }

    public void m(Listener listener) {
        this.listener = listener;
    }

    public void l(com.tencent.cloud.qcloudasrsdk.filerecognize.param.b_2 request) {
        JsonObject reply = new JsonObject();
        try {
            String text = new String(Files.readAllBytes(Paths.get(request.path())), StandardCharsets.UTF_8);
            JsonObject result = new JsonObject();
            result.addProperty("text", text);
            JsonArray results = new JsonArray();
            results.add(result);
            reply.addProperty("code", 0);
            reply.addProperty("message", "success");
            reply.add("flash_result", results);
            listener.onResult(this, reply.toString(), null);
        } catch (IOException e) {
            reply.addProperty("code", 4002);
            reply.addProperty("message", "audio file unreadable: " + e.getMessage());
            listener.onResult(this, reply.toString(), e);
        }
    }
}
