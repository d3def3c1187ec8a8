/*
 * Payment record for one order, created with its OrderDetail and then filled field by field
 * through setters, all as strings. Only the payment id and trade number have getters here, so the
 * other fields cannot be read back through this class.
 */
package com.gardevik.drawingexplorer.account.model;

public class OrderPayment {

    private String paymentId;
    /**
     * Amounts stay as strings; no arithmetic or comparison happens in this class.
     */
    private String payAmount;
    private String discountAmount;
    private String payType;
    private String payTime;
    private String payStatus;
    private String channel;
    private String tradeNo;
    private String payerName;
    private String payerPhone;
    private String remark;

    /**
     * Fixed at construction. OrderDetail.setPayment makes the reverse link, so the payment is
     * built with its detail before it is attached.
     */
    final OrderDetail orderDetail;

    public OrderPayment(OrderDetail orderDetail) {

        this.orderDetail = orderDetail;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public void setPayerPhone(String payerPhone) {
        this.payerPhone = payerPhone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
