/*
 * Ties together the price, service and quota parts of one product. The quota can be set but not
 * read back here, while price and service info have both accessors.
 */
package com.gardevik.drawingexplorer.account.model;

public class ProductBundle {

    /**
     * BundleQuota holds its own ProductBundle reference from its constructor, and setQuota does
     * not compare that reference with this bundle.
     */
    private BundleQuota quota;
    private PriceInfo priceInfo;
    private ServiceInfo serviceInfo;

    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    public void setQuota(BundleQuota quota) {
        this.quota = quota;
    }

    public void setPriceInfo(PriceInfo priceInfo) {
        this.priceInfo = priceInfo;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }
}
