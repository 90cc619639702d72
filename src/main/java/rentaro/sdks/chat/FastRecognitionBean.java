/*
 * The recogniser's JSON reply: a code (0 is success), a message and the recognised texts.
 */
package rentaro.sdks.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class FastRecognitionBean {
    private long code;
    private String message;
    @SerializedName("flash_result")
    private List<FlashResult> flashResult;
}
