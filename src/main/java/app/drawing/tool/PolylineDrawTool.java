/*
 * Collects the text that lies inside a rectangle-like region spanned between two long presses and
 * offers it for copying. The step field carries the state between gestures. The first long press
 * fixes a world-space start point and shows a marker. While step is 1, each release redraws a
 * four-sided preview outline from the start to the release point. The second long press turns the
 * same corners into a polygon and asks the scene for text items inside it. It then shows them in a
 * TextCopyDialog or shows a message and starts over. Pinch and drag keep zooming and panning the
 * scene throughout.
 */
package app.drawing.tool;

import android.content.DialogInterface;
import android.view.View;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.GScene;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.util.ArrayList;
import java.util.List;

import app.drawing.main.DrawingScene;
import app.drawing.main.StatsReporter;
import app.ui.dialog.MessageDialog;
import app.display.Density;
import app.display.PolylineShape;
import app.display.RectLine;
import app.display.RgbaColor;
import app.display.Tool;

public class PolylineDrawTool extends Tool {
	/**
	 * 0 while waiting for the first long press, 1 after the start point is set; resetStep returns
	 * it to 0.
	 */
	private int step; 
	/**
	 * World-space position of the first long press, used as the fixed corner for both the preview
	 * and the final region.
	 */
	private GVector2d startPoint;
	
	public PolylineDrawTool() {
		kind = 247;
		step = 0;
	}

	@Override
	public void activate() {
		super.activate();
		view.expandMouseViewIfAttached();
		sendMessageChange(R.string.polyline_action);
		
		StatsReporter.getInstance().reportFunction(10190);
	}
	
	@Override
	public void onLongPress(int x, int y) {
		final DrawingScene scene = (DrawingScene) view.getScene();
		if (step == 0) {
			// Screen coordinates are converted to world space so the start stays on the same
			// drawing spot when the view is later moved or zoomed.
			startPoint = scene.screenToWorldPoint(x, y);
			
			// 绘制圆点表示起始点
			int lineWidth = 1;
			// Marker size is 3 converted to pixels by Density, so it looks the same across screen
			// densities.
			int indicatorSize = Density.getInstance().toPixels(3);
			RectLine rl = new RectLine((float) startPoint.x, (float) startPoint.y, indicatorSize);
			rl.setColor(new RgbaColor(-1));
			rl.setLineWidth(lineWidth * 2);			
			scene.addSceneItem(rl);
			
			step++;
			sendMessageChange(R.string.polyline_under_drawing);
		} else {
			// 关键：长按结束，去除选框！
			scene.clearSceneItems();
			GVector2d pt = scene.screenToWorldPoint(x, y);
			GVector2d deltaPt = pt.sub(startPoint);
			// Rotating the offset back by the scene angle measures it along the screen's axes; a
			// rotated offset of (5, 2) gives clockWise true and (-5, 2) gives false.
			deltaPt = deltaPt.rotate(-scene.getRotateAngle2());
			boolean clockWise = deltaPt.x < 0 ? false : true;
			GVector2d[] corners = transform(startPoint, pt);
			
			// Flattens the corners into x,y pairs, so two corners give [x0, y0, x1, y1].
			double[] polygon = new double[corners.length * 2];
			int i = 0;
			for (GVector2d c : corners) {
				polygon[i++] = c.x;
				polygon[i++] = c.y;
			}
			
			// 根据多边形范围，寻找在内部的所有文字
			Object[] arr = scene.getTextItemsAt(polygon, clockWise);
			int count = arr.length;
			if (count > 0) {
				// 第一个数字size大于0: true 则从下一个对象开始读文本元素的内容
				if (((String) arr[0]).equalsIgnoreCase("1")) {
					// A result holding only the flag means no text was found; the user is told and
					// the tool waits for a new first long press.
					if (count == 1) {
						final MessageDialog msgBox = new MessageDialog(view.getContext());
						msgBox.setMessage(R.string.polyline_tool_none_text_selected);
						msgBox.setPositiveListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								msgBox.dismiss();
							}
						});
						msgBox.show();
						
						resetStep();
						return;
					}
					
					StringBuffer buffer = new StringBuffer();
					// Joins the texts from index 1 on, one per line with no trailing line break; a
					// result of flag, A, B gives A and B on two lines.
					for (int j = 1; j < count; ++j) {
						buffer.append((String) arr[j]); // 添加文本
						if (j != count - 1) {
							buffer.append("\n"); // 每个换行
						}
					}
					String text = buffer.toString();
					
					TextCopyDialog dialog = new TextCopyDialog(view.getContext(), text);
					dialog.show();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {						
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Closing the copy dialog switches the gesture handler to tool 1.
							view.getGestureHandler().switchTool(1, (Object[]) null);
						}
					});
					
					StatsReporter.getInstance().reportFunction(10191);
				} else {
					// Any first element other than 1 shows the over-text-count message and starts
					// over.
					final MessageDialog msgBox2 = new MessageDialog(view.getContext());
					msgBox2.setMessage(R.string.polyline_tool_over_text_count);
					msgBox2.setPositiveListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							msgBox2.dismiss();
						}
					});
					msgBox2.show();

					resetStep();
					return;
				}
			}
		}
	}

	@Override
	public void onRelease(int x, int y) {
		// Each release while the start point is set redraws the preview; clearing first removes
		// the marker and any earlier outline.
		if (step == 1) {
			// 除去圆点
			DrawingScene scene = (DrawingScene) view.getScene();
			scene.clearSceneItems();
			
			GVector2d pt = scene.screenToWorldPoint(x, y);
			List<GVector2d> polyline = new ArrayList<GVector2d>();
			GVector2d[] corners = transform(startPoint, pt);
			// Each corner after the first appears twice, so consecutive pairs read 0-1, 1-2, 2-3,
			// 3-0 and the outline closes on itself.
			polyline.add(corners[0]);
			polyline.add(corners[1]);
			polyline.add(corners[1]);
			polyline.add(corners[2]);
			polyline.add(corners[2]);
			polyline.add(corners[3]);
			polyline.add(corners[3]);
			polyline.add(corners[0]);

			PolylineShape shape = new PolylineShape(polyline);
			shape.setLineWidth(1);
			shape.setColor(new RgbaColor(-1));
			scene.addSceneItem(shape);
		}
	}

	/**
	 * Back to waiting for a first long press, with the initial prompt restored.
	 */
	private void resetStep() {
		step = 0;
		sendMessageChange(R.string.polyline_action);
	}
	
	@Override
	public void onScale(float factor, int x, int y) {
		// Zoom and pan stay available in both steps, so the region can be aimed anywhere in the
		// drawing.
		GScene scene = view.getScene();
		scene.scale(factor, x, y);
		scene.markDirty();
	}
	
	@Override
	public void onDrag(int x1, int y1, int x2, int y2) {
		GScene scene = view.getScene();
		scene.move(x1, y1, x2, y2);
		scene.markDirty();
	}
	
	@Override
	public boolean isBusy() { return true; }
}
