/*
 * Runs a camera2 preview and still capture for the watermark camera screen, and hands each photo,
 * as a transformed Bitmap, to DoodleActivity. The usual path is onSurfaceReady, then selectCamera,
 * setupOutputSurfaces and openCamera. After that, the device callback builds the preview request
 * and session, and onConfigured starts the repeating request through updatePreview. Preview,
 * flash, zoom, tap-to-focus and capture all share requestBuilder, captureSession, previewSurface
 * and imageReader, and several methods return early while one of these is null. Session and reader
 * callbacks run on a background HandlerThread that is started on demand and stopped in
 * closeCamera.
 */
package app.watermark;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.camera.DoodleActivity;
import com.gardevik.drawingexplorer.camera.WaterMarkCameraActivity;
import com.gardevik.drawingexplorer.camera.WaterMarkLayout;
import com.gardevik.drawingexplorer.camera.util.CameraUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraController {
    public final static SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.append(0, 90);
        ORIENTATIONS.append(1, 270);
        ORIENTATIONS.append(2, 270);
        ORIENTATIONS.append(3, 180);
    }

    public Activity activity;
    public int previewWidth;
    public int previewHeight;
    public CameraManager cameraManager;
    /**
     * Starts as "0". The image listener picks photoRotation for id "0" and previewRotation for any
     * other id.
     */
    public String cameraId = "0";
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    public CaptureRequest.Builder requestBuilder;
    public SurfaceTexture surfaceTexture;
    public Surface previewSurface;
    public ImageReader imageReader;
    public Size previewSize;
    public HandlerThread backgroundThread;
    public Handler backgroundHandler;
    public boolean flashSupported;
    /**
     * Set by selectCamera from its second argument. It decides which camera switchCamera looks for
     * next and how takePicture maps flash mode 1.
     */
    public boolean backCamera = true;
    public OrientationEventListener orientationListener;

    public ImageReader.OnImageAvailableListener imageListener;
    public CameraDevice.StateCallback stateCallback;
    public CameraCharacteristics characteristics;
    /**
     * The orientation listener overwrites this and previewRotation each time the device
     * orientation changes; the 90 values apply only until the first event.
     */
    public int photoRotation = 90;
    public int previewRotation = 90;
    /**
     * Read from SENSOR_ORIENTATION, or 0 when unreported. buildMeteringRectangle rotates by it to
     * map touches into sensor space.
     */
    public int sensorRotation = 0;
    public int lensFacing = 0;
    public int lastOrientation;
    /**
     * Kept between 0 and 20 by adjustZoom; each level moves every side of the crop region in by
     * one step.
     */
    public int zoomLevel = 0;
    /**
     * Fallback sizes for onConfigureFailed, which takes them from the end of the list.
     */
    public List<Size> previewSizes;
    /**
     * 0, 1 or 2 as cycled by cycleFlashMode, shown as the flash_off, flash_on and flash_auto
     * icons.
     */
    public int flashMode;
    /**
     * Pixels per zoom level on each side, set by computeZoomStep from the current characteristics.
     */
    public float stepX;
    public float stepY;
    public ImageView flashView;

    /**
     * Only builds the listeners and the device callback. cameraManager, characteristics and
     * previewSize stay unset until selectCamera runs, so openCamera must not be called before
     * that.
     */
    public CameraController(Activity activity) {
        this.flashMode = 0;
        this.activity = activity;
        this.initOrientationListener();
        this.initStateCallback();
        this.initImageListener();
    }

    /**
     * Requires previewSize, so selectCamera must succeed first. A null surfaceTexture leaves
     * previewSurface as it was; a new preview surface releases the one it replaces. A new reader
     * with room for two images is made on every call, and the previous one is closed. The
     * background thread is started first so the reader delivers on backgroundHandler.
     */
    public void setupOutputSurfaces() {
        this.startBackgroundThread();
        if (this.surfaceTexture != null) {
            this.surfaceTexture.setDefaultBufferSize(this.previewSize.getWidth(), this.previewSize.getHeight());
            if (this.previewSurface != null) {
                this.previewSurface.release();
            }
            this.previewSurface = new Surface(this.surfaceTexture);
        }

        if (this.imageReader != null) {
            this.imageReader.close();
        }
        // The reader matches previewSize, so stills come out at the chosen preview resolution
        // rather than a separate capture size.
        this.imageReader = ImageReader.newInstance(this.previewSize.getWidth(), this.previewSize.getHeight(), 256, 2);
        this.imageReader.setOnImageAvailableListener(this.imageListener, this.backgroundHandler);
    }

    /**
     * onOpened stores the device, then builds the preview request and the session. Disconnect and
     * error both go through closeCamera, which releases the session, device, reader and thread.
     */
    public final void initStateCallback() {
        this.stateCallback = new CameraDevice.StateCallback() {
            public void onOpened(@NonNull CameraDevice camera) {
                CameraController.this.cameraDevice = camera;
                createPreviewRequest();
                createCaptureSession();
            }

            public void onDisconnected(@NonNull CameraDevice cameraDevice) {
                CameraController.this.closeCamera();
            }

            public void onError(@NonNull CameraDevice cameraDevice, int i) {
                CameraController.this.closeCamera();
            }
        };
    }

    public final void startBackgroundThread() {
        // A new thread is made only when the thread or handler is missing, so repeated calls from
        // setupOutputSurfaces and openCamera share one thread.
        if (this.backgroundThread == null || this.backgroundHandler == null) {
            this.backgroundThread = new HandlerThread("CameraBackground");
            this.backgroundThread.start();
            this.backgroundHandler = new Handler(this.backgroundThread.getLooper());
        }
    }

    public final void initOrientationListener() {
        this.orientationListener = new OrientationEventListener(this.activity) {
            public void onOrientationChanged(int i) {
                // Buckets the degree reading. For example, 100 gives 180 for both rotations; 200
                // gives preview 90 and photo 270; 250 gives 0 for both. Anything else, including 0
                // to 44, 315 to 359 and the -1 unknown reading, gives preview 270 and photo 90.
                if (i >= 45 && i < 135) {
                    CameraController.this.previewRotation = photoRotation = 180;
                } else if (i >= 135 && i < 225) {
                    CameraController.this.previewRotation = 90;
                    CameraController.this.photoRotation = 270;
                } else if (i >= 225 && i < 315) {
                    CameraController.this.previewRotation = CameraController.this.photoRotation = 0;
                } else {
                    CameraController.this.previewRotation = 270;
                    CameraController.this.photoRotation = 90;
                }

                lastOrientation = i;
            }
        };
    }

    public void updatePreview() {
        // The AE mode comes from flashMode: 0 and 1 give AE on, 2 gives auto flash, and any other
        // value turns AE off. Flash itself is forced off in the preview.
        int aeMode;

        if (this.backCamera) {
            switch(this.flashMode) {
                case 0:
                case 1:
                    aeMode = CaptureRequest.CONTROL_AE_MODE_ON;
                    break;
                case 2:
                    aeMode = CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH;
                    break;
                default:
                    aeMode = CaptureRequest.CONTROL_AE_MODE_OFF;
            }
        } else {
            switch(this.flashMode) {
                case 0:
                case 1:
                    aeMode = CaptureRequest.CONTROL_AE_MODE_ON;
                    break;
                case 2:
                    aeMode = CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH;
                    break;
                default:
                    aeMode = CaptureRequest.CONTROL_AE_MODE_OFF;
            }
        }

        // With a session, the shared builder is updated and installed as the repeating request, so
        // zoom, focus regions and flash set elsewhere take effect here. Any failure reopens the
        // camera.
        if(this.captureSession != null && this.requestBuilder != null) {
            try {
                this.requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, aeMode);
                this.requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                this.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                CaptureRequest request = this.requestBuilder.build();
                this.captureSession.setRepeatingRequest(request, null, this.backgroundHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
                this.openCamera();
            } catch (Exception e) {
                e.printStackTrace();
                this.openCamera();
            }
        } else {
            // Without a session, on API 24 and later the outputs are rebuilt and the camera is
            // opened again. On older versions the activity finishes and restarts with its own
            // intent.
            if (Build.VERSION.SDK_INT >= 24) {
                this.setupOutputSurfaces();
                this.openCamera();
            } else {
                Intent intent = this.activity.getIntent();
                this.activity.finish();
                this.activity.startActivity(intent);
            }
        }
    }

    public final void stopBackgroundThread() {
        if (this.backgroundThread != null) {
            // quitSafely lets queued messages finish, and join waits for the thread to end. The
            // fields are cleared only after a successful join; if join is interrupted they stay
            // set, and startBackgroundThread then keeps reusing them.
            this.backgroundThread.quitSafely();

            try {
                this.backgroundThread.join();
                this.backgroundThread = null;
                this.backgroundHandler = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    public void stopRepeatingPreview() {
        if(this.captureSession != null) {
            try {
                // In mode 1, a request with flash off is made repeating before repeating stops.
                // This needs requestBuilder to be set whenever captureSession is.
                if (this.flashMode == 1) {
                    this.requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                    this.captureSession.setRepeatingRequest(this.requestBuilder.build(), (CameraCaptureSession.CaptureCallback) null, (Handler) null);
                }

                this.captureSession.stopRepeating();
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }

        }
    }

    public void takePicture() {
        if(this.imageReader != null) {
            try {
                CaptureRequest.Builder captureRequestBuilder = this.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                captureRequestBuilder.addTarget(this.imageReader.getSurface());
                captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                // Flash settings are applied only when the camera reports a flash unit. Mode 1
                // uses torch on the back camera and single flash on the front; mode 2 sets
                // auto-flash AE and no flash mode.
                if (this.flashSupported) {
                    if (this.backCamera) {
                        if (this.flashMode == 0) {
                            captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                            captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                        } else if (this.flashMode == 1) {
                            captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                            captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                        } else if (this.flashMode == 2) {
                            captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                        }
                    } else if (this.flashMode == 0) {
                        captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                        captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                    } else if (this.flashMode == 1) {
                        captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                        captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_SINGLE);
                    } else if (this.flashMode == 2) {
                        captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                    }
                }

                // Copies the preview's crop region so the still has the same digital zoom as the
                // preview.
                Rect cropRegion = this.requestBuilder.get(CaptureRequest.SCALER_CROP_REGION);
                if (cropRegion != null) {
                    captureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
                }

                CaptureRequest captureRequest = captureRequestBuilder.build();
                // The repeating preview stops before the still is captured and is not restarted
                // here. The image arrives through imageListener, which opens DoodleActivity.
                this.stopRepeatingPreview();
                this.captureSession.capture(captureRequest, new CameraCaptureSession.CaptureCallback() {
                    public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                    }
                }, this.backgroundHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The session is configured with both previewSurface and the reader surface, so both must
     * exist first. The repeating request targets only the preview.
     */
    public final void createCaptureSession() {
        try {
            if(this.imageReader != null) {
                this.requestBuilder = this.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                this.requestBuilder.addTarget(this.previewSurface);
                this.cameraDevice.createCaptureSession(Arrays.asList(new Surface[]{this.previewSurface, this.imageReader.getSurface()}), new CameraCaptureSession.StateCallback() {
                    public void onConfigured(@NonNull CameraCaptureSession session) {
                        CameraController.this.captureSession = session;
                        CameraController.this.updatePreview();
                    }

                    public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                        // Each failure retries with the last remaining size and removes it from
                        // the list. For example, with [A, B, C] the first failure uses C and the
                        // next uses B; once the list is empty, nothing more is tried.
                        if (CameraController.this.previewSizes != null) {
                            int size = CameraController.this.previewSizes.size();
                            if (size > 0) {
                                CameraController.this.previewSize = CameraController.this.previewSizes.get(size - 1);
                                CameraController.this.previewSizes.remove(size - 1);
                                CameraController.this.setupOutputSurfaces();
                                CameraController.this.createPreviewRequest();
                                CameraController.this.createCaptureSession();
                            }
                        }
                    }
                }, this.backgroundHandler);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the preview builder with continuous-picture AF, AE on, flash off and auto white
     * balance. When previewSurface is null, requestBuilder is left as it was.
     */
    public final void createPreviewRequest() {
        if(this.previewSurface != null) {
            try {
                this.requestBuilder = this.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                this.requestBuilder.addTarget(this.previewSurface);
                this.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                this.requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                this.requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                this.requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CameraMetadata.CONTROL_AWB_MODE_AUTO);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs characteristics from selectCamera. For example, with a 4000-wide active array and a
     * max zoom of 4, the fully zoomed width is 1000, so stepX = (4000 - 1000) / 20 / 2 = 75. At 20
     * steps each side moves in by 1500, which leaves 1000.
     */
    public final void computeZoomStep() {
        Rect arraySize = this.characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        float maxZoom = this.characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        float hoffset = arraySize.width() / maxZoom;
        float voffset = arraySize.height() / maxZoom;
        this.stepX = (arraySize.width() - hoffset) / 20.0F / 2.0F;
        this.stepY = (arraySize.height() - voffset) / 20.0F / 2.0F;
    }

    public boolean isFrontFacing() {
        return this.lensFacing == CameraCharacteristics.LENS_FACING_FRONT;
    }

    /**
     * Without camera permission, it only requests it with request code 1 and returns without
     * opening. The null handler delivers stateCallback on the calling thread's looper.
     */
    public void openCamera() {
        this.startBackgroundThread();
        this.computeZoomStep();
        this.orientationListener.enable();

        try {
            if (ContextCompat.checkSelfPermission(this.activity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.CAMERA"}, 1);
            } else {
                this.cameraManager.openCamera(this.cameraId, this.stateCallback, (Handler) null);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes the session, device and reader in that order, then stops the orientation listener and
     * the thread. surfaceTexture and previewSurface are kept, so setupOutputSurfaces can rebuild
     * from them.
     */
    public void closeCamera() {
        if (this.captureSession != null) {
            this.captureSession.close();
            this.captureSession = null;
        }

        if (this.cameraDevice != null) {
            this.cameraDevice.close();
            this.cameraDevice = null;
        }

        if (this.imageReader != null) {
            this.imageReader.close();
            this.imageReader = null;
        }

        this.orientationListener.disable();
        this.stopBackgroundThread();
    }

    public final void initImageListener() {
        this.imageListener = new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                // Copies plane 0 into one byte array and decodes it as a Bitmap. BitmapTransform
                // receives the rotation that matches cameraId, the view size and a flag that is
                // false for id "0" and true otherwise.
                Image image = reader.acquireLatestImage();
                ByteBuffer byteBuffer = image.getPlanes()[0].getBuffer();
                byte[] bytes = new byte[byteBuffer.remaining()];
                byteBuffer.get(bytes);
                Bitmap bitmap;
                if (cameraId.equals("0")) {
                    Bitmap originBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    bitmap = BitmapTransform.transform(originBitmap, photoRotation, previewWidth, previewHeight, false);
                } else {
                    Bitmap originBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    bitmap = BitmapTransform.transform(originBitmap, previewRotation, previewWidth, previewHeight, true);
                }
                image.close();
                // The bitmap reaches DoodleActivity through BitmapHolder, not the intent. The
                // watermark layout's view parameters go as the "margin" extra only when the layout
                // exists.
                BitmapHolder.getInstance().setBitmap(bitmap);
                Intent intent = new Intent();
                intent.setClass(activity, DoodleActivity.class);
                ArrayList<Integer> location = new ArrayList<>();
                // The activity must be a WaterMarkCameraActivity, or this cast throws
                // ClassCastException.
                WaterMarkLayout WMLayout = ((WaterMarkCameraActivity)CameraController.this.activity).waterMarkLayout;
                if (WMLayout!=null){
                    location.addAll(WMLayout.getViewParameters());
                    intent.putIntegerArrayListExtra("margin", location);
                }
                activity.startActivityForResult(intent, WaterMarkCameraActivity.REQUEST_WATERMARK_EDIT);
            }
        };
    }

    /**
     * Always starts with the back camera; outputs are built and the camera opened only if one is
     * found.
     */
    public void onSurfaceReady(SurfaceTexture surface, int width, int height) {
        this.surfaceTexture = surface;
        this.previewWidth = width;
        this.previewHeight = height;
        if(this.selectCamera(CameraCharacteristics.LENS_FACING_BACK, true)) {
            this.setupOutputSurfaces();
            this.openCamera();
        }

    }

    /**
     * Takes the first camera whose LENS_FACING matches or is unreported and which has a stream
     * configuration map. Sets cameraId, flash support, previewSize and the fallback size list.
     * characteristics is left at the chosen camera, and is restored when none matches; later zoom
     * math reads it.
     */
    public boolean selectCamera(int lensFacing, boolean back) {
        CameraCharacteristics previous = this.characteristics;
        try {
            this.cameraManager = (CameraManager)this.activity.getSystemService("camera");
            String[] cameraIds = this.cameraManager.getCameraIdList();
            if(cameraIds != null && cameraIds.length != 0) {
                String[] ids = this.cameraManager.getCameraIdList();
                int count = ids.length;

                for(int index = 0; index < count; ++index) {
                    String id = ids[index];
                    this.characteristics = this.cameraManager.getCameraCharacteristics(id);
                    Integer reportedFacing = this.characteristics.get(CameraCharacteristics.LENS_FACING);
                    if(reportedFacing == null || reportedFacing == lensFacing) {
                        StreamConfigurationMap map = this.characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                        if(map != null) {
                            Boolean available = this.characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                            this.flashSupported = available == null ? false : available.booleanValue();
                            int[] aeModes = this.characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
                            if(aeModes != null && aeModes.length != 0 && aeModes.length == 1) {
                                int flashMode = aeModes[0];
                            }

                            this.cameraId = id;
                            this.backCamera = back;
                            this.lensFacing = lensFacing;
                            Integer sensorOrientation = this.characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                            this.sensorRotation = sensorOrientation == null ? 0 : sensorOrientation;
                            // A preset size is used only for the back camera; otherwise the best
                            // size for the view's width and height is picked from the map.
                            Size size = CameraUtil.getPresetSize();
                            if(this.backCamera && size != null) {
                                this.previewSize = size;
                            } else {
                                this.previewSize = CameraUtil.chooseBestSize(map, this.previewWidth, this.previewHeight);
                            }

                            this.previewSizes = CameraUtil.getSupportedSizes(map);
                            return true;
                        }
                    }
                }

                this.characteristics = previous;
                return false;
            } else {
                Toast.makeText(this.activity, this.activity.getString(R.string.camera_not_found), Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * The new camera is selected before the old one closes, so a failed selection leaves the
     * current camera running. On success the camera closes, the outputs are rebuilt for the new
     * previewSize and it reopens.
     */
    public void switchCamera() {
        if(this.backCamera) {
            if (!selectCamera(CameraCharacteristics.LENS_FACING_FRONT, false)) return;
        } else {
            if (!selectCamera(CameraCharacteristics.LENS_FACING_BACK, true)) return;
        }
        closeCamera();
        setupOutputSurfaces();
        openCamera();
    }

    public final void updateFlashIcon(int flashMode) {
        if(flashMode == 0) {
            this.flashView.setImageResource(R.drawable.flash_off);
        } else if(flashMode == 1) {
            this.flashView.setImageResource(R.drawable.flash_on);
        } else if(flashMode == 2) {
            this.flashView.setImageResource(R.drawable.flash_auto);
        }

    }

    /**
     * Cycles 0, 1, 2, 0. The icon updates even without flash support, but the preview is refreshed
     * only when the camera has a flash.
     */
    public void cycleFlashMode(ImageView flashView) {
        this.flashView = flashView;

        if (this.flashMode == 0) {
            this.flashMode = 1;
        } else if (this.flashMode == 1) {
            this.flashMode = 2;
        } else if (this.flashMode == 2) {
            this.flashMode = 0;
        }

        this.updateFlashIcon(this.flashMode);
        if(!this.flashSupported) {
            return;
        }

        this.updatePreview();
    }

    /**
     * Once AF reports a locked state, focused or not, this cancels the trigger with one capture
     * and restores continuous AF and AE on. It then resets the trigger to idle and reapplies the
     * repeating preview.
     */
    public final CameraCaptureSession.CaptureCallback focusCallback = new CameraCaptureSession.CaptureCallback() {
        public final void processResult(CaptureResult result) {
            if (result == null) return;

            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            if (afState == null) return;

            if (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED ||
                    afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                requestBuilder.set(
                        CaptureRequest.CONTROL_AF_TRIGGER,
                        CaptureRequest.CONTROL_AF_TRIGGER_CANCEL
                );

                requestBuilder.set(
                        CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                );

                requestBuilder.set(
                        CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON
                );
                try {
                    captureSession.capture(requestBuilder.build(), null, backgroundHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
                updatePreview();
            }
        }

        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {
            processResult(partialResult);
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            processResult(result);
        }
    };

    /**
     * x and y are touch coordinates inside a width by height preview view. The focus area uses
     * multiplier 1 and the exposure area 1.5, so exposure meters a larger square.
     */
    public void focusOnPoint(float x, float y,int width, int height) {
        if (this.requestBuilder == null) return;
        if (this.captureSession == null) return;

        Rect cropRegion = this.requestBuilder.get(CaptureRequest.SCALER_CROP_REGION);
        // The crop region is set only by adjustZoom. Until zoom has been adjusted once, the full
        // active array is used.
        if (cropRegion == null) cropRegion = this.characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (cropRegion == null) return;

        MeteringRectangle focusArea = buildMeteringRectangle(x, y,width, height, 1.0f, cropRegion);
        MeteringRectangle exposureArea = buildMeteringRectangle(x, y,width, height, 1.5f, cropRegion);

        requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{focusArea});
        requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{exposureArea});

        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_AUTO);
        requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                CaptureRequest.CONTROL_AF_TRIGGER_START);
        requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);

        try {
            // focusCallback receives results for this one-shot capture and restores continuous
            // focus after the lock.
            captureSession.capture(requestBuilder.build(), focusCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        // The triggers go back to idle right after the one-shot capture, because updatePreview
        // builds the repeating request from this same builder and would otherwise repeat the start
        // triggers.
        requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
    }

    public final MeteringRectangle buildMeteringRectangle(float x, float y, int previewWidth, int previewHeight, float sizeMultiplier, Rect cropRegion) {
        // Maps the preview rectangle through the inverse of the sensor rotation and mirroring into
        // sensor orientation. setRectToRect with CENTER then scales it into the crop region and
        // keeps the aspect ratio.
        RectF sensorRect = new RectF(0, 0, previewWidth, previewHeight);
        Matrix rotationMatrix = new Matrix();
        rotationMatrix.setRotate(sensorRotation);
        // mirror flipping
        rotationMatrix.postScale(isFrontFacing() ? -1 : 1, 1);
        // get the inverse rotation matrix
        Matrix inverseRotateMatrix = new Matrix();
        rotationMatrix.invert(inverseRotateMatrix);
        inverseRotateMatrix.mapRect(sensorRect);

        Matrix fitRotatedPreviewToOriginal = new Matrix();
        fitRotatedPreviewToOriginal.setRectToRect(
                sensorRect, new RectF(cropRegion),
                Matrix.ScaleToFit.CENTER
        );

        int minSide = Math.max(previewWidth, previewHeight);
        // The side is the larger preview side divided by 8 in integers, times the multiplier. For
        // example, 1080 by 1920 gives 240 px for focus and 360 px for exposure, centred on the
        // touch before mapping.
        int size = (int) ((minSide / 8) * sizeMultiplier);
        int half = size / 2;
        RectF meterF = new RectF(
                (x - half),
                (y - half),
                (x + half),
                (y + half)
        );
        inverseRotateMatrix.mapRect(meterF);
        fitRotatedPreviewToOriginal.mapRect(meterF);  // mapping transform to cropRegion

        Rect meterRect = new Rect(
                (int) meterF.left,
                (int) meterF.top,
                (int) meterF.right,
                (int) meterF.bottom
        );

        // keep the metering area inside the crop region
        meterRect.left = clamp(meterRect.left, cropRegion.left, cropRegion.right);
        meterRect.top = clamp(meterRect.top, cropRegion.top, cropRegion.bottom);
        meterRect.right = clamp(meterRect.right, cropRegion.left, cropRegion.right);
        meterRect.bottom = clamp(meterRect.bottom, cropRegion.top, cropRegion.bottom);

        return new MeteringRectangle(meterRect, MeteringRectangle.METERING_WEIGHT_MAX);
    }

    /**
     * Inclusive bounds: for example, clamp(-20, 0, 4000) is 0 and clamp(4100, 0, 4000) is 4000.
     */
    public final int clamp(int value, int min, int max) {
        if (value > max) {
            value = max;
        } else if (value < min) {
            value = min;
        }
        return value;
    }

    /**
     * Zooming needs an open device and a builder. At level n, each side of the active array moves
     * in by n times stepX horizontally and n times stepY vertically, cut to int. For example,
     * stepX 75 at level 4 moves each side in by 300 px. updatePreview then applies the new crop
     * region.
     */
    public void adjustZoom(boolean isZoomIn) {
        if (this.cameraDevice == null) return;
        if (this.characteristics == null) return;
        if (this.requestBuilder == null) return;

        if (isZoomIn) {
            if (this.zoomLevel < 20) {
                this.zoomLevel++;
            }
        } else {
            if (this.zoomLevel > 0) {
                this.zoomLevel--;
            }
        }

        Rect arraySize = this.characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        Rect desiredRegion = new Rect(arraySize.left + (int) (this.stepX * this.zoomLevel), arraySize.top + (int) (this.stepY * this.zoomLevel), arraySize.right - (int) (this.stepX * this.zoomLevel), arraySize.bottom - (int) (this.stepY * this.zoomLevel));
        this.requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, desiredRegion);
        this.updatePreview();
    }
}
