/*
 * Robolectric tests for the watermark camera and the screens that edit its watermark. setUp grants
 * the camera permission and registers one back-facing camera, id "0", with only a 640 by 480
 * output and a zoom of up to 4. startCamera builds the camera screen and gives its TextureView
 * listener a surface, after which the CameraController, read by reflection, holds a session, a
 * preview size and an image reader. Several tests chain screens by hand: they take the started
 * intent from the shadow, build the next activity from it and pass results back with
 * receiveResult. Clearing WatermarkRepository.instance and calling initModules again is how the
 * tests check what was kept across a restart.
 */
package com.gardevik.drawingexplorer.camera;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.SystemClock;
import android.util.Size;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.gardevik.drawingexplorer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.watermark.CameraController;
import app.watermark.WatermarkRepository;
import app.watermark.WatermarkUtils;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the watermark camera with its chosen watermark, and the watermark settings kept. */
@RunWith(RobolectricTestRunner.class)
public class WaterMarkCameraActivityTest {

    /**
     * The Robolectric application, used for system services, permissions, strings and the latest
     * popup window.
     */
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WatermarkRepository.instance = null;
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        // The characteristics are filled in through their shadow. The stream configuration map
        // lists a single output size, so 640 by 480 is the only preview size the controller can
        // pick.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics camera = Shadow.extract(characteristics);
        camera.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        camera.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).build());
        // The sensor array size and the maximum digital zoom are both set, so the controller finds
        // these keys on this camera.
        camera.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 640, 480));
        camera.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        // The camera is registered under id "0", and the camera screen finds it through
        // CameraManager.
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
    }

    /**
     * Collects the texts of every TextView under view in depth-first order, parent before
     * children, so index 0 holds the first text in the tree.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Adds the view's own text when it is a TextView, then walks each child in index order.
     */
    static void collect(View view, List<String> out) {
        if (view instanceof android.widget.TextView) out.add(((android.widget.TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Builds and shows the camera screen, then calls the preview's listener with a SurfaceTexture
     * of width 480 and height 640, as if the surface had just become available, so the camera can
     * open its preview. Every test that needs the controller calls this first.
     */
    WaterMarkCameraActivity startCamera() throws Exception {
        WaterMarkCameraActivity camera = Robolectric.buildActivity(WaterMarkCameraActivity.class).setup().get();
        TextureView preview = camera.findViewById(R.id.texture_view);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
        AppStart.runFor(300);
        return camera;
    }

    /** The camera opens its preview and shows the chosen watermark: project, time and text fields. */
    @Test
    public void cameraShowsPreviewWithChosenWatermark() throws Exception {
        // The controller is private, so it is read by reflection. A capture session, the only
        // offered size and an image reader together show the preview was opened.
        WaterMarkCameraActivity camera = startCamera();
        CameraController controller = ReflectionHelpers.getField(camera, "cameraController");
        assertNotNull(controller.captureSession);
        assertEquals(new Size(640, 480), controller.previewSize);
        assertNotNull(controller.imageReader);

        List<String> shown = texts(camera.waterMarkLayout);
        // The first text in the watermark tree is the default watermark's content string; the time
        // is expected formatted to the minute.
        assertEquals(app.getString(R.string.watermark_item_0_content), shown.get(0));
        // The list itself is the failure message, so a miss shows everything that was on the
        // watermark.
        assertTrue(shown.toString(), shown.contains(WatermarkUtils.formatCurrentTime("yyyy-MM-dd HH:mm")));
        assertTrue(shown.contains(app.getString(R.string.person)));
    }

    /** A tap on the preview focuses there before any zoom, and its one-shot triggers are not repeated. */
    @Test
    public void tapFocusesBeforeAnyZoom() throws Exception {
        // The tap is a down and an up 50 ms apart at (160,100) on the camera frame, with no zoom
        // applied before it.
        WaterMarkCameraActivity camera = startCamera();
        CameraController controller = ReflectionHelpers.getField(camera, "cameraController");
        View frame = camera.findViewById(R.id.camera_layout);
        long now = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 160, 100, 0));
        // After the tap the builder holds focus regions, and both the autofocus trigger and the
        // exposure precapture trigger are back at IDLE, so a request built again from the builder
        // does not fire them a second time.
        assertNotNull(controller.requestBuilder.get(CaptureRequest.CONTROL_AF_REGIONS));
        assertEquals(CaptureRequest.CONTROL_AF_TRIGGER_IDLE, (int) controller.requestBuilder.get(CaptureRequest.CONTROL_AF_TRIGGER));
        assertEquals(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE,
                (int) controller.requestBuilder.get(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER));
    }

    /** The preview and the watermark's layer fill the camera frame, so the watermark is not cut off. */
    @Test
    public void watermarkStaysInsideTheCameraFrame() throws Exception {
        WaterMarkCameraActivity camera = startCamera();
        View frame = camera.findViewById(R.id.camera_layout);
        // The overlay must be exactly as tall as the camera frame, and the watermark's bottom,
        // taken from getBottom in its parent's coordinates, must not pass the frame's height.
        assertEquals(frame.getHeight(), camera.findViewById(R.id.overlayLayout).getHeight());
        assertTrue(camera.waterMarkLayout.getBottom() <= frame.getHeight());
    }

    /** A field edited in the settings is shown on the camera's watermark and kept after a restart. */
    @Test
    public void editedFieldIsShownAndKept() throws Exception {
        WaterMarkCameraActivity camera = startCamera();
        // A click on the watermark starts the settings screen for a result. That intent is reused
        // to build settings, so settings receives the extras the camera sent.
        camera.waterMarkLayout.performClick();
        Intent toSettings = shadowOf(camera).getNextStartedActivityForResult().intent;
        WaterMarkSettingActivity settings = Robolectric.buildActivity(WaterMarkSettingActivity.class, toSettings).setup().get();
        ListView rows = settings.findViewById(R.id.listView);
        // Child 3 of the list view is the fourth row shown; the edit screen it opens must be
        // titled with the person field's name.
        rows.getChildAt(3).findViewById(R.id.item_container).performClick();
        Intent toEdit = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(app.getString(R.string.person), toEdit.getStringExtra("title"));

        EditActivity edit = Robolectric.buildActivity(EditActivity.class, toEdit).setup().get();
        // The entered text goes back to settings, then confirming settings sends its result on to
        // the camera. Each result is delivered by hand with receiveResult, in that order.
        edit.detailsInput.setText("Li Lei");
        edit.confirmButton.performClick();
        shadowOf(settings).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        settings.confirmButton.performClick();
        shadowOf(camera).receiveResult(toSettings, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        AppStart.runFor(300);
        assertTrue(texts(camera.waterMarkLayout).contains("Li Lei"));

        // The repository is reloaded as after a restart. The fourth item of module "0" keeps the
        // person name as its value and now carries the entered text as its label.
        WatermarkRepository.instance = null;
        WatermarkRepository.getInstance().initModules();
        app.ui.watermark.WaterMarkInfo.TextItem kept = WatermarkRepository.getInstance().findModule("0").getItems().get(3);
        assertEquals(app.getString(R.string.person), kept.getValue());
        assertEquals("Li Lei", kept.getLabel());
    }

    /** A field needs its title, and the watermark keeps at least one field switched on. */
    @Test
    public void editNeedsTitleAndWatermarkNeedsOneField() throws Exception {
        // An empty title at position 3 is refused: the edit screen does not finish and the
        // title-missing toast shows.
        WatermarkRepository.getInstance().initModules();
        Intent toEdit = new Intent(app, EditActivity.class).putExtra("title", "").putExtra("position", 3);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, toEdit).setup().get();
        edit.confirmButton.performClick();
        assertFalse(edit.isFinishing());
        assertEquals(app.getString(R.string.edit_title_null), ShadowToast.getTextOfLatestToast());

        WaterMarkSettingActivity settings = Robolectric.buildActivity(WaterMarkSettingActivity.class).setup().get();
        // Clearing the bold flag on every item is how this test leaves no field switched on.
        // Confirm is then refused with the watermark toast, and settings stays open.
        for (app.ui.watermark.WaterMarkInfo.TextItem item : settings.waterMarkList.getItems()) item.setBold(false);
        settings.confirmButton.performClick();
        assertFalse(settings.isFinishing());
        assertEquals(app.getString(R.string.watermark_toast), ShadowToast.getTextOfLatestToast());
    }

    /** The place field looks the location up behind a loading notice; with no fix it says so. */
    @Test
    public void placeLookupWithoutFixSaysSo() throws Exception {
        // Location permissions are granted and GPS is reported enabled, but no location is ever
        // supplied, so the lookup can only end without a fix.
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // The type TYPE_LOCATION is what makes the type label visible; a click on that label
        // starts the lookup.
        Intent toEdit = new Intent(app, EditActivity.class).putExtra("title", "Place").putExtra("position", 2)
                .putExtra("details", "").putExtra("type", WatermarkUtils.TYPE_LOCATION);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, toEdit).setup().get();
        assertEquals(View.VISIBLE, edit.typeLabel.getVisibility());
        edit.typeLabel.performClick();
        assertTrue(edit.progressDialog.isShowing());
        assertEquals(app.getString(R.string.location_positioning), edit.progressDialog.messageView.getText().toString());
        // Once the lookup gives up, the loading dialog is gone, the failure toast shows and the
        // empty details field is left unchanged.
        AppStart.runFor(200);
        assertFalse(edit.progressDialog.isShowing());
        assertEquals(app.getString(R.string.gps_location_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("", edit.detailsInput.getText().toString());
    }

    /** Deleting a field asks first; confirmed, the field's position comes back marked deleted. */
    @Test
    public void deleteFieldAsksFirst() {
        // Passing isdelete as true offers the delete label. Position 4 is given so the test can
        // check the result carries it back.
        Intent toEdit = new Intent(app, EditActivity.class).putExtra("title", "Team").putExtra("position", 4)
                .putExtra("isdelete", true).putExtra("type", WatermarkUtils.TYPE_DEFAULT);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, toEdit).setup().get();
        edit.deleteLabel.performClick();
        // The latest dialog is a MessageDialog whose fields are read directly; its positive button
        // confirms the delete.
        app.ui.dialog.MessageDialog ask = (app.ui.dialog.MessageDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.delete_details_toast), ask.messageView.getText().toString());
        ask.positiveButton.performClick();
        assertTrue(edit.isFinishing());
        assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra("delete", false));
        // With -1 as the default, the check proves the 4 came from the result and not from a
        // missing extra.
        assertEquals(4, shadowOf(edit).getResultIntent().getIntExtra("position", -1));
    }

    /** The watermark chooser turns the watermark off with reset and on again by choosing its module. */
    @Test
    public void chooserTurnsWatermarkOffAndOn() throws Exception {
        WaterMarkCameraActivity camera = startCamera();
        // openModules is called with a null view, as a click handler would be; the chooser is the
        // latest popup window.
        camera.openModules(null);
        app.ui.watermark.ModuleChoosePopup chooser = (app.ui.watermark.ModuleChoosePopup) shadowOf(app).getLatestPopupWindow();
        // Reset hides the watermark with INVISIBLE, not GONE, and the repository then reports the
        // watermark disabled for this screen.
        chooser.resetButton.performClick();
        assertEquals(View.INVISIBLE, camera.waterMarkLayout.getVisibility());
        assertFalse(WatermarkRepository.getInstance().isWatermarkEnabled(camera));

        // Choosing position 0 in the module list shows the watermark again and makes "0" the
        // selected module.
        chooser.moduleLayout.performItemClick(null, 0, 0);
        AppStart.runFor(100);
        assertEquals(View.VISIBLE, camera.waterMarkLayout.getVisibility());
        assertEquals("0", WatermarkRepository.getInstance().getSelectedId(camera));
    }

    /** Touching the template's scale bar without moving it keeps the scale that was set. */
    @Test
    public void untouchedScaleIsKept() throws Exception {
        // A scale of 1.2 is saved first, so any change would show after the reload. Scales are
        // kept as strings and compared exactly.
        WatermarkRepository.getInstance().initModules();
        WatermarkRepository.getInstance().findModule("0").setScale("1.2");
        WatermarkRepository.getInstance().saveModules();
        WaterMarkSettingActivity settings = Robolectric.buildActivity(WaterMarkSettingActivity.class).setup().get();
        settings.templateButton.performClick();
        app.ui.watermark.WaterMarkPopup template = (app.ui.watermark.WaterMarkPopup) shadowOf(app).getLatestPopupWindow();
        SeekBar scaleBar = template.getContentView().findViewById(R.id.scaleSeekBar);
        // SeekBar has no public getter for its listener, so the private field is read. Start and
        // stop tracking are then sent with no progress change between them.
        SeekBar.OnSeekBarChangeListener touch = ReflectionHelpers.getField(scaleBar, "mOnSeekBarChangeListener");
        touch.onStartTrackingTouch(scaleBar);
        touch.onStopTrackingTouch(scaleBar);
        template.getContentView().findViewById(R.id.btnConfirm).performClick();
        // After confirm and a reload, the scale must still be "1.2" rather than a value derived
        // from the bar's position.
        WatermarkRepository.instance = null;
        WatermarkRepository.getInstance().initModules();
        assertEquals("1.2", WatermarkRepository.getInstance().findModule("0").getScale());
    }

    /** The template sets the watermark's colour, kept for the next start. */
    @Test
    public void templateColourIsKept() throws Exception {
        WatermarkRepository.getInstance().initModules();
        WaterMarkSettingActivity settings = Robolectric.buildActivity(WaterMarkSettingActivity.class).setup().get();
        settings.templateButton.performClick();
        app.ui.watermark.WaterMarkPopup template = (app.ui.watermark.WaterMarkPopup) shadowOf(app).getLatestPopupWindow();
        // Child 4 of the colour container is the fifth swatch. Clicking it and then confirm must
        // mark settings modified and save that swatch's colour string for module "0".
        android.view.ViewGroup colours = template.getContentView().findViewById(R.id.ColorContainer);
        colours.getChildAt(4).performClick();
        template.getContentView().findViewById(R.id.btnConfirm).performClick();
        assertTrue(settings.modified);
        WatermarkRepository.instance = null;
        WatermarkRepository.getInstance().initModules();
        assertEquals("#01A5E4", WatermarkRepository.getInstance().findModule("0").getColor());
    }
}
