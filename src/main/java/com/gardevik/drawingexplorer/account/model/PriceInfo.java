/*
 * Product price details held as strings and read and written through plain accessors; nothing here
 * parses or checks the values.
 */
package com.gardevik.drawingexplorer.account.model;

public class PriceInfo {

    private String productName;
    /**
     * Price, original price and discount are independent strings, so no relation between them is
     * enforced; a price of "80" with an original price of "60" is stored as given.
     */
    private String price;
    private String originalPrice;
    private String currency;
    private String discount;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
