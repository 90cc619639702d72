/*
 * Sends a local audio file to speech recognition and turns the JSON reply into a success or
 * failure report on RecorderManager. The single instance builds fileFlashRecognizer once from the
 * Config credentials and registers a callback on it. doSpeechRecognition submits a request, and
 * every reply that reaches the callback is logged, deletes the current recording file and is
 * parsed by onHandleResult.
 */
package rentaro.sdks.chat;

import android.text.TextUtils;

import b.e.a.a.a.b_2;

import java.io.File;

import rentaro.utils.JsonUtils;
import rentaro.utils.MLog;

/**
 * 语音识别相关
 */
public class SpeechRecognitionHelper {

    /**
     * Created on the first getInstance call and kept afterwards, so init and its callback
     * registration run only once.
     */
    private static SpeechRecognitionHelper _recognitionInstance;
    private b_2 fileFlashRecognizer;
    private static final String TAG = "SpeechRecognitionHelper";

    private SpeechRecognitionHelper() {
        init();
    }

    public static SpeechRecognitionHelper getInstance() {
        if (_recognitionInstance == null)
            _recognitionInstance = new SpeechRecognitionHelper();
        return _recognitionInstance;
    }

    /**
     * 私有方法，初始化
     */
    private void init() {
        fileFlashRecognizer = new b_2(Config.TXY_APP_ID, Config.TXY_Secret_Id, Config.TXY_Secret_Key);
        // 识别回调：异常报服务出错，其余交给结果处理
        fileFlashRecognizer.m((recognizer, result, e) -> {
            MLog.d(TAG, "识别结果:" + result);
            // The recording is deleted before the reply is parsed, so it is gone even when the
            // reply reports an error.
            RecorderManager.getInstance().deleteCurrFile();
            if (e != null) {
                MLog.e(TAG, "语音转文字出错：" + e);
                RecorderManager.onRecordFail(RecordCode.SERVICE_ERROR, "语音转文字出错");
                return;
            }
            onHandleResult(result);
        });
    }


    /**
     * 处理结果
     */
    private void onHandleResult(String jsonStr) {
        FastRecognitionBean bean;
        String text = "";
        boolean isSu = false;
        // Only a reply whose code is 0 and whose first flash result has non-empty text becomes a
        // success. For example, code 4004 reports API_LIMIT and returns, while code 0 with an
        // empty result list falls through to TEXT_EMPTY. A null or empty string, or a null bean,
        // also ends in TEXT_EMPTY.
        if (!TextUtils.isEmpty(jsonStr)) {
            bean = JsonUtils.jsonToBean(jsonStr, FastRecognitionBean.class);
            if (bean != null) {
                if (bean.getCode() != 0L) {
                    if (bean.getCode() == 4003L || bean.getCode() == 4004L || bean.getCode() == 4005L) {
                        RecorderManager.onRecordFail(RecordCode.API_LIMIT, "服务未开通或需要续费");
                        return;
                    }
                    // Any non-zero code other than the three listed above is reported as a generic
                    // service error.
                    RecorderManager.onRecordFail(RecordCode.SERVICE_ERROR, "文本翻译出错");
                    return;
                }
                isSu = true;
                // Only the first entry is read; any later entries are ignored.
                if (bean.getFlashResult() != null && bean.getFlashResult().size() > 0) {
                    FlashResult flashResult = bean.getFlashResult().get(0);
                    if (flashResult != null && !TextUtils.isEmpty(flashResult.getText()))
                        text = flashResult.getText();
                }
            }
        }
        if (isSu && !TextUtils.isEmpty(text))
            RecorderManager.onRecordSuccess(text);
        else
            RecorderManager.onRecordFail(RecordCode.TEXT_EMPTY, "数据解析结果为空");
    }

    /**
     * 语音识别
     *
     * @param filePath 本地音频文件路径
     */
    public void doSpeechRecognition(String filePath) {
        File file = new File(filePath);
        // A missing file fails early with FILE_ERROR, so no request is built and the callback
        // never runs for this call.
        if (!file.exists()) {
            MLog.d(TAG, "文件不存在，路径为：" + filePath);
            RecorderManager.onRecordFail(RecordCode.FILE_ERROR, "文件读取出错");
            return;
        }

        com.tencent.cloud.qcloudasrsdk.filerecognize.param.b_2 request =
                com.tencent.cloud.qcloudasrsdk.filerecognize.param.b_2.p();
        request.L(filePath);
        request.N("m4a");

        // Only exceptions thrown while submitting are handled here, as SERVICE_ERROR; the reply
        // itself is reported through the callback set in init.
        try {
            MLog.d(TAG, "开始翻译本地音频：" + filePath);
            fileFlashRecognizer.l(request);
        } catch (Exception e) {
            e.printStackTrace();
            MLog.d(TAG, "语音转文字出错：" + e.getMessage());
            RecorderManager.onRecordFail(RecordCode.SERVICE_ERROR, "语音转文字出错");
        }
    }

}
