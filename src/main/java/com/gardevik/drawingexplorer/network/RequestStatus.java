/*
 * Outcome holder filled in by executeSync. It starts as FAILURE, so isSuccess is false unless
 * SUCCESS is set.
 */
package com.gardevik.drawingexplorer.network;

public class RequestStatus {
	
	public static int SUCCESS = 0;
	public static int FAILURE = 1;

	private int status = FAILURE;
	
	public void setStatus(int status){
		this.status = status;
	}
	
	public boolean isSuccess(){
		return status == SUCCESS;
	}
}
