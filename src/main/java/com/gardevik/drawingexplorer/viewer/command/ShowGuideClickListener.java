/*
 * Opens the measure-angle guide page in CommandGuideActivity on every click, passing the same
 * asset URL that MeasureAngleCommand uses for its first-run guide. It then reports a stats event.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.activity.CommandGuideActivity;

class ShowGuideClickListener implements View.OnClickListener {
    final MeasureAngleCommand command;

    ShowGuideClickListener(MeasureAngleCommand cmd) {
        command = cmd;
    }

    @Override
    public void onClick(View v) {
        Context ctx = command.view.getContext();
        Intent i = new Intent(ctx, CommandGuideActivity.class);
        i.putExtra("GuideUrl", "file:///android_asset/guide/measure_angle.html");
        ctx.startActivity(i);

        StatsReporter.getInstance().report(10101);
    }
}
