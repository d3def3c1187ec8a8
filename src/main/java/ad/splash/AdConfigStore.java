/*
 * Keeps ad timing values as longs in a private SharedPreferences file named "sp_ad_config",
 * reached through one lazily created shared instance. The constructor reads
 * GApplication.getInstance(), so the application object must exist before the first getInstance
 * call. Every write goes through putLong2, which commits synchronously and ignores the commit
 * result.
 */
package ad.splash;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardevik.drawingexplorer.GApplication;

public class AdConfigStore {
    public static AdConfigStore instance = null;
    public SharedPreferences prefs;
    /** The key updateLastShowTime stamps for every show that is not external. */
    public final String CACHE_AD_LAST_SHOWTIME = "ad_last_showtime";

    public AdConfigStore() {
        prefs = GApplication.getInstance().getSharedPreferences("sp_ad_config", Context.MODE_PRIVATE);
    }

    public static AdConfigStore getInstance() {
        if(instance == null) {
            synchronized (AdConfigStore.class) {
                if(instance == null) {
                    instance = new AdConfigStore();
                }
            }
        }
        return instance;
    }

    public final void putLong2(String key, long value){
        // commit blocks the calling thread until the value is written to disk.
        prefs.edit().putLong(key, value).commit();
    }

    public long getLong(String key, long defaultValue){
        if(prefs == null) return defaultValue;
        return prefs.getLong(key, defaultValue);
    }

    // 保存上次显示广告时间
    public void updateLastShowTime(boolean isExternal){
        if(prefs == null) return;

        if(isExternal){
            putLong2("ad_external_last_showtime", System.currentTimeMillis());
        }else{
            // One timestamp is read and reused, so both keys get exactly the same value.
            long currentTimeMillis = System.currentTimeMillis();
            putLong2("ad_external_last_showtime", currentTimeMillis);
            putLong2("ad_last_showtime", currentTimeMillis);
        }
    }

    // 设置外部广告间隔
    public void setExternalAdInterval(long value){
        if(prefs == null) return;

        putLong2("ad_external_adshowinterval", value);
    }
}
