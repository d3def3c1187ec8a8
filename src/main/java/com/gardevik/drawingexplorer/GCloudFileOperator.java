/*
 * Wraps the Aliyun OSS client to upload, download and list drawing files, and has a remote service
 * sign each storage request. A static block installs a global token generator. That generator
 * posts the string-to-sign plus the user's session fields to a signing URL and records any
 * server-side refusal in the static errorCode and errorMsg. Every transfer method except listFiles
 * clears those fields first, and the synchronous upload and the async failure paths then pass them
 * on. The async variants create a Handler on the calling thread and post progress, success and
 * failure back to that thread's TaskCallback.
 */
package com.gardevik.drawingexplorer;

import android.content.Context;
import android.os.Handler;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.callback.GetFileCallback;
import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.AccessControlList;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.model.TokenGenerator;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.storage.OSSData;
import com.aliyun.mbaas.oss.storage.OSSFile;

import app.drawing.main.MessageHandler;
import app.drawing.main.TaskCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GCloudFileOperator {
    /**
     * Static and shared by all instances and by the token generator, so they hold the outcome of
     * the most recent signing attempt from any operation.
     */
    public static String errorMsg;
    public static String errorCode;
    public static OSSBucket bucket;
	
	/**
	 * Native; the string returned by getauth is used as the URL of the signing request, and
	 * getlist as the URL of the listing request.
	 */
	public static native String getauth();
	public static native String getlist();
	
	/**
	 * Raw-List overload that simply forwards to executePost.
	 */
	public static JSONObject post(String url, List params){
	    return executePost(url, params);
	}
    /**
     * Posts the params form-encoded as UTF-8 and returns the body parsed as JSON only on HTTP 200.
     * Any other status, or any exception (timeout, I/O, malformed JSON), yields null.
     */
    public static JSONObject executePost(String url, List<NameValuePair> params) {
        HttpPost request = new HttpPost(url);
        DefaultHttpClient defaultClient = new DefaultHttpClient();

        try {
            if (params != null) {
                request.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            }

            // Timeouts in milliseconds: 5 s to connect and 10 s waiting for data.
            request.getParams().setParameter("http.connection.timeout",
                    5000);
            request.getParams().setParameter("http.socket.timeout", 10000);

            HttpResponse res = defaultClient.execute(request);

            // 当服务端返回200时表示服务端收到数据
            if (res.getStatusLine().getStatusCode() == 200) {
                byte[] data = EntityUtils.toByteArray(res.getEntity());
                String result = new String(data, "UTF-8");
                return new JSONObject(result);
            }

        } catch (Exception e) {

        } finally {
            // A fresh client is created per call and shut down here on every path, so no
            // connection outlives the request.
            defaultClient.getConnectionManager().shutdown();
        }

        return null;
    }

    static {
        //注册全局的TokenGenerator, 签名由服务端完成
        OSSClient.setGlobalDefaultTokenGenerator(new TokenGenerator() {
            // Called by OSSClient whenever a request needs signing. It returns the signature on
            // success, or "" after any failure.
            @Override
            public String generateToken(String httpMethod, String md5, String contentType, String date, String xossHeaders, String resource) {
            	// Reset so an earlier refusal is not reported for a request that signs correctly.
            	errorCode = "";
            	errorMsg = "";
                //这里应该只返回创建签名字符串, 服务端使用相应的密钥进行签名运算
            	String content = httpMethod + "\n" + md5 + "\n" + contentType + "\n" + 
            	date + "\n" + xossHeaders + resource;
                
        		// "content" carries the string-to-sign. The rest are the same session fields
        		// GFuncDelegate.addCommonParams sends, without serviceId.
        		List params = new ArrayList();
        		params.add(new BasicNameValuePair("content", content));
        		params.add(new BasicNameValuePair("userId", GApplication.getInstance().userId));
        		params.add(new BasicNameValuePair("token", GApplication.getInstance().cadToken));
        		params.add(new BasicNameValuePair("deviceType", "10"));

                params.add(new BasicNameValuePair("isEnt", GApplication.getInstance()
                        .isEnterprise ? "1" : "0"));
        		
        		// A null reply (network error or non-200) makes the getString below throw. That
        		// exception is caught, and "" is returned with the error fields still empty.
        		JSONObject json = post(getauth(), params);
        		try{
        			String code = json.getString("ret");
        			// "ret" equal to "0" means the service signed the request, and the signature
        			// is in "token".
        			if (code.equals("0")){
    	                String sign = json.getString("token");
    	                return sign;
        			}
        			else{
        				// Saved for the failure callbacks and for uploadFile's result.
        				errorCode = code;
        				errorMsg = json.getString("errorMsg");
        			}
        		}
        		catch(Exception ex){
        			
        		}
                return "";
            }
        });

        // Host and private ACL become defaults for every object created afterwards.
        OSSClient.setGlobalDefaultHostId("oss-cn-beijing.aliyuncs.com");
        OSSClient.setGlobalDefaultACL(AccessControlList.PRIVATE);

        // The single bucket that all uploads, downloads and OSS keys refer to.
        bucket = new OSSBucket("yuntudata");
    }

    /**
     * Gives OSSClient the application context rather than the context passed in.
     */
    public GCloudFileOperator(Context context, MessageHandler messageHandler){
        OSSClient.setApplicationContext(context.getApplicationContext());
    }
    
    /**
     * Relays each SaveCallback event to taskCallback by posting a Runnable to handler, so the
     * TaskCallback runs on the thread that created the handler.
     */
    private class UploadCallback extends SaveCallback {
    	
    	private final Handler handler;
    	
    	private final TaskCallback taskCallback;
    	
    	public UploadCallback(Handler handler, TaskCallback taskCallback){
    		this.handler = handler;
    		this.taskCallback = taskCallback;
    	}
    	
		@Override
		public void onFailure(String objectKey, OSSException exception) {
			// Reports the static signing error fields rather than the exception. A refused
			// signature arrives with the server's code and message; other failures arrive with the
			// empty strings set by clearErrors.
			handler.post(new UploadFailureRunnable(errorCode, errorMsg));
			
		}

		@Override
		public void onProgress(String objectKey, int current, int total) {
			// current and total are byte counts; they are converted to a percentage on the handler
			// thread.
			handler.post(new UploadProgressRunnable(current, total));
		}

		@Override
		public void onSuccess(String objectKey) {
			handler.post(new UploadSuccessRunnable());
		}
	    
        private class UploadSuccessRunnable implements Runnable {

            public UploadSuccessRunnable() {
            }

            @Override
            public void run() {
                taskCallback.onSuccess();
            }
        }

        private class UploadProgressRunnable implements Runnable {
            private final int bytesDone;
            private final int bytesTotal;
            
            public UploadProgressRunnable(final int bytesDone, final int bytesTotal) {
                this.bytesDone = bytesDone;
                this.bytesTotal = bytesTotal;
            }

            @Override
            public void run() {
                // Percent is truncated. For example, 250 of 1000 gives 0.25, which becomes 25, and
                // 999 of 1000 gives 99.
                float rate = bytesDone / (float)bytesTotal;
                taskCallback.onProgress((int) (100.0f * rate));
            }
        }   	
        
        
        /**
         * Carries the code and message as they were when onFailure ran, not when the Runnable
         * executes.
         */
        private class UploadFailureRunnable implements Runnable {
            private final String errorCode;
            private final String errorMessage;

            public UploadFailureRunnable(final String code, final String message) {
                this.errorCode = code;
                this.errorMessage = message;
            }

            @Override
            public void run() {
                taskCallback.onFailure(errorCode, errorMessage);
            }
        }
    }
    
    /**
     * Called at the start of each transfer so its result does not carry an error from a previous
     * request.
     */
    public static void clearErrors(){
    	errorCode = "";
    	errorMsg = "";
    }
    
	/**
	 * Must be called on a thread with a Looper, because new Handler() binds to the current
	 * thread's looper. It returns immediately, and results arrive through callback.
	 */
	public void uploadFileAsync(String key, String hash, String filePath, TaskCallback callback) {
        clearErrors();
		Handler callbackHandler = new Handler();
		try {
			// Keys are URL-encoded before use, so "a b/c" becomes "a+b%2Fc" as the object key.
			key = URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        OSSFile file = new OSSFile(bucket, key);
        file.setUploadFilePath(filePath, "application/octet-stream");
        file.enableUploadCheckMd5sum();
        // The hash travels as user metadata on the stored object.
        file.addXOSSMetaHeader("X-OSS-Meta-AssignedFileversion", hash);        
		file.uploadInBackground(new UploadCallback(callbackHandler, callback));
	}
	
	/**
	 * Outcome of a synchronous operation. fileNames is filled only by listFiles, and the error
	 * strings are filled only by some failure paths.
	 */
	public class OperationResult{
		public int code;/* 0:成功 1：失败 3：文件不存在*/
		public String errorCode = "";
		public String errorMessage = "";
		public List<String> fileNames;
	}
	
	/**
	 * Synchronous upload that reads the whole file into memory and uploads it as one OSSData. It
	 * returns code 0, or code 1 with the signing error fields after an OSS, missing-file or I/O
	 * exception. Other exceptions propagate.
	 */
	public OperationResult uploadFile(String key, String hash, String filePath) {
        clearErrors();		
		FileInputStream fInputStream = null;
		try{
 		   	try {
				key = URLEncoder.encode(key, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}		
	        
			File file = new File(filePath);
			int fileLen = (int)file.length();
			fInputStream = new FileInputStream(file);
			byte[] bytes = new byte[fileLen];
			fInputStream.read(bytes,0,fileLen);			
			
	        // Uses the same MD5 check and version metadata as the async path.
	        OSSData data = new OSSData(bucket, key);
	        data.setData(bytes, "application/octet-stream");
	        data.enableUploadCheckMd5sum();
	        data.addXOSSMetaHeader("X-OSS-Meta-AssignedFileversion", hash);
	        data.upload(); 
            OperationResult result = new OperationResult();
	        result.code = 0;
	        return result;
		}
		catch (OSSException ex){		
		}
		catch (FileNotFoundException ex){
		}
		catch (IOException ex) {
		}
		finally{
			// The stream is closed on both the success and failure paths.
			if (fInputStream!= null)
			try {
				fInputStream.close();
			} catch (IOException e) {
			}
		}
        OperationResult result = new OperationResult();
		result.code = 1;
        result.errorCode = errorCode;
        result.errorMessage = errorMsg;
        return result;
	}

	/**
	 * Synchronous download. Code 3 means the server answered 404, code 1 means any other OSS
	 * failure, and code 0 means success. Error fields are not copied into the result.
	 */
	public OperationResult downloadFile(String key, String filePath) {
        clearErrors();		
		try {
			key = URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        OperationResult result = new OperationResult();
        OSSFile file = new OSSFile(bucket, key);
		try {
			file.downloadTo(filePath);
		} catch (OSSException ex) {
			// Only a server-side exception carries a response, so the status is read only for that
			// type.
			if (ex.getExceptionType() == OSSException.ExceptionType.OSS_EXCEPTION){
				if (ex.getOssRespInfo().getStatusCode() == 404){
					result.code = 3;
					return result;
				}
			}
			 
			result.code = 1;
			return result;
		}
		result.code = 0;
		return result;
	}
	
	/**
	 * Mirrors UploadCallback for downloads: each GetFileCallback event is posted to handler as a
	 * TaskCallback call.
	 */
	private class DownloadCallback extends GetFileCallback {
    	
    	private final Handler handler;
    	
    	private final TaskCallback taskCallback;
    	
    	public DownloadCallback(Handler handler, TaskCallback taskCallback){
    		this.handler = handler;
    		this.taskCallback = taskCallback;
    	}
    	
		@Override
		public void onFailure(String objectKey, OSSException exception) {
			handler.post(new DownloadFailureRunnable(errorCode, errorMsg));
			
		}

		@Override
		public void onProgress(String objectKey, int current, int total) {
			handler.post(new DownloadProgressRunnable(current, total));
		}

		@Override
		public void onSuccess(String objectKey, String filePath) {
			handler.post(new DownloadSuccessRunnable());
		}
	    
        private class DownloadSuccessRunnable implements Runnable {

            public DownloadSuccessRunnable() {
            }

            @Override
            public void run() {
                taskCallback.onSuccess();
            }
        }

        private class DownloadProgressRunnable implements Runnable {
            private final int bytesDone;
            private final int bytesTotal;
            
            public DownloadProgressRunnable(final int bytesDone, final int bytesTotal) {
                this.bytesDone = bytesDone;
                this.bytesTotal = bytesTotal;
            }

            @Override
            public void run() {
                float rate = bytesDone / (float)bytesTotal;
                taskCallback.onProgress((int) (100.0f * rate));
            }
        }   	
        
        
        private class DownloadFailureRunnable implements Runnable {
            private final String errorCode;
            private final String errorMessage;

            public DownloadFailureRunnable(final String code, final String message) {
                this.errorCode = code;
                this.errorMessage = message;
            }

            @Override
            public void run() {
                taskCallback.onFailure(errorCode, errorMessage);
            }
        }
    }	
	
	/**
	 * Same threading rule and key encoding as uploadFileAsync. The file is written to filePath in
	 * the background.
	 */
	public void downloadFileAsync(String key, String filePath, TaskCallback callback) {
        clearErrors();
		Handler callbackHandler = new Handler();
		try {
			key = URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

        OSSFile file = new OSSFile(bucket, key);
		file.downloadToInBackground(filePath, new DownloadCallback(callbackHandler, callback));
	}

	/**
	 * Does not clear the error fields. It posts dirName as "dirs" to the listing URL and returns
	 * code 0 with the names, or code 1 with whatever error fields are current.
	 */
	public OperationResult listFiles(String dirName) {
        OperationResult result = new OperationResult();
        result.fileNames = new ArrayList<String>();
		result.code = 0;
		
		try {
            List params = new ArrayList();		
            params.add(new BasicNameValuePair("dirs", dirName));
            JSONObject json = executePost(getlist(),params);
           // A null reply skips straight to the code 1 result. A parse error also ends at code 1,
           // but fileNames may keep the entries added before the error.
           if (json != null){
               JSONArray files = json.getJSONArray("file_list");
               for (int i = 0; i < files.length(); ++i){
            	   JSONObject j = files.getJSONObject(i);
            	   // Entries under 4 bytes are dropped. For sizes 0, 3 and 4, only the 4-byte
            	   // entry is listed.
            	   if (j.getLong("size") < 4)
            	   {
            		   continue;
            	   }
            	   String name = j.getString("name");
            	   result.fileNames.add(name);
               }
               result.code = 0;
               return result;
           }
		}
		catch(Exception e){		
		}
		result.code = 1;
        result.errorCode = errorCode;
        result.errorMessage = errorMsg;
        return result;			
	}
}
