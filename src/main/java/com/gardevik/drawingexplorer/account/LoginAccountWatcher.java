/*
 * Keeps the login form's clear buttons in step with the username field. Each edit hides the
 * password clear button and shows the username one only while that field has focus and holds text.
 */
package com.gardevik.drawingexplorer.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class LoginAccountWatcher implements TextWatcher
{
    final LoginActivity1 activity;

    LoginAccountWatcher(LoginActivity1 aty) {
        activity = aty;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // After this call, at most the username clear button can be visible.
        activity.passwordClearButton.setVisibility(View.INVISIBLE);
        if (activity.usernameInput.isFocused())
        {
            // For example, typing "a" into the focused field shows the button, and deleting back
            // to "" hides it again.
            if (!activity.usernameInput.getText().toString().equals(""))
            { activity.usernameClearButton.setVisibility(View.VISIBLE); }
            else
            { activity.usernameClearButton.setVisibility(View.INVISIBLE); }
        }
        else
        { activity.usernameClearButton.setVisibility(View.INVISIBLE); }
    }

    @Override
    public void afterTextChanged(Editable s) { }
}
