/*
 * Shows a layout with three public View-argument handlers, the form a layout onClick attribute
 * needs. One opens another activity, one only shows a toast, and one closes this screen.
 */
package com.gardevik.drawingexplorer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.wangpan.jinshan.JinshanActivity;

public class WangpanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wangpan);
    }

    public void openJinshan(View v) {
        Intent intent = new Intent(this, JinshanActivity.class);
        startActivity(intent);
    }

    public void openBaidu(View v) {
		Toast.makeText(this, getString(R.string.wangpan_baidu_null),Toast.LENGTH_LONG).show();
    }

    public void backBtnClick(View v) {
        finish();
    }
}
