/*
 * Builds a horizontal, scrollable toolbar of four image buttons (text finder, a toggle item,
 * viewpoints and export) and routes their clicks to the listeners in this package. A DrawingView
 * must be bound through setCurrentView before any click, because these click paths and their
 * callbacks use drawingView. The finder and export buttons go through ToolButtonClickListener, and
 * the toggle item goes through ToolItemClickListener's permission check. The viewpoint button goes
 * through ViewpointButtonClickListener, which ends in sendViewpointRequest and a
 * ViewpointResultCallback that may check the button. exportPackage gathers drawing, comment, photo
 * and voice paths and hands them to an export dialog.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardevik.drawingexplorer.CloudFuncLauncher;
import com.gardevik.drawingexplorer.DrawingPaths;
import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.fileManager.FileUtils;
import com.gardevik.drawingexplorer.viewer.drawing.DrawingDocument;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.engine.DrawingView;
import com.gardevik.drawingexplorer.viewer.packageFile.ExportPackageDialog;
import com.gardevik.drawingexplorer.viewer.packageFile.PackageFileManager;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class EditToolbar extends HorizontalScrollView implements EditSubView {

    /**
     * Bound by setCurrentView and null until then; the click listeners and callbacks in this
     * package read it directly.
     */
    DrawingView drawingView;
    ToolButton exportButton;
    ToolButton finderButton;
    SubViewButton viewpointButton;
    private ViewpointLayout viewpointList;
    private LinearLayout container;

    /**
     * Holds the buttons in display order; each entry is cast to ToolButton when styled, so only
     * ToolButton or its subclasses may be added.
     */
    private List buttons;

    /**
     * Height in dp, converted to pixels through DisplayScale in initContainer.
     */
    private final int buttonHeight = 45;

    private ViewHintBar hintBar;

    public EditToolbar(Context context, ViewHintBar viewHintBar) {
        super(context);
        hintBar = viewHintBar;
        initContainer();
        initButtons();
    }

    private void initContainer() {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);

        int height = DisplayScale.getInstance().dpToPx(buttonHeight);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        // The scroll view holds this one LinearLayout as its child, and the buttons are added to
        // it rather than to the scroll view.
        addView(container, params1);
    }

    private void initButtons() {
        // Customize button layout.
        Context context = getContext();
        // Shared by the finder and export buttons; it tells them apart by comparing the clicked
        // view with finderButton and exportButton.
        ToolButtonClickListener buttonClickListener = new ToolButtonClickListener(this);
        ToolItemClickListener itemClickListener = new ToolItemClickListener(this);

        // Each button is 54 dp wide with weight 1, and this one LayoutParams object is reused for
        // every button in the loop below.
        int buttonWidth = DisplayScale.getInstance().dpToPx(54.000004F);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);

        buttons = new ArrayList();

        finderButton = new ToolButton(context);
        finderButton.setSrcImage(R.drawable.ic_text_finder);
        finderButton.setOnClickListener(buttonClickListener);
        buttons.add(finderButton);

        HintToggleButton measureButton = new HintToggleButton(context);
        measureButton.setSrcImage(R.drawable.ic_extract_text);
        // A non-zero position makes ToolItemClickListener run the permission check, and this value
        // is passed unchanged to GFuncDelegate.checkFuncPermission.
        measureButton.position = 247;
        measureButton.setOnClickListener(itemClickListener);
        buttons.add(measureButton);

        viewpointButton = new SubViewButton(context, hintBar);
        viewpointButton.setSrcImage(R.drawable.ic_viewpoint);
        viewpointButton.setOnClickListener(itemClickListener);
        viewpointList = new ViewpointLayout(context);
        // The viewpoint list is the sub-view shown for this button; setCurrentView later forwards
        // the bound view to it.
        viewpointButton.setSubView(viewpointList);
        buttons.add(viewpointButton);
        // Clicks on this button go through ViewpointButtonClickListener, which may show a one-time
        // prompt before requesting viewpoints.
        viewpointButton.setOnClickListener(new ViewpointButtonClickListener(this));

        exportButton = new ToolButton(context);
        exportButton.setSrcImage(R.drawable.ic_export);
        exportButton.setOnClickListener(buttonClickListener);
        buttons.add(exportButton);

        // Styles every button alike and adds them to the container in list order: finder, toggle
        // item, viewpoint, export.
        for (int i = 0; i < buttons.size(); ++i) {
            ToolButton button = (ToolButton) buttons.get(i);
            button.setLayoutParams(buttonParams);
            // 0xFF000000 & 0 is 0, so an unchecked button has a fully transparent background.
            button.setBackgroundColor(0xFF000000 & 0);
            // This gray is used by ToolButton.applyBackground while a button is checked.
            button.setCheckedBackgroundColor(0xFF8B8B8B);
            button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int padding = DisplayScale.getInstance().dpToPx(1.f);
            button.setPadding(padding, padding, padding, padding);
            container.addView(button);
        }
    }

    @Override
    public String getViewHint() {
        return null;
    }

    /**
     * Launches cloud function 258 with the bound view and passes the result to
     * ViewpointResultCallback. drawingView must be the app-level DrawingView subclass for the cast
     * to succeed.
     */
    final void sendViewpointRequest() {
        CloudFuncLauncher.launchFuncWithView(258, (com.gardevik.drawingexplorer.DrawingView) drawingView, new ViewpointResultCallback(this));
    }

    /**
     * Resets the active tool and renders the scene to a document, stopping with a message if the
     * document has no entities. Otherwise it resolves paths for cloud or local mode, packs the
     * drawing and comment, collects the referenced photo and voice names, and shows an
     * ExportPackageDialog for the rest.
     */
    final void exportPackage() {
        drawingView.getToolManager().resetTool();
        DrawingScene scene = (DrawingScene) drawingView.getScene();
        DrawingDocument doc = scene.renderScene();
        if (!doc.hasEntities()) {
            MessageDialog.showMessage(getContext(), R.string.neednotExport);
            return;
        }

        PackageFileManager packageManager = new PackageFileManager();
        String drawingName, drawingPath, commentPath, photoPath, voicePath;
        // Cloud mode takes every path from the cloud file id and share key through
        // CloudFileManager; the comment and media paths also take the current user id, and photos
        // and voices share one path.
        if (scene.isCloudMode()) {
            //云端打开
            drawingName = CloudFileManager.getInstance().getFileHash(scene.getCloudFileId(), scene.getShareKey());
            //该图纸对应的本地路径
            String localdrawingPath = CloudFileManager.getInstance().resolveLocalPath(scene.getCloudFileId(), scene.getShareKey());
            drawingPath = localdrawingPath;
            commentPath = CloudFileManager.getInstance().buildLocalPath(scene.getCloudFileId(), scene.getShareKey(), GApplication.getInstance().userId);
            photoPath = CloudFileManager.getInstance().buildFilePath(scene.getCloudFileId(), scene.getShareKey(), GApplication.getInstance().userId);
            voicePath = photoPath;
        } else {
            // Local mode takes the package name from the file name, and the comment and media
            // paths from the drawing path and its resolved directory.
            drawingPath = ((DrawingScene) drawingView.getScene()).getDrawingPath();
            drawingName = FileUtils.getFileName(drawingPath);
            commentPath = DrawingPaths.getGcrxFilePath(drawingPath);
            String basePath = DrawingPaths.resolveDrawingDirectory(drawingPath);
            photoPath = DrawingPaths.getPhotoDirectory(basePath);
            voicePath = DrawingPaths.getVoiceDirectory(basePath);
        }

        // The drawing and comment are packed before any media; a failure here stops the export
        // with a message and no dialog is shown.
        if (!packageManager.packDrawingAndComment(drawingName, drawingPath, commentPath)) {

            MessageDialog.showMessage(getContext(), R.string.exportFailed);
            return;
        }

        // Collect photo and voice files.
        ArrayList<String> photos = new ArrayList<String>();
        ArrayList<String> voices = new ArrayList<String>();
        // Fills both lists from the rendered document; the dialog pairs them with photoPath and
        // voicePath.
        doc.collectReferencedFiles(photos, voices);

        ExportPackageDialog dialog = new ExportPackageDialog(getContext(), packageManager);
        dialog.setCallback((com.gardevik.drawingexplorer.DrawingView) drawingView);
        if (scene.isCloudMode()) {
            // In cloud mode the dialog skips its confirmation before saving.
            dialog.setConfirmBeforeSave(false);
        }
        dialog.setPhotos(photoPath, photos);
        dialog.setAudios(voicePath, voices);
        dialog.show();
    }

    @Override
    public void reset() {
    }

    @Override
    public void setCurrentView(DrawingView view) {
        // Must run before any toolbar click, and the viewpoint list is bound to the same view.
        drawingView = view;
        viewpointList.setCurrentView(view);
    }

}
