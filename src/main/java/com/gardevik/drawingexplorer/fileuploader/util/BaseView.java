/*
 * Base for views that turn a request plus typed data into an HTTP response entity; the
 * two-argument render passes null attributes to the subclass.
 */
package com.gardevik.drawingexplorer.fileuploader.util;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;

abstract public class BaseView<T, A> {
	public HttpEntity render(HttpRequest request, T data) throws IOException {
		return render(request, data, null);
	}

	abstract public HttpEntity render(HttpRequest request, T data, A attrs)
			throws IOException;
}
