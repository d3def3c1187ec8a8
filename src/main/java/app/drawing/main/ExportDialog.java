/*
 * Shows a small dialog with two export actions and a cancel button for the drawing in the given
 * view. One action packs the drawing file and its annotation data and hands the package to a
 * SaveDialog, together with the photo and voice files the annotations refer to. The other checks
 * the feature through FunctionGuard and, on the expected code, records a usage stat and opens the
 * PDF export dialog. Each action dismisses this dialog after starting.
 */
package app.drawing.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.GDrawingView;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.GView;
import com.gardevik.drawingexplorer.viewer.packageFile.PackageFileManager;

import app.cache.tree.CloudProjectManager;
import app.cache.tree.ResultCallback;
import app.display.Density;
import app.drawing.dimension.CadDocument;
import app.dialog.file.SaveDialog;
import app.files.FileUtils;
import app.pdf.export.PdfExportDialog;
import app.ui.dialog.MessageDialog;

import java.util.ArrayList;

public class ExportDialog extends Dialog
{
    public Context context;
    public GView gView;

    /**
     * The dialog cannot be closed by touching outside it; its window is transparent and 230 dp
     * wide, converted to pixels.
     */
    public ExportDialog(Context context2, GView gView2) {
        super(context2);
        this.context = context2;
        this.gView = gView2;
        setCanceledOnTouchOutside(false);
        View contentView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.export_dialog, null);
        setContentView(contentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().width = Density.getInstance().toPixels(230.0f);
        ((Button) contentView.findViewById(R.id.fileChangePdf)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fileChangePdf button runs exportPackage, then closes.
                ExportDialog.this.exportPackage();
                ExportDialog.this.dismiss();
            }
        });
        ((Button) contentView.findViewById(R.id.fileChangeCloud)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fileChangeCloud button runs reportUsage, then closes.
                ExportDialog.this.reportUsage();
                ExportDialog.this.dismiss();
            }
        });
        ((Button) contentView.findViewById(R.id.showexport_cancle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExportDialog.this.dismiss();
            }
        });
    }

    /**
     * Resets the active tool, then asks FunctionGuard whether the feature may run. The usage stat
     * is reported and the PDF export dialog opens only when the returned code equals the fixed
     * value checked here; errors are ignored.
     */
    public final void reportUsage() {
        this.gView.getGestureHandler().restartTool();
        FunctionGuard.guardWithView(426, (GDrawingView) this.gView, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer num) {
                if (num.intValue() == 20557) {
                    StatsReporter.getInstance().reportFunction(10420);
                    new PdfExportDialog(ExportDialog.this.context, (GDrawingView) ExportDialog.this.gView).show();
                }
            }

            @Override
            public void onError(String str, String str2) {
            }
        });
    }

    /**
     * Stops with a message when the annotation document has no shapes. Otherwise it chooses the
     * package name and the drawing, comment, photo and voice locations by whether the drawing is
     * remote.
     */
    public final void exportPackage() {
        this.gView.getGestureHandler().restartTool();
        DrawingScene drawingScene = (DrawingScene) this.gView.getScene();
        CadDocument document = drawingScene.getCadDocument();
        if (!document.hasShapes()) {
            MessageDialog.showMessage(this.context, R.string.empty_drawing);
            return;
        }
        PackageFileManager packageFileManager = new PackageFileManager();
        String packName;
        String drawingPath;
        String commentPath;
        String photoDir;
        String voiceDir;
        // Remote drawings use cloud-managed paths, and photo and voice share one directory.
        if (drawingScene.isRemote()) {
            packName = CloudProjectManager.getInstance().getLocalPath(drawingScene.getOwnerId(), drawingScene.getDrawingId());
            drawingPath = CloudProjectManager.getInstance().getLocalFilePath(drawingScene.getOwnerId(), drawingScene.getDrawingId());
            commentPath = CloudProjectManager.getInstance().getDisplayName(drawingScene.getOwnerId(), drawingScene.getDrawingId(), GApplication.getInstance().userId);
            photoDir = CloudProjectManager.getInstance().resolveName(drawingScene.getOwnerId(), drawingScene.getDrawingId(), GApplication.getInstance().userId);
            voiceDir = photoDir;
        } else {
            // Local drawings derive every location from the file path. The package takes the
            // file's base name, the comment file is private.gcrx in the data directory, and photo
            // and voice are subfolders of it.
            drawingPath = drawingScene.getFilePath();
            packName = FileUtils.getBaseName(drawingPath);
            commentPath = FilePaths.getPrivateFilePath(drawingPath);
            String resolveDataPath = FilePaths.resolveDataPath(drawingPath);
            photoDir = FilePaths.getPhotoDirIn(resolveDataPath);
            voiceDir = FilePaths.getVoiceDir(resolveDataPath);
        }
        // A failed pack shows an error and stops before any SaveDialog is created.
        if (!packageFileManager.packDrawingAndComment(packName, drawingPath, commentPath)) {
            MessageDialog.showMessage(this.context, R.string.failed_to_write_zip);
            return;
        }
        ArrayList<String> photoFiles = new ArrayList<>();
        ArrayList<String> voiceFiles = new ArrayList<>();
        // The annotation document fills the two lists with the photo and voice file names it
        // references.
        document.collectFileNames(photoFiles, voiceFiles);
        SaveDialog saveDialog = new SaveDialog(this.context, packageFileManager);
        saveDialog.setDrawingView((GDrawingView) this.gView);
        // Remote drawings skip verification in the save dialog.
        if (drawingScene.isRemote()) {
            saveDialog.setVerifyEnabled(false);
        }
        // Photo files are passed as sources and voice files as targets, each with its directory.
        saveDialog.setSources(photoDir, photoFiles);
        saveDialog.setTargets(voiceDir, voiceFiles);
        saveDialog.show();
    }
}
