/*
 * Stand-in for the Aliyun OSS SDK's request signer: the app answers the string to sign of one
 * request with the token that authorizes it, or an empty string when it has none.
 */
package com.aliyun.mbaas.oss.model;

public abstract class TokenGenerator {
    public abstract String generateToken(String httpMethod, String contentMd5, String contentType,
            String date, String ossHeaders, String resource);
}
