/*
 * Shows a full-screen dialog that previews the scene of a drawing view on an A-series page and
 * exports it to a PDF file. The constructor hides the main drawing view and records the active
 * layer and a scene flag. show() puts the scene into print-preview mode, and the dismiss listener
 * puts those recorded values back. The spinner and orientation radios set pageIndex and landscape,
 * which layoutPreview and exportPdf both read to get the page size. Export runs from the export
 * button to showSaveDialog to exportPdf, which renders on a worker thread and posts the outcome
 * back through a Handler.
 */
package app.pdf.export;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.gardevik.drawingexplorer.GDrawingView;
import com.gardevik.drawingexplorer.GPrintDrawingView;
import com.gardevik.drawingexplorer.activity.PDFFileViewActivity;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.pdf.GPDFFileExporter;
import com.gardevik.drawingexplorer.R;

import app.cache.tree.CloudProjectManager;
import app.drawing.main.DrawingScene;
import app.drawing.main.FileUris;
import app.drawing.main.FilePaths;
import app.drawing.main.StatsReporter;
import app.files.FileFavoritesStore;
import app.files.FileUtils;
import app.ui.dialog.InputDialog;
import app.ui.dialog.MessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PdfExportDialog extends Dialog {
    private Context context;
    private GDrawingView drawingView;
    private DrawingScene scene;
    private GPrintDrawingView printPreviewView;
    private RelativeLayout paperContainer;
    private RelativeLayout drawingContainer;
    private Spinner scaleSpinner;
    private Button drawButton;
    private Button previewButton;
    private Button stopButton;
    private Button resetButton;
    private CheckBox borderCheckBox;
    private CheckBox legendCheckBox;
    private TextView messageText;
    /**
     * labels, widths and heights are parallel arrays indexed by pageIndex; populateSpinner loops
     * over labels.length and reads the other two at the same index, so all three must keep the
     * same length.
     */
    private String[] labels = {"", "", "", "", ""};
    // A0 to A4 in millimetres, long side first
    private int[] widths = {1189, 841, 594, 420, 297};
    private int[] heights = {841, 594, 420, 297, 210};
    /**
     * Index into the page arrays for the selected page; layoutPreview and exportPdf both read it.
     */
    private int pageIndex;
    /**
     * When true the long side is the page width; when false, width and height are read from the
     * arrays in swapped order.
     */
    private boolean landscape;
    /**
     * Holds the scene's isReadyToRender() value from construction; restoreSceneState passes it to
     * setLayersVisible when the dialog is dismissed.
     */
    private boolean sceneFlag;
    /**
     * The scene's active layer at construction; it is the layer key for setPrintRegion and is
     * restored as active on dismiss.
     */
    private long layerId;

    public PdfExportDialog(Context context, GDrawingView drawingView) {
        super(context);
        this.context = context;
        this.drawingView = drawingView;
        this.scene = (DrawingScene) drawingView.getScene();
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.print_preview, null);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(view);

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is set to the full display height in pixels rather than MATCH_PARENT, and the
        // width fills the parent, so the preview takes the whole screen.
        lp.height = context.getResources().getDisplayMetrics().heightPixels;
        window.setAttributes(lp);

        Window decorWindow = this.getWindow();
        View decorView = decorWindow.getDecorView();
        decorView.setPadding(0, 0, 0, 0);

        // Index 4 is the last entry, 297 by 210, so the dialog opens on that page in landscape.
        this.pageIndex = 4; // initially selected page size
        this.landscape = true;
        this.layerId = scene.getActiveLayerId();

        // pageIndex and landscape must be set before this call, because bindViews fills the
        // spinner through populateSpinner, which reads both.
        bindViews(view);

        sceneFlag = this.scene.isReadyToRender();

        // The main drawing view stays hidden while the preview is open; restoreSceneState makes it
        // visible again.
        this.drawingView.setVisibility(View.INVISIBLE);
        getWindow().setDimAmount(0.0f);
    }

    @Override
    public void show() {
        // The scene switches to preview mode only after the window is shown. Each showing starts
        // with print-all and show-all turned off, whatever the layer radio currently shows.
        super.show();

        this.scene.setLayersVisible(true);
        this.scene.setPrintPreviewMode(true);
        this.scene.setEditMode(false);
        this.scene.setPrintAllLayers(false);
        this.scene.setShowAllLayers(false);
    }

    public void showMessage(String message) {
        // A null or empty message hides the text view instead of showing a blank banner.
        if (message != null && message.length() != 0) {
            this.messageText.setVisibility(View.VISIBLE);
            this.messageText.setText(message);
            this.messageText.bringToFront();
        } else {
            this.messageText.setVisibility(View.GONE);
        }
    }

    /**
     * Flattens the points into one array of alternating x and y values: for example, (1,2) and
     * (3,4) become [1,2,3,4]. It stores that array as the print region of the recorded layer, then
     * shows only the preview button and disables reset until the region is cleared.
     */
    public void applySelection(GVector2d[] selection) {
        double[] coords = new double[selection.length * 2];
        int index = 0;
        for (int i = 0; i < selection.length; i++) {
            coords[index++] = selection[i].x;
            coords[index++] = selection[i].y;
        }
        this.scene.setPrintRegion(this.layerId, coords);
        this.previewButton.setVisibility(View.VISIBLE);
        this.drawButton.setVisibility(View.GONE);
        this.stopButton.setVisibility(View.GONE);
        this.resetButton.setEnabled(false);
    }

    /**
     * Prompts for a file name in the app files directory, checks it, and starts the export, asking
     * before it overwrites an existing file.
     */
    private void showSaveDialog() {
        String dir = FilePaths.getAppFilesDir() + "/";
        File dirFile = new File(dir);
        // When the directory has to be created, it is also registered with the favorites store and
        // that store is marked as modified.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
            FileFavoritesStore.getInstance().addStorageDir();
            FileFavoritesStore.getInstance().setModified(true);
        }
        // A remote drawing uses the cloud manager's local path as the default name; a local
        // drawing uses the base name of its file path.
        String basename = scene.isRemote() ? CloudProjectManager.getInstance().getLocalPath(scene.getOwnerId(), scene.getDrawingId()) : FileUtils.getBaseName(scene.getFilePath());
        // Only the text after the last dot is removed: "plan.dwg" becomes "plan" and "a.tar.gz"
        // becomes "a.tar".
        int pos = basename.lastIndexOf(".");
        if (pos > -1)
            basename = basename.substring(0, pos);
        final InputDialog inputDialog = new InputDialog(context);
        inputDialog.setTitle(R.string.save);
        inputDialog.setMessage(R.string.please_input_file_name);
        inputDialog.setInput(basename);
        inputDialog.setConfirmListener(new View.OnClickListener() {
            public void onClick(View v) {
                String filename = inputDialog.getInput();
                // The checks run in this order: empty, then longer than 250 characters, then
                // invalid characters. The length limit is checked before ".pdf" is added, so the
                // final name can reach 254 characters.
                if (filename.length() == 0) {
                    MessageDialog.showMessage(context, R.string.can_not_empty);
                } else if (filename.length() > 250) {
                    MessageDialog.showMessage(context, R.string.exceed_max_length);
                } else if (!FileUtils.isValidFileName(filename)) {
                    MessageDialog.showMessage(context, R.string.can_not_contains);
                } else {
                    // "plan" becomes "plan.pdf", and a name that already ends in ".pdf" is kept as
                    // it is.
                    if (!filename.endsWith(".pdf")) {
                        filename = filename + ".pdf";
                    }
                    final String targetPath = dir + filename;
                    File file = new File(targetPath);
                    if (file.exists()) {
                        String message = String.format(context.getString(R.string.replace_file_note), filename);
                        MessageDialog.showTwoButtons(context, message,
                                new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // When overwriting, the export starts first and the name
                                        // dialog closes only after the user confirms.
                                        exportPdf(targetPath);
                                        inputDialog.dismiss();
                                    }
                                }, null);
                    } else {
                        inputDialog.dismiss();
                        exportPdf(targetPath);
                    }
                }
            }
        });
        inputDialog.show();
    }

    private void bindViews(View view) {
        // The same layout resource is parsed only to get an AttributeSet, so the preview view can
        // be built in code. It shares the drawing view's scene, so changes made to the scene here
        // show up in the preview.
        XmlResourceParser xmlParser = this.context.getResources().getLayout(R.layout.print_preview);
        AttributeSet attrSet = Xml.asAttributeSet(xmlParser);
        this.printPreviewView = new GPrintDrawingView(context, attrSet, (DrawingScene) drawingView.getScene());
        this.paperContainer = (RelativeLayout) view.findViewById(R.id.paperContainer);
        this.drawingContainer = (RelativeLayout) view.findViewById(R.id.drawingContainer);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The preview fills drawingContainer, so its size follows the page-shaped size that
        // layoutPreview gives that container.
        this.drawingContainer.addView(this.printPreviewView, layoutParams);
        this.printPreviewView.setMainViewLayout(this.drawingContainer);

        ImageView closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button exportButton = view.findViewById(R.id.export_button);
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSaveDialog();
            }
        });
        this.resetButton = view.findViewById(R.id.btn_reset);
        this.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                printPreviewView.getScene().zoomToExtents();
            }
        });
        this.drawButton = view.findViewById(R.id.btn_draw);
        this.drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The draw button switches the preview's gesture handler to tool 12, passes this
                // dialog as the tool's argument, and shows the stop button.
                printPreviewView.getGestureHandler().switchTool(12, new Object[]{PdfExportDialog.this});
                stopButton.setVisibility(View.VISIBLE);
            }
        });
        this.previewButton = view.findViewById(R.id.btn_preview);
        this.previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the region with null reverses what applySelection did to the buttons.
                scene.setPrintRegion(layerId, null);
                previewButton.setVisibility(View.GONE);
                drawButton.setVisibility(View.VISIBLE);
                resetButton.setEnabled(true);
            }
        });
        this.stopButton = view.findViewById(R.id.btn_stop);
        this.stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stop button restarts the current tool and hides itself.
                printPreviewView.getGestureHandler().restartTool();
                stopButton.setVisibility(View.GONE);
            }
        });
        this.scaleSpinner = view.findViewById(R.id.spinner);
        setupSpinner();
        RadioGroup orientationGroup = view.findViewById(R.id.orientation_group);
        orientationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // Only the landscape button counts as landscape; any other checked id means
                // portrait.
                landscape = checkedId == R.id.landscape_button;
                // The spinner is refilled because its labels show width and height in orientation
                // order.
                populateSpinner();
                // Switching orientation also moves the gesture handler to tool 11 and hides the
                // stop button, which ends any region drawing in progress.
                printPreviewView.getGestureHandler().switchTool(11, null);
                stopButton.setVisibility(View.GONE);
                if (landscape) {
                    StatsReporter.getInstance().reportFunction(10424);
                } else {
                    StatsReporter.getInstance().reportFunction(10423);
                }
            }
        });
        RadioGroup layerGroup = view.findViewById(R.id.layer_group);
        layerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                // One choice sets both print-all and show-all layers, so the preview shows exactly
                // the layers that will be printed.
                boolean printAll = id == R.id.print_all_button;
                scene.setPrintAllLayers(printAll);
                scene.setShowAllLayers(printAll);
                if (printAll) {
                    StatsReporter.getInstance().reportFunction(10425);
                } else {
                    StatsReporter.getInstance().reportFunction(10426);
                }
            }
        });
        this.borderCheckBox = view.findViewById(R.id.border_checkbox);
        this.legendCheckBox = view.findViewById(R.id.legend_checkbox);
        this.legendCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The legend checkbox also turns scene layer visibility on or off, not only the
                // legend flag read at export.
                scene.setLayersVisible(checked);
            }
        });
        this.messageText = view.findViewById(R.id.message_text);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Whichever way the dialog closes (close button, back, or a call to dismiss), the
                // scene and the main view are restored.
                restoreSceneState();
            }
        });
    }

    private void setupSpinner() {
        // The adapter and its selection are set before the listener is attached.
        populateSpinner();
        this.scaleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int itemIndex, long id) {
                // A new page choice updates the index and resizes the preview to that page's
                // shape.
                pageIndex = itemIndex;
                layoutPreview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Sizes drawingContainer to the largest rectangle with the page's aspect ratio that fits
     * inside paperContainer.
     */
    private void layoutPreview() {
        // The container is hidden while it waits, so the old shape does not show during the 50 ms
        // delay.
        this.drawingContainer.setVisibility(View.GONE);
        this.paperContainer.requestLayout();

        // after a short delay, fit the page's aspect ratio into the paper container
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ViewGroup.LayoutParams layoutParams = drawingContainer.getLayoutParams();
                // These sizes are read inside the delayed task so that paperContainer has been
                // laid out; before layout they are zero, and the result is 0 by 0.
                int maxWidth = paperContainer.getWidth();
                int maxHeight = paperContainer.getHeight();
                int paperWidth;
                int paperHeight;
                if (landscape) {
                    paperWidth = widths[pageIndex];
                    paperHeight = heights[pageIndex];
                } else {
                    paperWidth = heights[pageIndex];
                    paperHeight = widths[pageIndex];
                }
                double rawRatio = paperWidth / (double) paperHeight;
                // This is the width the page needs at full container height. For example,
                // landscape 297 by 210 gives a ratio of about 1.414; in a 1000 by 600 container
                // that is 848, which fits, so the result is 848 by 600.
                int halfWidth = (int) (maxHeight * rawRatio);
                int width;
                int height;
                // When the full-height width is too wide, the width is capped instead. For
                // example, in an 800 by 600 container, 1189 by 841 needs 848, so the result is 800
                // by 565.
                if (maxWidth < halfWidth) {
                    width = maxWidth;
                    height = (int) (maxWidth / rawRatio);
                } else {
                    width = halfWidth;
                    height = maxHeight;
                }
                layoutParams.width = width;
                layoutParams.height = height;
                drawingContainer.setLayoutParams(layoutParams);
                drawingContainer.setVisibility(View.VISIBLE);
            }
        }, 50L);
    }

    private void restoreSceneState() {
        this.scene.setLayersVisible(sceneFlag);
        this.scene.setActiveLayerId(layerId);
        this.scene.setPrintPreviewMode(false);
        // Show-all is always set back to true, not to the value it had before the dialog opened.
        this.scene.setShowAllLayers(true);
        this.drawingView.setVisibility(View.VISIBLE);
    }

    private void populateSpinner() {
        int pageCount = this.labels.length;
        List<String> items = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            String text;
            if (this.landscape) {
                // paper_label is formatted with the label, then the horizontal and vertical
                // lengths; portrait swaps the two numbers.
                text = String.format(this.context.getString(R.string.paper_label), this.labels[i], this.widths[i], this.heights[i]);
            } else {
                text = String.format(this.context.getString(R.string.paper_label), this.labels[i], this.heights[i], this.widths[i]);
            }
            items.add(text);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this.context, R.layout.spinner_item, items);
        this.scaleSpinner.setAdapter(adapter);
        // The current pageIndex is selected again, so changing orientation keeps the same page
        // size.
        this.scaleSpinner.setSelection(this.pageIndex);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
    }

    private void exportPdf(final String filePath) {
        // The progress dialog cannot be cancelled, so it stays up until the worker thread
        // dismisses it.
        ProgressDialog progressDialog = ProgressDialog.show(context, "", context.getString(R.string.saving_waiting), false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The Handler is created on the calling thread, the UI thread of the click, so the posted
        // result dialogs run there.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            public void run() {
                GPDFFileExporter exporter = scene.createPdfExporter();
                int width;
                int height;
                // This uses the same width and height swap as layoutPreview, so the PDF page has
                // the same shape as the preview. The values are the millimetre figures from the
                // arrays.
                if (landscape) {
                    width = widths[pageIndex];
                    height = heights[pageIndex];
                } else {
                    width = heights[pageIndex];
                    height = widths[pageIndex];
                }
                exporter.setPageSize(width, height);
                // The border and legend options are read from the checkboxes when the worker runs,
                // not when the export button was pressed.
                exporter.setPrintBorder(borderCheckBox.isChecked());
                exporter.setColorful(scene.isColorful2());
                exporter.setPrintLegend(legendCheckBox.isChecked());
                // The outcome depends only on this boolean: true shows the view, close and send
                // dialog, and false shows the printing error message.
                final boolean result = exporter.exportPdf(filePath, scene.getCadDocument());
                if (result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            final MessageDialog messageBox = new MessageDialog(context);
                            messageBox.setMessage(R.string.printing_prompt);
                            messageBox.setPositiveText(R.string.print_book_view);
                            messageBox.setPositiveListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    messageBox.dismiss();
                                    // The viewer is opened in view-only mode with the saved file's
                                    // path.
                                    Intent intent = new Intent(context, PDFFileViewActivity.class);
                                    intent.putExtra("filepath", filePath);
                                    intent.putExtra("onlyView", true);
                                    context.startActivity(intent);
                                }
                            });
                            messageBox.setNegativeText(R.string.close);
                            messageBox.setNegativeListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    messageBox.dismiss();
                                }
                            });
                            messageBox.setNeutralButton(R.string.send, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.setType("application/pdf");
                                    intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_prefix));
                                    // The file is shared through a URI from FileUris, not a raw
                                    // file path, and sent as application/pdf through a chooser.
                                    Uri uri = FileUris.getUriForFile(context, new File(filePath));
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    intent = Intent.createChooser(intent, context.getString(R.string.export_drawing));
                                    context.startActivity(intent);
                                }
                            });
                            messageBox.show();
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MessageDialog.showMessage(context, R.string.printing_exception);
                        }
                    });
                }
                progressDialog.dismiss();
            }
        }).start();
        // The export is recorded as soon as the worker starts, whatever its outcome.
        StatsReporter.getInstance().reportFunction(10422);
    }
}
