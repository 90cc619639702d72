/*
 * Records a voice message (AAC in an MPEG-4 .m4a file in the cache), uploads it when the script
 * stops it, has the recording turned into text and answers the script on SocialManager_RECORD_STOP.
 */
package rentaro.sdks.chat;

import android.media.MediaRecorder;

import java.io.File;

import rentaro.javascript_bridge.JavascriptBridge;
import rentaro.javascript_bridge.MessageCode;
import rentaro.javascript_bridge.MsgBus;
import rentaro.sdks.net.core.CommonCallback;
import rentaro.sdks.net.entity.BaseEntity;
import rentaro.utils.JsonUtils;
import rentaro.utils.MLog;
import rentaro.utils.PermissionsUtils;
import rentaro.utils.Utils;

public class RecorderManager {
    private static final String TAG = "RecorderManager";
    /**
     * One fixed name, so each recording overwrites the previous file in the cache.
     */
    public static final String RECORD_FILE = "record.m4a";
    /**
     * Created on the first getInstance call and then shared by all callers.
     */
    private static RecorderManager instance;
    /**
     * Non-null only from startRecord until releaseRecorder, which uses the null to skip a second
     * release.
     */
    private MediaRecorder recorder;
    /**
     * The file of the latest recording. It is left in place after a successful upload, and
     * deleteCurrFile removes it.
     */
    private File currFile;

    public static RecorderManager getInstance() {
        if (instance == null)
            instance = new RecorderManager();
        return instance;
    }

    /**
     * Starts recording, or asks for the microphone first; AppActivity's permission result then
     * starts the recording or fails.
     */
    public void prepareRecord() {
        if (!PermissionsUtils.hasPermissionsGranted(PermissionsUtils.REQUEST_PERMISSIONS_RECORD)) {
            // The flag is saved before asking; the answer returns in AppActivity under
            // REQUEST_RECORD_AUDIO_CODE.
            PermissionsUtils.setBol(PermissionsUtils.REQUEST_AUDIO, true);
            Utils.mActivity.requestPermissions(PermissionsUtils.REQUEST_PERMISSIONS_RECORD, PermissionsUtils.REQUEST_RECORD_AUDIO_CODE);
            return;
        }
        startRecord();
    }

    public void startRecord() {
        currFile = new File(Utils.mActivity.getCacheDir(), RECORD_FILE);
        // Any previous recording is removed before a new one begins.
        currFile.delete();
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then output format, then encoder and output
            // file, then prepare and start. Any other order throws IllegalStateException, which
            // the catch below reports.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(currFile.getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            MLog.e(TAG, "startRecord: " + e);
            releaseRecorder();
            onRecordFail(RecordCode.FILE_ERROR, "录音失败");
        }
    }

    private void releaseRecorder() {
        if (recorder == null) return;
        // stop throws when nothing valid was recorded, e.g. when it is called right after start;
        // the error is only logged, so release still runs.
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            MLog.e(TAG, "stop: " + e);
        }
        recorder.release();
        recorder = null;
    }

    /**
     * Stops the recording and uploads it; after the server's success the recogniser answers
     * through SpeechRecognitionHelper.
     */
    public void stopRecord(int language, String uploadPath) {
        // The recorder is stopped first, so the file is complete before it is checked and
        // uploaded.
        releaseRecorder();
        // Without a file, as when recording never started, the script gets FILE_ERROR and nothing
        // is uploaded.
        if (currFile == null || !currFile.exists()) {
            onRecordFail(RecordCode.FILE_ERROR, "录音文件不存在");
            return;
        }
        String path = currFile.getPath();
        FileUploadManager.upload(currFile, uploadPath, new CommonCallback<BaseEntity<String>>(false) {
            @Override
            protected void response(BaseEntity<String> response) {
                // On success the file is kept, because the recogniser reads it from this path.
                SpeechRecognitionHelper.getInstance().doSpeechRecognition(path);
            }

            @Override
            protected void failure(Throwable throwable) {
                // On failure the file is removed and the script gets SERVICE_ERROR.
                deleteCurrFile();
                onRecordFail(RecordCode.SERVICE_ERROR, "上传录音失败");
            }
        });
    }

    public void deleteCurrFile() {
        if (currFile != null) {
            currFile.delete();
        }
    }

    public static void onRecordSuccess(String text) {
        JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_RECORD_STOP, JsonUtils.beanToJson(new MsgBus<>(MsgBus.SUCCESS, "识别成功", text)));
    }

    public static void onRecordFail(int code, String msg) {
        // The failure reply's data is the RecordCode; a refused microphone, for example, gives
        // status -1 with data 6.
        JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_RECORD_STOP, JsonUtils.beanToJson(new MsgBus<>(MsgBus.FAIL, msg, code)));
    }
}
