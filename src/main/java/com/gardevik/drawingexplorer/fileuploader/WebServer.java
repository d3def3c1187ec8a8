package com.gardevik.drawingexplorer.fileuploader;

import com.gardevik.drawingexplorer.fileuploader.filehandler.HttpCheckFileHandler;
import com.gardevik.drawingexplorer.fileuploader.filehandler.HttpFileDeleteHandler;
import com.gardevik.drawingexplorer.fileuploader.filehandler.HttpFileDownloadHandler;
import com.gardevik.drawingexplorer.fileuploader.filehandler.HttpFileHandler;
import com.gardevik.drawingexplorer.fileuploader.filehandler.HttpUploadHandler;
import com.gardevik.drawingexplorer.fileuploader.util.Constants;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.impl.DefaultBHttpServerConnection;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpProcessorBuilder;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;
import org.apache.http.protocol.UriHttpRequestHandlerMapper;

/**
 * The HTTP server a computer on the same network talks to. createSocket binds the listening port
 * (false when it is taken), start accepts connections and serves each one on a WorkerThread with
 * the file handlers for webRoot (list page, upload, check, download, delete), close stops it.
 */
public class WebServer extends Thread {
	private final String webRoot;
	private ServerSocket serverSocket;

	public WebServer(String webRoot) {
		super("WebServer");
		this.webRoot = webRoot;
		setDaemon(true);
	}

	public boolean createSocket(int port) {
		try {
			serverSocket = new ServerSocket();
			// a port closed a moment ago can be bound again
			serverSocket.setReuseAddress(true);
			serverSocket.bind(new InetSocketAddress(port));
			return true;
		} catch (IOException e) {
			try {
				serverSocket.close();
			} catch (IOException ignored) {
			}
			serverSocket = null;
			return false;
		}
	}

	@Override
	public void run() {
		HttpProcessor processor = HttpProcessorBuilder.create()
				.add(new ResponseDate())
				.add(new ResponseServer("WebServer"))
				.add(new ResponseContent())
				.add(new ResponseConnControl())
				.build();
		UriHttpRequestHandlerMapper mapper = new UriHttpRequestHandlerMapper();
		mapper.register("*" + Constants.CHECK_FILE_EXISTS, new HttpCheckFileHandler(webRoot));
		mapper.register("*" + Constants.DELETE_FILES_SUFFIX, new HttpFileDeleteHandler(webRoot));
		mapper.register("*" + Constants.DOWNLOAD_FILES_SUFFIX, new HttpFileDownloadHandler(webRoot));
		mapper.register("*" + Constants.UPLOAD_FILES_SUFFIX, new HttpUploadHandler(webRoot));
		mapper.register("*", new HttpFileHandler(webRoot));
		HttpService httpService = new HttpService(processor, mapper);

		while (!isInterrupted() && serverSocket != null && !serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				DefaultBHttpServerConnection conn = new DefaultBHttpServerConnection(8 * 1024);
				conn.bind(socket);
				WorkerThread worker = new WorkerThread(httpService, conn);
				worker.setDaemon(true);
				worker.start();
			} catch (IOException e) {
				// close() ends accept with a SocketException
				break;
			}
		}
	}

	public void close() {
		interrupt();
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
			}
		}
		// The port is let go only when accept() in run() returns: wait for that, so that nothing
		// answers on it once close returns.
		if (Thread.currentThread() != this) {
			try {
				join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
