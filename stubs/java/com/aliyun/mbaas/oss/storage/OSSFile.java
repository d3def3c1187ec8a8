/*
 * Stand-in for the Aliyun OSS SDK's file-backed object: uploads a local file as the object in the
 * background, and downloads the object to a local file, blocking or in the background.
 */
package com.aliyun.mbaas.oss.storage;

import com.aliyun.mbaas.oss.callback.GetFileCallback;
import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class OSSFile extends OSSObject {
    private String uploadFilePath;
    private String contentType;

    public OSSFile(OSSBucket bucket, String key) {
        super(bucket, key);
    }

    public void setUploadFilePath(String filePath, String contentType) {
        this.uploadFilePath = filePath;
        this.contentType = contentType;
    }

    /**
     * The SDK sends this upload to the storage service. Here, each call starts a new thread that
     * copies the local file into the bucket folder through store, and the callback is called on
     * that thread.
     */
    public void uploadInBackground(final SaveCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(uploadFilePath);
                    String md5 = checkMd5 ? md5Base64(readAll(file)) : "";
                    InputStream in = new FileInputStream(file);
                    try {
                        store(in, (int) file.length(), contentType, md5, new Progress() {
                            @Override
                            public void onProgress(int done, int total) {
                                callback.onProgress(key, done, total);
                            }
                        });
                    } finally {
                        in.close();
                    }
                    callback.onSuccess(key);
                } catch (OSSException e) {
                    callback.onFailure(key, e);
                } catch (IOException e) {
                    callback.onFailure(key, new OSSException(e));
                }
            }
        }).start();
    }

    /**
     * Blocks until the object is written to filePath.
     */
    public void downloadTo(String filePath) throws OSSException {
        fetchTo(filePath, null);
    }

    /**
     * Unlike the SDK, which fetches the object from the storage service, each call starts a new
     * thread that copies the object's file from the local bucket folder.
     */
    public void downloadToInBackground(final String filePath, final GetFileCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetchTo(filePath, new Progress() {
                        @Override
                        public void onProgress(int done, int total) {
                            callback.onProgress(key, done, total);
                        }
                    });
                    callback.onSuccess(key, filePath);
                } catch (OSSException e) {
                    callback.onFailure(key, e);
                }
            }
        }).start();
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
