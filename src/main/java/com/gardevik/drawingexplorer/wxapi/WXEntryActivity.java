/*
 * Activity that receives responses from the WeChat SDK. On creation, and on each new intent, it
 * hands the intent to the SDK, which calls onResp with the result. onResp turns the error code
 * into a message, shows it as a long toast and closes the activity. Incoming requests are ignored.
 */
package com.gardevik.drawingexplorer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

  public IWXAPI wxApi;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.authorize);

    // The API is created without an app id; registration happens only after the launching intent
    // has been handled.
    wxApi = WXAPIFactory.createWXAPI(this, null);
    wxApi.handleIntent(getIntent(), this);
    wxApi.registerApp("YOUR_WECHAT_APP_ID");
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replacing the stored intent makes later getIntent calls return the newest one, not the
    // launch intent.
    setIntent(intent);
    wxApi.handleIntent(intent, this);
  }

  @Override
  public void onReq(BaseReq baseReq) {
  }

  @Override
  public void onResp(BaseResp baseResp) {
    int result;
    // Only three codes have their own message: for example ERR_USER_CANCEL shows the cancel
    // string, and any other code falls to the unknown message.
    switch (baseResp.errCode) {
      case BaseResp.ErrCode.ERR_AUTH_DENIED:
        result = R.string.errcode_deny;
        break;
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        result = R.string.errcode_cancel;
        break;
      case BaseResp.ErrCode.ERR_OK:
        result = R.string.errcode_success;
        break;
      default:
        result = R.string.errcode_unknown;
        break;
    }

    Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    finish();
  }
}
