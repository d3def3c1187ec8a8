/*
 * Carries a logged-in user's data: identity, ids, mobile, authority period, an stime string and a
 * cad token, plus an optional list of enterprises. Fields are public with bean accessors. The
 * nested EnterpriseInfo holds a generic id, name, code, role and type set and a second set of
 * staff fields. Several of its getters read that second set under other names: getMemberId returns
 * staffId, getAccount returns staffMobile, isAdmin returns the perpetual-authority flag, and
 * getEndDate returns the authority end date.
 */
package com.gardevik.drawingexplorer.account.entity;

import java.io.Serializable;
import java.util.List;

public class UserBean implements Serializable{

	public String getLoginIdentity() {
		return loginIdentity;
	}

	public void setLoginIdentity(String loginIdentity) {
		this.loginIdentity = loginIdentity;
	}

	public String loginIdentity;
	public String userId;
	public String mobile;
	public boolean authorityIsPerpetual;
	public String authorityEndDate;
	public String stime;
	public String cadToken;

	/**
	 * Stored separately from entsList and never derived from it, so callers should check the list
	 * itself before reading entries.
	 */
	public boolean hasEnt;// 是否有企业信息
	public List<EnterpriseInfo> entsList;// 企业信息列表

	public String getAuthorityEndDate() {
		return authorityEndDate;
	}
	public String getCadToken() {
		return cadToken;
	}
	public List<EnterpriseInfo> getEntsList() {
		return entsList;
	}
	public String getMobile() {
		return mobile;
	}
	public String getStime() {
		return stime;
	}
	public String getUserId() {
		return userId;
	}
	public boolean isAuthorityIsPerpetual() {
		return authorityIsPerpetual;
	}
	public boolean isHasEnt() {
		return hasEnt;
	}
	public void setAuthorityEndDate(String authorityEndDate) {
		this.authorityEndDate = authorityEndDate;
	}
	public void setAuthorityIsPerpetual(boolean authorityIsPerpetual) {
		this.authorityIsPerpetual = authorityIsPerpetual;
	}
	public void setCadToken(String cadToken) {
		this.cadToken = cadToken;
	}

	public void setEntsList(List<EnterpriseInfo> entsList) {
		this.entsList = entsList;
	}
	public void setHasEnt(boolean hasEnt) {
		this.hasEnt = hasEnt;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setStime(String stime) {
		this.stime = stime;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}



	/**
	 * 企业信息
	 */
	public static class EnterpriseInfo implements Serializable {
		public String id;
		public String name;// 企业名字
		public String code;
		public String role;
		public String type;
        /**
         * Changed only through setSelected; nothing else in this class reads or sets it.
         */
        public boolean selected;// 是否是被选中的
        public void setSelected(boolean selected) {
        	this.selected = selected;    }
        public void update(String role){ }

		/**
		 * id and name are separate fields from entId and entName below; setting one pair does not
		 * fill the other.
		 */
		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getCode() {
			return code;
		}
		public String getRole() {
			return role;
		}
		public void setRole(String role) {
			this.role = role;
		}
		public boolean isSelected() {
			return selected;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}

		// The login result's "ents" entry, as ChooseEnterpriseActivity reads it.
		public String entId;
		public String entName;
		public String staffId;
		public String staffMobile;
		public String staffName;
		/**
		 * These are the enterprise's own values, separate from the outer UserBean's fields of the
		 * same names, because a static nested class has its own fields.
		 */
		public boolean authorityIsPerpetual;
		public String authorityEndDate;

		public String getEntId() {
			return entId;
		}
		public void setEntId(String entId) {
			this.entId = entId;
		}
		public String getEntName() {
			return entName;
		}
		public void setEntName(String entName) {
			this.entName = entName;
		}
		/** The staff member's id in the enterprise, sent when logging in as it. */
		public String getMemberId() {
			return staffId;
		}
		public void setStaffId(String staffId) {
			this.staffId = staffId;
		}
		/** The staff member's account: its mobile number. */
		public String getAccount() {
			return staffMobile;
		}
		public void setStaffMobile(String staffMobile) {
			this.staffMobile = staffMobile;
		}
		public void setStaffName(String staffName) {
			this.staffName = staffName;
		}
		/** A perpetual authority, which needs no end date. */
		public boolean isAdmin() {
			return authorityIsPerpetual;
		}
		public void setAuthorityIsPerpetual(boolean authorityIsPerpetual) {
			this.authorityIsPerpetual = authorityIsPerpetual;
		}
		public String getEndDate() {
			return authorityEndDate;
		}
		public void setAuthorityEndDate(String authorityEndDate) {
			this.authorityEndDate = authorityEndDate;
		}

	}
}
