/*
 * An order with an id and status that owns its contact and invoice parts. Those parts take this
 * order in their constructors, so the order is created first, the parts are built with it, and
 * then they are attached through the setters.
 */
package com.gardevik.drawingexplorer.account.model;

public class ProjectOrder {

    private String id;
    private String status;

    private OrderReceiverInfo contact;
    private OrderInvoiceInfo info;

    public String getId() {
        return id;
    }

    public void setInfo(OrderInvoiceInfo info) {
        this.info = info;
    }

    public void setContact(OrderReceiverInfo contact) {
        this.contact = contact;
    }

    public void setId(String id) {
        this.id = id;
    }

    public OrderInvoiceInfo getInfo() {
        return info;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
