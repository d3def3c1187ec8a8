/*
 * Shows a full-screen dialog that draws a chain of measured points and arcs. The user can pan,
 * pinch-zoom and tap segments to switch them on or off, and the dialog shows lengths and areas
 * derived from them. setMeasurement must run before show(): it stores the geometry, scale,
 * rotation and precision settings, builds the bounding box, enables every segment and fills the
 * fields. The inner canvas view lays the points out on its first draw, flips the shared flags list
 * on a tap and calls updateTotalLength, which sums only enabled segments. The compute button
 * multiplies a typed factor by that total and adds the stored distance.
 */
package app.drawing.tool;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.display.Density;
import app.drawing.dimension.StyleFlags;
import app.drawing.shape.BoundingBox;
import app.ui.dialog.AngleUtils;
import app.ui.dialog.StringUtils;

import com.gardevik.drawingexplorer.R;

import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 测量对话框
 */
public class MeasureDialog extends Dialog {

    // 测量面积
    public double distance = 0.0f;

    // 缩放比例
    public float scale = 1.0f;

    // 面积模式
    public boolean areaMode = false;

    /**
     * Root view inflated from the measurement layout; every widget below, and the canvas added in
     * show(), is found inside it.
     */
    public View contentView;

    // 测试点
    public List<GVector2d>lengthField;

    // 弧线列表
    public SparseArray<GArc2d> arcs;

    /**
     * Context used for system services (clipboard, keyboard, inflater) and toasts, and for
     * creating the canvas view and reset button.
     */
    public Context context;

    // 标记列表
    public ArrayList<Boolean>flags;

    // 包围盒
    public BoundingBox bounds;

    // 角度
    public double rotation;

    // 总长度
    public double totalLength = 0.0f;

    // 标题
    public TextView totalTitleView;

    /**
     * Shows the per-unit result of the compute button; its copy button reads it through
     * getLengthField().
     */
    public EditText primaryField;
    /**
     * Shows the stored distance formatted by setMeasurement.
     */
    public EditText totalField;
    /**
     * Shows the compute result plus the stored distance.
     */
    public EditText totalLengthField;

    /**
     * Label that gets "(m)" appended by setMeasurement outside area mode.
     */
    public TextView unitView;

    /**
     * Factor typed by the user; the compute button multiplies it by totalLength.
     */
    public EditText inputField;

    /**
     * Precision and unit switches: areaPrecision picks the number pattern and the two unit flags
     * decide areaMode. It stays null until setMeasurement runs, and the compute button reads it.
     */
    public StyleFlags settings;

    /**
     * Builds the dialog from the measurement layout and wires the close, copy and compute buttons;
     * the geometry arrives later through setMeasurement.
     */
    public MeasureDialog(Context context) {
        super(context);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_measurement, null);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Title removal is requested before setContentView, since Android only accepts window
        // features before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Color 0 is fully transparent, so only the layout draws the dialog background.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(contentView);

        // 关闭
        ((Button)contentView.findViewById(R.id.quit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        totalTitleView = (TextView)contentView.findViewById(R.id.total_measurement);
        unitView = (TextView)contentView.findViewById(R.id.length_measurement_unit);

        inputField = (EditText)contentView.findViewById(R.id.unit_area);

        primaryField = (EditText)contentView.findViewById(R.id.length_measurement);
        totalField = (EditText)contentView.findViewById(R.id.area_measurement);
        totalLengthField = (EditText)contentView.findViewById(R.id.total_length_measurement);

        // 长度
        ((Button)contentView.findViewById(R.id.copy_primary_field)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is ignored, so the clipboard keeps what it had.
                String text = getLengthField().getText().toString();
                if(text.length() == 0)
                    return;

                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(text);
                Toast.makeText(context, R.string.copy_to_clipboard, Toast.LENGTH_SHORT).show();
            }
        });

