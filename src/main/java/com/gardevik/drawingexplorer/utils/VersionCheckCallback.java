/*
 * Handles the version-check response: when code is 0 it parses the data object into a
 * ProductBundle holding a minimum version and any common and private messages, then installs that
 * bundle on the application. The minimum version is also written to the preferences passed in by
 * VersionChecker. A failed request or a non-zero code changes nothing.
 */
package com.gardevik.drawingexplorer.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.account.model.BundleQuota;
import com.gardevik.drawingexplorer.account.model.PriceInfo;
import com.gardevik.drawingexplorer.account.model.ProductBundle;
import com.gardevik.drawingexplorer.account.model.ServiceInfo;
import com.gardevik.drawingexplorer.network.RequestListener;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class VersionCheckCallback
  implements RequestListener
{
  final SharedPreferences preferences;

  VersionCheckCallback(SharedPreferences sharedPreferences)
  {
    this.preferences = sharedPreferences;
  }

  @Override
  public void onFailure()
  {
  }

  @Override
  public void onSuccess(JSONObject response, String result)
  {
    // Nested sections arrive as strings and are parsed with new JSONObject; a malformed one throws
    // JSONException and the bundle is not installed.
    if (response.optInt("code") == 0)
    {
      ProductBundle productBundle = new ProductBundle();
      String data = response.optString("data");
      try
      {
        JSONObject dataJson = new JSONObject(data);
        if (dataJson.has("version"))
        {
          String version = dataJson.optString("version");
          String minVersion = new JSONObject(version).optString("minVersion");
          if (!TextUtils.isEmpty(minVersion))
          {
            int versionCode;
            // A non-numeric minVersion falls back to the app's own version code, e.g. "12" gives
            // 12 while "1.2" uses getVersionCode().
            if (VersionChecker.isInteger(minVersion))
              versionCode = Integer.parseInt(minVersion);
            else
              versionCode = AppUtils.getVersionCode();
            // The minimum version is carried as the bundle quota's count.
            BundleQuota bundleQuota = new BundleQuota(productBundle);
            bundleQuota.setCount(versionCode);
            productBundle.setQuota(bundleQuota);
            // Persisted under "minVerison" with commit, separately from the bundle.
            this.preferences.edit().putInt("minVerison", versionCode).commit();
          }
        }
        if (dataJson.has("commonMessage"))
        {
          String commonMessage = dataJson.optString("commonMessage");
          JSONObject messageJson = new JSONObject(commonMessage);
          String id = messageJson.optString("");
          String type = messageJson.optString("type");
          String title = messageJson.optString("title");
          String brief = messageJson.optString("brief");
          // url is null, not empty, when absent; the fields land in PriceInfo as type to price,
          // title to original price, brief to currency and url to discount.
          String url = messageJson.has("url") ? messageJson.optString("url") : null;
          PriceInfo priceInfo = new PriceInfo();
          priceInfo.setProductName(id);
          priceInfo.setPrice(type);
          priceInfo.setOriginalPrice(title);
          priceInfo.setCurrency(brief);
          priceInfo.setDiscount(url);
          productBundle.setPriceInfo(priceInfo);
        }
        if (dataJson.has("privateMessage"))
        {
          String privateMessage = dataJson.optString("privateMessage");
          JSONObject messageJson = new JSONObject(privateMessage);
          String id = messageJson.optString("");
          String type = messageJson.optString("type");
          String title = messageJson.optString("title");
          String brief = messageJson.optString("brief");
          // Same mapping onto ServiceInfo: type to service code, title to valid days, brief to
          // description, url to service type.
          String url = messageJson.has("url") ? messageJson.optString("url") : null;
          ServiceInfo serviceInfo = new ServiceInfo();
          serviceInfo.setServiceName(id);
          serviceInfo.setServiceCode(type);
          serviceInfo.setValidDays(title);
          serviceInfo.setServiceDesc(brief);
          serviceInfo.setServiceType(url);
          productBundle.setServiceInfo(serviceInfo);
        }
        // Installed even when no section was present, replacing any earlier bundle with an empty
        // one.
        GApplication.getInstance().setProductBundle(productBundle);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
  }
}
