/*
 * Stand-in for what the Aliyun OSS SDK's object handles share: the object's bucket and key, its
 * user metadata, the optional MD5 check of an upload, and the local folder store behind them. An
 * object is the file <bucket folder>/<key>; its content type and metadata sit beside it in
 * <key>.meta.
 */
package com.aliyun.mbaas.oss.storage;

import android.util.Base64;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

abstract class OSSObject {
    protected final OSSBucket bucket;
    protected final String key;
    protected final Map<String, String> metaHeaders = new LinkedHashMap<String, String>();
    protected boolean checkMd5;

    protected OSSObject(OSSBucket bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }

    public void enableUploadCheckMd5sum() {
        checkMd5 = true;
    }

    /**
     * Header names are kept in lower case, as the service does.
     */
    public void addXOSSMetaHeader(String name, String value) {
        metaHeaders.put(name.toLowerCase(), value);
    }

    protected File objectFile() {
        return new File(OSSClient.bucketDir(bucket.getBucketName()), key);
    }

    protected File metaFile() {
        return new File(OSSClient.bucketDir(bucket.getBucketName()), key + ".meta");
    }

    protected static String md5Base64(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return Base64.encodeToString(md.digest(data), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Writes the object from the stream (size bytes), reporting progress, with its metadata.
     */
    protected void store(InputStream in, int size, String contentType, String md5, Progress progress)
            throws OSSException {
        // Unlike the SDK, which sends a PUT request to the storage service, this writes key.part
        // in the local bucket folder. The part file replaces the object only after the MD5 check
        // and the .meta write have succeeded, so a failure while copying, checking or writing
        // metadata leaves any earlier object file in place.
        OSSClient.authorize("PUT", md5, contentType, metaHeaders, bucket.getBucketName(), key);
        File target = objectFile();
        File dir = target.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new OSSException(new IOException("cannot create " + dir));
        }
        File temp = new File(dir, key + ".part");
        try {
            MessageDigest md = null;
            if (checkMd5 && md5 != null) {
                md = MessageDigest.getInstance("MD5");
            }
            OutputStream out = new FileOutputStream(temp);
            try {
                copy(in, out, size, md, progress);
            } finally {
                out.close();
            }
            if (md != null && !md5.equals(Base64.encodeToString(md.digest(), Base64.NO_WRAP))) {
                temp.delete();
                throw new OSSException(OSSException.ExceptionType.OSS_EXCEPTION, 400, "InvalidDigest",
                        "the content does not match its Content-MD5");
            }
            Properties meta = new Properties();
            meta.setProperty("content-type", contentType == null ? "" : contentType);
            for (Map.Entry<String, String> e : metaHeaders.entrySet()) {
                meta.setProperty(e.getKey(), e.getValue());
            }
            OutputStream metaOut = new FileOutputStream(metaFile());
            try {
                meta.store(metaOut, null);
            } finally {
                metaOut.close();
            }
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
        } catch (IOException e) {
            temp.delete();
            throw new OSSException(e);
        } catch (NoSuchAlgorithmException e) {
            temp.delete();
            throw new OSSException(e);
        }
    }

    /**
     * Copies the object into the file, reporting progress; 404 when there is no such object.
     */
    protected void fetchTo(String filePath, Progress progress) throws OSSException {
        // This reads the object's file from the local bucket folder, not from the service. Missing
        // parent folders of filePath are created before the copy.
        OSSClient.authorize("GET", "", "", new LinkedHashMap<String, String>(), bucket.getBucketName(), key);
        File source = objectFile();
        if (!source.isFile()) {
            throw new OSSException(OSSException.ExceptionType.OSS_EXCEPTION, 404, "NoSuchKey",
                    "the object does not exist");
        }
        try {
            File target = new File(filePath);
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = new FileInputStream(source);
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    copy(in, out, (int) source.length(), null, progress);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new OSSException(e);
        }
    }

    private void copy(InputStream in, OutputStream out, int size, MessageDigest md, Progress progress)
            throws IOException {
        byte[] buffer = new byte[8192];
        int done = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            if (md != null) {
                md.update(buffer, 0, n);
            }
            done += n;
            if (progress != null) {
                progress.onProgress(done, size);
            }
        }
    }

    interface Progress {
        void onProgress(int done, int total);
    }
}
