/*
 * Result of a web-page order sent to the script: a code and a message.
 */
package rentaro.sdks.entity;

public class PayResult {
    private int code;
    private String msg;

    public PayResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
