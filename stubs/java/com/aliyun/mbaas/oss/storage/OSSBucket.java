/*
 * Stand-in for the Aliyun OSS SDK's bucket handle: the name of the bucket the objects are kept in.
 */
package com.aliyun.mbaas.oss.storage;

public class OSSBucket {
    private final String bucketName;

    public OSSBucket(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }
}
