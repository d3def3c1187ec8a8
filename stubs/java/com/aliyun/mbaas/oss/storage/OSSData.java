/*
 * Stand-in for the Aliyun OSS SDK's in-memory object: uploads a byte array as the object.
 */
package com.aliyun.mbaas.oss.storage;

import com.aliyun.mbaas.oss.model.OSSException;

import java.io.ByteArrayInputStream;

public class OSSData extends OSSObject {
    private byte[] data;
    private String contentType;

    public OSSData(OSSBucket bucket, String key) {
        super(bucket, key);
    }

    public void setData(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    /**
     * Blocks until the object is stored.
     */
    public void upload() throws OSSException {
        byte[] content = data == null ? new byte[0] : data;
        store(new ByteArrayInputStream(content), content.length, contentType,
                checkMd5 ? md5Base64(content) : "", null);
    }
}
