/*
 * Shows the security-center screen with a back control and opens AccountSafeActivity1 when its
 * single row is tapped. Click handling goes through the TitleActivity listener, and this activity
 * registers itself as that listener.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.gardevik.drawingexplorer.R;

public class AccountSafeActivity extends TitleActivity {

    public RelativeLayout safeLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_safe_layout);
        initContentViews();
        initTitle();
    }

    public final void initContentViews() {
        safeLayout = findViewById(R.id.safe_layout);
        // The activity itself is the listener, so taps reach onClick below, which first lets
        // TitleActivity handle its own views.
        safeLayout.setOnClickListener(this);
    }

    public final void initTitle() {
        setTitle(R.string.security_center);
        setBackVisible(R.string.return_drawer, true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.safe_layout) {
            Intent intent = new Intent();
            intent.setClass(this, AccountSafeActivity1.class);
            startActivity(intent);
        }
    }
}
