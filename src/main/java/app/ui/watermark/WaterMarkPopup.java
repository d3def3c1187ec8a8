/*
 * Shows a full-screen popup that edits one watermark's colour, scale and width against a live
 * preview. WatermarkUtils.addWatermark draws the preview into previewContainer, and every step
 * works on that container's first child. Swatch taps recolour the preview at once, while the two
 * seek bars drive scaleView and resizeView, whose posted runnables refresh baseWidth and
 * baseHeight after layout. Each finished edit writes the new value into info and sets changed.
 * Confirm, close and a touch above the settings panel all reach dismiss, which notifies the
 * listener and saves info through WatermarkRepository only when changed is set.
 */
package app.ui.watermark;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import app.watermark.WatermarkRepository;
import app.watermark.WatermarkUtils;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.camera.WaterMarkLayout;
import com.gardevik.drawingexplorer.camera.ui.WaterMarkTextColor;

import java.math.BigDecimal;

public class WaterMarkPopup extends PopupWindow implements View.OnClickListener {

    private ImageView closeView;
    private Button confirmButton;
    private FrameLayout previewContainer;
    private SeekBar sizeSeekBar, scaleSeekBar;
    private WaterMarkInfo info;
    private LinearLayout colorContainer;
    private View rootView;
    private Context context;
    /**
     * baseWidth and baseHeight hold the preview's last measured size. sizeProgress and
     * scaleProgress are the seek bar positions computed once from the starting state.
     */
    private int baseWidth, baseHeight, sizeProgress, scaleProgress;
    /**
     * The starting scale, fixed once the preview is measured. Every scale drag is applied relative
     * to it and to scaleProgress.
     */
    private float scale;
    private boolean changed;
    /**
     * The preview width in dp at size progress 0. Seek bar steps of 20 px are added on top of it.
     */
    private static int defaultSize = 130;
    /**
     * Stays null until scaleView first runs, and onStopTrackingTouch commits it only when it is
     * non-null.
     */
    private String scaleText;

    private DismissListener dismissListener;

