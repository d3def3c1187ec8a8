/*
 * Describes one coupon as public string fields with getters and setters, and orders coupons by
 * amount, largest first. Amounts are kept as strings, so compareTo parses couponMoney with
 * BigDecimal on each comparison. Sorting a list of these puts the highest-value coupons at the
 * front.
 */
package com.gardevik.drawingexplorer.account.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 优惠券的基本信息
 *
 */
public class BaseCoupon implements Comparable<BaseCoupon>, Serializable{

	public static final long serialVersionUID = 1L;
	/** 优惠券id */
    public String id;
    /** 批次号 */
    public String batchNo;
    /** 优惠券名称 */
    public String couponName;
    /** 优惠券金额 */
    public String couponMoney;

    /** 优惠券开始使用时间 */
    public String startDate;
    /** 优惠券结束使用时间 */
    public String endDate;
    /** 优惠券发行时间 */
    public String dateOfIssue;
    /** 适用账号 */
    public String userId;
    /** 门槛金额 */
    public String thresholdMoney;
    /** 优惠券状态 */
    public String status;
    
	public String getBatchNo() {
		return batchNo;
	}
	public String getCouponMoney() {
		return couponMoney;
	}
	public String getCouponName() {
		return couponName;
	}
	public String getDateOfIssue() {
		return dateOfIssue;
	}
	public String getEndDate() {
		return endDate;
	}
	public String getId() {
		return id;
	}

	public String getStartDate() {
		return startDate;
	}
	public String getStatus() {
		return status;
	}
	public String getThresholdMoney() {
		return thresholdMoney;
	}
	public String getUserId() {
		return userId;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}
	public void setCouponMoney(String couponMoney) {
		this.couponMoney = couponMoney;
	}
	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}
	public void setDateOfIssue(String dateOfIssue) {
		this.dateOfIssue = dateOfIssue;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setThresholdMoney(String thresholdMoney) {
		this.thresholdMoney = thresholdMoney;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	@Override
	public int compareTo(BaseCoupon another) {
		// A null amount counts as "0"; a non-numeric string makes BigDecimal throw
		// NumberFormatException.
		BigDecimal selfCouponMoney = new BigDecimal(couponMoney!=null?couponMoney:"0");
		BigDecimal anotherCouponMoney =  new BigDecimal(another.getCouponMoney()!=null?another.getCouponMoney():"0");
		int comparedResult = selfCouponMoney.compareTo(anotherCouponMoney);
		// Reverses the natural order. BigDecimal.compareTo returns -1, 0 or 1, so 20 against 5
		// gives 1, mapped to -1, which puts 20 before 5. Scale is ignored, so "5" and "5.00"
		// compare as 0.
		if ( comparedResult == 1 ) { 
			return -1;
		}else if ( comparedResult == -1 ) {
			return 1;
		}else {
			return 0;
		}
	}
}
