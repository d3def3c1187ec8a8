/*
 * Handles a tap on the message banner. It takes the action type, target and id from the shown
 * message and opens the VIP page, an app-store page or a web view. It then saves the id, hides the
 * banner and reports an "open" event.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.gardevik.drawingexplorer.account.CommonWebViewActivity;
import com.gardevik.drawingexplorer.account.VipinformationActivity;
import com.gardevik.drawingexplorer.utils.MarketUtils;

//打开链接事件
class MessageOpenClickListener implements View.OnClickListener {
    final FileRecentOpenedView recentOpenedView;

    MessageOpenClickListener(FileRecentOpenedView view) {
        recentOpenedView = view;
    }

    @Override
    public void onClick(View view) {

        String type = null;
        String url = null;
        String messageId = null;
        String messageKey = null;

        // 潜在消息打开处理
        if (recentOpenedView.privateMessage != null) {
            type = recentOpenedView.privateMessage.getServiceCode();
            url = recentOpenedView.privateMessage.getServiceType();
            messageId = recentOpenedView.privateMessage.getServiceName();
            messageKey = "privateMessageId";
        }

        // 公共消息打开处理
        if (recentOpenedView.recentMessage != null) {
            type = recentOpenedView.recentMessage.getPrice();
            url = recentOpenedView.recentMessage.getDiscount();
            messageId = recentOpenedView.recentMessage.getProductName();
            messageKey = "commonMessageId";
        }

        // Type "1" opens VipinformationActivity and type "2" uses the url; any other type opens
        // nothing but is still saved and reported.
        if ("1".equals(type)) {
            //跳转到vip购买页面
            Intent intent = new Intent(recentOpenedView.getContext(), VipinformationActivity.class);
            recentOpenedView.getContext().startActivity(intent);
        } else if ("2".equals(type)) {
            //打开内嵌网页
            if (url.startsWith("market")) {
                int index = url.indexOf("=");
                String packageName = url.substring(index + 1, url.length());
                MarketUtils.openAppStore(recentOpenedView.getContext(), packageName, null);
            } else {
                Intent intent = new Intent(recentOpenedView.getContext(), CommonWebViewActivity.class);
                intent.putExtra("url", url);
                recentOpenedView.getContext().startActivity(intent);
            }
        }

        // messageKey is set only when a message was present, so nothing is saved when neither
        // exists.
        if (!TextUtils.isEmpty(messageKey)) {
            recentOpenedView.saveMessageId(messageKey, messageId);
        }

        recentOpenedView.messageContainer.setVisibility(View.GONE);
        // 上报用户点击打开
        recentOpenedView.reportMessage("open", messageId);
    }
}
