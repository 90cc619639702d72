/*
 * One recognised text of the recogniser's reply.
 */
package rentaro.sdks.chat;

import lombok.Data;

@Data
public class FlashResult {
    private String text;
}
