/*
 * Runs a camera screen that shows a live preview with a movable watermark drawn over it.
 * CameraController owns the camera. The TextureView listener gives it the surface once the surface
 * exists and closes the camera when the surface is destroyed, and pause and resume stop and
 * restart the repeating preview. updateWatermark rebuilds the watermark view whenever the selected
 * template, the enabled flag or the saved position changes. The saved position comes from the old
 * view's own parameters or from a list returned by an edit screen. A handler loop refreshes the
 * time text every second, and a location callback writes the first address fix into both the view
 * and the stored template.
 */
package com.gardevik.drawingexplorer.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.camera.ui.WaterMarkTextViewLayout;
import com.tencent.map.geolocation.TencentLocation;

import app.drawing.main.StatsReporter;
import app.ui.dialog.MessageDialog;
import app.ui.watermark.ModuleChoosePopup;
import app.ui.watermark.WaterMarkInfo;
import app.watermark.BitmapHolder;
import app.watermark.CameraController;
import app.watermark.LocationHelper;
import app.watermark.WatermarkRepository;
import app.watermark.WatermarkUtils;

import java.util.ArrayList;

public class WaterMarkCameraActivity extends Activity implements OnClickListener {

    /**
     * A successful result from the settings screen carries no position, so onActivityResult takes
     * the current view's parameters before it rebuilds the watermark.
     */
    private static final int REQUEST_WATERMARK_SETTING = 10011;
    /**
     * A successful result with this code must carry an integer list under "margin", in the layout
     * that updateWatermark reads.
     */
    public static final int REQUEST_WATERMARK_EDIT = 10012;

    private TextureView textureView;
    private ImageView shutterButton;
    private ImageView flashButton;
    private ImageView closeButton;
    private CameraFrameLayout cameraLayout;
    public WaterMarkLayout waterMarkLayout;

    private WaterMarkTextViewLayout locationLayout;

    private RelativeLayout controlBar;
    private RelativeLayout previewPanel;
    /**
     * These hold the surface size recorded when the texture becomes available. They stay zero
     * until then and are passed to focusOnPoint with each tap.
     */
    private int viewWidth;
    private int viewHeight;
    private View focusView;

    /**
     * This flag is cleared at the end of the first updateWatermark call, whatever that call finds.
     * So location updates start only if the first built watermark has a location layout.
     */
    private boolean firstBuild = true;

    private ImageView switchButton;
    /**
     * Both handlers are created with the activity on the main thread. uiHandler hides the focus
     * indicator, and timeHandler drives the timeUpdater loop.
     */
    private Handler uiHandler = new Handler();
    private Handler timeHandler = new Handler();
    private WaterMarkTextViewLayout timeLayout;

    /**
     * The list is read by index: 0 and 1 are the left and top margins, 2 is the right edge, 4 is
     * the width used when the template has none, and 5 is the original height. A null or empty
     * list means default bottom-left placement.
     */
    private ArrayList<Integer> margins;

