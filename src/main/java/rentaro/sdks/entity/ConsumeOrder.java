/*
 * Holds the purchase token and order id of one order to be consumed, as plain fields with getters
 * and setters.
 */
package rentaro.sdks.entity;

/**
 * 消耗
 */
public class ConsumeOrder {
    private String purchaseToken;
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
