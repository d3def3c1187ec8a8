/*
 * Extracts text from a rectangle the user draws with two touches. The first touch-up stores a
 * world-space start corner and marks it with a cross. While the second corner is pending, taps
 * redraw a preview outline of the rectangle. The second touch-up sends the corner coordinates and
 * the drag direction to the scene. When result[0] is "1" and text follows, the texts go to a
 * result dialog, and dismissing it switches to tool 1. An empty or failed result shows a message
 * and returns to step 0. Pinch and drag zoom and pan the scene in every step.
 */
package com.gardevik.drawingexplorer.viewer.command;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.CrossMarker;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.engine.DrawTool;
import com.gardevik.drawingexplorer.viewer.engine.GScene;
import com.gardevik.drawingexplorer.viewer.engine.VertexPolyline;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.util.ArrayList;

//提取文字
public class ExtractTextCommand extends DrawTool {
    private int step; // 0 绘制提取矩形块的第1个点，1 绘制矩形的第2个点
    /**
     * World coordinates of the first corner; it is set in step 0 and read in step 1 by both onTap
     * and onTouchUp.
     */
    private GVector2d startPoint;

    @Override
    public void activate() {
        super.activate();
        view.refreshCursor();

        sendCommandMessage(R.string.extractText_command_step1);
        StatsReporter.getInstance().report(10190);
    }

    @Override
    public void onScale(float zoomScale, int x, int y) {
        GScene scene = view.getScene();
        scene.scale(zoomScale, x, y);
        // Marking the scene dirty after zooming makes it redraw; without it the new scale may not
        // show.
        scene.markDirty();
    }

    @Override
    public void onDrag(int startX, int startY, int stopX, int stopY) {
        GScene scene = view.getScene();
        scene.move(startX, startY, stopX, stopY);
        scene.markDirty();
    }

    { // constructor block
        this.index = 247;
        step = 0;
    }

