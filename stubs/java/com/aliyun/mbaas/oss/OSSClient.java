/*
 * Stand-in for the Aliyun OSS storage SDK (not served by any registry): the global settings the
 * app gives the SDK (token generator, host, access control, context) and the local folder that
 * plays the storage service. Objects live in <root>/<host>/<bucket>/<key>, where root is the
 * system property "aliyun.oss.dir", else the app's files directory, else the temp directory. As
 * the service does, every request is signed first: the registered token generator gets the string
 * to sign, and a request it gives no token for is refused with 403.
 */
package com.aliyun.mbaas.oss;

import android.content.Context;

import com.aliyun.mbaas.oss.model.AccessControlList;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.model.TokenGenerator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class OSSClient {
    private static TokenGenerator tokenGenerator;
    private static String hostId = "localhost";
    private static AccessControlList defaultAcl = AccessControlList.PRIVATE;
    private static Context applicationContext;

    public static void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
        tokenGenerator = generator;
    }

    public static void setGlobalDefaultHostId(String host) {
        hostId = host;
    }

    public static void setGlobalDefaultACL(AccessControlList acl) {
        defaultAcl = acl;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    /**
     * The folder that holds the bucket's objects.
     */
    public static File bucketDir(String bucketName) {
        String root = System.getProperty("aliyun.oss.dir");
        File rootDir;
        if (root != null && root.length() > 0) {
            rootDir = new File(root);
        } else if (applicationContext != null && applicationContext.getFilesDir() != null) {
            rootDir = new File(applicationContext.getFilesDir(), "oss");
        } else {
            rootDir = new File(System.getProperty("java.io.tmpdir"), "aliyun-oss");
        }
        return new File(new File(rootDir, hostId), bucketName);
    }

    /**
     * Signs one request through the token generator; throws a 403 when no token comes back.
     */
    public static void authorize(String method, String contentMd5, String contentType,
            Map<String, String> metaHeaders, String bucketName, String key) throws OSSException {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        StringBuilder headers = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(metaHeaders).entrySet()) {
            headers.append(e.getKey()).append(':').append(e.getValue()).append('\n');
        }
        String resource = "/" + bucketName + "/" + key;
        String token = null;
        if (tokenGenerator != null) {
            try {
                token = tokenGenerator.generateToken(method, contentMd5 == null ? "" : contentMd5,
                        contentType == null ? "" : contentType, date, headers.toString(), resource);
            } catch (RuntimeException e) {
                token = null;
            }
        }
        if (token == null || token.length() == 0) {
            throw new OSSException(OSSException.ExceptionType.OSS_EXCEPTION, 403, "AccessDenied",
                    "the request was not signed");
        }
    }
}