        // 总长度
        ((Button)contentView.findViewById(R.id.copy_total_length)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = getTotalLengthField().getText().toString();
                if(text.length() == 0)
                    return;

                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(text);
                Toast.makeText(context, R.string.copy_to_clipboard, Toast.LENGTH_SHORT).show();
            }
        });

        // 总面积
        ((Button)contentView.findViewById(R.id.copy_total_field)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the field text unconditionally.
                String text = getTotalField().getText().toString();

                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(text);
                Toast.makeText(context, R.string.copy_to_clipboard, Toast.LENGTH_SHORT).show();
            }
        });

        // 计算
        Button compBtn = (Button) contentView.findViewById(R.id.compute_unit_area);
        // Computes per-unit and total values from the typed factor. Both outputs pick their
        // pattern the way setMeasurement does, but test the computed value instead of the
        // distance.
        compBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input shows the hint and leaves both result fields
                // unchanged.
                String input = getInputField().getText().toString().trim();
                if(input.length() == 0) {
                    Toast.makeText(context, R.string.area_input_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The soft keyboard is hidden only once the input is non-empty, before parsing.
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getInputField().getWindowToken(), 0);

                double unitArea;
                try {
                    // totalLength holds the scaled sum of enabled segments in raw units, not the
                    // divided value shown in the title. For input 2 and a total of 3000, unitArea
                    // is 6000.
                    unitArea = Double.parseDouble(input) * getTotalLength();
                } catch (NumberFormatException e) {
                    Toast.makeText(context, R.string.area_input_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Zero selects a default pattern; any other value n is passed to
                // buildDecimalPattern as n - 1.
                int decimalDigits = getSettings().areaPrecision;
                // 非面积模式
                if(!isAreaMode()) {
                    // Continuing the example, 6000 becomes 6, which is not below 1, so precision 0
                    // gives "#0.000" and the field shows 6.000㎡. Values under 1 get six decimals
                    // so small results do not round to zero.
                    unitArea = unitArea / 1000;
                    String pattern;
                    if(decimalDigits == 0)
                        pattern = unitArea < 1.0 ? "#0.000000" : "#0.000";
                    else
                        pattern = StringUtils.buildDecimalPattern(decimalDigits - 1);
                    DecimalFormat dfu = new DecimalFormat(pattern);
                    String area = dfu.format(unitArea);
                    area += "㎡";
                    getLengthField().setText(area);
                    // A fresh formatter with the same pattern formats the sum; with a stored
                    // distance of 10 the total field shows 16.000㎡.
                    dfu = new DecimalFormat(pattern);

                    // 计算总长度
                    double totalLength = unitArea + getDistance();
                    area = dfu.format(totalLength);
                    area += "㎡";
                    getTotalLengthField().setText(area);
                } else {
                    // In area mode the product is not divided by 1000 and no suffix is added;
                    // precision 0 keeps up to two decimals, so 6000 prints as 6000 and 2.5 as 2.5.
                    String pattern;
                    if(decimalDigits == 0)
                        pattern = "#0.##";
                    else
                        pattern = StringUtils.buildDecimalPattern(decimalDigits - 1);
                    DecimalFormat dfu = new DecimalFormat(pattern);

                    // 计算总长度
                    double totalLength = getDistance() + unitArea;

                    getLengthField().setText(dfu.format(unitArea));
                    getTotalLengthField().setText(dfu.format(totalLength));
                }
            }
        });
    }

    /**
     * These private accessors let the anonymous listeners and the inner canvas view read dialog
     * state. Several return raw types, so layoutPoints casts the elements it reads to GVector2d
     * and GArc2d.
     */
    private EditText getLengthField(){
        return primaryField;
    }

    private ArrayList getFlags() {
        return flags;
    }

    private BoundingBox getBounds() {
        return bounds;
    }

    private List getPoints(){
        return lengthField;
    }

    private SparseArray getArcs() {
        return arcs;
    }

    private double getRotation() {
        return rotation;
    }

    private float getScale() {
        return scale;
    }

    private EditText getTotalLengthField() {
        return totalLengthField;
    }

    private EditText getTotalField() {
        return totalField;
    }

    private EditText getInputField() {
        return inputField;
    }

    private double getTotalLength() {
        return totalLength;
    }

    private StyleFlags getSettings() {
        return settings;
    }

    private boolean isAreaMode() {
        return areaMode;
    }

    private double getDistance() {
        return distance;
    }

    /**
     * Each call adds a new canvas view and reset button to the measurement layout, shows the
     * dialog, then stretches the window to fill the screen.
     */
    @Override
    public void show() {
        // 图层
        RelativeLayout layout = (RelativeLayout) contentView.findViewById(R.id.measurement_view_layout);

        // The canvas reads points, arcs, bounds, rotation and scale from this dialog when it first
        // draws, so setMeasurement must have run before it is drawn.
        final MeasureCanvasView canvasView = new MeasureCanvasView(context);
        layout.addView(canvasView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 重置
        final Button resetButton = new Button(context);
        resetButton.setText(R.string.reset_button);
        resetButton.setTextColor(0xffffffff);
        resetButton.setBackgroundResource(R.drawable.selector_button);
        // The reset button is 44 by 28 dp at the bottom-left, inset 5 dp from the left and bottom;
        // Density converts dp to pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Density.getInstance().toPixels(44.0f), Density.getInstance().toPixels(28.0f));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(Density.getInstance().toPixels(5.0f), 0, 0, Density.getInstance().toPixels(5.0f));
        resetButton.setPadding(0, 0, 0, 0);

        layout.addView(resetButton, params);

        super.show();
        // The window is set to match the parent on both axes and its decor padding is cleared, so
        // the canvas spans the whole screen.
        Window dialog = getWindow();
        WindowManager.LayoutParams lp = dialog.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.setAttributes(lp);
        dialog.getDecorView().setPadding(0, 0, 0, 0);

        // Reset restores the identity pan and zoom but keeps the fitted layout computed on first
        // draw.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                canvasView.resetTransform();
            }
        });
    }

    /**
     * Stores the measurement and derives everything the dialog shows from it. points needs at
     * least two entries, since the box starts from the first two. Segment i runs from point i to
     * point i+1, and an arc keyed at i replaces that straight segment. The parameter arcs shadows
     * the field, so the field is written through this.
     */
    public void setMeasurement(List<GVector2d> points, final SparseArray<GArc2d> arcs, double distance, double rotation, float scale, StyleFlags settings) {
        lengthField = points;
        this.arcs = arcs;
        this.distance = distance;
        this.rotation = rotation;
        this.scale = scale;
        this.settings = settings;
        // Area mode needs both areaUnitActual and lengthUnitActual set on settings. It decides the /1000 scaling,
        // the "m" and "㎡" suffixes, and the default number patterns used below.
        this.areaMode = settings.areaUnitActual && settings.lengthUnitActual;
        // One flag per segment, all true at first; the canvas view flips entries on tap and
        // updateTotalLength skips false ones. The list must exist before updateTotalLength runs
        // below.
        flags = new ArrayList<Boolean>();
        int size = lengthField.size();
        // count is the number of segments, one less than the number of points.
        final int count = size - 1;
        // 生成包围盒
        bounds = new BoundingBox(lengthField.get(0), lengthField.get(1));
        // Arcs add their whole box; straight segments add their start point from index 2 on, since
        // points 0 and 1 are already in the box.
        for (int i = 0; i < count; i++) {
            flags.add(true);
            GArc2d arc = this.arcs.get(i);
            if (arc != null) {
                bounds.union(new BoundingBox(arc.getBox()));
            } else {
                if (i >= 2)
                    bounds.include(lengthField.get(i));
            }
        }

        // Fills the title with the total of all segments, since every flag is true here.
        updateTotalLength();

        // 更新单位
        if (!areaMode) {
            // Outside area mode the unit label gets "(m)", matching the "m" suffix in the title.
            String unit = unitView.getText().toString();
            unit += "(m)";
            unitView.setText(unit);
        }

        // 设置测绘
        int digitCount = settings.areaPrecision;

        // pattern first holds the number pattern, then is reused for the formatted text written to
        // totalField.
        String pattern;
        if (!areaMode) {
            // With precision 0 the pattern depends on the distance: 0.5 formats as 0.500000㎡ and
            // 12.3456 as 12.346㎡.
            if (digitCount == 0)
                pattern = this.distance < 1.0 ? "#0.000000" : "#0.000";
            else
                pattern = StringUtils.buildDecimalPattern(digitCount - 1);
            DecimalFormat dfu = new DecimalFormat(pattern);
            // 加上"㎡"后缀
            pattern = dfu.format(this.distance);
            pattern += "㎡";
        } else {
            if (digitCount == 0)
                pattern = "#0.##";
            else
                pattern = StringUtils.buildDecimalPattern(digitCount - 1);

            // Area mode shows the value with no suffix; precision 0 gives at most two decimals, so
            // 12.3456 becomes 12.35.
            DecimalFormat dfu = new DecimalFormat(pattern);
            pattern = dfu.format(this.distance);
        }
        totalField.setText(pattern);
    }

    /**
     * Recomputes totalLength from enabled segments and shows it in the title. It needs
     * lengthField, arcs and flags from setMeasurement, and the canvas view also calls it after
     * each tap toggles a flag.
     */
    public final void updateTotalLength() {
        // 更新总长度
        int size = lengthField.size();
        final int count = size - 1;
        this.totalLength = 0;
        // Arcs count their arc length and straight segments the distance to the next point; a
        // disabled segment adds nothing.
        for(int i = 0; i < count; i++) {
            if(!flags.get(i))
                continue;
            GVector2d p1 = lengthField.get(i);
            GArc2d arc = arcs.get(i);
            if(arc != null) {
                // 直接加上长度
                totalLength += arc.length();
            } else {
                totalLength += p1.distanceTo(lengthField.get(i + 1));
            }
        }
        // Scale is applied once to the sum; totalLength keeps this scaled raw value for the
        // compute button.
        totalLength *= scale;
        DecimalFormat dfu = new DecimalFormat("#0.###");
        String text;
        // Outside area mode the title is in thousandths with an "m" suffix. Segments of 1500 and
        // 2500 at scale 1 give 4000, shown as 4m; 1234.5678 shows as 1.235m.
        if(!areaMode) {
            text = dfu.format(totalLength / 1000);
            text += "m";
        } else {
            text = dfu.format(totalLength);
        }
        totalTitleView.setText(text);
    }

    /**
     * Draws the measured segments in a fitted screen space, pans and pinch-zooms through a matrix,
     * and toggles segment flags on single taps. Layout waits for the first draw so the view has
     * its size.
     */
    public class MeasureCanvasView extends View implements View.OnTouchListener {

        /**
         * True until the first onDraw runs layoutPoints; resetTransform leaves it false, so the
         * fitted layout is kept.
         */
        public boolean needsLayout = true;

        /**
         * Receives every touch event after onTouch handles pan and zoom, so confirmed single taps
         * reach TapSelectListener.
         */
        public GestureDetector gestureDetector;

        // 缩放因子
        public float zoomFactor = 1.0f;

        // 适配尺寸
        public float fitScale;

        /**
         * Shared paint; onDraw switches its style and color for the background and for each
         * segment.
         */
        public Paint paint;
        /**
         * Factor from drawing units to pixels, fitted to the bounding box in layoutPoints.
         */
        public double zoom;
        // 不动点
        public GVector2d origin;
        // 画布中心点
        public GVector2d center;
        /**
         * Pan and zoom applied on top of the fitted layout; drawing uses it, and taps are mapped
         * through its inverse.
         */
        public Matrix transform;

        // 标签
        public ArrayList<String>labels;

        /**
         * Screen positions of the segment starts plus a closing copy of the first one, so index
         * i+1 is the end of segment i.
         */
        public ArrayList<GVector2d>screenPoints;
        /**
         * Screen-space arcs keyed by segment index, built only for segments that have an arc.
         */
        public SparseArray<GArc2d>screenArcs;

        // 缩放中心
        public GVector2d pinchCenter;
        /**
         * Pointer spacing at the last applied zoom step; set to zero when a first finger goes
         * down.
         */
        public float pinchStartDistance;

        // 触摸点状态
        public boolean[] pointerDown = new boolean[20];
        // 触摸点位置
        public int[] pointerX = new int[20];
        /**
         * Last known position per pointer id, used to compute the pan delta between move events.
         */
        public int[] pointerY = new int[20];

        /**
         * Sets up a stroked, anti-aliased paint with centered 20-pixel text, an identity
         * transform, and this view as its own touch listener.
         */
        public MeasureCanvasView(Context context) {
            super(context);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(20);

            transform = new Matrix();
            setOnTouchListener(this);

            setLongClickable(true);
            // The gesture detector gets events only through onTouch, which forwards each one.
            gestureDetector = new GestureDetector(context, new TapSelectListener());
        }

        /**
         * Lays out on first draw and fills the background. It then draws each segment in red if
         * enabled or grey if disabled, with its length label.
         */
        @Override
        public void onDraw(Canvas canvas) {
            if(needsLayout) {
                layoutPoints();
                needsLayout = false;
            }

            // 画布背景
            paint.setColor(0xFF212830);
            // The background is drawn before the matrix is set, so it stays fixed while the
            // drawing pans and zooms.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(new RectF(0, 0, getWidth(), getHeight()), paint);

            // 设置图形样式
            paint.setStyle(Paint.Style.STROKE);
            canvas.setMatrix(transform);
            paint.setStrokeWidth(2);
            // size counts segments; screenPoints has one more entry, the closing point.
            final int size = screenPoints.size() - 1;
            for(int i = 0; i < size; i++) {
                ArrayList<Boolean>values = MeasureDialog.this.getFlags();
                // 状态颜色
                if(values.get(i)) {
                    paint.setColor(0xFFFF0000);
                } else {
                    paint.setColor(0xFF888888);
                }
                GVector2d prev = screenPoints.get(i);
                GArc2d arc = screenArcs.get(i);
                GVector2d p;
                if(arc != null) {
                    p = arc.getCenterPt();
                    double r = arc.getRadius();

                    RectF rect = new RectF((float)(p.x - r), (float)(p.y - r), (float)(p.x + r), (float)(p.y + r));

                    // Start and end are swapped because angleToDegrees mirrors angles for the
                    // downward screen y axis, which reverses their direction. For an arc from 0 to
                    // pi/2, the start becomes 270 and the end 360, a 90 degree sweep.
                    float startAngle = angleToDegrees(arc.getEndAngle());
                    float endAngle = angleToDegrees(arc.getStartAngle());
                    // 确保扫描角大于开始角
                    if(endAngle < startAngle)
                        endAngle += 360.0f;
                    // An arc from 3pi/2 to pi/2 maps to 270 and 90; adding 360 to the end gives a
                    // 180 degree sweep.
                    canvas.drawArc(rect, startAngle, endAngle - startAngle, false, paint);

                    // 根据开始和结束角计算中间点
                    double full = AngleUtils.normalizeAngle(arc.getEndAngle() - arc.getStartAngle(), 0.0001);
                    // The label sits on the arc at the middle of its normalized sweep, one radius
                    // from the center.
                    double midAngle = full / 2.0 + arc.getStartAngle();
                    GVector2d xAxis = (new GVector2d(1.0, 0.0)).rotate(-midAngle);
                    xAxis = xAxis.mul(arc.getRadius());
                    p = p.add(xAxis);
                } else {
                    GVector2d point = screenPoints.get(i + 1);
                    canvas.drawLine((float)prev.x, (float)prev.y, (float)point.x, (float)point.y, paint);
                    // The label sits one third of the way from the segment start along its
                    // direction: for a segment from (0,0) to (30,0) it lands at (10,0).
                    p = point.sub(prev);
                    p.normal();
                    p = prev.add(p.mul(prev.distanceTo(point) / 3.0));
                }

                // labels holds one entry per segment, built in the same order in layoutPoints.
                canvas.drawText(labels.get(i), (float)p.x, (float)p.y, paint);
            }
        }

        /**
         * Tracks pointer positions to pan with one finger and pinch-zoom with two, then forwards
         * the event to the gesture detector and returns its result.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            // 返回点信息
            int pointIdx = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            // Falls back to index 0 when the encoded pointer index is out of range for this event.
            if(pointIdx < 0 || pointIdx >= event.getPointerCount()) {
                pointIdx = 0;
            }
            int id = event.getPointerId(pointIdx);
            // Slots at or above the current pointer count are marked as not down.
            for(int i = 0; i < pointerDown.length; i++)
                if(i >= event.getPointerCount())
                    pointerDown[i] = false;

            switch (action) {
                case MotionEvent.ACTION_POINTER_DOWN: {
                    pointerX[id] = (int)event.getX(pointIdx);
                    pointerY[id] = (int)event.getY(pointIdx);
                    pointerDown[id] = true;
                    // Sets the starting distance between the first two pointers as the base for
                    // the next zoom step.
                    pinchStartDistance = pointerDistance(event);
                } break;
                case MotionEvent.ACTION_DOWN: {
                    pointerX[id] = (int)event.getX(pointIdx);
                    pointerY[id] = (int)event.getY(pointIdx);
                    pointerDown[id] = true;
                    // A single finger resets the base, so a later pinch starts from the value set
                    // by the second finger's POINTER_DOWN.
                    pinchStartDistance = 0;
                } break;
                case MotionEvent.ACTION_MOVE: {
                    // 平移
                    int lastX = pointerX[id];
                    // Move events encode index 0, so id belongs to the first pointer; its previous
                    // position is saved before all pointers are updated.
                    int lastY = pointerY[id];
                    for(int i = 0; i < event.getPointerCount(); i++) {
                        int pid = event.getPointerId(i);
                        pointerX[pid] = (int)event.getX(i);
                        pointerY[pid] = (int)event.getY(i);
                    }
                    // 单点
                    if(event.getPointerCount() == 1) {
                        // One finger pans by the change since the last event.
                        float x = pointerX[id] - lastX;
                        float y = pointerY[id] - lastY;
                        transform.postTranslate(x, y);
                        invalidate();
                    } else if(event.getPointerCount() >= 2) {
                        // Changes of 5 pixels or less leave the base unchanged, so small motions
                        // add up until they exceed it.
                        float distance = pointerDistance(event);
                        // The pinch center is taken once per pinch, at the midpoint of the first
                        // two pointers, and held until a pointer lifts.
                        if(pinchCenter == null) {
                            float x = (event.getX(0) + event.getX(1)) * 0.5f;
                            float y = (event.getY(0) + event.getY(1)) * 0.5f;
                            pinchCenter = new GVector2d(x, y);
                        }
                        // 可视距离
                        if(Float.compare(Math.abs(distance - pinchStartDistance) , 5.0f) > 0){
                            // 缩放率
                            float rate;
                            // Rate grows with the relative change in spacing, damped by 0.9: going
                            // from 200 to 220 pixels gives 20 * 0.9 / 200 + 1 = 1.09. Below a base
                            // of 1 pixel the raw difference is used instead of dividing by nearly
                            // zero.
                            if(Double.compare(pinchStartDistance , 1.0) < 0) {
                                rate = (distance - pinchStartDistance) * 0.9f + 1.0f;
                            } else {
                                rate = (distance - pinchStartDistance) * 0.9f / pinchStartDistance + 1.0f;
                            }
                            // A step that would take the total zoom below 0.3 is dropped, leaving
                            // the base and matrix as they were.
                            float factor = zoomFactor * rate;

                            // 缩放过小时忽略
                            if(factor >= 0.3f) {
                                zoomFactor = factor;

                                // Moving the base to the current spacing makes each step relative
                                // to the previous one, so the factors multiply.
                                pinchStartDistance = distance;

                                // 整体缩放比例
                                transform.postScale(rate, rate, (float) pinchCenter.x, (float) pinchCenter.y);
                                invalidate();
                            }
                        }
                    }
                } break;
                // Lifting any pointer clears the pinch center so the next pinch measures a new
                // midpoint.
                case MotionEvent.ACTION_POINTER_UP:
                    pinchCenter = null;
                    break;
                case MotionEvent.ACTION_UP:
                    pinchCenter = null;
                    break;
                case MotionEvent.ACTION_CANCEL: {
                    pointerDown[id] = false;
                } break;
                default:
                    break;
            }

            // Every event reaches the detector so it can confirm single taps.
            return gestureDetector.onTouchEvent(event);
        }

        /**
         * Toggles the segment hit by a confirmed single tap.
         */
        public class TapSelectListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                float[] values = new float[2];
                values[0] = event.getX();
                values[1] = event.getY();

                // 获取逆矩阵
                Matrix matrix = new Matrix();
                // The inverse of the pan and zoom matrix maps the tap back into the fitted layout
                // space that screenPoints uses.
                transform.invert(matrix);
                matrix.mapPoints(values);
                // Hit tolerance is 20 dp divided by the current zoom and truncated, so it stays
                // about 20 dp on screen: 40 px at zoom 2 gives 20.
                double half = (int) (Density.getInstance().toPixels(20.0f) / zoomFactor);

                // 生成测试盒
                BoundingBox box = new BoundingBox(new GVector2d(values[0], values[1]), half, half);
                // 穿审段
                int selection = -1;
                // maxLength holds the length of the best straight hit so far.
                double maxLength = 0;
                final int size = screenPoints.size() - 1;
                for(int i = 0; i < size; i++) {
                    GVector2d p1 = screenPoints.get(i);
                    GArc2d arc = screenArcs.get(i);

                    if(arc != null) {
                        // The sweep is made positive by adding 2pi when the end angle is below the
                        // start.
                        double full = arc.getEndAngle() - arc.getStartAngle();
                        if(full < 0)
                            full += 2 * Math.PI;
                        // 32个分段弧
                        double step = full / 32;
                        GVector2d center = arc.getCenterPt();
                        // The walk starts at the end angle and rotates by step 32 times, testing
                        // each chord against the box.
                        GVector2d xAxis = (new GVector2d(1.0, 0.0)).rotate(-arc.getEndAngle());
                        p1 = center.add(xAxis.mul(arc.getRadius()));

                        boolean hit = false;
                        for(int j = 0; j < 32; j++) {
                            // 逆向旋转
                            xAxis = xAxis.rotate(step);
                            GVector2d p2 = center.add(xAxis.mul(arc.getRadius()));
                            if(box.intersectsSegment(p1, p2)) {
                                hit = true;
                                break;
                            }
                            p1 = p2;
                        }
                        // The first arc hit wins at once and ends the search, even over an earlier
                        // straight hit.
                        if(hit) {
                            selection = i;
                            break;
                        }
                    } else {
                        GVector2d p2 = screenPoints.get(i + 1);
                        // 若段落穿审
                        if(box.intersectsSegment(p1, p2)) {
                            // 取最短穿审段
                            double length = p1.distanceTo(p2);
                            // Among straight hits the shortest wins, and a tie goes to the later
                            // one: hits of 50 then 30 select 30, and a later 40 does not replace
                            // it.
                            if(selection == -1 || !(length > maxLength)) {
                                selection = i;
                                maxLength = length;
                            }
                        }
                    }
                }
                // A miss leaves everything unchanged.
                if(selection != -1) {
                    ArrayList<Boolean>states = MeasureDialog.this.getFlags();

                    boolean stat = !states.get(selection);
                    // 取反状态
                    states.set(selection, stat);

                    // The total is recomputed in the dialog and the view redrawn with the new
                    // color.
                    MeasureDialog.this.updateTotalLength();
                    invalidate();
                }

                // The tap is always reported as handled.
                return true;
            }
        }

        /**
         * Builds screen points, screen arcs and labels from the dialog's data, fitted and centered
         * in the view. It runs from onDraw so the width and height are known.
         */
        public final void layoutPoints() {
            screenPoints = new ArrayList<GVector2d>();
            screenArcs = new SparseArray<GArc2d>();
            labels = new ArrayList<String>();

            // 屏幕缩放比
            fitScale = Math.min(getWidth(), getHeight()) * 0.9f;
            // 图片居中
            center = new GVector2d(getWidth() / 2, getHeight() / 2);
            // 图片原点
            origin = getBounds().getCenter();
            // 拟合缩放
            zoom = fitScale / Math.max(getBounds().getHeight(), getBounds().getWidth());
            // The fit uses 90 percent of the smaller view side over the larger box side, then 85
            // percent of that: a 1000x800 view and a 4000x2000 box give 720 / 4000 * 0.85 = 0.153.
            zoom *= 0.85;

            final int count = MeasureDialog.this.getPoints().size() - 1;
            DecimalFormat dfu = new DecimalFormat("#0.###");
            // Each segment start is mapped once; segment ends come from the next entry or the
            // closing point.
            for(int i = 0; i < count; i++) {
                GVector2d p = (GVector2d)getPoints().get(i);
                GVector2d prev = toScreen(p);
                screenPoints.add(prev);
                GArc2d arc = (GArc2d)getArcs().get(i);
                double length;
                if(arc != null) {
                    // 缩放
                    GVector2d p1 = toScreen(arc.getCenterPt());

                    double rd = arc.getRadius() * zoom;
                    // Arc end points on screen come from its angles minus the drawing rotation, at
                    // the scaled radius around the mapped center.
                    GVector2d xDir = (new GVector2d(1.0, 0.0)).rotate(arc.getStartAngle() - MeasureDialog.this.getRotation());
                    p = p1.add(xDir.mul(rd));
                    xDir = (new GVector2d(1.0, 0.0)).rotate(arc.getEndAngle() - MeasureDialog.this.getRotation());
                    GVector2d p2 = p1.add(xDir.mul(rd));
                    // Stored under the same index, so onDraw and hit testing find it by segment.
                    GArc2d screenArc = new GArc2d(p, p2, p1, arc.isClockwise());
                    screenArcs.append(i, screenArc);

                    // 弧长
                    length = arc.length();
                } else {
                    GVector2d p1 = (GVector2d)getPoints().get(i + 1);
                    length = p1.distanceTo(p);
                }

                // Labels use the same units as the title: divided by 1000 outside area mode, then
                // scaled, with up to three decimals.
                if(!MeasureDialog.this.isAreaMode()) {
                    length = length / 1000;
                }
                length *= MeasureDialog.this.getScale();
                String label = dfu.format(length);
                labels.add(label);
            }

            // 补充环
            GVector2d p = new GVector2d(screenPoints.get(0));
            // The closing point copies the first screen point, so the last segment is drawn back
            // to the start.
            screenPoints.add(p);
        }

        /**
         * Drops pan and zoom by using a new identity matrix and resetting zoomFactor, without
         * redoing the layout.
         */
        public final void resetTransform() {
            transform = new Matrix();
            zoomFactor = 1;
            invalidate();
        }

        /**
         * Maps a drawing point to the screen. It offsets from the box center, rotates by minus the
         * rotation, scales by zoom, shifts to the view center, then flips y. With a height of 800
         * the box center lands at y = 800 - 400 = 400.
         */
        public final GVector2d toScreen(GVector2d point) {
            double x = point.x - origin.x;
            double y = point.y - origin.y;
            GVector2d temp = (new GVector2d(x, y)).rotate(-MeasureDialog.this.getRotation());
            x = temp.x * zoom + center.x;
            // 适应坐标系反差
            y = this.getHeight() - (temp.y * zoom + center.y);
            return new GVector2d(x, y);
        }

        /**
         * Converts a radian angle to canvas degrees measured the other way round: pi/2 becomes 270
         * and 0 becomes 360.
         */
        public final float angleToDegrees(double angle) {
            angle = 2 * Math.PI - angle;
            angle = angle / Math.PI * 180.0;
            return (float)angle;
        }

        /**
         * Distance between pointers 0 and 1 on truncated coordinates; the event must have at least
         * two pointers.
         */
        public final float pointerDistance(MotionEvent event) {
            int x = (int)event.getX(0) - (int)event.getX(1);
            int y = (int)event.getY(0) - (int)event.getY(1);
            return (float)Math.sqrt(x * x + y * y);
        }
    }
}
