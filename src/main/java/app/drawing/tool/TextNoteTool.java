/*
 * Places a text note in two steps. The first tap or long press stores the anchor, shows a marker
 * sprite and prompts for step 2. The next one opens a CommentDialog; when it is dismissed with
 * text, a TextAnnotation from the anchor to the second point is added to the document and the tool
 * restarts.
 */
package app.drawing.tool;

import android.content.DialogInterface;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.GScene;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.drawing.main.CommentDialog;
import app.drawing.main.DrawingScene;
import app.drawing.main.StatsReporter;
import app.drawing.dimension.Annotation;
import app.drawing.dimension.TextAnnotation;
import app.display.Density;
import app.display.TextureSprite;
import app.display.Tool;

public class TextNoteTool
        extends Tool
{
    /**
     * 0 until the anchor is set, then 1; later taps each open a new dialog for a fresh second
     * point.
     */
    public int step;
    public GVector2d startPoint;
    public TextNoteTool() {
        kind = 351;
        step = 0;
    }

    @Override
    public void onLongPress(int sx, int sy) {
        handlePoint(sx, sy);
    }

    public final void handlePoint(int screenX, int screenY) {
        GScene scene = (DrawingScene)view.getScene();
        // Final so the dismiss listener uses the second point of this tap.
        final GVector2d point = scene.screenToWorldPoint(screenX, screenY);
        if (step == 0) {
            startPoint = point;
            TextureSprite ts = new TextureSprite(5, startPoint, 16, 16);
            scene.replaceSceneItem(ts);
            step++;
            sendMessageChange(R.string.text_note_step2);
        }
        else if (step == 1) {
            final CommentDialog dialog = new CommentDialog(view.getContext());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    String content = dialog.getContent();
                    // Cancelled or empty text adds nothing and leaves the tool at step 1.
                    if (content == null || content.isEmpty()) {
                        return;
                    }
                    DrawingScene scene = (DrawingScene)view.getScene();
                    int lineHeight = 25;
                    // Text height is 25 dp in pixels times the scene's scale ratio: 50 px with
                    // ratio 0.5 gives 25.
                    float sizeInPixels = scene.getScaleRatio() * Density.getInstance().toPixels(lineHeight);

                    Annotation item = new TextAnnotation(startPoint, point, content, sizeInPixels);
                    // The note takes the scene's rotation angle and the document's current color
                    // as its layer.
                    item.setRotation(scene.getRotateAngle2());
                    item.setLayer(scene.getCadDocument().getColor());
                    scene.getCadDocument().addShape(item);
                    sendCommentAdd();
                    view.getGestureHandler().restartTool();
                    StatsReporter.getInstance().reportFunction(10371);
                }
            });
            dialog.show();
        }

    }

    @Override
    public void onMove(int sx, int sy) {
        handlePoint(sx, sy);
    }

    @Override
    public void activate() {
        super.activate();
        view.expandMouseViewIfAttached();
        sendMessageChange(R.string.text_note_step1);
        StatsReporter.getInstance().reportFunction(10370);
    }

    @Override
    public boolean isBusy() {return true;}


}
