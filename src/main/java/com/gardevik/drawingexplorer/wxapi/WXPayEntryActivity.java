/*
 * Activity that receives a payment response from the SDK. It passes the error code on as a
 * broadcast within this app and then closes itself.
 */
package com.gardevik.drawingexplorer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gardevik.drawingexplorer.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	public IWXAPI wxApi;
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

        // Here the app id is given at creation, with no separate registerApp call.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        Intent intent = new Intent("local.broadcast.action");
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        // The code goes out as a decimal string under "data", so ERR_OK arrives as "0" and
        // receivers must parse it back.
        intent.putExtra("data", String.valueOf(resp.errCode));
        sendBroadcast(intent);
		finish();
	}
}
