/*
 * A full-screen dialog shows the photos recorded in one MediaNote, whose lines are file names
 * under the scene's photo directory. Photos appear first as a two-column thumbnail grid and, after
 * a tap, in a horizontal pager opened at that photo. Each show() rebuilds the grid adapter from
 * the note's lines, decoding only files that exist, and hands the adapter's bitmap and path lists
 * to the pager. Adding a photo offers a choice that sends a numbered message to the drawing view.
 * The public save methods write a bitmap to a timestamped JPEG, then onPhotoSaved records the name
 * in the note, appends it to the grid and refreshes the pager and the scene. Deleting reverses
 * those steps, and a read-only mode hides the editing buttons and reads photos from another
 * folder.
 */
package com.gardevik.drawingexplorer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.gardevik.drawingexplorer.viewer.engine.GView;

import app.display.Density;
import app.display.Tool;
import app.drawing.dimension.MediaNote;
import app.drawing.main.ChoiceDialog;
import app.drawing.main.DrawingScene;
import app.drawing.main.FileUris;
import app.drawing.main.StatsReporter;
import app.ui.dialog.AppUtils;
import com.gardevik.drawingexplorer.viewer.serial.ImageRotation;
import app.ui.dialog.MessageDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GPhotoWindow extends Dialog {

    //页宽
    private int screenWidth;
    /**
     * Pager size is derived once in the constructor: the full screen width, and the screen height
     * less 52 density units; both also size the grid cells.
     */
    private int pagerWidth;

    //页高
    private int screenHeight;
    private int pagerHeight;

    //间隙
    private int spacing;

    //context
    private Context context;

    //主体视图
    private View rootView;

    private GView view;
    private MediaNote fileManager;
    /**
     * Directory that note lines are resolved against; it starts as the scene's photo directory and
     * enterReadOnlyMode replaces it, so that call must come before show() to affect which files
     * load.
     */
    private String saveDir;
    /**
     * Name of the most recently created photo file, set only by createPhotoPath and read later by
     * compressAndSave and onPhotoSaved, so a path must be created before either of those runs.
     */
    private String fileName;

    //只读模式下不可编辑
    private boolean readOnly;

    //控件
    private ImageButton closeButton;
    private ImageButton moreButton;
    private ImageButton deleteButton;
    private ImageButton exitButton;
    private ImageButton clearButton;
    private ImageButton captureButton;
    private GridView thumbnailGrid;
    private GPhotoHRecyclerView photoRecycler;
    private RelativeLayout pagerLayout;
    private RelativeLayout gridLayout;

    //适配
    private PhotoAdapter thumbnailAdapter;
    /**
     * Stays null until the first showSharePopup in pager mode, which is why the close handler
     * checks for null before dismissing it.
     */
    private PopupWindow sharePopup;


    /**
     * Photos are reloaded on every show, so lines added to or removed from the note while the
     * dialog was hidden are picked up.
     */
    @Override
    public void show() {
        loadPhotos();
        super.show();
    }

    /**
     * One instance serves all six buttons and dispatches on the clicked view's id.
     */
    class PhotoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_photo_close:
                    // Closing the pager returns to the grid and also hides a share popup still on
                    // screen.
                    showGridMode();
                    if (sharePopup != null && sharePopup.isShowing())
                        sharePopup.dismiss();
                    break;
                case R.id.id_photo_toDelete:
                    // Deletes whichever photo the pager currently shows, by its index in the
                    // adapter.
                    deletePhoto(photoRecycler.getCurImage());
                    break;
                case R.id.id_photo_toSave:
                    showSharePopup(v);
                    break;
                case R.id.id_photo_add:
                    addPhoto();
                    break;
                case R.id.id_photo_quit:
                    dismissWindow();
                    break;
                case R.id.id_photo_clear:
                    // Clearing asks first; only the confirm handler acts, and the null second
                    // listener means cancelling does nothing.
                    MessageDialog.showTwoButtons(view.getContext(), R.string.altbox_clear, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DrawingScene drawingScene=(DrawingScene)view.getScene();
                            // The whole note shape leaves the document, and the document's
                            // read-only flag is set to true, before the dialog closes.
                            drawingScene.getCadDocument().removeShape(fileManager);
                            drawingScene.getCadDocument().setReadOnly(true);

                            Tool tool=view.getGestureHandler().getCurrentTool();
                            // The current tool is finished only when its kind is 1; other tools
                            // are left as they are.
                            if(tool.getKind() == 1){
                                tool.finish();
                            }

                            dismiss();
                        }
                    }, null);
                    break;
            }
        }
    }

    /**
     * Backs the thumbnail grid, and through setImages the pager, with two lists that must stay
     * index-aligned: entry i of bitmaps is decoded from entry i of paths.
     */
    class PhotoAdapter extends BaseAdapter {

        /**
         * An entry can be null when decoding fails, because addPhoto appends whatever decodeFile
         * returns; removePhoto checks for null before recycling.
         */
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        List<String> paths = new ArrayList<String>();

        @Override
        public int getCount() {
            return this.bitmaps.size();
        }

        @Override
        public Object getItem(int position) {
            return this.bitmaps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Padding, cell size and border are applied only when a view is created; a recycled
            // view already has them, so only its bitmap and path are swapped.
            if (convertView == null) {
                ImageViewWithName view = new ImageViewWithName(GPhotoWindow.this.view.getContext());
                view.setImageBitmap(bitmaps.get(position));
                view.filePath = paths.get(position);
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                int padding = Density.getInstance().toPixels(2);
                // Cells are square-ish: width is half the pager width less spacing, height half
                // the shorter pager side less spacing. Example: on a 1080 by 2184 pager with 12 px
                // spacing, temp is 1080 and each cell is 534 by 534.
                int temp = (pagerWidth < pagerHeight) ? pagerWidth
                        : pagerHeight;
                view.setPadding(padding, padding, padding, padding);
                view.setLayoutParams(new AbsListView.LayoutParams((int) ((pagerWidth - spacing) * 0.5),
                        (int) ((temp - spacing) * 0.5)));
                view.setBackgroundResource(R.drawable.photo_border);
                return view;
            } else {
                ImageViewWithName view = (ImageViewWithName) convertView;
                view.setImageBitmap(bitmaps.get(position));
                view.filePath = paths.get(position);
                return convertView;
            }
        }

        /**
         * save photo to bitmap db when add new photo
         *
         * @param fileName,有后缀名
         */
        public int addPhoto(String fileName) {
            // The name is resolved under saveDir, and the stored path is this full path, not the
            // bare name.
            String newPath = saveDir + File.separator + fileName;
            BitmapFactory.Options opts_bitmap = new BitmapFactory.Options();
            opts_bitmap.inJustDecodeBounds = true;
            // The first decode only fills in the image's bounds; the sample size is then chosen
            // from them against a budget of one screen's worth of pixels.
            BitmapFactory.decodeFile(newPath, opts_bitmap);
            opts_bitmap.inSampleSize = AppUtils.calculatePowerOfTwoSampleSize(
                    opts_bitmap, -1, screenWidth * screenHeight);
            // Android rounds the sample size to a power of two and divides each side by it, so a
            // 4000 by 3000 file decoded with 4 becomes 1000 by 750.
            opts_bitmap.inJustDecodeBounds = false;
            // add a new bitmap
            Bitmap newBitmap = BitmapFactory.decodeFile(newPath, opts_bitmap);

            this.bitmaps.add(newBitmap);
            this.paths.add(newPath);

            // Returns the index of the new entry, which is always the last one because both lists
            // are only appended to here.
            return this.bitmaps.size() - 1;
        }

        public void removePhoto(int index) {
            // Both lists drop the same index to stay aligned, and the bitmap is recycled only
            // after it is out of the list the views read from.
            Bitmap bitmap = this.bitmaps.remove(index);
            this.paths.remove(index);
            if (bitmap != null)
                bitmap.recycle();
            this.notifyDataSetChanged();
        }

    }

    /**
     * Image view that carries the full path of the photo it shows.
     */
    class ImageViewWithName extends AppCompatImageView {

        public String filePath;

        public ImageViewWithName(Context context) {
            super(context);
        }
    }

    public GPhotoWindow(Context context, GView view, MediaNote fileManager, int animId, int windowHeight) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.view = view;
        this.fileManager = fileManager;
        this.saveDir = (((DrawingScene) this.view.getScene()))
                .getPhotoDirectory();

        readScreenSize();

        this.pagerWidth = this.screenWidth;

        // Pager height keeps 52 density units free for the button bar above the photos.
        this.pagerHeight = this.screenHeight
                - Density.getInstance().toPixels(52);

        this.spacing = Density.getInstance().toPixels(4);

        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.photo_window, null);
        this.setContentView(rootView);
        Window dialogWindow = this.getWindow();

        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //高度固定
        ViewGroup.LayoutParams p = dialogWindow.getAttributes();
        // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
        p.width = -1;
        p.height = -1;
        dialogWindow.setAttributes((WindowManager.LayoutParams) p);

        // 加载视图
        bindViews();

        showGridMode();

        readOnly = false;

        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                Tool tool=view.getGestureHandler().getCurrentTool();
                // On dismiss, a tool of kind 5 that is not child-ready is restarted and then asked
                // to send its comment add; other tools are untouched.
                if(tool.getKind() == 5 &&  !tool.isChildReady()){
                    view.getGestureHandler().restartTool();
                    tool.sendCommentAdd();
                }
            }

        });

        this.setOnKeyListener((dialog, keyCode, event) -> {
            // Only the down event of Back is handled: in pager mode (grid layout gone) it returns
            // to the grid, in grid mode it closes the dialog. The up event and other keys return
            // false.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if(gridLayout.getVisibility() == View.GONE) {
                        showGridMode();
                    }else {
                        dismiss();
                    }
                    return true;
                }
            }
            return false;
        });

        // Runs after the first layout pass, when the root view has a measured height.
        rootView.post(new Runnable() {

            @Override
            public void run() {

                // If the content laid out taller than the screen, the window is pinned to the
                // screen height and laid out again.
                if (rootView.getHeight() > screenHeight) {
                    Window dialogWindow = GPhotoWindow.this.getWindow();
                    ViewGroup.LayoutParams p = dialogWindow.getAttributes();
                    p.width = -1;
                    p.height = screenHeight;
                    dialogWindow.setAttributes((WindowManager.LayoutParams) p);
                    dialogWindow.getDecorView().requestLayout();
                }
            }
        });
    }

    /**
     * read screen size
     */
    private void readScreenSize() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Builds a fresh adapter each time, so the grid and the pager never hold entries from an
     * earlier show.
     */
    private void loadPhotos() {
        thumbnailGrid.setNumColumns(2);
        thumbnailGrid.setHorizontalSpacing(spacing);
        thumbnailGrid.setVerticalSpacing(spacing);

        thumbnailAdapter = new PhotoAdapter();
        thumbnailGrid.setAdapter(thumbnailAdapter);

        List<String> lines = fileManager.getLines();
        for (String line : lines) {
            String fullPath = saveDir + File.separator + line;
            // Lines whose file is missing are skipped, so adapter indices can differ from note
            // line indices; deletePhoto maps between them by file name.
            if (new File(fullPath).exists()) {
                thumbnailAdapter.addPhoto(line);
            }
        }
        thumbnailAdapter.notifyDataSetChanged();
        thumbnailGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The pager becomes visible before it is positioned, and the indicator is set to
                // the same tapped index.
                showViewerMode();
                photoRecycler.setDisplayView(position);
                photoRecycler.updateIndicator(position);

            }
        });
        photoRecycler.setImages(thumbnailAdapter.bitmaps,
                thumbnailAdapter.paths);
    }

    /**
     * add photo
     */
    public void addPhoto() {
        // up to 20 photos
        if (fileManager.getLines().size() >= 20) {
            String msg = String.format(context.getString(R.string.max_lines), 20);
            AppUtils.showAlert(context, msg, null);
            return;
        }
        // at most 500 entries in the scene
        if (((DrawingScene) view.getScene()).getCadDocument().countImageFiles() >= 500) {
            String msg = String.format(context.getString(R.string.max_photo), 500);
            AppUtils.showAlert(context, msg, null);
            return;
        }
        ChoiceDialog choiceDialog = new ChoiceDialog(context);
        // Each option sends one numbered message to the drawing view; only the insert option also
        // builds a target path.
        choiceDialog.setListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onOptionTwo() {
                exitCapture();
            }

            @Override
            public void onOptionZero() {
                startCamera();
            }

            @Override
            public void onOptionOne() {
                insertImage();
            }
        });
        choiceDialog.show();
    }

    /**
     * 关闭dialog
     */
    private void dismissWindow() {
        this.dismiss();
    }

    private void startCamera() {
        // The GView passed in must be a GDrawingView, or these casts throw ClassCastException.
        GDrawingView drawingView = ((GDrawingView) view);
        drawingView.sendMessage(6, null);
    }

    private void exitCapture() {
        GDrawingView drawingView = ((GDrawingView) view);
        drawingView.sendMessage(4, null);
    }

    private void insertImage() {
        GDrawingView drawingView = ((GDrawingView) view);
        String[] ss = new String[1];
        // The new path travels as the only element of the message payload; creating it also sets
        // fileName for the later save.
        ss[0] = createPhotoPath();
        drawingView.sendMessage(1, ss);
    }

    private String createPhotoPath() {
        File dir = new File(saveDir);
        // The directory is created on demand; a failed mkdirs is not reported here.
        if (!dir.exists())
            dir.mkdirs();
        // Names have one-second resolution, so two paths created within the same second share one
        // name and the later write replaces the earlier file.
        fileName = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        String filePath = new File(saveDir, fileName).getAbsolutePath();
        return filePath;
    }

    public void compressAndSave() {

        // load bitmap
        String filePath = saveDir + File.separator + fileName;
        BitmapFactory.Options imageDimensions = new BitmapFactory.Options();
        imageDimensions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, imageDimensions);
        imageDimensions.inSampleSize = AppUtils.calculatePowerOfTwoSampleSize(
                imageDimensions, -1, 1024 * 1024);
        imageDimensions.inJustDecodeBounds = false;

        Bitmap oBmp = BitmapFactory.decodeFile(filePath, imageDimensions);

        // A file that cannot be decoded shows a message and leaves the note unchanged.
        if (oBmp == null) {
            MessageDialog.showMessage(context, R.string.qv_msg_imgdecode);
            return;
        }

        // 获取手机拍照的旋转角度
        int degree = ImageRotation.getRotationDegree(filePath);
        // Rotation runs only for a nonzero degree from ImageRotation, so an upright photo keeps
        // its decoded bitmap.
        if (degree != 0) {
            oBmp = ImageRotation.rotateBitmap(degree, oBmp);
        }

        File jpgimg = new File(filePath);

        // The original is deleted before writing; from here on, a failed write leaves no usable
        // photo, and then no line is recorded.
        if (jpgimg.exists()) {
            jpgimg.delete();
        }
        try {
            jpgimg.createNewFile();
        } catch (IOException e) {
        }

        boolean written = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(jpgimg);

            // Quality 70 applies to every photo this class writes; a false return from compress
            // counts as a failed write just like an exception.
            written = oBmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
        } catch (IOException e) {
            written = false;
        } finally {
            try {
                // The bitmap is recycled only when the stream was opened, which is the same case
                // in which compress was called.
                if (fos != null) {
                    fos.close();
                    oBmp.recycle();
                }
            } catch (IOException e) {
                written = false;
            }
        }

        // Only a successful write records the photo and sends the usage report.
        if (!written) {
            return;
        }
        onPhotoSaved();


        StatsReporter.getInstance().reportFunction(10061);

    }

    /**
     * 为新相片添加记录并刷新列表
     */
    private void onPhotoSaved() {
        // Order matters: the note line comes first, then the adapter decodes the file from disk,
        // then the pager and the scene are refreshed from that state.
        fileManager.addLine(fileName);
        thumbnailAdapter.addPhoto(fileName);
        thumbnailAdapter.notifyDataSetChanged();
        photoRecycler.refresh();
        // 通知画面保存
        notifySceneChanged();
    }

    /**
     * 显示预览图片列表
     */
    private void showGridMode() {
        // Grid mode hides the pager and swaps the layouts; delete and capture are shown only while
        // readOnly is false.
        photoRecycler.setVisibility(View.INVISIBLE);

        if (!this.readOnly) {
            deleteButton.setVisibility(View.VISIBLE);
            captureButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.INVISIBLE);
            captureButton.setVisibility(View.INVISIBLE);
        }

        thumbnailGrid.setVisibility(View.VISIBLE);
        gridLayout.setVisibility(View.VISIBLE);
        pagerLayout.setVisibility(View.GONE);
    }

    /**
     * 显示图片滚动列表
     */
    private void showViewerMode() {

        // Pager mode leaves the capture button as it was and only sets the delete button by
        // readOnly; the Back handler and the share popup detect this mode through the layout
        // visibilities.
        thumbnailGrid.setVisibility(View.INVISIBLE);

        if (!this.readOnly) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.INVISIBLE);
        }

        photoRecycler.setVisibility(View.VISIBLE);
        gridLayout.setVisibility(View.GONE);
        pagerLayout.setVisibility(View.VISIBLE);

    }

    /**
     * 通知画面保存
     */
    private void notifySceneChanged() {
       DrawingScene scene = (DrawingScene) view.getScene();
        // The scene refreshes the note shape, and the document's read-only flag is set to true.
        scene.refreshItem(fileManager);
        scene.getCadDocument().setReadOnly(true);
    }

    public void saveCompressedBitmap(Bitmap bitmap) {
        // The bitmap is encoded to JPEG at full quality in memory only to read its bounds and
        // decode it again within a budget of 4 * 1024 * 1024 pixels.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        InputStream is = new ByteArrayInputStream(os.toByteArray());
        BitmapFactory.Options opts_bitmap = new BitmapFactory.Options();
        opts_bitmap.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, opts_bitmap);

        opts_bitmap.inSampleSize = AppUtils.calculatePowerOfTwoSampleSize(
                opts_bitmap, -1, 4 * 1024 * 1024);
        opts_bitmap.inJustDecodeBounds = false;
        // A second stream is needed because the bounds-only decode has already consumed the first.
        InputStream is2 = new ByteArrayInputStream(os.toByteArray());
        Bitmap nBmp = BitmapFactory.decodeStream(is2, null, opts_bitmap);

        // Writes to a new timestamped file, which also sets fileName for onPhotoSaved.
        String path = createPhotoPath();
        File file = new File(path);
        try {
            file.createNewFile();
        } catch (IOException ex) {
        }

        boolean written = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);

            written = nBmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
        } catch (IOException e) {
            written = false;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                    // Both the downsampled copy and the caller's bitmap are recycled, so the
                    // caller must not use its bitmap after this call.
                    nBmp.recycle();
                    bitmap.recycle();
                }
            } catch (IOException e) {
                written = false;
            }
        }

        if (!written) {
            return;
        }
        onPhotoSaved();

    }

    /**
     * 进入只读模式，不可以进行
     */
    public void enterReadOnlyMode(String folderDir) {
        this.clearButton.setVisibility(View.INVISIBLE);
        this.deleteButton.setVisibility(View.INVISIBLE);
        this.captureButton.setVisibility(View.INVISIBLE);
        this.saveDir = folderDir;
        this.readOnly = true;
    }

    private void bindViews() {
        closeButton = (ImageButton) rootView.findViewById(R.id.id_photo_close);
        moreButton = (ImageButton) rootView.findViewById(R.id.id_photo_toSave);
        captureButton = (ImageButton) rootView.findViewById(R.id.id_photo_add);
        exitButton = (ImageButton) rootView.findViewById(R.id.id_photo_quit);
        clearButton = (ImageButton) rootView.findViewById(R.id.id_photo_clear);
        deleteButton = (ImageButton) rootView.findViewById(R.id.id_photo_toDelete);

        photoRecycler = (GPhotoHRecyclerView) rootView.findViewById(R.id.id_photo_hrecycler);

        thumbnailGrid = (GridView) rootView.findViewById(R.id.id_photo_gridview);

        gridLayout = (RelativeLayout) rootView.findViewById(R.id.id_gridlayout);
        pagerLayout = (RelativeLayout) rootView.findViewById(R.id.id_pagerlayout);

        // All six buttons share one listener, which tells them apart by view id.
        PhotoClickListener photoWindowClickListener=new PhotoClickListener();
        moreButton.setOnClickListener(photoWindowClickListener);
        closeButton.setOnClickListener(photoWindowClickListener);
        captureButton.setOnClickListener(photoWindowClickListener);
        clearButton.setOnClickListener(photoWindowClickListener);
        deleteButton.setOnClickListener(photoWindowClickListener);
        exitButton.setOnClickListener(photoWindowClickListener);

    }

    /**
     * 显示分享和查看按钮
     */
    private void showSharePopup(View v) {
        // Share and open act on the pager's current photo, so the popup appears only in pager
        // mode.
        if (pagerLayout.getVisibility() == View.GONE) {
            return;
        }

        View view = getLayoutInflater().inflate(R.layout.popup_sharepic, null);
        sharePopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sharePopup.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.popup_bg));
        // share
        view.findViewById(R.id.id_photo_quickShare).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sharePopup.dismiss();
                        // The recycler's current index is used against the shown photos' paths;
                        // the bounds check keeps an out-of-range index from throwing.
                        int j = photoRecycler.getCurImage();
                        List<String> lines = thumbnailAdapter.paths;
                        if (lines.size() != 0 && j < lines.size()) {

                            String sourcePath = saveDir + File.separator;
                            String filename = new File(lines.get(j)).getName();
                            String newPath = sourcePath + filename;

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_SUBJECT,
                                    context.getString(R.string.app_name));
                            intent.putExtra(
                                    Intent.EXTRA_STREAM,
                                    FileUris.getUri(context,
                                            new File(newPath)));
                            // The read grant lets the app chosen in the picker open the file
                            // through the URI from FileUris.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent = Intent.createChooser(intent,
                                    context.getString(R.string.share_picture));
                            context.startActivity(intent);

                        }
                    }
                });
        // open
        view.findViewById(R.id.id_photo_quickView).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sharePopup.dismiss();
                        int j = photoRecycler.getCurImage();
                        List<String> lines = thumbnailAdapter.paths;
                        if (lines.size() != 0 && j < lines.size()) {

                            String sourcePath = saveDir + File.separator;
                            String filename = new File(lines.get(j)).getName();
                            String newPath = sourcePath + filename;

                            Intent intent = AppUtils.createImageViewIntent(
                                    context, newPath);
                            context.startActivity(intent);
                        }
                    }
                });

        // 将dip转换为px,这样才能在不同的分辨率下显示一样
        int xOffset = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, -80, context.getResources()
                        .getDisplayMetrics()));
        int yOffset = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources()
                        .getDisplayMetrics()));
        sharePopup.showAsDropDown(v, xOffset, yOffset);

    }

    // 压缩位图并保存到相片目录
    public void saveBitmapForRecord(Bitmap bitmap) {
        // Same steps as saveCompressedBitmap, but with a 1024 * 1024 pixel budget and a usage
        // report after a successful write.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        InputStream is = new ByteArrayInputStream(os.toByteArray());
        BitmapFactory.Options opts_bitmap = new BitmapFactory.Options();
        opts_bitmap.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, opts_bitmap);

        opts_bitmap.inSampleSize = AppUtils.calculatePowerOfTwoSampleSize(
                opts_bitmap, -1, 1024 * 1024);
        opts_bitmap.inJustDecodeBounds = false;
        InputStream is2 = new ByteArrayInputStream(os.toByteArray());
        Bitmap nBmp = BitmapFactory.decodeStream(is2, null, opts_bitmap);

        String path = createPhotoPath();
        File file = new File(path);
        try {
            file.createNewFile();
        } catch (IOException ex) {
        }

        boolean written = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);

            written = nBmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
        } catch (IOException e) {
            written = false;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                    nBmp.recycle();
                    bitmap.recycle();
                }
            } catch (IOException e) {
                written = false;
            }
        }

        if (!written) {
            return;
        }
        onPhotoSaved();
        StatsReporter.getInstance().reportFunction(10062);

    }

    public void deletePhoto(int index) {
        // Nothing happens when the note or the adapter is empty.
        if (fileManager.getLines().size() == 0 || thumbnailAdapter.getCount() == 0) {
            return;
        }
        String sourcePath = saveDir + File.separator;
        String filename = new File(thumbnailAdapter.paths.get(index)).getName();
        int lineIndex = fileManager.getLines().indexOf(filename);
        String newPath = sourcePath + filename;
        // 删除本地文件
        File file = new File(newPath);
        // A toast reports the result only when the file existed; the note line and adapter entry
        // are removed either way.
        if (file.exists()) {
            boolean delResult = file.delete();
            if (delResult) {
                Toast.makeText(context, R.string.photo_delete_succeed, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.photo_delete_failed, Toast.LENGTH_SHORT).show();
            }
        }

        // 删除记录
        if (lineIndex >= 0) {
            fileManager.removeLine(lineIndex);
        }
        // 更新外观列表
        thumbnailAdapter.removePhoto(index);
        thumbnailAdapter.notifyDataSetChanged();
        // 更新滚动视图
        photoRecycler.refresh();
        // The pager is refreshed as a whole and then at the deleted index.
        photoRecycler.refreshAt(index);
        // 通知画面保存
        notifySceneChanged();
        // 检查图纸中的图片个数
        List<String> lines = fileManager.getLines();
        // Once the note has no lines left, the dialog goes back to the now-empty grid.
        if (lines != null && lines.size() == 0) {
            showGridMode();
        }

    }


}
