/*
 * Stand-in for the Aliyun OSS SDK's access control setting: who may read the objects stored.
 */
package com.aliyun.mbaas.oss.model;

public enum AccessControlList {
    PRIVATE
}
