/*
 * Handles the close button of the message banner in the recent-files view: it saves the shown
 * message's id so the message is remembered, hides the banner and reports a "close" event.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;

// 关闭消息事件
class MessageCloseClickListener implements View.OnClickListener {
    final FileRecentOpenedView recentOpenedView;
    MessageCloseClickListener(FileRecentOpenedView view){
        recentOpenedView = view;
    }
    @Override
    public void onClick(View view) {
        //保存潜在消息
        String messageId=null;
        if(recentOpenedView.privateMessage != null){
            messageId = recentOpenedView.privateMessage.getServiceName();
            recentOpenedView.saveMessageId("privateMessageId",  recentOpenedView.privateMessage.getServiceName());
        }

        //保存公共消息
        if(recentOpenedView.recentMessage != null){
            // When both messages are set, each id is saved under its own key, but the public
            // message's id is the one reported.
            messageId = recentOpenedView.recentMessage.getProductName();
            recentOpenedView.saveMessageId("commonMessageId", recentOpenedView.recentMessage.getProductName());
        }

        recentOpenedView.messageContainer.setVisibility(View.GONE);
        // 上报用户点击关闭
        recentOpenedView.reportMessage("close", messageId);
    }
}