    public WaterMarkPopup(Context context, WaterMarkInfo info) {
        super(context);
        this.context = context;
        this.info = info;

        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootView = mInflater.inflate(R.layout.water_mark_setting_top, null);
        closeView = rootView.findViewById(R.id.close);
        confirmButton = rootView.findViewById(R.id.btnConfirm);
        previewContainer = rootView.findViewById(R.id.previewContainer);
        colorContainer = rootView.findViewById(R.id.ColorContainer);
        scaleSeekBar = (SeekBar) rootView.findViewById(R.id.scaleSeekBar);
        sizeSeekBar = (SeekBar) rootView.findViewById(R.id.sizeSeekBar);

        String[] colors = {"#000000", "#FFFF0000", "#CFA942", "#55BF68", "#01A5E4", "#A01CFF"};
        for(int i = 0; i < 6; i++) {
            final WaterMarkTextColor textColor = new WaterMarkTextColor(context);
            textColor.setColor(colors[i]);
            textColor.setTag(colors[i]);
            // getColor never returns an empty value, so with no stored colour the first swatch is
            // marked.
            if(info.getColor().equals(colors[i])){
                textColor.setIconShown(true);
            }
            colorContainer.addView(textColor);
            textColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks only the tapped swatch, recolours the preview and records the colour
                    // in info. Setting changed makes dismiss save it.
                    for(int j = 0; j < colorContainer.getChildCount(); j++) {
                        if(colorContainer.getChildAt(j) instanceof WaterMarkTextColor) {
                            if(textColor.getTag().equals(colorContainer.getChildAt(j).getTag())){
                                ((WaterMarkTextColor) colorContainer.getChildAt(j)).setIconShown(true);
                                String color = ((WaterMarkTextColor) colorContainer.getChildAt(j)).getTag().toString();
                                setTextColor(color);
                                info.setColor(color);
                                changed = true;
                            } else {
                                ((WaterMarkTextColor) colorContainer.getChildAt(j)).setIconShown(false);
                            }
                        }
                    }
                }
            });
        }

        // Builds the preview as child 0 of previewContainer, and every later step reads child 0.
        WatermarkUtils.addWatermark(context, previewContainer, info, null);

        closeView.setOnClickListener(this);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimationTopPreview);
        setBackgroundDrawable(new ColorDrawable(Color.argb(0,0,0,0)));
        // A release above the top edge of setting2 closes the popup. Returning true consumes every
        // touch on the root.
        rootView.setOnTouchListener(
                new View.OnTouchListener() {

                    public boolean onTouch(View v, MotionEvent event) {
                        View bottomView=rootView.findViewById(R.id.setting2);
                        int bottomY=bottomView.getTop();

                        int y=(int) event.getY();
                        if(event.getAction()== MotionEvent.ACTION_UP){
                            if(y<bottomY){
                                dismiss();
                            }
                        }
                        return true;
                    }
                });

        confirmButton.setOnClickListener(this);
        closeView.setOnClickListener(this);

        // Runs after the preview has been laid out, because its width and height read 0 before
        // then.
        previewContainer.getChildAt(0).post(new Runnable() {
            @Override
            public void run() {
                baseHeight = previewContainer.getChildAt(0).getHeight();
                baseWidth = previewContainer.getChildAt(0).getWidth();

                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                WatermarkUtils.pxToDp(context, width);

                // progress 50 stands for scale 1.0, one step per 0.01
                scale = WatermarkUtils.roundToTwoDecimals(info.getScale());
                if(scale >= 1.0f) {
                    // A stored scale of 1.25 gives (0.25 * 100) + 50 = 75. A scale of 0.5 takes
                    // the other branch and gives 50 - 50 = 0.
                    scaleProgress = (int) (((scale - 1f) * 100f) + 50f);
                } else {
                    scaleProgress = (int) (50f - (1.0f - scale) * 100f);
                }
                scaleSeekBar.setProgress(scaleProgress);

                // each size step widens the watermark by 20 px
                sizeProgress = (1 * baseWidth - WatermarkUtils.dpToPx(context, defaultSize)) / 20;
                sizeSeekBar.setProgress(sizeProgress);
                // The maximum leaves room for a 30 dp margin. If that margin is 90 px and the
                // default width is 390 px, a 1080 px screen allows (1080 - 90 - 390) / 20 = 30
                // steps.
                sizeSeekBar.setMax((width - WatermarkUtils.dpToPx(context, 30f) - WatermarkUtils.dpToPx(context, defaultSize)) / 20);
            }
        });

        scaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips changes not made by a finger on the bar, such as the setProgress calls
                // above, so setting the start position does not rescale the preview.
                if(!seekBar.isPressed()) {
                    return;
                }
                // Both branches compute scale + (progress - scaleProgress) / 100. Starting from
                // scale 1.25 at progress 75, moving to 80 applies 1.30 and moving to 70 applies
                // 1.20.
                if(progress > scaleProgress) {
                    scaleView(previewContainer.getChildAt(0), scale + (float)(progress - scaleProgress) / 100f);
                } else {
                    scaleView(previewContainer.getChildAt(0), scale - (float)(scaleProgress - progress) / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Commits the last applied scale text only once the finger lifts, so info is
                // written once per drag.
                if(scaleText != null) {
                    info.setScale(scaleText);
                    changed = true;
                }
            }
        });

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 applies the default width.
                if(!seekBar.isPressed()) {
                    return;
                }
                // The width is absolute, not relative to the start: with a 390 px default,
                // progress 5 gives 490 px.
                int width = progress * 20 + WatermarkUtils.dpToPx(context, defaultSize);
                resizeView(previewContainer.getChildAt(0), width, baseHeight);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Posted to the same view as resizeView's runnable and queued after it, so it
                // reads the baseWidth measured after the resize.
                previewContainer.getChildAt(0).post(new Runnable() {
                    public void run() {
                        info.setSize(baseWidth);
                    }
                });
                changed = true;
            }
        });
    }


    /**
     * Every close path comes here. The listener hears of the change before info is pushed to the
     * repository and saved, and without a change nothing is saved.
     */
    public void dismiss() {
        super.dismiss();
        if(changed) {
            if(dismissListener != null) {
                dismissListener.onDismiss();
            }
            WatermarkRepository.getInstance().updateModule(info);
            WatermarkRepository.getInstance().saveModules();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnConfirm:
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when the preview is not a WaterMarkLayout.
     */
    private void setTextColor(String color){
        View view = previewContainer.getChildAt(0);
        if(view instanceof WaterMarkLayout){
            ((WaterMarkLayout) view).setTextColor(color);
        }
    }

    public interface DismissListener {
        void onDismiss();
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void scaleView(final View v, float scaleNumber) {
        // Rounds half-up to two decimals, so 1.296 becomes "1.30".
        scaleText = new BigDecimal((double)scaleNumber).setScale(2,BigDecimal.ROUND_HALF_UP).toString();
        AnimatorSet set = new AnimatorSet();
        // A pivot at the left edge and at baseHeight anchors the scaling to the bottom-left
        // corner.
        v.setPivotX(0);
        v.setPivotY(baseHeight);
        // Animating from 0 with zero duration sets the final scale at once. scaleNumber replaces
        // any earlier scale rather than compounding it.
        set.playTogether( ObjectAnimator.ofFloat(v, "scaleX", 0, scaleNumber),
                ObjectAnimator.ofFloat(v, "scaleY", 0, scaleNumber)
        );
        set.setDuration(0);
        set.start();
        // Re-reads the size once the change is processed. getWidth and getHeight report the layout
        // size, not the scaled size.
        v.post(new Runnable() {
            public void run() {
                baseHeight = v.getHeight();
                baseWidth = v.getWidth();
            }
        });
    }

    public void resizeView(final View v, int width, int height) {
        // The preview must be a ViewGroup, and only its first child's layout width is set here.
        ViewGroup parent = (ViewGroup) v;
        View contentView = parent.getChildAt(0);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = width;
        contentView.setLayoutParams(params);

        v.post(new Runnable() {
            public void run() {
                baseHeight = v.getHeight();
                baseWidth = v.getWidth();
            }
        });
    }

}
