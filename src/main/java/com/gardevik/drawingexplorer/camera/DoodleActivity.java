/*
 * Editing screen that lays shapes, text and freehand strokes over a bitmap taken from BitmapHolder
 * and places the watermark selected in WatermarkRepository on top. onCreate wires the views, the
 * sticker icons and the colour row. It then calls updateWaterMark, which positions the watermark
 * from margins in the starting intent or from the current watermark view's parameters. Toolbar
 * handlers create stickers in the shared selectedColor, which the colour row also pushes to the
 * pen. Tapping the watermark opens WaterMarkSettingActivity, and a successful return sets
 * watermarkChanged and rebuilds the watermark. Back, close and save end the screen and may hand
 * the watermark parameters back as the result.
 */
package com.gardevik.drawingexplorer.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.camera.doodle.StickerView;
import com.gardevik.drawingexplorer.camera.ui.WaterMarkTextColor;

import app.drawing.main.FunctionGuard;
import app.drawing.main.StatsReporter;
import app.core.common.camera.sticker.ArrowSticker;
import app.core.common.camera.sticker.CircleSticker;
import app.core.common.camera.sticker.DeleteIconEvent;
import app.core.common.camera.sticker.EditIconEvent;
import app.core.common.camera.sticker.ImageSticker;
import app.core.common.camera.sticker.RectSticker;
import app.core.common.camera.sticker.Sticker;
import app.core.common.camera.sticker.StickerIcon;
import app.core.common.camera.sticker.TextSticker;
import app.core.common.camera.sticker.ZoomIconEvent;
import app.ui.watermark.TextInputDialog;
import app.ui.watermark.WaterMarkInfo;
import app.watermark.BitmapHolder;
import app.watermark.WatermarkRepository;
import app.watermark.WatermarkUtils;
import app.cache.tree.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DoodleActivity extends Activity implements View.OnClickListener {
    public StickerView stickerView;//涂鸦层View
    public LinearLayout bottomPanel;
    public ImageFrameLayout imageFrame;
    public WaterMarkLayout waterMark;
    public RelativeLayout topLayout;
    public ImageParentRelativeLayout imageParent;
    public ImageView paintModeIcon;
    public TextView paintModeText;
    /**
     * Colour string used for new stickers and the pen; the default equals the second picker entry,
     * so that swatch starts checked.
     */
    public String selectedColor;
    /**
     * Set only when the settings screen returns OK; it decides whether back and close return
     * margins, and it makes updateWaterMark post its overflow correction even in portrait.
     */
    public boolean watermarkChanged;
    /**
     * List from the "margin" extra, possibly null; read by position 0 to 5 only while no watermark
     * view exists yet.
     */
    public ArrayList<Integer> margins;
    /**
     * The three icons are built once in onCreate and reused in the lists given to stickerView for
     * each sticker type.
     */
    public StickerIcon deleteIcon;
    public StickerIcon zoomIcon;
    public StickerIcon editIcon;
    public LinearLayout colorContainer;
    public HorizontalScrollView colorScrollView;
    /**
     * Time of the last accepted click; 0 at start, so the first click always passes isRapidClick.
     */
    public long lastClickTime;

    public DoodleActivity() {
        this.selectedColor = "#FFFF0000";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doodle);
        this.stickerView = this.findViewById(R.id.sticker_view);
        this.imageFrame = this.findViewById(R.id.main_image_frame);
        this.topLayout = this.findViewById(R.id.layout_top);
        this.imageParent = this.findViewById(R.id.image_parent);
        this.bottomPanel = this.findViewById(R.id.layout_hand_write_bottom);
        this.colorContainer = this.findViewById(R.id.color_container);
        this.colorScrollView = this.findViewById(R.id.color_scroll_view);
        this.paintModeIcon = this.findViewById(R.id.sign_type_icon);
        this.paintModeText = this.findViewById(R.id.sign_type_text);
        this.imageFrame.setImageBitmap(BitmapHolder.getInstance().getBitmap());
        // Must be read before updateWaterMark, which takes its first positions from this list
        // because no watermark view exists yet.
        this.margins = this.getIntent().getIntegerArrayListExtra("margin");
        this.updateWaterMark();
        this.deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_title_item_delete), 0);
        this.deleteIcon.setIconEvent(new DeleteIconEvent());
        this.zoomIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_title_item_rotate), 3);
        this.zoomIcon.setIconEvent(new ZoomIconEvent());
        this.editIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_title_item_edit), 1);
        this.editIcon.setIconEvent(new EditIconEvent());
        this.stickerView.setBackgroundColor(Color.WHITE);
        // Editing starts unlocked; taps on the image frame or the watermark lock it again.
        this.stickerView.setLocked(false);
        this.stickerView.setConstrained(true);
        this.stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                // Double-tap only reopens the text dialog, prefilled with the sticker's own
                // colour; other sticker types ignore it.
                if (sticker instanceof TextSticker) {
                    TextSticker textSticker = (TextSticker)sticker;
                    DoodleActivity.this.showTextDialog(textSticker, textSticker.getTextColor());
                }

            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerSelected(@NonNull Sticker sticker) {
                // Icon set depends on type: text gets delete, zoom and edit; image stickers get
                // delete only; all others get delete and zoom.
                if (sticker instanceof TextSticker) {
                    DoodleActivity.this.stickerView.setIcons(Arrays.asList(DoodleActivity.this.deleteIcon, DoodleActivity.this.zoomIcon, DoodleActivity.this.editIcon));
                } else if (sticker instanceof ImageSticker) {
                    DoodleActivity.this.stickerView.setIcons(Arrays.asList(DoodleActivity.this.deleteIcon));
                } else {
                    DoodleActivity.this.stickerView.setIcons(Arrays.asList(DoodleActivity.this.deleteIcon, DoodleActivity.this.zoomIcon));
                }

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
            }
        });
        this.initColorPicker();
        // Posted because the heights below read 0 until the first layout pass completes.
        this.imageParent.post(new Runnable() {
            public void run() {
                // Space left under the image is the screen height minus the image area and the top
                // bar.
                int height = DoodleActivity.this.getResources().getDisplayMetrics().heightPixels - DoodleActivity.this.imageParent.getHeight() - DoodleActivity.this.topLayout.getHeight();
                // Example with 650 px left, dpToPx(100)=300 and dpToPx(30)=90: 650 is not below
                // 300, so the panel gets 560 px; with under 300 px left it would get dpToPx(60).
                if (height < WatermarkUtils.dpToPx(DoodleActivity.this, 100.0F)) {
                    height = WatermarkUtils.dpToPx(DoodleActivity.this, 60.0F);
                } else {
                    height -= WatermarkUtils.dpToPx(DoodleActivity.this, 30.0F);
                }

                RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams)DoodleActivity.this.bottomPanel.getLayoutParams();
                panelParams.width = DoodleActivity.this.getResources().getDisplayMetrics().widthPixels;
                panelParams.height = height;
                DoodleActivity.this.bottomPanel.setLayoutParams(panelParams);
                RelativeLayout.LayoutParams colorRowParams = (RelativeLayout.LayoutParams)DoodleActivity.this.colorScrollView.getLayoutParams();
                // The colour row sits half the panel height plus dpToPx(25) above the bottom, e.g.
                // 280 plus that for a 560 px panel.
                colorRowParams.bottomMargin = height / 2 + WatermarkUtils.dpToPx(DoodleActivity.this, 25.0F);
                DoodleActivity.this.colorScrollView.setLayoutParams(colorRowParams);
            }
        });
        this.imageFrame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DoodleActivity.this.stickerView.setLocked(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The shared bitmap is released before leaving; without a watermark change no result is
        // set, so the caller gets the default canceled result.
        BitmapHolder.getInstance().recycle();
        if (watermarkChanged) {
            this.returnMargins();
        }

        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed return leaves the watermark as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch(requestCode) {
            // 10011 is the request code used when the watermark is tapped, so the watermark is
            // rebuilt from the new selection.
            case 10011:
                watermarkChanged = true;
                updateWaterMark();
            default:

        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
    }

    /**
     * Rebuilds the watermark view for the selected module. It computes left and top margins,
     * removes the old view where one had parameters, and adds a new view through
     * WatermarkUtils.addWatermark. It then stamps the time field and may post a correction that
     * pulls an overflowing watermark back inside the image frame.
     */
    public final void updateWaterMark() {
        final FrameLayout.LayoutParams linearLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        String selectedId = WatermarkRepository.getInstance().getSelectedId(this);
        WaterMarkInfo waterMarkInfo = WatermarkRepository.getInstance().findModule(selectedId);
        // With no module for the selected id nothing changes, not even the old view.
        if (waterMarkInfo == null) {
            return;
        } else {
            // Scale is rounded to two decimals; any scale of 1 or less counts as 1 when bounding
            // the left margin.
            final float scale = WatermarkUtils.roundToTwoDecimals(waterMarkInfo.getScale());
            // A size of 0 means the stored size at index 4 is used instead.
            int textSize = waterMarkInfo.getSize();
            // An existing view's parameters win over the intent list; index 0 is left, 1 top, 2
            // the horizontal bound, 4 the text size and 5 the base height, so at least six entries
            // are needed.
            if (this.waterMark != null) {
                List<Integer> viewParameters = this.waterMark.getViewParameters();
                if (viewParameters != null && viewParameters.size() > 0) {
                    int marginLeft = (viewParameters.get(0)).intValue();
                    int marginTop = (viewParameters.get(1)).intValue();
                    linearLp.setMargins(marginLeft, marginTop, 0, 0);
                    int tmpScale = (viewParameters.get(2)).intValue();
                    viewParameters.get(3).intValue();
                    if (textSize == 0) {
                        textSize = (viewParameters.get(4)).intValue();
                    }

                    int baseHeight = viewParameters.get(5);
                    // Left bound equals bound minus scale times text size, e.g. 600 - 1.5*200 =
                    // 300, so a left margin of 400 becomes 300 and a negative bound forces 0.
                    tmpScale = (int)((float)tmpScale - (scale <= 1.0F ? 1.0F : scale) * (float)textSize);
                    if (tmpScale < 0) {
                        marginLeft = 0;
                    } else if (marginLeft > tmpScale) {
                        marginLeft = tmpScale;
                    }

                    // A scaled watermark's top margin is raised to at least baseHeight*(scale-1),
                    // e.g. 100*0.5 = 50; below 1 that minimum is negative, so it never raises.
                    if (scale != 1.0F) {
                        tmpScale = (int)((float)baseHeight * (scale - 1.0F));
                        if (marginTop < tmpScale) {
                            marginTop = tmpScale;
                        }
                    }

                    linearLp.setMargins(marginLeft, marginTop, 0, 0);
                    // The old view is removed only on this path; the replacement is added further
                    // down.
                    this.stickerView.removeView(this.waterMark);
                }
            } else if (this.margins != null && this.margins.size() > 0) {
                int marginLeft = (this.margins.get(0)).intValue();
                int marginTop = (this.margins.get(1)).intValue();
                int tmpScale = (this.margins.get(2)).intValue();
                this.margins.get(3).intValue();
                if (textSize == 0) {
                    textSize = (this.margins.get(4)).intValue();
                }

                int baseHeight = this.margins.get(5);
                // Portrait, or no bitmap, keeps the margins unscaled, clamps only the left one and
                // leaves the top as stored.
                if (BitmapHolder.getInstance().isPortraitOrEmpty()) {
                    int maxLeft = (int)((float)tmpScale - (scale <= 1.0F ? 1.0F : scale) * (float)textSize);
                    int left = marginLeft;
                    if (maxLeft < 0) {
                        left = 0;
                    } else if (marginLeft > maxLeft) {
                        left = maxLeft;
                    }

                    linearLp.setMargins(left, marginTop, 0, 0);
                } else {
                    // Landscape shrinks everything by 0.75 to match setDisplayScale(0.75) below,
                    // e.g. margins 400 and 200 become 300 and 150. With scale 2, displayScale is
                    // 1.5, so the top is at least baseHeight*0.5 and the left bound is bound*0.75
                    // - textSize*1.5.
                    int scaledLeft = (int)((float)marginLeft * 0.75F);
                    int scaledTop = (int)((float)marginTop * 0.75F);
                    float displayScale = scale * 0.75F;
                    float widthFactor;
                    if (displayScale > 1.0F) {
                        widthFactor = displayScale;
                        int minTop = (int)((float)baseHeight * (displayScale - 1.0F));
                        if (scaledTop < minTop) {
                            scaledTop = minTop;
                        }
                    } else {
                        widthFactor = 1.0F;
                    }

                    int maxLeft = (int)((float)tmpScale * 0.75F - (float)textSize * widthFactor);
                    if (maxLeft < 0) {
                        scaledLeft = 0;
                    } else if (scaledLeft > maxLeft) {
                        scaledLeft = maxLeft;
                    }

                    linearLp.setMargins(scaledLeft, scaledTop, 0, 0);
                }
            }

            // With the watermark disabled the method stops after the computation, and no new view
            // is added.
            if (!WatermarkRepository.getInstance().isWatermarkEnabled(this)) {
                return;
            } else {
                // The new view is kept in waterMark; later rebuilds and returnMargins read its
                // parameters.
                this.waterMark = WatermarkUtils.addWatermark(this, this.stickerView, waterMarkInfo, linearLp);
                if (!BitmapHolder.getInstance().isPortraitOrEmpty()) {
                    this.waterMark.setDisplayScale(0.75F);
                }

                // Posted so the watermark and frame sizes are measured; it runs only after a
                // settings change or in landscape.
                if (this.watermarkChanged || !BitmapHolder.getInstance().isPortraitOrEmpty()) {
                    this.waterMark.post(new Runnable() {
                        public void run() {
                            int tmpLeftMargin = linearLp.leftMargin;
                            int tmpTopMargin = linearLp.topMargin;
                            // Positive values mean the watermark extends past the frame's bottom
                            // or right edge, e.g. top 500 + height 100 - frame 550 = 50 px over.
                            int totalTopMargin = tmpTopMargin + DoodleActivity.this.waterMark.getHeight() - DoodleActivity.this.imageFrame.getHeight();
                            int totalLeftMargin = linearLp.leftMargin + DoodleActivity.this.waterMark.getWidth() - DoodleActivity.this.imageFrame.getWidth();
                            FrameLayout.LayoutParams positionParams;
                            // A negative top margin is replaced by (scale-1) times the watermark
                            // height, keeping the left margin.
                            if (tmpTopMargin < 0) {
                                positionParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                positionParams.topMargin = (int)((scale - 1.0F) * DoodleActivity.this.waterMark.getHeight());
                                positionParams.leftMargin = tmpLeftMargin;
                                DoodleActivity.this.waterMark.setLayoutParams(positionParams);
                            } else if (totalTopMargin > 0 && totalLeftMargin > 0) {
                                positionParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                positionParams.gravity = Gravity.BOTTOM;
                                positionParams.leftMargin = 0;
                                DoodleActivity.this.waterMark.setLayoutParams(positionParams);
                            } else if (totalTopMargin > 0) {
                                positionParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                positionParams.gravity = Gravity.BOTTOM;
                                positionParams.leftMargin = tmpLeftMargin;
                                DoodleActivity.this.waterMark.setLayoutParams(positionParams);
                            } else if (totalLeftMargin > 0) {
                                positionParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                positionParams.leftMargin = DoodleActivity.this.imageFrame.getWidth() - DoodleActivity.this.waterMark.getWidth();
                                positionParams.topMargin = tmpTopMargin;
                                DoodleActivity.this.waterMark.setLayoutParams(positionParams);
                            }

                            // Rotation is reset in every case, including when no margin changed.
                            DoodleActivity.this.waterMark.resetRotation();
                        }
                    });
                }

                this.waterMark.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The rapid-click guard keeps a double tap from opening the settings
                        // screen twice.
                        if (!DoodleActivity.this.isRapidClick()) {
                            DoodleActivity.this.stickerView.setLocked(true);
                            Intent intent = new Intent();
                            intent.setClass(DoodleActivity.this, WaterMarkSettingActivity.class);
                            DoodleActivity.this.startActivityForResult(intent, 10011);
                        }

                    }
                });
                final TextView timeLayout = this.waterMark.getTimeLayout();
                if (timeLayout != null) {
                    // The time is stamped once when the view is built and is not refreshed later.
                    timeLayout.setText(this.formatNow());
                }

            }
        }
    }

    public void addText(View view) {
        // Any active pen mode is ended first, so the new sticker can be handled instead of drawn
        // over.
        resetPaintMode();
        StatsReporter.getInstance().reportFunction(10399);
        this.stickerView.setIcons(Arrays.asList(this.deleteIcon, this.zoomIcon, this.editIcon));
        TextSticker sticker = new TextSticker(this);
        // Placeholder text is shown until the user confirms; showTextDialog treats it as empty so
        // the field opens blank.
        sticker.setText(this.getString(R.string.doodle_text));
        sticker.setTextColor(this.selectedColor);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.resizeText();
        this.stickerView.addSticker(sticker);
        this.showTextDialog(sticker, this.selectedColor);
    }

    /**
     * Shape stickers share one pattern: leave pen mode, report use, offer delete and zoom icons,
     * and add the shape in the current colour.
     */
    public void addCircle(View view) {
        resetPaintMode();
        StatsReporter.getInstance().reportFunction(10398);
        this.stickerView.setIcons(Arrays.asList(this.deleteIcon, this.zoomIcon));
        Sticker circle_sticker = new CircleSticker(this);
        circle_sticker.setColor(this.selectedColor);
        this.stickerView.addSticker(circle_sticker);
    }

    public void addRectangle(View view) {
        resetPaintMode();
        StatsReporter.getInstance().reportFunction(10396);
        this.stickerView.setIcons(Arrays.asList(this.deleteIcon, this.zoomIcon));
        Sticker rect_sticker = new RectSticker(this);
        rect_sticker.setColor(this.selectedColor);
        this.stickerView.addSticker(rect_sticker);
    }

    public void addArrow(View view) {
        resetPaintMode();
        StatsReporter.getInstance().reportFunction(10397);
        this.stickerView.setIcons(Arrays.asList(this.deleteIcon, this.zoomIcon));
        Sticker arrowSticker = new ArrowSticker(this);
        arrowSticker.setColor(this.selectedColor);
        this.stickerView.addSticker(arrowSticker);
    }

    /**
     * Toggles between paint mode 1 and 0, swapping the icon and label colour; entering mode 1
     * leaves only the delete icon.
     */
    public void addPen(View view) {
        if (this.stickerView.getPaintMode() == 1) {
            this.stickerView.setPaintMode(0);
            paintModeIcon.setImageResource(R.drawable.icon_bottom_model_sign_active);
            this.paintModeText.setTextColor(Color.BLACK);
        } else {
            StatsReporter.getInstance().reportFunction(10402);
            this.stickerView.setIcons(Arrays.asList(this.deleteIcon));
            this.stickerView.setPaintMode(1);
            paintModeIcon.setImageResource(R.drawable.icon_bottom_model_write_active);
            this.paintModeText.setTextColor(Color.parseColor("#579eff"));
        }

    }

    /**
     * Returns to mode 0 with the same look addPen restores; does nothing when mode 1 is not
     * active.
     */
    public final void resetPaintMode() {
        if (this.stickerView.getPaintMode() == 1) {
            this.stickerView.setPaintMode(0);
            paintModeIcon.setImageResource(R.drawable.icon_bottom_model_sign_active);
            this.paintModeText.setTextColor(Color.BLACK);
        }

    }

    /**
     * Same exit as the back key, but finishes directly.
     */
    public void close(View view) {
        BitmapHolder.getInstance().recycle();
        if (watermarkChanged) {
            this.returnMargins();
        }

        this.finish();
    }

    public void save(View view) {
        // Rapid taps are ignored. The work runs only in the guard's onSuccess, and only when the
        // result is 64879; onError and any other value do nothing.
        if (!this.isRapidClick()) {
            FunctionGuard.guardWithContext(380, this, new ResultCallback<Integer>() {
                public void onError(String errorCode, String errorDesc) {
                }

                public void onSuccess(Integer result) {
                    if (result == 64879) {
                        StatsReporter.getInstance().reportFunction(10401);
                        // The return value only picks the toast; the broadcast, result and finish
                        // run either way.
                        boolean modified = DoodleActivity.this.stickerView.saveImage();
                        if (modified) {
                            Toast.makeText(DoodleActivity.this, DoodleActivity.this.getString(R.string.cmm_toast_ok), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(DoodleActivity.this, DoodleActivity.this.getString(R.string.cmm_toast_no_content), Toast.LENGTH_LONG).show();
                        }

                        Intent intent = new Intent("com.gardevik.drawingexplorer.watermarkCamera");
                        DoodleActivity.this.sendBroadcast(intent);
                        // Unlike back and close, saving always returns the margins, whether or not
                        // the watermark changed.
                        DoodleActivity.this.returnMargins();
                        DoodleActivity.this.finish();
                    }

                }
            });
        }

    }

    /**
     * Minute precision in the device's default locale and time zone, with a new formatter each
     * call.
     */
    public String formatNow() {
        long unixTime = System.currentTimeMillis();
        Date dateFormat = new Date(unixTime);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(dateFormat);
    }

    /**
     * Only accepted clicks move the timestamp: after an accepted click at t, a click at t+300
     * returns true, and one at t+600 returns false and becomes the new base.
     */
    public boolean isRapidClick() {
        long nowTime = System.currentTimeMillis();
        long time = nowTime - this.lastClickTime;
        if (0L < time && time < 500L) {
            return true;
        } else {
            this.lastClickTime = nowTime;
            return false;
        }
    }

    /**
     * Puts the current watermark parameters under the same "margin" key onCreate reads. RESULT_OK
     * is set even with no watermark view, and the intent then has no extra.
     */
    public void returnMargins() {
        Intent intent = new Intent();
        ArrayList<Integer> margins = new ArrayList<>();
        if (this.waterMark != null) {
            margins.addAll(this.waterMark.getViewParameters());
            intent.putIntegerArrayListExtra("margin", margins);
        }

        this.setResult(RESULT_OK, intent);
    }

    public final void showTextDialog(final TextSticker sticker, String color) {
        String oldText = sticker.getText();
        // The placeholder counts as empty, so the dialog opens blank instead of showing it.
        if (TextUtils.isEmpty(oldText) || oldText.equals(this.getString(R.string.doodle_text))) {
            oldText = "";
        }

        TextInputDialog.create(this, oldText, color, new TextInputDialog.InputListener() {
            public void onConfirm(String text) {
                // An empty confirm restores the placeholder, so a text sticker never ends up
                // blank.
                if (text == null || text.length() <= 0) {
                    text = DoodleActivity.this.getString(R.string.doodle_text);
                }

                sticker.setText(text);
                sticker.resizeText();
                DoodleActivity.this.stickerView.updateSticker(sticker);
                DoodleActivity.this.stickerView.invalidate();
            }

            // A colour picked in the dialog applies to this sticker at once and does not change
            // selectedColor.
            public void onColorSelected(String color) {
                sticker.setTextColor(color);
                DoodleActivity.this.stickerView.updateSticker(sticker);
                DoodleActivity.this.stickerView.invalidate();
            }
        }, this.getString(R.string.cmm_text), 30).show();
    }

    public final void initColorPicker() {
        String[] items = new String[]{"#000000", "#FFFF0000", "#CFA942", "#55BF68", "#01A5E4", "#A01CFF"};

        // Six swatches; each tag holds its colour string, which the click handler reads back.
        for(int i = 0; i < 6; ++i) {
            final WaterMarkTextColor colorView = new WaterMarkTextColor(this);
            colorView.setColor(items[i]);
            colorView.setTag(items[i]);
            colorView.setSizeAndMargins(22, 22, 5, 5);
            if (this.selectedColor.equals(items[i])) {
                colorView.setIconShown(true);
            }

            this.colorContainer.addView(colorView);
            colorView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int childCount = DoodleActivity.this.colorContainer.getChildCount();

                    // Each click walks every swatch, checking the clicked one and clearing the
                    // rest, so exactly one stays marked.
                    for(int i = 0; i < childCount; ++i) {
                        if (DoodleActivity.this.colorContainer.getChildAt(i) instanceof WaterMarkTextColor) {
                            if (colorView.getTag().equals(((WaterMarkTextColor)DoodleActivity.this.colorContainer.getChildAt(i)).getTag())) {
                                ((WaterMarkTextColor)DoodleActivity.this.colorContainer.getChildAt(i)).setIconShown(true);
                                // The tag becomes selectedColor and the pen colour; stickers
                                // already placed keep their colours.
                                DoodleActivity.this.selectedColor = ((WaterMarkTextColor)DoodleActivity.this.colorContainer.getChildAt(i)).getTag().toString();
                                DoodleActivity.this.stickerView.setPaintColor(DoodleActivity.this.selectedColor);
                            } else {
                                ((WaterMarkTextColor)DoodleActivity.this.colorContainer.getChildAt(i)).setIconShown(false);
                            }
                        }
                    }

                    StatsReporter.getInstance().reportFunction(10400);
                }
            });
        }

    }
}
