/*
 * Lists coupons passed in through the intent: "coupons" is read as a serializable list and
 * "serverTime" as a string. A CouponListAdapter and a CouponSelectListener, both given this
 * activity, then show the coupons and handle taps. getDaysBetween counts whole days between two
 * "yyyy-MM-dd HH:mm:ss" timestamps.
 */
package com.gardevik.drawingexplorer.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.model.Coupon;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CouponsActivity extends Activity implements OnClickListener {
	private ImageButton backButton;
	private ListView couponListView;
	ArrayList<Coupon> coupons;
	String serverTime;

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		couponListView = (ListView) findViewById(R.id.lv_coupons);
		backButton.setOnClickListener(this);
	}

	private void loadCoupons() {
		// coupons stays null when the extra is absent; serverTime likewise when its extra is
		// missing.
		coupons = (ArrayList) getIntent().getSerializableExtra("coupons");
		serverTime = getIntent().getStringExtra("serverTime");

		CouponListAdapter adapter = new CouponListAdapter(this, this);
		couponListView.setAdapter(adapter);
		couponListView.setOnItemClickListener(new CouponSelectListener(this));
	}

	/**
	 * The result is bdate minus smdate, truncated toward zero. A 60-hour gap gives 2 and a 60-hour
	 * negative gap gives -2. Unparsable input returns 0, the same as a gap under one day.
	 */
	@SuppressLint("SimpleDateFormat")
	public int getDaysBetween(String smdate, String bdate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date edate = sdf1.parse(bdate);
			Date sdate = sdf.parse(smdate);
			// milliseconds per day
			return (int) ((edate.getTime() - sdate.getTime()) / 86400000L);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons);
		initViews();
		loadCoupons();
	}
}
