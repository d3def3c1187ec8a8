package com.gardevik.drawingexplorer.editToolbar;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardevik.drawingexplorer.account.VipinformationActivity;

class VipLoginDialogListener2 implements DialogInterface.OnClickListener {
    final LineToolClickListener parent;

    VipLoginDialogListener2(LineToolClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.parent.toolbar.getContext(), VipinformationActivity.class);
        this.parent.toolbar.getContext().startActivity(intent);
    }
}
