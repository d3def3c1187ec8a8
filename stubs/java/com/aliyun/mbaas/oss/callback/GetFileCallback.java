/*
 * Stand-in for the Aliyun OSS SDK's download-to-file listener: told the bytes received so far,
 * then success with the file written, or the failure.
 */
package com.aliyun.mbaas.oss.callback;

import com.aliyun.mbaas.oss.model.OSSException;

public abstract class GetFileCallback {
    public abstract void onSuccess(String objectKey, String filePath);

    public abstract void onProgress(String objectKey, int byteCount, int totalSize);

    public abstract void onFailure(String objectKey, OSSException exception);
}
