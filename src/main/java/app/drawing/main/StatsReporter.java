/*
 * Sends feature-usage reports from a background daemon thread. reportFunction queues function ids,
 * and the single instance from getInstance takes them one at a time. For each id it builds a
 * request with user, device, version and enterprise parameters, and it retries failed sends.
 */
package app.drawing.main;

import android.content.pm.PackageManager;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.GFuncDelegate;

import app.common.AppUtils;
import app.ui.net.ApiRequest;
import app.ui.net.RequestStatus;

import java.util.concurrent.ArrayBlockingQueue;

public class StatsReporter extends Thread
{
    public static StatsReporter instance = null;

    public ArrayBlockingQueue<Integer> pendingFuncIds;

    public String deviceId;

    public String appVersion;

    /**
     * @param funcId The function id to report to server.
     */
    public void reportFunction(int funcId)
    {
        if (!GApplication.getInstance().isLoggedIn)
            return;
        // Ignored while logged out; offer does not wait, so the id is dropped when 100 are already
        // pending.
        pendingFuncIds.offer(new Integer(funcId));
    }

    public StatsReporter()
    {
        super("stats");

        int maxElements = 100;
        boolean fair = true;
        pendingFuncIds = new ArrayBlockingQueue<Integer>(maxElements,
                fair);
        deviceId = AppUtils.getIdentity();

        PackageManager pm = GApplication.getInstance().getPackageManager();
        appVersion = "";
        try
        {
            // The version is the package versionCode as text, and it stays empty when the lookup
            // fails.
            appVersion = String.valueOf(pm.getPackageInfo(
                    GApplication.getInstance().getPackageName(), 0).versionCode);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    public static StatsReporter getInstance()
    {
        // The first call creates the thread, marks it as a daemon and starts it.
        if (instance == null)
        {
            instance = new StatsReporter();
            instance.setDaemon(true);
            instance.start();
        }
        return instance;
    }

    @Override
    public void run()
    {
        while (true)
        {
            try
            {
                // Blocks until an id is queued.
                Integer funcId = pendingFuncIds.take();
                ApiRequest request = new ApiRequest(
                        GFuncDelegate.getPath2());
                addCommonParams(request);

                request.addParam("funcId", funcId.toString());

                RequestStatus requestStatus = new RequestStatus();
                // 最多重试3次
                int remained = 3;
                // Tries at most three sends, sleeping 5, 10 and then 15 seconds after the first,
                // second and third failure.
                while (remained > 0)
                {
                    request.sendSync(requestStatus);
                    if (requestStatus.isSuccess())
                    {
                        break;
                    }
                    remained--;
                    Thread.sleep(5000 * (3 - remained));
                }
            }
            catch (InterruptedException e)
            {
                // An interrupt is logged and the loop goes on; any other exception ends the loop,
                // and with it the thread.
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                break;
            }
        }
    }

    public final void addCommonParams(ApiRequest request)
    {
        // userId is added only when logged in; isEnt is 1 for enterprise users, otherwise 0.
        if (GApplication.getInstance().isLoggedIn)
            request.addParam("userId", GApplication.getInstance().userId);
        request.addParam("deviceType", "10");
        request.addParam("deviceId", deviceId);
        request.addParam("version", appVersion);
        request.addParam("isEnt", GApplication.getInstance().isEnterprise ? "1" : "0");
    }
}
