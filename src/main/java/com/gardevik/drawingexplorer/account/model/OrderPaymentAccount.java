/*
 * Account number and name for an order's payment, bound at construction to the OrderDetail that
 * later holds it through setProject.
 */
package com.gardevik.drawingexplorer.account.model;

public class OrderPaymentAccount {

    private String accountNo;
    private String accountName;

    /**
     * Never reassigned after the constructor.
     */
    final OrderDetail orderDetail;

    public OrderPaymentAccount(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

}
