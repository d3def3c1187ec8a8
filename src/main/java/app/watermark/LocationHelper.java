/*
 * Requests one fresh location fix through the Tencent location SDK and passes the result to a
 * single registered callback. start must run before requestLocation, because it sets privacy
 * consent and obtains the manager that requestLocation uses. Results arrive in onLocationChanged,
 * which forwards the location and error code but drops the reason text. stop unregisters this
 * listener from the manager.
 */
package app.watermark;

import android.content.Context;
import android.os.Looper;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

public class LocationHelper implements TencentLocationListener {

    public static LocationHelper instance;
    public TencentLocationManager locationManager;
    public LocationCallback callback;

    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    // 启动定位，延迟初始化 TencentLocationManager
    public void start(Context context) {
        TencentLocationManager.setUserAgreePrivacy(true);
        locationManager = TencentLocationManager.getInstance(context);
        // Each call to start fetches the manager again and issues a new single request.
        requestLocation();
    }

    // 停止定位
    public void stop() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
        // 状态更新
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // A fix that arrives while no callback is set is discarded.
        if (callback != null) {
            callback.onLocation(location, error);
        }
    }

    public final void requestLocation() {
        TencentLocationRequest request = TencentLocationRequest.create()
                .setAllowGPS(true)
                .setRequestLevel(1);

        // Passing the main Looper delivers onLocationChanged on the UI thread. If start has not
        // run, locationManager is still null and this throws a NullPointerException.
        locationManager.requestSingleFreshLocation(request, this, Looper.getMainLooper());
    }

    // 设置回调
    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    // 回调接口
    public interface LocationCallback {
        void onLocation(TencentLocation location, int error);
    }
}
