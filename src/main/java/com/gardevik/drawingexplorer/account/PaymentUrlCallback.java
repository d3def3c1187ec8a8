/*
 * Second step of the login-needed flow. Once a temp session string arrives, it builds the skip URL
 * from it and the activity's order number, and opens that URL in NewerNecessaryActivity with the
 * activityObtain title.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Intent;
import android.text.TextUtils;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.api.AccountListener;
import com.gardevik.drawingexplorer.account.model.ApiUrls;
import com.gardevik.drawingexplorer.activity.NewerNecessaryActivity;

class PaymentUrlCallback implements AccountListener {
    final VipLoginNeededListener owner;

    PaymentUrlCallback(VipLoginNeededListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object data) {
        // The payload is cast to String, so a success must deliver a String or null.
        openPaymentPage((String) data);
    }

    @Override
    public void onFailure(String errCode, String errMsg) {

    }

    public void openPaymentPage(String tempSession) {
        // Null or empty values become empty strings so the text null never enters the URL. For
        // example, session abc and no order number give ApiUrls.skipUrl followed by
        // ?tempSession=abc&skipUrl=.
        if (TextUtils.isEmpty(tempSession)) {
            tempSession = "";
        }
        // The empty string is also written back into the activity's orderNo field.
        if (TextUtils.isEmpty(owner.activity.orderNo)) {
            owner.activity.orderNo = "";
        }
        Intent i = new Intent(owner.activity, NewerNecessaryActivity.class);
        i.putExtra("URL", String.format(ApiUrls.skipUrl + "?tempSession=%1$s&skipUrl=%2$s", tempSession, owner.activity.orderNo));
        i.putExtra("TITLE", owner.activity.getString(R.string.activityObtain));
        owner.activity.startActivity(i);
    }
}
