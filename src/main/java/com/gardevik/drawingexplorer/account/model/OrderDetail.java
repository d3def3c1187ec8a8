/*
 * Groups one order's number and remark with its account and payment parts. OrderPaymentAccount and
 * OrderPayment each take an OrderDetail in their constructors. They are created with a reference
 * back to an order and then attached here through the setters.
 */
package com.gardevik.drawingexplorer.account.model;

public class OrderDetail {

    private String orderNo;
    private String remark;
    private OrderPaymentAccount project;
    private OrderPayment payment;

    public OrderPaymentAccount getProject() {
        return project;
    }

    public void setPayment(OrderPayment payment) {
        this.payment = payment;
    }

    public void setProject(OrderPaymentAccount project) {
        this.project = project;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public OrderPayment getPayment() {
        return payment;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getRemark() {
        return remark;
    }
}
