/*
 * Plain holder that pairs a login activity with one StatusMessage result, which callers set and
 * read back; nothing here fills it in.
 */
package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.account.model.StatusMessage;

class ApiResultHolder
{
    StatusMessage result;
    final LoginActivity1 activity;

    ApiResultHolder(LoginActivity1 activity)
    {
        this.activity = activity;
    }

    public StatusMessage getResult()
    {
        return result;
    }

    public void setResult(StatusMessage result)
    {
        this.result = result;
    }

}
