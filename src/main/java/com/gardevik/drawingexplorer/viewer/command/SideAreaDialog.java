/*
 * Dialog that shows the perimeter of a polyline and turns a typed height into side and total
 * areas. The constructor inflates the layout and hands each button a listener class that reads and
 * writes this dialog's package-private fields. setData stores the points, arcs and bottom area,
 * builds a bounding box and enables every segment. It then computes sideArea through
 * refreshPerimeter and fills the bottom area field. show puts a fresh PolylineMeasureView into the
 * layout and stretches the window to full screen.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;

public class SideAreaDialog extends Dialog {
    double baseHeight;
    /**
     * Vertices of the polyline as GVector2d; segment i runs from points[i] to points[i+1].
     */
    LinkedList points;
    /**
     * Keyed by segment index; a null entry means the segment is a straight line between its two
     * points.
     */
    SparseArray arcs;
    GBox2d boundingBox;
    /**
     * sideArea holds the enabled perimeter times scale, a length that CalcListener later
     * multiplies by the height.
     */
    double bottomArea = 0, sideArea = 0;
    /**
     * Holds one Boolean per segment, all true after setData; refreshPerimeter skips any entry that
     * is false.
     */
    ArrayList segmentEnabled;
    float scale = 1.0f;
    /**
     * When false, lengths and areas are divided by 1000 and shown with "m" or "㎡" suffixes; when
     * true, they are shown as plain numbers.
     */
    boolean metric;

    private View contentView;
    Context context;
    private TextView perimeterText;
    EditText heightEdit, sideAreaEdit, bottomAreaEdit, totalAreaEdit;
    private TextView heightTitle;
    private PolylineMeasureView measureView;

    public SideAreaDialog(Context context) {
        super(context);

        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mInflater.inflate(R.layout.view_sidearea, null);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Android requires window features to be requested before content is added, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A colour value of 0 is fully transparent, so only the inflated layout draws the dialog's
        // shape.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(contentView);
        Button closeButton = (Button) contentView.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new SideAreaCloseListener(this));

        perimeterText = (TextView) contentView.findViewById(R.id.tvPerimeter);
        heightTitle = (TextView) contentView.findViewById(R.id.tvHeightTitle);
        heightEdit = (EditText) contentView.findViewById(R.id.edtHeight);
        sideAreaEdit = (EditText) contentView.findViewById(R.id.edtSideArea);
        bottomAreaEdit = (EditText) contentView.findViewById(R.id.edtBottomArea);
        totalAreaEdit = (EditText) contentView.findViewById(R.id.edtTotalArea);

        Button btnCopySideArea = (Button) contentView.findViewById(R.id.btnCopySideArea);
        btnCopySideArea.setOnClickListener(new CopySideAreaListener(this));

        Button btnCopyTotalArea = (Button) contentView.findViewById(R.id.btnCopyTotalArea);
        btnCopyTotalArea.setOnClickListener(new CopyTotalAreaListener(this));

        Button btnCopyBottomArea = (Button) contentView.findViewById(R.id.btnCopyBottomArea);
        btnCopyBottomArea.setOnClickListener(new CopyBottomAreaListener(this));

        Button btnCalc = (Button) contentView.findViewById(R.id.btnCalc);
        btnCalc.setOnClickListener(new CalcListener(this));
    }

    final void refreshPerimeter() {
        double perimeter = 0;
        // The loop runs once per segment, one fewer than the number of points, so a single point
        // gives a perimeter of 0.
        int n = points.size() - 1;
        for (int i = 0; i < n; i++) {
            if (!(Boolean) segmentEnabled.get(i)) {
                continue;
            }
            GVector2d p1 = (GVector2d) points.get(i);
            GArc2d arc = (GArc2d) arcs.get(i);
            // An arc segment adds its own length instead of the straight distance between its end
            // points.
            if (arc != null) {
                perimeter += arc.length();
            } else {
                GVector2d p2 = (GVector2d) points.get(i + 1);
                perimeter += p1.distanceTo(p2);
            }
        }

        // Example: a perimeter of 250 with scale 4 gives 1000, shown as "1m" when non-metric and
        // "1000" when metric.
        sideArea = perimeter * scale;

        DecimalFormat df = new DecimalFormat("#0.###");
        String text;
        if (!metric) {
            text = df.format(sideArea / 1000);
            text += "m";
        } else {
            text = df.format(sideArea);
        }
        perimeterText.setText(text);
    }

    public void setData(LinkedList points, SparseArray arcs, double bottomArea, double baseHeight, float scale, boolean metric) {
        this.points = points;
        this.arcs = arcs;
        this.bottomArea = bottomArea;
        this.baseHeight = baseHeight;
        this.scale = scale;
        this.metric = metric;

        segmentEnabled = new ArrayList();
        int n = this.points.size() - 1;
        // The box is seeded with the first two points, so setData needs at least two;
        // LinkedList.get(1) throws on a shorter list.
        boundingBox = new GBox2d((GVector2d) (this.points.get(0)), (GVector2d) (this.points.get(1)));
        for (int i = 0; i < n; i++) {
            segmentEnabled.add(true);
            GArc2d arc = (GArc2d) this.arcs.get(i);
            if (arc != null) {
                boundingBox.expandToBox(arc.getBox());
            } else if (i >= 2) {
                boundingBox.expandToPoint((GVector2d) (this.points.get(i)));
            }
        }
        // points[n] ends the last segment, and the loop never reaches it.
        boundingBox.expandToPoint((GVector2d) (this.points.get(n)));

        // This call depends on segmentEnabled having just been filled, since refreshPerimeter
        // reads one entry per segment.
        refreshPerimeter();

        if (!metric) {
            // The suffix is added to the title's current text once; later non-metric calls leave
            // it as it is.
            String text = heightTitle.getText().toString();
            if (!text.endsWith("(m)")) {
                text += "(m)";
            }
            heightTitle.setText(text);
        }

        DecimalFormat df = new DecimalFormat("#0.##");
        String text;
        if (!metric) {
            // Example: a bottom area of 0.25 shows as "0.250000㎡" and 12 as "12.000㎡"; metric mode
            // keeps "#0.##".
            String bottomAreaFormat = "#0.000";
            if (this.bottomArea < 1) {
                bottomAreaFormat = "#0.000000";
            }
            df = new DecimalFormat(bottomAreaFormat);
            text = df.format(this.bottomArea);
            text += "㎡";
        } else {
            text = df.format(this.bottomArea);
        }
        bottomAreaEdit.setText(text);
    }

    @Override
    public void show() {
        // Each call replaces the measure view in rlView with a new one.
        RelativeLayout rlView = (RelativeLayout) contentView.findViewById(R.id.rlView);
        // The previous measure view is removed first so that repeated calls to show do not stack
        // views in the layout.
        if (measureView != null) {
            rlView.removeView(measureView);
        }
        PolylineMeasureView polylineMeasureView = new PolylineMeasureView(this, context);
        measureView = polylineMeasureView;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        rlView.addView(polylineMeasureView, layoutParams);

        super.show();

        // The full-screen size and zero decor padding are set on the window after super.show() has
        // displayed it.
        Window w = SideAreaDialog.this.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);
        w.getDecorView().setPadding(0, 0, 0, 0);
    }


}
