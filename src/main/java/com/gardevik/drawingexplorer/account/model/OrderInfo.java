/*
 * Summary of one order kept entirely as unparsed strings. Amounts and times keep whatever format
 * they were given in and must be parsed before any arithmetic or ordering.
 */
package com.gardevik.drawingexplorer.account.model;

public class OrderInfo {

    private String orderId;
    private String createTime;
    private String productName;
    /**
     * Kept as text: "9.9" and "9.90" are unequal strings even though they are equal as numbers.
     */
    private String amount;
    private String status;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
