/*
 * Toggles whether hidden content is shown in the rendered scene when the radio selection changes,
 * then saves the drawing state and reports a stats event.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.StatsReporter;

class UnitRadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    final GUnitSettingView unitView;
    final RadioButton button;
    final DrawingScene scene;

    UnitRadioCheckListener(GUnitSettingView gUnitSettingView, RadioButton radioButton, DrawingScene drawingScene) {
        this.unitView = gUnitSettingView;
        this.button = radioButton;
        this.scene = drawingScene;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Hidden content is shown only when the checked id is this listener's button; any other
        // choice hides it.
        boolean show = checkedId == button.getId();
        scene.renderScene().setShowHidden(show);

        // Locks the scene object, so the update cannot interleave with other code that
        // synchronizes on the same scene.
        synchronized (scene) {
            scene.renderScene().updateVisibility();
        }

        scene.saveDrawingState();
        StatsReporter.getInstance().report(10260);
    }
}
