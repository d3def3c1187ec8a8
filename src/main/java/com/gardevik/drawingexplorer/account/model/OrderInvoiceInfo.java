/*
 * Bank and address details tied to a ProjectOrder. The order is fixed at construction, while every
 * other field is filled through setters. getMoney reads the same field that setCardNo writes, so
 * the two share one stored value.
 */
package com.gardevik.drawingexplorer.account.model;

public class OrderInvoiceInfo {

    /**
     * The owning order, set once here. The link in the other direction is made by
     * ProjectOrder.setInfo.
     */
    final ProjectOrder projectOrder;

    public OrderInvoiceInfo(ProjectOrder projectOrder) {
        this.projectOrder = projectOrder;
    }

    private String name;
    private String cardType;
    private String bankName;
    private String cardNo;
    private String province;
    private String city;
    private String bankBranch;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBankName() {
        return bankName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /** The coupon's money, which the coupon list stores in cardNo. */
    public String getMoney() {
        // Worked example: after setCardNo("50"), getMoney() returns "50"; before any call it
        // returns null.
        return cardNo;
    }

    public String getAddress() {
        return address;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
