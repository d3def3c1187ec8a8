/*
 * Shows a watermark as a draggable, rotatable overlay of key/value rows under an optional project
 * name. The constructor inflates the layout into this view and sizes it from the watermark config
 * that WatermarkRepository has selected. Callers then add rows with addInfoRow and call
 * refreshMeasurements, which records the size and applies the scale around the bottom-left corner.
 * Touch drags move the view by raw-pointer deltas, undoing any axis that would push the scaled,
 * rotated box outside its parent. An optional orientation listener snaps rotation to 0, 90, 180 or
 * 270 and pins the bottom-left corner to a screen corner; getViewParameters reports the resulting
 * position in that rotated frame.
 */
package com.gardevik.drawingexplorer.camera;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.camera.ui.AlignTextView;
import com.gardevik.drawingexplorer.camera.ui.WaterMarkTextViewLayout;

import app.ui.watermark.WaterMarkInfo;
import app.watermark.WatermarkRepository;
import app.watermark.WatermarkUtils;

import java.util.ArrayList;
import java.util.List;

public class WaterMarkLayout extends FrameLayout implements View.OnTouchListener {

    /**
     * Last angle snapped by the orientation listener.
     */
    private int rotationAngle;

    private OrientationEventListener orientationListener;

    private Context context;

    private View contentView;

    private LinearLayout container;

    private TextView projectNameView;

    private LinearLayout rowContainer;

    private WaterMarkTextViewLayout timeLayout;

    private WaterMarkTextViewLayout locationLayout;

    private int viewWidth;

    private int viewHeight;

    /**
     * User-set factor, multiplied by the config scale in getCurrentScale; stays 1 until
     * setDisplayScale is called.
     */
    private float displayScale = 1.0f;

    /**
     * Raw screen coordinates of the previous touch event, so each ACTION_MOVE applies only the
     * delta since the last event.
     */
    private int lastTouchX;

    private int lastTouchY;

    private boolean hasMoved = false;

    /**
     * Value that onTouch returns; it is reset to false on every ACTION_DOWN and becomes true once
     * a move has a nonzero offset.
     */
    private boolean touchConsumed = false;

    /**
     * True from ACTION_UP until the next ACTION_DOWN.
     */
    boolean touchReleased = true;

    /**
     * Config of the selected watermark, read in the constructor; it supplies the width and the
     * scale.
     */
    private WaterMarkInfo screenConfig;

    private LinearLayout projectNameLayout;

    public WaterMarkLayout(@NonNull Context context) {
        this(context, null);
    }

    public interface OnChangeListener {

    }

    /**
     * Effective scale: displayScale times the config scale passed through
     * WatermarkUtils.roundToTwoDecimals; drag bounds and reported sizes use it.
     */
    public float getCurrentScale() {
        return displayScale * WatermarkUtils.roundToTwoDecimals(screenConfig.getScale());
    }

    public WaterMarkTextViewLayout getLocationLayout() {
        return locationLayout;
    }

