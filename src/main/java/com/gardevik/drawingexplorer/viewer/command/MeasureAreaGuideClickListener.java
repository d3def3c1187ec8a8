/*
 * Opens the measure-area guide page bundled in the app's assets in the guide activity when the
 * toolbar's guide button is tapped, and reports a usage event.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.activity.CommandGuideActivity;

class MeasureAreaGuideClickListener implements View.OnClickListener{
	final MeasureAreaCommand owner;
	MeasureAreaGuideClickListener(MeasureAreaCommand owner){
		this.owner=owner;
	}
	
	@Override
	public void onClick(View v) {
		Context context=owner.view.getContext();
		Intent dbServiceIntent=new Intent(context, CommandGuideActivity.class);
		// The same page showGuideIfNeeded opens on first use, passed under the "GuideUrl" extra
		// that the guide activity reads.
		dbServiceIntent.putExtra("GuideUrl", "file:///android_asset/guide/measure_area.html");
		context.startActivity(dbServiceIntent);
		
		StatsReporter.getInstance().report(10092);
	}
}
