/*
 * Mirrors the username watcher for the password field: each edit hides the username clear button
 * and shows the password one only while the password field is focused and not empty.
 */
package com.gardevik.drawingexplorer.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class LoginPasswordWatcher implements TextWatcher
{
    final LoginActivity1 activity;

    LoginPasswordWatcher(LoginActivity1 aty) {
        activity = aty;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // After this call, at most the password clear button can be visible.
        activity.usernameClearButton.setVisibility(View.INVISIBLE);
        if (activity.passwordInput.isFocused())
        {
            // For example, typing one character shows the button, and clearing the field hides it
            // again.
            if (!activity.passwordInput.getText().toString().equals(""))
            { activity.passwordClearButton.setVisibility(View.VISIBLE); }
            else
            { activity.passwordClearButton.setVisibility(View.INVISIBLE); }
        }
        else
        { activity.passwordClearButton.setVisibility(View.INVISIBLE); }
    }

    @Override
    public void afterTextChanged(Editable s) { }
}
