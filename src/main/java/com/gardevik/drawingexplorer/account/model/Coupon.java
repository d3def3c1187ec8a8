/*
 * Serializable coupon record whose money fields are kept as strings and parsed only when coupons
 * are compared. Its natural ordering, through compareTo, sorts by face amount from largest to
 * smallest, so sorting a list puts the biggest coupon first.
 */
package com.gardevik.drawingexplorer.account.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Class to represent information of a coupon
 */
public class Coupon implements Serializable, Comparable {
    /**
     * coupon id
     */
    private String couponId;

    private String couponTitle;

    private String couponType;

    private String minAmount;

    /**
     * face amount of the coupon
     */
    private String amount;

    private String validFrom;

    private String expireTime;

    private String validTo;

    private String useTime;

    private String couponStatus;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public void setCouponStatus(String couponStatus) {
        this.couponStatus = couponStatus;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    public void setCouponTitle(String couponTitle) {
        this.couponTitle = couponTitle;
    }

    // Orders coupons by amount, largest first
    public int compareByAmount(Coupon coupon) {
        // A null amount counts as zero on either side. A non-numeric string makes the BigDecimal
        // constructor throw NumberFormatException, and a null argument coupon throws
        // NullPointerException.
        BigDecimal a = new BigDecimal(this.amount == null ? "0" : this.amount);
        BigDecimal b = new BigDecimal(coupon.getAmount() == null ? "0" : coupon.getAmount());
        // BigDecimal.compareTo ignores scale, so "5" and "5.00" compare equal. It returns exactly
        // -1, 0 or 1, which the checks below rely on.
        int result = a.compareTo(b);
        // Inverting the sign gives descending order. For example, amounts 20 and 5 give -1, so 20
        // sorts first.
        if (result == 1) {
            return -1;
        } else if (result == -1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int compareTo(Object o) {
        // The raw Comparable takes Object, so comparing against anything that is not a Coupon
        // throws ClassCastException.
        return compareByAmount((Coupon) o);
    }
}
