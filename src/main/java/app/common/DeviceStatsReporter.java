/*
 * Reports one device record, made up of device id, time, app version, OS version and model, to the
 * log endpoint when an instance is constructed. If that request succeeds, records queued in
 * UserInfoDao by earlier failed attempts are sent as one JSON batch and deleted only after the
 * batch succeeds. If the first request fails, the current record is added to the queue for a later
 * report. The dao is opened per callback and closed on every branch shown.
 */
package app.common;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.utils.DeviceIdentity;
import com.gardevik.drawingexplorer.utils.UserinfoVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account.api.ApiUrls;
import app.ui.net.ApiRequest;
import app.ui.net.ResponseListener;

/**
 * 上报设备信息。
 */

public class DeviceStatsReporter {
    /**
     * Sent as "dt" in both the single report and the batch. It is public and mutable, so a change
     * affects both.
     */
    public static String deviceType = "10";

    public static String getDeviceType() {
        return deviceType;
    }

    /**
     * Constructing the object is what starts the report; no separate call is needed.
     */
    public DeviceStatsReporter(){
        reportStats();
    }

    /**
     * 收集手机信息，提交到服务器
     */
    public final void reportStats() {
        // Any exception while collecting or sending is caught and dropped here, so the constructor
        // does not pass it on.
        try {
            // Formatter is shared with the callbacks, so single and batched "ct" values use the
            // same 24-hour, second-precision pattern.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 设置日期格式

            // Held final so the failure callback can queue this exact record.
            final UserinfoVO info = collectDeviceInfo();

            ApiRequest request = new ApiRequest(ApiUrls.logUrl);
            request.addParam("dt", deviceType);
            request.addParam("di", info.getDeviceid());
            request.addParam("ct", df.format(info.getOpenDate()));
            request.addParam("av", info.getAppVersions());
            request.addParam("sv", info.getSdk());
            request.addParam("pm", info.getPhoneModel());

            if (GApplication.getInstance().isLoggedIn){
                request.addParam("ui", GApplication.getInstance().userId);
                request.addParam("isEnt", GApplication.getInstance().isEnterprise ? "1" : "0");
            }

            request.sendBody(0, null, new ResponseListener() {
                // Success of the single report is the trigger for flushing the local queue.
                @Override
                public void onResponse(final JSONObject result, final String msg) {
                    final UserInfoDao dao = new UserInfoDao(GApplication.getInstance());
                    ArrayList<UserinfoVO> list = dao.queryAll();
                    // Nothing queued: close the dao and stop without a second request.
                    if(list == null || list.isEmpty()) {
                        dao.close();
                        return;
                    }

                    try {
                        ApiRequest request = new ApiRequest(ApiUrls.logSumUrl);
                        //封装发送的json对象
                        JSONObject jo=new JSONObject();
                        // Device id, model and login fields come from the current record, not from
                        // the queued ones; only ct, av and sv are taken per queued entry.
                        jo.put("dt", DeviceStatsReporter.getDeviceType());
                        jo.put("di", info.getDeviceid());
                        jo.put("pm", info.getPhoneModel());
                        if(GApplication.getInstance().isLoggedIn){
                            jo.put("ui", GApplication.getInstance().userId);
                            jo.put("isEnt", GApplication.getInstance().isEnterprise ? "1" : "0");
                        }

                        JSONArray arry = new JSONArray();
                        for(int i = 0; i < list.size(); i++){
                            JSONObject jsonLog = new JSONObject();
                            jsonLog.put("ct", df.format(list.get(i).getOpenDate()));
                            jsonLog.put("av", list.get(i).getAppVersions());
                            jsonLog.put("sv", list.get(i).getSdk());
                            arry.put(jsonLog);
                        }

                        jo.put("ls", arry);
                        request.sendBody(1, jo.toString(), new ResponseListener() {
                            @Override
                            public void onResponse(JSONObject result, String msg) {
                                // Queue is cleared only after the batch is accepted. On status
                                // failure or an exception, the records stay for the next
                                // successful report.
                                dao.deleteAll();
                                dao.close();
                            }

                            @Override
                            public void onStatus(int code) {
                                dao.close();
                            }
                        });
                    }catch (Exception e){
                        dao.close();
                    }
                }

                @Override
                public void onStatus(int code) {
                    // The first request failed, so this record is queued for the next flush.
                    final UserInfoDao dao = new UserInfoDao(GApplication.getInstance());
                    dao.insert(info);
                    dao.close();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Builds the record for this launch. The app flag is "0", location and phone number are empty,
     * and the time is now. If the package lookup fails, the app version is left unset.
     */
    @SuppressLint("NewApi")
    public final UserinfoVO collectDeviceInfo() {
        PackageManager pm = GApplication.getInstance().getPackageManager();
        UserinfoVO info = new UserinfoVO();
        info.setAppFlag("0");
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(GApplication.getInstance().getPackageName(), 0);

            info.setAppVersions(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        info.setLongitudeAndLatitude("");
        info.setPhoneModel(Build.MODEL);
        info.setPhonenum("");
        info.setSdk(Build.VERSION.RELEASE+"");
        info.setOpenDate(new Date());
        info.setDeviceid(DeviceIdentity.getDeviceIdentity());
        return info;
    }

}
