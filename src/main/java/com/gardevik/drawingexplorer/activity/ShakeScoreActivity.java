/*
 * Shows the sign-in result passed in the "qiandao" and "credits" extras. Tapping imageView opens a
 * new ShakeActivity and closes this screen.
 */
package com.gardevik.drawingexplorer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

public class ShakeScoreActivity extends Activity {
	private TextView youcore;
	private ImageView image;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.shakescore);

		youcore = (TextView) findViewById(R.id.youcore);
		image = (ImageView) findViewById(R.id.image);
		imageView = (ImageView) findViewById(R.id.imageView);

		Intent intent = getIntent();
		// Defaults to false, so a start without the extra shows the already-signed text.
		Boolean qiandao = intent.getBooleanExtra("qiandao", false);
		String credits = intent.getStringExtra("credits");
		// Both conditions are needed. ShakeActivity sends qiandao true with null credits when the
		// reply had tip nonzero but no usable "obj".
		if (qiandao && !TextUtils.isEmpty(credits)) {
			youcore.setText("恭喜您,获取了" + credits + "积分!");
		} else {
			youcore.setText("你已经签到了,欢迎明天再来");
		}

		// The new ShakeActivity starts with qiandao true, so its next shake posts a sign-in again.
		imageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) { 
				Intent intent = new Intent();
				/* 指定intent要启动的类 */
				intent.setClass(ShakeScoreActivity.this, ShakeActivity.class);
				/* 启动一个新的Activity */
				ShakeScoreActivity.this.startActivity(intent);
				ShakeScoreActivity.this.finish();
			}
		});
	}
}
