/*
 * Receiver name and phone for a ProjectOrder, bound to that order at construction. Both fields
 * have setters only, so this class gives no way to read them back.
 */
package com.gardevik.drawingexplorer.account.model;

public class OrderReceiverInfo {

    final ProjectOrder projectOrder;

    public OrderReceiverInfo(ProjectOrder projectOrder) {
        this.projectOrder = projectOrder;
    }

    private String receiverName;
    private String receiverPhone;

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

}
