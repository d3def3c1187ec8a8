/*
 * Describes a purchasable service through string fields, each with a matching getter and setter;
 * nothing is parsed or validated here.
 */
package com.gardevik.drawingexplorer.account.model;

public class ServiceInfo {

    private String serviceCode;
    private String serviceName;
    private String serviceDesc;
    /**
     * Kept as text, so a value such as "365" must be parsed to a number before it is used in date
     * arithmetic.
     */
    private String validDays;
    private String serviceType;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getValidDays() {
        return validDays;
    }

    public void setValidDays(String validDays) {
        this.validDays = validDays;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
