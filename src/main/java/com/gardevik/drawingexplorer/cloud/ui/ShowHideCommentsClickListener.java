/*
 * Toggles whether comments are shown for one member row: for the current user's row (null member)
 * it flips the render document's visibility, and for other rows the layer's highlight flag. It
 * then refreshes the button so its label matches the new state.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class ShowHideCommentsClickListener implements View.OnClickListener {
    final CloudMemberItemView itemView;

    ShowHideCommentsClickListener(CloudMemberItemView cloudmemberitemview) {
        itemView = cloudmemberitemview;
    }

    @Override
    public void onClick(View view) {
        if(itemView.member == null)
        {
            boolean flag;
            if(!itemView.scene.renderScene().isVisible())
                flag = true;
            else
                flag = false;
            itemView.scene.renderScene().setVisible(flag);
        } else
        {
            boolean flag1;
            if(!itemView.member.isHighlighted())
                flag1 = true;
            else
                flag1 = false;
            itemView.member.setHighlighted(flag1);
        }
        itemView.updateButtonState();
    }
}
