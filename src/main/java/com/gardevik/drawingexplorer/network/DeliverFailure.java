/*
 * Posted to the request's Handler; when run, it calls the listener's onFailure on that handler's
 * thread.
 */
package com.gardevik.drawingexplorer.network;

class DeliverFailure implements Runnable{
	
	final RequestThread requestThread;
	
	DeliverFailure(RequestThread requestThread){
		this.requestThread = requestThread;
	}

	@Override
	public void run() {
		requestThread.listener.onFailure();
	}

}
