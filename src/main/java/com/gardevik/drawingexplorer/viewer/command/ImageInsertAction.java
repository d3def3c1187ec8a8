/*
 * Two-step tool that places a TextBlock holding an image file name. A touch creates the block at
 * the touched world point with the scene's rotation, dispatches message 2 to the DrawingView and
 * sends command message -1. The path then arrives in onCommand, where the file name becomes a
 * line, the block is committed to the render scene and the document is saved. The tool is reset
 * afterwards unless the toolbar is active.
 */
package com.gardevik.drawingexplorer.viewer.command;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.DrawingView;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.viewer.drawing.TextBlock;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.File;

public class ImageInsertAction extends ViewTool {

    public ImageInsertAction() {
        index = 7;
    }

    @Override
    public void activate() {
        super.activate();
        sendCommandMessage(R.string.audioprompt);
    }

    @Override
    public void onTouchDown(int x, int y) {
        DrawingScene scene = (DrawingScene) view.getScene();
        GVector2d pos = scene.screenToWorldPoint(x, y);

        // Kept in selectedText for onCommand, which relies on this touch having happened first.
        selectedText = new TextBlock(2);
        selectedText.setOrigin(pos);
        selectedText.setStyles(32, 32);
        selectedText.setRotation(scene.getRotateAngle2());

        ((DrawingView) view).dispatchMessage(2, null);
        sendCommandMessage(-1);
    }

    @Override
    public void onCommand(int commandId, int what, Object[] params) {
        if (commandId == -1) {
            switch (what) {
                case 17:
                    if (params.length >= 1) {
                        String imagePath = (String) params[0];
                        if (imagePath.length() != 0) {
                            // Takes the text after the last separator; "dir/a.png" gives "a.png",
                            // and a path with no separator is used whole.
                            String imageName = imagePath.substring(imagePath.lastIndexOf(File.separator) + 1, imagePath.length());
                            selectedText.addLine(imageName);

                            DrawingScene scene = (DrawingScene) view.getScene();
                            scene.renderScene().addEntity(selectedText);
                            scene.removeViewItem(selectedText);
                            scene.renderScene().saveDocument(true);

                            requestComment();
                            StatsReporter.getInstance().report(10050);
                        }else {
                            // An empty path or missing parameter returns before the tool reset,
                            // leaving the tool active.
                            return;
                        }
                    } else {
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
        if (!isToolbarActive())
            view.getToolManager().resetTool();
    }
}
