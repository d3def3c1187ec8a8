package com.gardevik.drawingexplorer.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the SMS phone field's clear button while the field is focused and holds text, as
 * LoginAccountWatcher does for the account field. It hides no other button.
 */
class PhoneWatcher implements TextWatcher
{
    final LoginActivity1 activity;

    PhoneWatcher(LoginActivity1 aty) {
        activity = aty;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.phoneInput.isFocused() && !activity.phoneInput.getText().toString().equals(""))
        { activity.smsClearButton.setVisibility(View.VISIBLE); }
        else
        { activity.smsClearButton.setVisibility(View.INVISIBLE); }
    }

    @Override
    public void afterTextChanged(Editable s) { }
}
