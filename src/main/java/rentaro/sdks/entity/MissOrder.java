/*
 * Describes an order that was paid but not yet confirmed, carrying a status code, both order ids
 * and the purchase token. Every field can be replaced through its setter.
 */
package rentaro.sdks.entity;

/**
 * 未完成的订单
 */
public class MissOrder {
    private int code;
    private String orderId;
    private String cpOrderId;
    private String msg;
    private String purchaseToken;


    /**
     * The parameter order (code, purchaseToken, cpOrderId, orderId) differs from the field order,
     * so callers must pass the token second.
     */
    public MissOrder(int code, String purchaseToken, String cpOrderId, String orderId) {
        this.code = code;
        this.purchaseToken = purchaseToken;
        this.cpOrderId = cpOrderId;
        this.orderId = orderId;
        // msg always starts as this fixed text, whatever the code is; only setMsg changes it.
        this.msg = "已支付未确认订单";
    }

    public int getCode() {
        return code;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
