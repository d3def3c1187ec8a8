/*
 * Serves one HTTP connection on its own thread. run passes each request on conn to the shared
 * HttpService until the thread is interrupted or the connection closes. A protocol or I/O error
 * ends the loop and is printed to stderr. The finally block always shuts the connection down.
 */
package com.gardevik.drawingexplorer.fileuploader;

import java.io.IOException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

public class WorkerThread extends Thread {

	private final HttpService httpservice;
	private final HttpServerConnection conn;

	public WorkerThread(final HttpService httpservice,
			final HttpServerConnection conn) {
		super();
		this.httpservice = httpservice;
		this.conn = conn;
	}

	@Override
	public void run() {
		// One context per connection, so attributes persist across keep-alive requests on it.
		HttpContext context = new BasicHttpContext();
		try {
			while (!Thread.interrupted() && this.conn.isOpen()) {
				this.httpservice.handleRequest(this.conn, context);
			}
		} catch (ConnectionClosedException ex) {
			System.err.println("Client closed connection");
		} catch (IOException ex) {
			System.err.println("I/O error: " + ex.getMessage());
		} catch (HttpException ex) {
			System.err.println("Unrecoverable HTTP protocol violation: "
					+ ex.getMessage());
		} finally {
			try {
				// shutdown force-closes the socket, whether the client closed it or the loop
				// failed.
				this.conn.shutdown();
			} catch (IOException ignore) {
			}
		}
	}

}
