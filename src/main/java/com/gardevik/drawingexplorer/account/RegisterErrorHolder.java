/*
 * Holder that pairs a second-step registration activity with one StatusMessage error; the field is
 * package-visible and only a setter is provided.
 */
package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.account.model.StatusMessage;

class RegisterErrorHolder
{
    StatusMessage error;
    final Register2Activity activity;

    RegisterErrorHolder(Register2Activity activity)
    {
        this.activity = activity;
    }

    public void setError(StatusMessage error)
    {
        this.error = error;
    }

}
