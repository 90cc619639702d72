/*
 * Result of a payment sent to the script: a code, a message and the order id.
 */
package rentaro.sdks.entity;

public class ActionResult {
    private int code;
    private String msg;
    private String orderId;

    public ActionResult(int code, String msg, String orderId) {
        this.code = code;
        this.msg = msg;
        this.orderId = orderId;
    }
}
