/*
 * Computes the MD5 digest of the app's first signing certificate as hex text, reading package info
 * through the GApplication singleton.
 */
package com.gardevik.drawingexplorer;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class GExternalRequireTool {
	  /** 
	   * 返回应用签名的MD5（大写十六进制），失败时返回空串
	   */  
	public String getToolKey(){
		String orgKey = "";
		PackageManager manager = GApplication.getInstance().getPackageManager();
		try{
			PackageInfo packageinfo = manager.getPackageInfo(GApplication.getInstance().getPackageName(), PackageManager.GET_SIGNATURES);
			if (packageinfo != null)
			{
				Signature[] signatures = packageinfo.signatures;
				if (signatures != null && signatures.length > 0)
				{
				// Only the first certificate is hashed.
				Signature sign = signatures[0];
				MessageDigest messageDigest = MessageDigest.getInstance("MD5");
				messageDigest.reset();
				messageDigest.update(sign.toByteArray());
				StringBuffer md5Str = new StringBuffer();
				for (byte b : messageDigest.digest()) {
					// Masking gives 0–255, and a single hex digit is zero-padded so each byte is
					// two characters: 0x0A gives "0a", which becomes "0A" after toUpperCase.
					int t = b & 0xFF;
	                if (Integer.toHexString(t).length() == 1) {
	                	md5Str.append("0").append(Integer.toHexString(t));
	                } else{
	                	md5Str.append(Integer.toHexString(t));
	                }
				}
				orgKey = md5Str.toString();
				orgKey = orgKey.toUpperCase();
			}
		}
	  }
	  catch(Exception e)
	  {
		  e.printStackTrace();
	  }

     // 16 digest bytes give 32 characters; the empty string left by an exception fails this check.
     if(orgKey.length() == 32)
         return orgKey;
    return "";
 }
}
