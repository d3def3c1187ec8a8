/*
 * Holder that pairs a second-step registration activity with one SuperProjectInfo, kept private
 * behind a setter.
 */
package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.account.model.SuperProjectInfo;

class RegisterInfoHolder
{
    private SuperProjectInfo info;
    final Register2Activity activity;

    RegisterInfoHolder(Register2Activity activity)
    {
        this.activity = activity;
    }

    public void setInfo(SuperProjectInfo info)
    {
        this.info = info;
    }
}
