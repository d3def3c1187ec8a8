/*
 * Status codes for the VIP auth call; UserAuthPost reports 2 and 4 from this set.
 */
package com.gardevik.drawingexplorer.account.entity;

public interface ServiceInvokeUserAuth {

	final static int INVOKE_AUTHFAIL = 0;

	final static int INVOKE_AUTHSUCCESS = 1;

	final static int INVOKE_SERVICEFAIL = 2;

	final static int INVOKE_AUTHINIT = 3;
	
	static final int INVOKE_NETWORKFAIL = 4;
}
