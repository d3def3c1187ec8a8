/*
 * Entity template that reports a length given by the caller; a size of zero falls back to the
 * parent's length, which for EntityTemplate is -1, meaning unknown.
 */
package com.gardevik.drawingexplorer.fileuploader.util;

import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;

public class NewEntityTemplate extends EntityTemplate {

	private long filesize;

	public NewEntityTemplate(ContentProducer contentproducer, long filesize) {
		super(contentproducer);
		this.filesize = filesize;
	}
	
	@Override
	public long getContentLength() {				
		if(0 == filesize) {
			return super.getContentLength();
		} else {
			return filesize;
		}		
	}
}
