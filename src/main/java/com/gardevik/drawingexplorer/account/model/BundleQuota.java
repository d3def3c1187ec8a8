/*
 * Pairs a count with the ProductBundle it was built for. The bundle is fixed at construction, and
 * the count starts at zero and changes only through setCount.
 */
package com.gardevik.drawingexplorer.account.model;

public class BundleQuota {

    public BundleQuota(ProductBundle productBundle) {
        this.productBundle = productBundle;
    }

    private int count;

    final ProductBundle productBundle;

    public void setCount(int count) {
        this.count = count;
    }
}
