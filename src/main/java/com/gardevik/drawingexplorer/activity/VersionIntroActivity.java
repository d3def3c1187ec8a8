/*
 * Screen that shows the version text passed in the "version" extra and closes through
 * VersionIntroCloseListener on the back button.
 */
package com.gardevik.drawingexplorer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

public class VersionIntroActivity extends Activity {
    private ImageButton backButton;
    private String versionName = "";
    private TextView versionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_introduct);
        backButton = (ImageButton) findViewById(R.id.back);
        // If the extra is missing this becomes null, replacing the empty default, and the TextView
        // then shows empty text.
        versionName = getIntent().getStringExtra("version");
        versionTextView = (TextView) findViewById(R.id.versiontext);
        versionTextView.setText(versionName);

        backButton.setOnClickListener(new VersionIntroCloseListener(this));
    }
}
