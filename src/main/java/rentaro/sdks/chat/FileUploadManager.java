/*
 * Uploads files as multipart posts through the project's net layer. The avatar path copies the
 * image picked from the album, shows the loading dialog while it posts to uploadImageUrl and
 * answers the script on SocialManager_Upload_Avatar; upload alone also serves the voice messages.
 */
package rentaro.sdks.chat;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import rentaro.javascript_bridge.JavascriptBridge;
import rentaro.javascript_bridge.MessageCode;
import rentaro.javascript_bridge.MsgBus;
import rentaro.sdks.DialogHelper;
import rentaro.sdks.net.core.BaseCompatibleNet;
import rentaro.sdks.net.core.CommonCallback;
import rentaro.sdks.net.entity.BaseEntity;
import rentaro.utils.DeviceInfoHelper;
import rentaro.utils.JsonUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public class FileUploadManager {
    /**
     * Where the avatar goes; set by the script's SocialManager_Upload_Avatar event.
     */
    public static String uploadImageUrl;

    interface UploadService {
        @Multipart
        @POST
        Call<BaseEntity<String>> upload(@Url String url, @Part MultipartBody.Part file);
    }

    /**
     * Adds a provide header, taken from DeviceInfoHelper, to each request this client sends.
     */
    private static class UploadNet extends BaseCompatibleNet {
        @Override
        protected void handleBuilder(OkHttpClient.Builder builder) {
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .header("provide", DeviceInfoHelper.getInstance().getHeaderProvideStr()).build()));
        }

        UploadService service() {
            // The base url matters only for relative urls, since Retrofit resolves @Url against it
            // and an absolute url replaces it.
            return getService(UploadService.class, mBaseUrl);
        }
    }

    public static void upload(File file, String url, CommonCallback<BaseEntity<String>> callback) {
        // The file is sent as raw bytes; its form field is named file and carries the file's own
        // name, e.g. record.m4a for a voice message.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // Retrofit answers on the main thread only where it detects Android's VM; the callbacks
        // touch the loading dialog, so they are posted there here.
        Handler main = new Handler(Looper.getMainLooper());
        // A new client and service are built for every upload, and enqueue returns at once; the
        // reply comes later through the callback.
        new UploadNet().service().upload(url, MultipartBody.Part.createFormData("file", file.getName(), body)).enqueue(new Callback<BaseEntity<String>>() {
            @Override
            public void onResponse(Call<BaseEntity<String>> call, Response<BaseEntity<String>> response) {
                main.post(() -> callback.onResponse(call, response));
            }

            @Override
            public void onFailure(Call<BaseEntity<String>> call, Throwable throwable) {
                main.post(() -> callback.onFailure(call, throwable));
            }
        });
    }

    public static void uploadAvatar(Context context, Uri uri) {
        // Each pick gets its own cache file, named avatar plus the current millisecond count, so
        // two uploads never share a file.
        File file = new File(context.getCacheDir(), "avatar" + System.currentTimeMillis());
        // The picked image is copied to a real file because upload takes a File. The sink is
        // closed by try-with-resources, and a read error or runtime error during the copy ends
        // here with a failure reply, before any dialog is shown.
        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(Okio.source(context.getContentResolver().openInputStream(uri)));
        } catch (IOException | RuntimeException e) {
            notifyFail("读取图片失败");
            return;
        }
        // The progress dialog appears only once the copy has succeeded.
        DialogHelper.showProgressDialog(context, "上传中");
        // uploadImageUrl must already have been set by the script's event; the callback below
        // decides the reply.
        upload(file, uploadImageUrl, new CommonCallback<BaseEntity<String>>() {
            @Override
            protected void response(BaseEntity<String> response) {
                // The copy is deleted on success and on failure, so no avatar file stays in the
                // cache after an answer.
                file.delete();
                // The success reply has status 200 and carries the server's message and data.
                JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_Upload_Avatar, JsonUtils.beanToJson(new MsgBus<>(MsgBus.SUCCESS, response.getMsg(), response.getData())));
            }

            @Override
            protected void failure(Throwable throwable) {
                file.delete();
                // The script sees the throwable's own message as the failure text.
                notifyFail(throwable.getMessage());
            }
        });
    }

    /**
     * Every avatar failure, from a refused permission, a cancelled pick, a failed read or a failed
     * upload, goes out on this same event with status -1 and no data.
     */
    public static void notifyFail(String msg) {
        JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_Upload_Avatar, JsonUtils.beanToJson(new MsgBus<>(MsgBus.FAIL, msg)));
    }
}