    private CameraController cameraController;
    private MessageDialog messageDialog;
    private FrameLayout overlayLayout;
    /**
     * This is set in onPause only when a capture session existed, and it decides whether onResume
     * restarts the preview.
     */
    private boolean previewStopped;

    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            viewWidth = width;
            viewHeight = height;
            cameraController.onSurfaceReady(surface, viewWidth, viewHeight);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The camera is closed before returning true, and true lets the TextureView release
            // the SurfaceTexture itself.
            WaterMarkCameraActivity.this.releaseCamera();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_watermark_camera);

        cameraLayout = findViewById(R.id.camera_layout);

        textureView = cameraLayout.findViewById(R.id.texture_view);
        overlayLayout = cameraLayout.findViewById(R.id.overlayLayout);

        switchButton = findViewById(R.id.camera_switch);
        controlBar = findViewById(R.id.ucam_control_bar_layout);

        flashButton = findViewById(R.id.ucam_flash_button);
        closeButton = findViewById(R.id.close_button);
        shutterButton = findViewById(R.id.ucam_shutter_button);
        previewPanel = findViewById(R.id.preview_panel);
        focusView = findViewById(R.id.focus_view);
        textureView.setSurfaceTextureListener(surfaceListener);
        shutterButton.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);

        // Modules must be loaded before updateWatermark, further down, looks up the selected
        // template.
        WatermarkRepository.getInstance().initModules();
        cameraController = new CameraController(this);
        cameraLayout.setOnOkClickLinster(new CameraFrameLayout.OkClickListener() {
            @Override
            public void onZoom(boolean zoomIn) {
                cameraController.adjustZoom(zoomIn);
            }

            @Override
            public void onSingleTap(int touchX, int touchY) {
                // The indicator's top-left corner is placed 23 dp left of and 68 dp below the
                // touch point. For example, a tap at (300, 400) at density 3 gives margins of
                // (231, 604).
                RelativeLayout.LayoutParams focusParam = new RelativeLayout.LayoutParams(focusView.getLayoutParams());
                focusParam.setMargins(touchX - WatermarkUtils.dpToPx(WaterMarkCameraActivity.this, 23), touchY + WatermarkUtils.dpToPx(WaterMarkCameraActivity.this, 68), 0, 0);
                focusView.setLayoutParams(focusParam);
                focusView.setVisibility(View.VISIBLE);
                // The indicator shrinks from twice its size to normal around its own center over
                // 600 ms. It is hidden at 800 ms, after the animation has ended.
                ScaleAnimation scaleAnimation = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(600);
                focusView.startAnimation(scaleAnimation);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        focusView.setVisibility(View.INVISIBLE);
                    }
                }, 800);
                // Focusing needs the surface size recorded in onSurfaceTextureAvailable; before
                // that, it receives zeros.
                cameraController.focusOnPoint(touchX, touchY, viewWidth, viewHeight);
            }
        });
        updateWatermark();
        // Posting runs this after the first layout pass, so getHeight returns measured sizes
        // instead of zero.
        cameraLayout.post(new Runnable() {
            @Override
            public void run() {

                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int cameraLayoutHeight = cameraLayout.getHeight();
                int ucamControlBarLayoutHeight = controlBar.getHeight();

                // The panel gets whatever height is left below the camera and the control bar, but
                // under 100 dp it drops to 50 dp. For example, at density 3, 2340 − 1440 − 650 =
                // 250 px is under 300 px, so the panel gets 150 px.
                int screenHeight = displayMetrics.heightPixels - cameraLayoutHeight - ucamControlBarLayoutHeight;
                if (screenHeight < WatermarkUtils.dpToPx(WaterMarkCameraActivity.this, 100))
                    screenHeight = WatermarkUtils.dpToPx(WaterMarkCameraActivity.this, 50);
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) previewPanel.getLayoutParams();
                param.width = displayMetrics.widthPixels;
                param.height = screenHeight;
                previewPanel.setLayoutParams(param);
            }
        });
        StatsReporter.getInstance().reportFunction(10390);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves the margins and the watermark untouched.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_WATERMARK_SETTING:
                if (waterMarkLayout != null) {
                    // If no watermark view exists yet, the earlier margins are kept as they are.
                    margins = new ArrayList<>();
                    margins.addAll(waterMarkLayout.getViewParameters());
                }
                break;
            case REQUEST_WATERMARK_EDIT:
                // If the extra is missing, margins becomes null and the rebuilt watermark falls
                // back to default placement.
                margins = data.getIntegerArrayListExtra("margin");
                break;
            default:
                // Unknown request codes return without rebuilding.
                return;

        }
        updateWatermark();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Window changes re-run the check, so entering that window mode while the screen is open
        // also shows the tip.
        showMultiWindowTip();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown closes the camera, ends the time loop, stops the orientation listener, then
        // releases the shared bitmap holder and location updates.
        releaseCamera();
        stopTimeUpdates();
        if (waterMarkLayout != null) {
            waterMarkLayout.stopOrientationListener();
        }
        BitmapHolder.getInstance().recycle();
        LocationHelper.getInstance().stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a preview that runs in a session is stopped here and restarted on resume. Without a
        // session, e.g. while the camera permission is asked, resume must not reopen the camera,
        // or a refused permission would be asked for again on every resume.
        previewStopped = cameraController.captureSession != null;
        // The repeating preview is stopped every time, whether a session existed or not.
        cameraController.stopRepeatingPreview();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart comes after onStop and restarts the preview itself. It clears the flag so the
        // onResume that follows does not restart it a second time.
        cameraController.updatePreview();
        previewStopped = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (previewStopped) {
            previewStopped = false;
            cameraController.updatePreview();
        }
        showMultiWindowTip();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ucam_shutter_button:
                // Only the shutter and the camera switch are debounced; the flash and close
                // buttons react to every click.
                if (isFastClick()) return;
                cameraController.takePicture();
                break;
            case R.id.ucam_flash_button:
                cameraController.cycleFlashMode(flashButton);
                break;
            case R.id.camera_switch:
                if (isFastClick()) return;
                cameraController.switchCamera();
                break;
            case R.id.close_button:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * This takes a View, the shape Android uses for onClick handlers named in layout XML.
     * Selection change and reset both take the current position before rebuilding; reset also
     * disables the watermark, so the rebuild hides it.
     */
    public void openModules(View view) {
        new ModuleChoosePopup(this, new ModuleChoosePopup.Callback() {
            @Override
            public void onSelectionChanged() {
                if (waterMarkLayout != null) {
                    margins = new ArrayList<>();
                    margins.addAll(waterMarkLayout.getViewParameters());
                }
                updateWatermark();
            }

            @Override
            public void onReset() {
                WatermarkRepository.getInstance().setWatermarkEnabled(WaterMarkCameraActivity.this, false);
                if (waterMarkLayout != null) {
                    margins = new ArrayList<>();
                    margins.addAll(waterMarkLayout.getViewParameters());
                }
                updateWatermark();
            }

            @Override
            public void onDismiss() {
            }
        }).showAtLocation((View) findViewById(R.id.rl_user_panel), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Removing pending runs of timeUpdater ends the one-second loop; any later updateWatermark
     * call with a time layout starts it again.
     */
    public void stopTimeUpdates() {
        if (timeHandler != null && timeUpdater != null)
            timeHandler.removeCallbacks(timeUpdater);
    }

    /**
     * The runnable always reschedules itself, even when it skips the update. It changes the text
     * only while the watermark reports touchReleased, so the time stays fixed while that flag is
     * false.
     */
    private Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            if (timeLayout != null) {
                if (waterMarkLayout == null)
                    return;
                if (waterMarkLayout.touchReleased) {
                    if (timeLayout != null) timeLayout.setText(WatermarkUtils.formatCurrentTime("yyyy-MM-dd HH:mm"));
                }
            }
            timeHandler.postDelayed(this, 1000);

        }
    };

    /**
     * The check looks for a marker substring in the configuration's string form; it does not use a
     * dedicated window-mode API.
     */
    public boolean isInMagicWindow() {
        String configuration = getResources().getConfiguration().toString();
        return configuration.contains("hw-magic-windows");
    }

    private long lastClickTime;

    /**
     * A click within 500 ms of the last accepted click is rejected, and only accepted clicks move
     * lastClickTime. For example, clicks at 1000, 1300 and 1600 ms are accepted, rejected and
     * accepted. A zero or negative gap counts as accepted. The shutter, the camera switch and the
     * watermark tap all share this timer.
     */
    public boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Any dialog already showing is dismissed first, so only one tip is visible. Exceptions from
     * building or showing the dialog are swallowed.
     */
    private void showMultiWindowTip() {
        try {
            if (isInMagicWindow()) {
                if (messageDialog != null) {
                    messageDialog.dismiss();
                }
                messageDialog = new MessageDialog(this);
                messageDialog.setTitle(R.string.multiwindowtitle);
                messageDialog.setMessage(R.string.multiwindowtip);
                messageDialog.setPositiveText(R.string.multiwindowok);
                messageDialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                        // Once the special window has been left, the screen restarts with its own
                        // intent; otherwise it just closes.
                        if (!isInMagicWindow()) {
                            Intent mIntent = getIntent();
                            finish();
                            startActivity(mIntent);
                        } else {
                            finish();
                        }
                    }
                });
                messageDialog.setCloseVisibility(View.INVISIBLE);
                messageDialog.setCanceledOnTouchOutside(false);
                messageDialog.setCancelable(false);
                messageDialog.show();
            }
        } catch (Exception e) {
        }
    }

    public void releaseCamera() {
        cameraController.closeCamera();
    }

    /**
     * This builds layout params from the saved margins or the default corner and checks the
     * template and the enabled flag. It then replaces the overlay view and, after layout, corrects
     * any position that falls outside the camera area.
     */
    private void updateWatermark() {
        final FrameLayout.LayoutParams watermarkParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        String selectedId = WatermarkRepository.getInstance().getSelectedId(this);
        final WaterMarkInfo waterMarkInfo = WatermarkRepository.getInstance().findModule(selectedId);

        // With no selected template, the old view is hidden and nothing else changes.
        if (waterMarkInfo == null) {
            if (waterMarkLayout != null) {
                waterMarkLayout.setVisibility(View.INVISIBLE);
            }
            return;
        }
        // The rounded scale is used for both clamping here and the post-layout top correction.
        final float scale = WatermarkUtils.roundToTwoDecimals(waterMarkInfo.getScale());
        int width = waterMarkInfo.getSize();
        if (margins != null && margins.size() > 0) {
            watermarkParams.setMargins(margins.get(0), margins.get(1), 0, 0);
            int x = margins.get(0);
            int y = margins.get(1);
            final int newRight = margins.get(2);
            final int newBottom = margins.get(3);
            if (width == 0) {
                width = margins.get(4);
            }
            final int originHeight = margins.get(5);
            // The horizontal clamp never uses a scale below 1, so a shrunk watermark is checked at
            // full width.
            float scale2 = scale > 1 ? scale : 1;
            // 缩放后不超出右边界，也不超出上边界
            int leftScale = (int) (newRight - (width) * scale2);
            if (leftScale < 0) {
                x = 0;
            } else if (x > leftScale) {
                x = leftScale;
            }
            if (scale != 1) {
                // For example, a scale of 1.5 and a height of 200 give 100, so a top of 40 is
                // raised to 100. A scale below 1 gives a negative bound that only a negative y can
                // fall under.
                int topScale = (int) ((scale - 1) * originHeight);
                if (y < topScale) {
                    y = topScale;
                }
            }
            watermarkParams.setMargins(x, y, 0, 0);

        } else {
            // Without saved margins the watermark sits at the bottom, 7 dp in from the left and
            // bottom edges.
            watermarkParams.gravity = Gravity.LEFT;
            watermarkParams.gravity = Gravity.BOTTOM;
            watermarkParams.setMargins(WatermarkUtils.dpToPx(this, 7), 0, 0, WatermarkUtils.dpToPx(this, 7));
        }

        // The params are computed before this check, but a disabled watermark only hides the
        // existing view and returns.
        if (!WatermarkRepository.getInstance().isWatermarkEnabled(this)) {
            if (waterMarkLayout != null) {
                waterMarkLayout.setVisibility(View.INVISIBLE);
            }
            return;
        }
        // The old view's listener is stopped and the view removed before a new one is added, so
        // only one watermark sits in the overlay.
        if (waterMarkLayout != null) {
            waterMarkLayout.setVisibility(View.VISIBLE);
            waterMarkLayout.stopOrientationListener();
            overlayLayout.removeView(waterMarkLayout);
        }

        waterMarkLayout = WatermarkUtils.addWatermark(this, overlayLayout, waterMarkInfo, watermarkParams);

        // This runs after layout so the view's measured size is known. A negative top is replaced
        // by (scale − 1) × height. Overflowing both edges pins the view to the bottom-left corner.
        // Overflowing only the bottom keeps the left margin. Overflowing only the right moves the
        // view flush with the right edge; for example, a 1080 px camera, a 400 px view and a left
        // margin of 800 give 680.
        waterMarkLayout.post(new Runnable() {
            @Override
            public void run() {
                int scaleLeft = watermarkParams.leftMargin;
                int scaleTop = watermarkParams.topMargin;
                int overHeight = waterMarkLayout.getHeight() + scaleTop - cameraLayout.getHeight();
                int overWidth = watermarkParams.leftMargin + waterMarkLayout.getWidth() - cameraLayout.getWidth();
                if (scaleTop < 0) {
                    FrameLayout.LayoutParams positionParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    positionParams.topMargin = (int) ((scale - 1) * waterMarkLayout.getHeight());
                    positionParams.leftMargin = scaleLeft;
                    waterMarkLayout.setLayoutParams(positionParams);

                } else if (overHeight > 0 && overWidth > 0) {
                    FrameLayout.LayoutParams positionParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    positionParams.gravity = Gravity.BOTTOM;
                    positionParams.leftMargin = 0;
                    waterMarkLayout.setLayoutParams(positionParams);
                } else if (overHeight > 0) {
                    FrameLayout.LayoutParams positionParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    positionParams.gravity = Gravity.BOTTOM;
                    positionParams.leftMargin = scaleLeft;
                    waterMarkLayout.setLayoutParams(positionParams);
                } else if (overWidth > 0) {
                    FrameLayout.LayoutParams positionParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    positionParams.leftMargin = cameraLayout.getWidth() - waterMarkLayout.getWidth();
                    positionParams.topMargin = scaleTop;
                    waterMarkLayout.setLayoutParams(positionParams);
                }
                // Rotation is reset after placement, so it applies to the final position.
                waterMarkLayout.resetRotation();
            }
        });
        // Tapping the watermark opens the settings screen, and the result is handled under
        // REQUEST_WATERMARK_SETTING.
        waterMarkLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) return;
                Intent intent = new Intent();
                intent.setClass(WaterMarkCameraActivity.this, WaterMarkSettingActivity.class);
                startActivityForResult(intent, REQUEST_WATERMARK_SETTING);
            }
        });
        waterMarkLayout.setOrientationListening(true);
        timeLayout = waterMarkLayout.getTimeLayout();
        if (timeLayout != null) {
            timeLayout.setText(
                    WatermarkUtils.formatCurrentTime("yyyy-MM-dd HH:mm"));
            // Pending runs are removed before posting, so repeated rebuilds keep a single
            // one-second loop.
            timeHandler.removeCallbacks(timeUpdater);
            timeHandler.postDelayed(timeUpdater, 1000);

        }

        locationLayout = waterMarkLayout.getLocationLayout();
        // The callback is registered only on the first build, but it reads the locationLayout
        // field, so later rebuilds receive updates too.
        if (locationLayout != null && firstBuild) {
            LocationHelper.getInstance().start(WaterMarkCameraActivity.this);
            LocationHelper.getInstance().setCallback(new LocationHelper.LocationCallback() {
                @Override
                public void onLocation(TencentLocation location, int error) {
                    if (error != TencentLocation.ERROR_OK) {
                        return;
                    }
                    String address = location.getAddress();
                    String name = location.getName();
                    // The view and template change only when both the address and the name are
                    // non-empty; they are joined with no separator.
                    if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(name)) {
                        if (locationLayout != null) {
                            locationLayout.setText(location.getAddress() + location.getName());
                        }
                        //将新地址写回当前水印模板
                        String selectedId = WatermarkRepository.getInstance().getSelectedId(WaterMarkCameraActivity.this);
                        WaterMarkInfo waterMarkInfo = WatermarkRepository.getInstance().findModule(selectedId);
                        ArrayList<WaterMarkInfo.TextItem> items = waterMarkInfo.getItems();
                        if (items != null && items.size() > 0) {
                            for (int i = 0; i < items.size(); i++) {
                                // Only the first item that is bold and has the location style gets
                                // the new label. The whole template is then saved through
                                // updateModule.
                                if (items.get(i).isBold() && items.get(i).getStyleId() == WatermarkUtils.TYPE_LOCATION) {
                                    items.get(i).setLabel(location.getAddress() + location.getName());
                                    break;
                                }
                            }
                        }
                        WatermarkRepository.getInstance().updateModule(waterMarkInfo);
                    }
                }
            });
        }
        // This is cleared on every path that reaches the end, including builds with no location
        // layout.
        firstBuild = false;
    }
}
