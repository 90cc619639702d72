/*
 * Serializable order data for a payment, built with an order id and a price.
 */
package rentaro.sdks.entity;

import java.io.Serializable;

/**
 * 支付订单实体
 */
public class PayOrderInfo implements Serializable {
    String cpOrderId;
    String productId;
    /**
     * productId, productName and desc have no setters here, so they stay null unless code in the
     * same package assigns them directly.
     */
    String productName;
    String desc;
    int price;


    public PayOrderInfo(String cpOrderId, int price) {
        this.cpOrderId = cpOrderId;
        this.price = price;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getDesc() {
        return desc;
    }

    public int getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }
}
