/*
 * Shows the guide screen: onCreate inflates the layout, binds four views, and gives all of their
 * clicks to one shared GuideNewerClickListener.
 */
package com.gardevik.drawingexplorer.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

/**
 * 攻略
 */
public class GuideNewerActivity extends Activity {
    private ImageButton returnButton;
    private TextView helpText;
    private TextView helpVideoText;
    private ImageView youkuPlayView;
    String guideTitle;

    /**
     * 绑定控件
     */
    private void bindViews() {
        returnButton = (ImageButton) findViewById(R.id.returnGuide);
        helpText = (TextView) findViewById(R.id.help);
        helpVideoText = (TextView) findViewById(R.id.helpVideo);
        youkuPlayView = (ImageView) findViewById(R.id.youkuplay);
    }

    /**
     * 检查当前系统版本是否大于或等于蜂窝(API 11)
     */
    final Boolean isSdkAtLeastHoneycomb() {
        // Build.VERSION.SDK is a string and is parsed before being compared with 11.
        if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gonglue);
        bindViews();
        // One listener instance, built with this activity, serves the back button, both help texts
        // and the play image.
        GuideNewerClickListener p = new GuideNewerClickListener(this);
        returnButton.setOnClickListener(p);
        helpText.setOnClickListener(p);
        youkuPlayView.setOnClickListener(p);
        helpVideoText.setOnClickListener(p);

    }
}
