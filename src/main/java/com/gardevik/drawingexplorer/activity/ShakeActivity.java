/*
 * Signs the user in for credits by shaking, then shows the outcome on ShakeScoreActivity.
 * ShakeListener calls onShake. While qiandao is true, each shake starts a UserShakeTask that posts
 * the stored uid to the sign-in service. The task's background step updates the shared fields
 * qiandao and credits. Its UI step sets flag and, when credits were granted, opens the score
 * screen, plays the two sounds two seconds apart and vibrates. The listener runs between
 * onResume/onRestart and onStop/onDestroy. Sounds load on a separate thread at creation, and the
 * pool is released on destroy.
 */
package com.gardevik.drawingexplorer.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.utils.PostToService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakeActivity extends Activity {

	// 定义重力感应变量
	private SensorManager sensorManager = null;
	// 定义震动变量
	private Vibrator vibrator = null;
	private ImageButton returnGSplash;
	/**
	 * Set to false on the background thread when the server's tip is 0; after that, shakes no
	 * longer post a request.
	 */
	private boolean qiandao = true; // 是否签到 默认签到
	/**
	 * 0 while a request is pending, 1 after a reply, 2 after an empty or failed reply. onShake
	 * reads it right after starting a task, when it has just been reset to 0, so it only acts on
	 * shakes made once qiandao is false.
	 */
	private int flag = 0;
	/**
	 * The server's "obj" text, set only when tip is nonzero.
	 */
	private String credits = null;
	private SoundPool sndPool;
	ShakeListener mShakeListener = null;
	/**
	 * Key 0 holds the pool id of the shake sound and key 1 the id of the match sound; the loader
	 * thread fills both.
	 */
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shake);

		// 实例化重力感应变量
		sensorManager = (SensorManager) getSystemService(Service.SENSOR_SERVICE);
		// 实例化震动变量
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

		returnGSplash = (ImageButton) findViewById(R.id.returnGSplash);

		loadSound();

		mShakeListener = new ShakeListener(this);
		returnGSplash.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				/* 指定intent要启动的类 */
				intent.setClass(ShakeActivity.this, ScoreActivity.class);
				/* 启动一个新的Activity */
				ShakeActivity.this.startActivity(intent);
				ShakeActivity.this.finish();
			}
		});

		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				if (qiandao) {
					SharedPreferences sp = getSharedPreferences("user",
							MODE_PRIVATE);

					UserShakeTask mAuthTask = new UserShakeTask();
					flag = 0;

					// Unlike ScoreActivity, there is no GApplication fallback; a missing uid is
					// sent as "".
					String[] params = { sp.getString("uid", "") };
					mAuthTask.execute(params);
				}

				// With qiandao false: flag 2 repeats the network toast, and flag 1 opens
				// ShakeScoreActivity with false and null, which shows the already-signed message.
				if (flag == 2) {
					Toast.makeText(ShakeActivity.this,
							getString(R.string.network_has_problem),
							Toast.LENGTH_LONG).show();
				} else if (flag != 0) {
					shakeScore(false, null);
				}

			}
		});
	}

	private void loadSound() {
		// Up to 2 simultaneous streams on the system stream; each load call returns an id right
		// away while the sound decodes in the background.
		sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
		new Thread() {
			@Override
			public void run() {
				// Each descriptor is closed once its load call returns. An IOException is logged
				// and leaves the map with only the sounds loaded before it.
				try {
					// 把音频加载到soundMap中

					AssetFileDescriptor afd = getAssets().openFd(
							"sound/shake_sound_male.mp3");
					soundPoolMap.put(0, sndPool.load(afd, 1));
					afd.close();
					afd = getAssets().openFd("sound/shake_match.mp3");
					soundPoolMap.put(1, sndPool.load(afd, 1));
					afd.close();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mShakeListener!=null){
			mShakeListener.stop();
		}
		if (sndPool != null) {
			sndPool.release();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mShakeListener!=null){
			mShakeListener.stop();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mShakeListener!=null){
			mShakeListener.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mShakeListener!=null){
			mShakeListener.start();
		}
	}

	/**
	 * Back opens a new ScoreActivity before finishing, so its totals reload. Every key returns
	 * false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			/* 指定intent要启动的类 */
			intent.setClass(ShakeActivity.this, ScoreActivity.class);
			/* 启动一个新的Activity */
			ShakeActivity.this.startActivity(intent);
			ShakeActivity.this.finish();
			return false;
		} else {
			return false;
		}

	}

	/**
	 * The parameters shadow the fields of the same names; ShakeScoreActivity reads both extras.
	 */
	void shakeScore(boolean qiandao, String credits) {

		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), ShakeScoreActivity.class);
		intent.putExtra("qiandao", qiandao);
		intent.putExtra("credits", credits);
		startActivity(intent);
	}

	/**
	 * Returns "0" only when ret is 0; any other ret, an empty reply or a caught exception gives
	 * null.
	 */
	public class UserShakeTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			Map<String, String> valueMap = new HashMap<String, String>();
			valueMap.put("uid", params[0]);
			PostToService postToService = new PostToService(ShakeActivity.this, valueMap, null, null, "http://score.example/draw_mobile/jf-manage!signIn.do");
			try {
				String resultStr = postToService.PostRequest(ShakeActivity.this, valueMap, null, null, "http://score.example/draw_mobile/jf-manage!signIn.do");
				if (!TextUtils.isEmpty(resultStr)) {
					JSONObject checkResult = new JSONObject(resultStr);
					int ret = checkResult.getInt("ret");
					if (ret == 0) {
						// tip 0 means no credits were granted, so qiandao drops to false;
						// otherwise "obj" holds the credits text.
						if (checkResult.getInt("tip") == 0) {
							qiandao = false;
						} else {
							credits = checkResult.getString("obj");
						}
						result = "0";
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			return result;

		}

		@Override
		protected void onPostExecute(final String result) {
			flag = 1;

			if (TextUtils.isEmpty(result)) {
				flag = 2;
				Toast.makeText(ShakeActivity.this,
						getString(R.string.network_has_problem),
						Toast.LENGTH_LONG).show();
			} else {// 成功
				// If credits were granted, sound 0 plays at once, sound 1 plays 2000 ms later
				// through a Handler on the main thread, and the device vibrates for 1000 ms.
				// Otherwise only the score screen opens, with qiandao false or empty credits, so
				// it shows the already-signed text.
				if (qiandao && !TextUtils.isEmpty(credits)) {
					shakeScore(qiandao, credits);

					sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1);

					/* 延迟2s后运行match音乐 */
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							sndPool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1);		
						
						}
					}, 2000);

					vibrator.vibrate(1000);
				} else {
					shakeScore(qiandao, credits);
				}
			}
		}

	}

}
