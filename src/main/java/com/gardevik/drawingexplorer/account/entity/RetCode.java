/*
 * Result codes: RC_OK is 1, matching the reply code the payment and auth calls treat as success.
 */
package com.gardevik.drawingexplorer.account.entity;

public interface RetCode {

	static final int RC_ERR = 0;
	static final int RC_OK = 1;

	public interface ERR {
	    int ERR_01 = 1001;
	    int ERR_02 = 1002;
	    int ERR_03 = 1003;
	    int ERR_04 = 1004;
	    int ERR_05 = 1005;
	    int ERR_06 = 1006;
	    int ERR_07 = 1007;
	    int ERR_44 = 1044;
	}
}