    public WaterMarkTextViewLayout getTimeLayout() {
        return timeLayout;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    /**
     * Returns the height captured by refreshMeasurements, which stays 0 until that method's posted
     * runnable has run.
     */
    public int getViewHeigt() {
        return viewHeight;
    }

    public WaterMarkLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setWidth(int width) {

    }

    /**
     * Walks every row built by addInfoRow; any child that is not an AlignTextView is cast to
     * WaterMarkTextViewLayout, which holds for the colon and value views those rows contain.
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse.
     */
    public void setTextColor(String color) {
        int childCount = rowContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = rowContainer.getChildAt(i);
            if (view instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) view;
                int layoutChildCount = linearLayout.getChildCount();

                for (int j = 0; j < layoutChildCount; j++) {
                    View child = linearLayout.getChildAt(j);
                    if (child instanceof AlignTextView) {
                        ((AlignTextView) child).setTextColor(Color.parseColor(color));
                    } else {
                        ((WaterMarkTextViewLayout) child).setTextColor(Color.parseColor(color));
                    }
                }
            }

        }
    }

    public void setProjectName(String projectName) {
        this.projectNameLayout.setVisibility(VISIBLE);
        // The empty-string concatenation turns a null name into the text "null" instead of
        // failing.
        this.projectNameView.setText("" + projectName);
    }

    /**
     * true selects watermark_bg, false selects watermark_bg_white.
     */
    public void setLinearLayoutBg(boolean linearLayoutBg) {
        if (linearLayoutBg) {
            this.rowContainer.setBackgroundResource(R.drawable.watermark_bg);
        } else {
            this.rowContainer.setBackgroundResource(R.drawable.watermark_bg_white);
        }
    }

    /**
     * Clears only the info rows; the inflated frame and the project name stay, and timeLayout and
     * locationLayout keep pointing at the detached value views.
     */
    @Override
    public void removeAllViews() {
        rowContainer.removeAllViews();
    }

    /**
     * Builds one horizontal row of key, full-width colon and value, all in the given color. The
     * key's 60dp minimum width lines up the colons across rows. Only time and location rows are
     * remembered, and a later row of the same type replaces the stored reference.
     */
    public void addInfoRow(String key, String value, int type, String color) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        AlignTextView keyView = new AlignTextView(getContext());
        keyView.setTextColor(Color.parseColor(color));
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        keyView.setText(key);
        keyView.setMinimumWidth(WatermarkUtils.dpToPx(context, 60));

        TextView colon = new WaterMarkTextViewLayout(getContext());
        colon.setText("：");
        colon.setTextColor(Color.parseColor(color));

        WaterMarkTextViewLayout valueView = new WaterMarkTextViewLayout(getContext());
        valueView.setTextColor(Color.parseColor(color));

        // Keep references to the rows whose values are updated later
        if (type == WatermarkUtils.TYPE_TIME) {
            this.timeLayout = valueView;
            valueView.setText(value);
        } else if (type == WatermarkUtils.TYPE_LOCATION) {
            this.locationLayout = valueView;
            valueView.setText(value);
        } else {
            valueView.setText(value);
        }

        linearLayout.addView(keyView);
        linearLayout.addView(colon);
        linearLayout.addView(valueView);

        rowContainer.addView(linearLayout);
    }

    public void refreshMeasurements() {
        // Posted so the measured size is read after the pending layout pass; the scale is then
        // applied with the view's own height as pivot Y, keeping the bottom-left corner fixed.
        this.post(new Runnable() {
            @Override
            public void run() {
                viewWidth = contentView.getMeasuredWidth();
                viewHeight = contentView.getMeasuredHeight();

                animateScale(getCurrentScale(), getHeight());
            }
        });
    }

    public WaterMarkLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defAttrRes) {
        super(context, attrs, defAttrRes);
        this.context = context;
        // Inflating with this view as the root attaches the layout and returns the root, so
        // contentView is this view itself and its translation is this view's translation.
        contentView = LayoutInflater.from(context).inflate(R.layout.water_layout, this);
        container = contentView.findViewById(R.id.container);

        projectNameView = contentView.findViewById(R.id.id_project_name);
        rowContainer = contentView.findViewById(R.id.id_row_container);
        projectNameLayout = contentView.findViewById(R.id.id_project_name_linear_layout);

        String currentId = WatermarkRepository.getInstance().getSelectedId(context);
        screenConfig = WatermarkRepository.getInstance().findModule(currentId);

        int width = screenConfig.getSize();
        // A config size of 0 keeps the container width given by the XML.
        if (width != 0) {
            container.setLayoutParams(new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        this.setOnTouchListener(this);

    }

    /**
     * With duration 0 the view jumps straight to targetScale. The second argument becomes pivot Y,
     * so passing the view height scales about the bottom-left corner.
     */
    public void animateScale(float targetScale, int targetX) {
        AnimatorSet animatorSet = new AnimatorSet();

        this.setPivotX(0f);
        this.setPivotY(targetX);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 0f, targetScale);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 0f, targetScale);

        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(0L);
        animatorSet.start();

    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {

    }

    public void setDisplayScale(float scale) {
        this.displayScale = scale;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float scale = getCurrentScale();

        int action = event.getAction();
        // v is this view, since the constructor registers the listener on itself.
        int parentWidth = ((ViewGroup) v.getParent()).getWidth();
        int parentHeight = ((ViewGroup) v.getParent()).getHeight();
        int mWidth = this.getWidth();
        int mHeight = this.getHeight();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchReleased = false;
                touchConsumed = false;
                hasMoved = false;
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: last raw point (100,200) and current (112,195) give offsets (12,-5),
                // which are added to the current translation below.
                int offsetX = (int) event.getRawX() - lastTouchX;
                int offsetY = (int) event.getRawY() - lastTouchY;

                if (hasMoved) {
                    touchConsumed = true;
                } else if (offsetX != 0 || offsetY != 0) {
                    hasMoved = true;
                    touchConsumed = true;
                } else {
                    hasMoved = false;
                }

                float translationX = contentView.getTranslationX();
                float translationY = contentView.getTranslationY();

                this.setTranslationX(translationX + offsetX);
                this.setTranslationY(translationY + offsetY);

                int left = this.getLeft();
                int bottom = this.getBottom();
                float shownLeft = left + this.getTranslationX();
                float shownBottom = bottom + this.getTranslationY();

                float scaledWidth = mWidth * scale;
                float scaledHeight = mHeight * scale;
                double rotation = this.getRotation();
                int boundary = WatermarkUtils.dpToPx(context, 7.0f);
                // Revert the move on an axis when the rotated view would leave the parent
                if (rotation == 0f || rotation == 360) {
                    if (shownLeft < 0 || shownLeft + scaledWidth > parentWidth) {
                        this.setTranslationX(translationX);
                    }

                    if (shownBottom < scaledHeight || shownBottom > parentHeight) {
                        this.setTranslationY(translationY);
                    }
                } else if (rotation == 90) {
                    if (shownLeft < 0 || shownLeft + scaledHeight > parentWidth) {
                        this.setTranslationX(translationX);
                    }

                    if (shownBottom < 0 || shownBottom + scaledWidth > parentHeight) {
                        this.setTranslationY(translationY);
                    }

                } else if (rotation == 180) {
                    if (shownLeft < scaledWidth || shownLeft > parentWidth) {
                        this.setTranslationX(translationX);
                    }

                    if (shownBottom < 0 || shownBottom + scaledHeight > parentHeight) {
                        this.setTranslationY(translationY);
                    }


                } else if (rotation == 270) {
                    if (shownLeft < scaledHeight || shownLeft > parentWidth) {
                        this.setTranslationX(translationX);
                    }

                    if (shownBottom < scaledWidth || shownBottom > parentHeight) {
                        this.setTranslationY(translationY);
                    }

                }

                // The reference point is updated even when a move was reverted, so the next delta
                // starts from the current finger position.
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                touchReleased = true;
                break;
            default:
                break;
        }

        return touchConsumed;
    }

    private void startOrientationListener() {

        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) return;

                int targetAngle = -1;

                // Only readings within 10° of a right angle change the rotation; readings in
                // between keep the current angle. Device orientation 90 maps to rotation 270 and
                // 270 maps to 90.
                if (orientation > 350 || orientation < 10) {
                    targetAngle = 0;
                } else if (orientation > 80 && orientation < 100) {
                    targetAngle = 270;
                } else if (orientation > 170 && orientation < 190) {
                    targetAngle = 180;
                } else if (orientation > 260 && orientation < 280) {
                    targetAngle = 90;
                }

                if (targetAngle != -1) {
                    rotationAngle = targetAngle;
                    rotateToAngle(targetAngle);
                }
            }
        };
        orientationListener.enable();
    }

    // Rotates around the bottom-left corner and moves that corner to the matching screen corner
    private void rotateToAngle(int targetAngle) {
        float currentRotation = this.getRotation();
        if (currentRotation == targetAngle) return;

        if (this.getParent() == null) return;

        float pivotX = (float) this.getLeft();
        float prePivotY = (float) this.getBottom();
        this.setPivotX(0);
        this.setPivotY(this.getHeight());
        this.setRotation(targetAngle);

        int parWidth = ((ViewGroup) this.getParent()).getWidth();
        int parHeight = ((ViewGroup) this.getParent()).getHeight();
        double rotation = this.getRotation();
        int boundary = WatermarkUtils.dpToPx(context, 7.0f);

        float translationX = pivotX;
        float translationY = prePivotY;

        if (rotation == 0f || rotation == 360) {
            translationX = boundary;
            translationY = parHeight - boundary;
        } else if (rotation == 90) {
            translationX = boundary;
            translationY = boundary;
        } else if (rotation == 180) {
            translationX = parWidth - boundary;
            translationY = boundary;
        } else if (rotation == 270) {
            translationX = parWidth - boundary;
            translationY = parHeight - boundary;
        }

        this.setTranslationX(translationX - pivotX);
        this.setTranslationY(translationY - prePivotY);
    }

    /**
     * Does nothing if the listener was never started.
     */
    public void stopOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * Passing false leaves a running listener enabled; stopOrientationListener is what turns it
     * off.
     */
    public void setOrientationListening(boolean shouldListen) {
        if (shouldListen) {
            startOrientationListener();
        }
    }

    /**
     * Returns x and y in the rotated frame, then that frame's width and height (swapped at 90 and
     * 270), then the unscaled view width and height. Example at 180° with parentWidth 1080 and px
     * 900: x is 180. At any other rotation only the two size entries are present.
     */
    public List<Integer> getViewParameters() {
        List<Integer> list = new ArrayList<>();
        int parentWidth = ((ViewGroup) this.getParent()).getWidth();
        int parentHeight = ((ViewGroup) this.getParent()).getHeight();

        float scale = getCurrentScale();

        // Scaled height, used to offset the corner at 90, 180 and 270 degrees.
        int h = (int) (this.getHeight() * scale);
        int left = this.getLeft();
        int top = this.getTop();
        int bottom = this.getBottom();
        double rotation = this.getRotation();
        float x = left + this.getTranslationX();
        float y = bottom + this.getTranslationY();
        int px = (int) x;
        int py = top + (int) this.getTranslationY();

        // Position in the rotated frame, followed by the frame size and the view size
        if (rotation == 0f || rotation == 360) {
            list.add(px);
            list.add(py);
            list.add(parentWidth);
            list.add(parentHeight);
        } else if (rotation == 90) {
            list.add((int) y);
            list.add(parentWidth - (int) (x + h));
            list.add(parentHeight);
            list.add(parentWidth);
        } else if (rotation == 180) {
            list.add(parentWidth - px);
            list.add(parentHeight - (int) (y + h));
            list.add(parentWidth);
            list.add(parentHeight);
        } else if (rotation == 270) {
            list.add(parentHeight - (int) y);
            list.add((int) (x - h));
            list.add(parentHeight);
            list.add(parentWidth);
        }

        list.add(this.getWidth());
        list.add(getHeight());

        return list;
    }

    /**
     * Returns to 0° and pins the bottom-left corner near the parent's bottom-left, inset by the
     * boundary.
     */
    public void resetRotation() {
        rotateToAngle(0);
    }
}