    @Override
    public void onTouchUp(int x, int y) {
        DrawingScene scene = (DrawingScene) view.getScene();

        if (step == 0) {
            // Stored in world space so the first corner stays fixed on the drawing if the user
            // pans or zooms before the second touch.
            startPoint = scene.screenToWorldPoint(x, y);

            DisplayScale displayScale = DisplayScale.getInstance();
            int radius = displayScale.dpToPx(3.0F);
            CrossMarker marker = new CrossMarker((float) startPoint.x,
                    (float) startPoint.y, radius);
            marker.setColor(new ShapeColor(0xFFFFFFFF));
            marker.setLineWidth(2);
            scene.addSceneItem(marker);
            step++;

            sendCommandMessage(R.string.extractText_command_step2);
        } else {
            // Removes the cross marker and any preview rectangle before the result is shown.
            scene.clearSceneItems();
            GVector2d stopPoint = scene.screenToWorldPoint(x, y);

            //将屏幕提取框旋转后转换成世界坐标系下的提取框
            GVector2d maxPt;
            GVector2d diffVec = stopPoint.sub(startPoint);
            maxPt = diffVec.rotate(-scene.getRotateAngle2());
            // The drag vector is un-rotated by the view angle, and its x sign gives the frame
            // direction. For example, with no rotation, start (0,0) and stop (-5,3) give x = -5,
            // so isRightFrame is false; x = 0 counts as right.
            boolean isRightFrame = maxPt.x < 0.0 ? false : true;

            GVector2d[] ptCorners = computeSnapPoints(startPoint, stopPoint);
            // Flattens the corners into x,y pairs, so four corners become eight doubles
            // [x0,y0,x1,y1,...].
            double[] corners = new double[ptCorners.length * 2];
            int index = 0;
            for (int i = 0; i < ptCorners.length; i++) {
                corners[index++] = ptCorners[i].x;
                corners[index++] = ptCorners[i].y;
            }

            Object[] result = scene.getTextItemsAt(corners, isRightFrame);
            int nSize = result.length;
            // With an empty result nothing is shown and step stays 1, so the next touch-up closes
            // a new rectangle from the same start point.
            if (nSize > 0) {
                String strCmdIndex = (String) result[0];

                // result[0] is a status string; only "1", compared ignoring case, is treated as a
                // usable answer.
                if (strCmdIndex.equalsIgnoreCase("1")) {
                    // A bare status with no text entries means the rectangle held no text.
                    if (nSize == 1) {   //所选区域无文字
                        final MessageDialog emptyDlg = new MessageDialog(view.getContext());
                        emptyDlg.setMessage(R.string.extractText_empty);
                        emptyDlg.setOkListener(new EmptyDialogClickListener(this, emptyDlg));
                        emptyDlg.show();

                        //绘制结果提示或解析失败提示，只是命令的中间状态，
                        //而命令最终结束是由用户操作决定
                        resetState(); //保持命令状态不变，重来一次
                    } else {
                        //开始处理文字提取结果
                        StringBuffer buffer = new StringBuffer();
                        // Texts are joined from index 1 with newlines between them and no trailing
                        // newline; for example ["1","A","B"] becomes "A\nB".
                        for (int i = 1; i < nSize; i++) {
                            String strText = (String) result[i];
                            buffer.append(strText);
                            if (i != nSize - 1) {
                                buffer.append("\n");
                            }
                        }

                        ExtractTextResultDialog resultDlg = new ExtractTextResultDialog(
                                view.getContext(), buffer.toString());
                        resultDlg.show();
                        // Ending the command is left to the dialog: whichever way it is dismissed,
                        // ResultDialogDismissListener switches to tool 1.
                        resultDlg.setOnDismissListener(new ResultDialogDismissListener(this));

                        StatsReporter.getInstance().report(10191);
                    }
                } else {
                    // Any status other than "1" is reported as an invalid extraction.
                    final MessageDialog extractTextDlg = new MessageDialog(view.getContext());
                    extractTextDlg.setMessage(R.string.extractText_invalid);
                    extractTextDlg.setOkListener(new InvalidDialogClickListener(this, extractTextDlg));
                    extractTextDlg.show();

                    //绘制结果提示或解析失败提示，只是命令的中间状态，
                    //而命令最终结束是由用户操作决定
                    resetState(); //保持命令状态不变，重来一次
                }
            }
        }
    }

    @Override
    public boolean supportsMultiTouch() {
        return true;
    }

    @Override
    public void onTap(int x, int y) {
        // Before the first corner exists there is nothing to preview, so taps in step 0 do
        // nothing.
        if (step == 1) {
            DrawingScene scene = (DrawingScene) view.getScene();
            // Clearing first keeps only the newest outline; it also removes the start-corner cross
            // marker.
            scene.clearSceneItems();

            GVector2d rectPoint = scene.screenToWorldPoint(x, y);

            ArrayList<GVector2d> coords = new ArrayList<GVector2d>();
            GVector2d[] arrDrawPos = computeSnapPoints(startPoint, rectPoint);

            // Each of the four edges is listed as a start/end pair, ending back at corner 0, so
            // the outline is closed.
            coords.add(arrDrawPos[0]);
            coords.add(arrDrawPos[1]);

            coords.add(arrDrawPos[1]);
            coords.add(arrDrawPos[2]);

            coords.add(arrDrawPos[2]);
            coords.add(arrDrawPos[3]);

            coords.add(arrDrawPos[3]);
            coords.add(arrDrawPos[0]);

            VertexPolyline line = new VertexPolyline(coords);
            line.setLineWidth(1);
            line.setColor(new ShapeColor(0xFFFFFFFF));
            scene.addSceneItem(line);
        }
    }

    /**
     * Returns to picking the first corner and prompts again without leaving the command;
     * startPoint is overwritten at the next step-0 touch.
     */
    private void resetState() {
        this.step = 0;
        sendCommandMessage(R.string.extractText_command_step1);
    }
}
