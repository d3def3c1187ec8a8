/*
 * Asks a remote service over HTTP for a user's VIP status and updates their uploaded-photo count.
 * Each call sends form parameters through NetworkUtil.getInfoFromServer and reads the JSON reply.
 * isOK is true only when a reply arrived and its fields were read without an exception, so the
 * payload fields count only when isOK is set.
 */
package com.gardevik.drawingexplorer;

import com.gardevik.drawingexplorer.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GUserAuthorService {
    /**
     * Lets callers tell a failed request or unreadable reply apart from a valid negative answer.
     */
    public static class AuthorServiceResult{
        public boolean isOK;
    }
    
    public static class IsVIPResult extends AuthorServiceResult{
        public boolean isVIP;
    }
    
    /**
     * A reply code of "1" means VIP and any other code gives false. A reply without a code field
     * sets isOK back to false.
     */
    public static IsVIPResult isVIP (String userid){
        IsVIPResult result = new IsVIPResult(); 
        result.isOK = false;
        
        String serverUrl = "http://drawing-service.example/alipay/auth";
        List<NameValuePair> nvpList = new ArrayList<NameValuePair>(); 
        
        nvpList.add(new BasicNameValuePair("serviceId", "1"));
        nvpList.add(new BasicNameValuePair("userId", userid));
        
        JSONObject json = NetworkUtil.getInfoFromServer(serverUrl, nvpList);
        if(json != null){
            try {
                result.isOK = true;
                if("1".equals(json.getString("code"))){
                    result.isVIP = true;
                }
                else{
                    result.isVIP = false;
                }
            }
            catch (Exception e) {
                result.isOK = false;
            }
        }

        return result;
    }
    
    public static class UpdatePhotoNumberResult extends AuthorServiceResult{
        public int uploadedPhotoNumber;
        public int maxFreePhotoNumber;
    }
    
    /**
     * Sends the new count and, when the code is "1", reads back the stored count and the free
     * limit. Other codes leave both at 0 while isOK stays true.
     */
    public static UpdatePhotoNumberResult updatePhotoNumber (String userid, int uploadedPhotoNumber){
        UpdatePhotoNumberResult result = new UpdatePhotoNumberResult(); 
        result.isOK = false;
        
        String serverUrl = "http://drawing-service.example/kuaikanyun/updatePhotoNumber";
        List<NameValuePair> nvpList = new ArrayList<NameValuePair>(); 
        
        nvpList.add(new BasicNameValuePair("userId", userid));
        nvpList.add(new BasicNameValuePair("updatePhotoNumber", String.valueOf(uploadedPhotoNumber)));
        
        JSONObject json = NetworkUtil.getInfoFromServer(serverUrl, nvpList);
        if(json != null){
            try {
                result.isOK = true;
                if("1".equals(json.getString("code"))){
                    result.uploadedPhotoNumber = json.getInt("updatePhotoNumber");
                    result.maxFreePhotoNumber = json.getInt("maxFreePhotoNumber");
                }
            }
            catch (Exception e) {
                result.isOK = false;
            }
        }

        return result;
    }
}
