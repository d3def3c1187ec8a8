/*
 * Hosts the drawing viewer. onCreate copies engine asset files and starts the GScene service, and
 * onStart opens the drawing named by the launching intent on a background thread behind a loading
 * dialog. The fields scene and mainView track the active DrawingView and its DrawingScene, while
 * openViews holds every view so lifecycle, back-key and cloud checks can walk all of them. A
 * programmatic overlay (rootLayout) sits over the glview_overlay layout and holds the title bar,
 * command bar, top buttons, an optional cloud button and the edit toolbar. The activity switches
 * between that single view and a split top/bottom mode, sends camera, photo-pick and audio events
 * to system activities, and feeds their results back to the main view.
 */
package com.gardevik.drawingexplorer;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.account.LoginActivity1;
import com.gardevik.drawingexplorer.activity.PermissionRequestActivity;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.cloud.sync.DrawingComment;
import com.gardevik.drawingexplorer.cloud.ui.RedPointButton;
import com.gardevik.drawingexplorer.cloud.ui.SyncAllDialog;
import com.gardevik.drawingexplorer.editToolbar.ToolbarView;
import com.gardevik.drawingexplorer.fileManager.DoubleModeDetailDialog;
import app.files.FileFavoritesStore;
import com.gardevik.drawingexplorer.fileManager.FileUtils;
import com.gardevik.drawingexplorer.recorder.RecordIntents;
import com.gardevik.drawingexplorer.utils.UserInfoReporter;
import com.gardevik.drawingexplorer.viewer.drawing.DrawingDocument;
import com.gardevik.drawingexplorer.viewer.drawing.EntityLayer;
import com.gardevik.drawingexplorer.viewer.drawing.GExternalXrefData;
import com.gardevik.drawingexplorer.viewer.engine.AssetFileHelper;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.engine.GScene;
import com.gardevik.drawingexplorer.viewer.engine.TextureRegistry;
import com.gardevik.drawingexplorer.viewer.serial.ImageRotation;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import app.drawing.main.FileUris;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MainActivity extends PermissionRequestActivity implements ActionCallback {
    /**
     * True between enterDoubleView and showSingleView. While set it blocks photo capture and
     * picking, decides which views onPause and onResume forward to, and makes back return to the
     * single view instead of leaving.
     */
    private boolean doubleViewMode;
    ToolbarView editToolbar;
    Handler uiHandler;
    DrawingScene scene;
    RelativeLayout viewContainer;
    /**
     * Raw list of the DrawingViews this activity owns, starting with mainView added in onCreate.
     * Entries are cast to DrawingView when walked, and closeAllViews empties it.
     */
    List openViews;
    MainMenuPopup optionsMenu;
    DrawingView mainView;
    private LinearLayout doubleViewContainer;
    DrawingView topView;
    DrawingView bottomView;
    RelativeLayout topViewLayout;
    RelativeLayout bottomViewLayout;
    ImageView topViewMenuButton;
    ImageView bottomViewMenuButton;
    /**
     * Set true whenever a background load starts. onStart launches the initial load only while
     * this is false and sets it first, so a repeat onStart starts no second load while it stays
     * true.
     */
    private boolean fileOpening;
    DrawingBroadcastReceiver layoutReceiver;
    /**
     * setFullScreen does not touch this flag; onKeyDown clears it in the same call that restores
     * the bars.
     */
    boolean fullScreen;
    /**
     * Cleared just before a background open thread starts; volatile so a write made on one thread
     * is seen by others.
     */
    volatile boolean readyToOpen;
    TextView cmdMessageView;
    private RelativeLayout rootLayout;
    ImageView lineWidthButton;
    View cmdMessageBar;
    RedPointButton cloudButton;
    private ImageView fullScreenButton;
    private TextView drawingNameView;
    private View titleBar;
    /**
     * Voice file path stored by the AUDIO_CODE event and used by onPermissionGranted once
     * RECORD_AUDIO is granted.
     */
    private String pendingRecordPath;
    private AssetFileHelper viewerEngine;
    /**
     * An ActivityInfo orientation constant restored from the "share" preferences, flipped by
     * toggleOrientation and written back in onPause. enterDoubleView stacks the panes vertically
     * only when it equals portrait.
     */
    private int screenOrientation;
    private TextFinderView multiDrawingPanel;
    /**
     * True from onStart until onDestroy; getPermissionTip returns it.
     */
    private volatile boolean started;

    /**
     * uiHandler is bound to the looper of the thread that constructs the activity, so later posts
     * from checkCloudRecordChanged run there. readyToOpen starts true because no load is running
     * yet.
     */
    public MainActivity() {
        fileOpening = false;
        uiHandler = new Handler();
        layoutReceiver = null;
        fullScreen = false;
        readyToOpen = true;
        started = false;
    }

    /**
     * Forwards to the private showDetailDialog so code outside the class can reach it. The other
     * static methods that take the activity as their first argument forward to their private
     * targets in the same way.
     */
    static void openDetailDialog(MainActivity activity, DrawingView drawingView) {
        activity.showDetailDialog(drawingView);
    }

    static void checkCloudRecord(MainActivity activity, String projectId, String fileId) {
        activity.checkCloudRecordChanged(projectId, fileId);
    }

    static void applyFullScreen(MainActivity activity, boolean fullScreen) {
        activity.setFullScreen(fullScreen);
    }

    /**
     * Shows file details for the given view. What happens when the dialog closes is left to
     * FileManagerDismissListener, which receives both the dialog and the view.
     */
    private void showDetailDialog(final DrawingView drawingView) {
        final DoubleModeDetailDialog dialog = new DoubleModeDetailDialog(this, drawingView);
        dialog.setOnDismissListener(new FileManagerDismissListener(this, dialog, drawingView));
        dialog.show();
    }

    /**
     * Downloads the cloud record into a buffer and compares it with the active scene's record
     * text. Only a successful download whose text differs shows the sync dialog, posted through
     * uiHandler so it runs on that handler's thread whatever thread calls this. The download runs
     * before scene is checked for null, so it is made even when no scene is open.
     */
    private void checkCloudRecordChanged(final String projectId, final String fileId) {
        final StringBuffer stringBuffer = new StringBuffer();
        if (CloudFileManager.getInstance().downloadContent(projectId, fileId, stringBuffer).success && this.scene != null && !this.scene.getRecordText().equals(stringBuffer.toString())) {
            this.uiHandler.post(new ShowSyncDialogTask(this));
        }
    }

    /**
     * Hides or restores the toolbar and title bar and swaps the button icon; the fullScreen field
     * is left as it is.
     */
    private void setFullScreen(final boolean fullScreen) {
        if (fullScreen) {
            this.editToolbar.setVisibility(View.GONE);
            this.titleBar.setVisibility(View.GONE);
            this.fullScreenButton.setImageResource(R.drawable.ic_fullscreen_exit);
        }
        else {
            this.editToolbar.setVisibility(View.VISIBLE);
            this.titleBar.setVisibility(View.VISIBLE);
            this.fullScreenButton.setImageResource(R.drawable.ic_fullscreen);
        }
    }

    /**
     * Resolves a local file path from the intent, opens it in the active scene, then loads the
     * saved overlay data stored next to it. Returns true whenever openDrawing succeeds, even if
     * the load was cancelled afterwards.
     */
    private boolean openFromIntent(final Intent intent) {
        final String action = intent.getAction();
        boolean isOpenLineType = false;
        String host;
        String lastPathSegment;
        String filePath = null;
        String decoded;
        if (Intent.ACTION_VIEW.equals(action)) {
            // For content URIs the stream is copied into a local file named from the URI host and
            // last segment. If the stream cannot be opened, filePath stays null and that null is
            // passed on to addRecent and openDrawing.
            if (intent.getScheme().equalsIgnoreCase("content")) {
                // toFileName reduces the host and the segment to bare file names, so neither can
                // carry directory parts into the saved file's path.
                host = toFileName(Uri.parse(intent.getDataString()).getHost());
                lastPathSegment = toFileName(Uri.parse(intent.getDataString()).getLastPathSegment());
                try {
                    filePath = FileUtils.saveStreamToFile(host, lastPathSegment, this.getContentResolver().openInputStream(intent.getData()));
                }
                catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                }
                isOpenLineType = false;
            }
            else {
                // strip the "file://" prefix
                decoded = Uri.decode(intent.getDataString());
                filePath = decoded.substring(7, decoded.length());
                isOpenLineType = false;
            }
        }
        else {
            // Intents from inside the app carry the path and the line-type flag as extras instead
            // of a data URI.
            filePath = intent.getStringExtra("filepath");
            isOpenLineType = intent.getBooleanExtra("isOpenLineType", false);
        }
        FileFavoritesStore.getInstance().addRecent(filePath);
        if (this.scene.openDrawing(filePath, isOpenLineType)) {
            // The render document's path is set to the .gcrx path before either file is loaded,
            // and it stays set while the .gvd branch below saves.
            final String gcrxPath = DrawingPaths.getGcrxFilePath(filePath);
            this.scene.renderScene().setFilePath(gcrxPath);
            if (!this.scene.isLoadCancelled()) {
                if (new File(gcrxPath).exists()) {
                    this.scene.renderScene().load(gcrxPath, false);
                }
                else {
                    // Legacy case: the .gvd file is loaded, saved with the document path still
                    // pointing at .gcrx, then deleted. On the next open the .gcrx file exists and
                    // this branch is skipped.
                    filePath = DrawingPaths.getGvdFilePath(filePath);
                    final File file = new File(filePath);
                    if (file.exists()) {
                        this.scene.renderScene().load(filePath, false);
                        this.scene.renderScene().saveDocument(false);
                        file.delete();
                    }
                }
                // Layer flushing is skipped when the render document is set to show hidden items.
                if (!this.scene.renderScene().isShowHidden()) {
                    this.scene.flushLayer();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns only the last path component. "." and ".." become "_", and null stays null. Example:
     * "../../plan.dwg" gives "plan.dwg", and ".." gives "_".
     */
    private static String toFileName(final String path) {
        if (path == null) {
            return null;
        }
        final String name = new File(path).getName();
        if (".".equals(name) || "..".equals(name)) {
            return "_";
        }
        return name;
    }

    static boolean loadCloudDrawing(MainActivity activity, Intent intent) {
        return activity.openCloudFromIntent(intent);
    }

    /**
     * Makes the given view the only visible one. Both split panes stop drawing and are detached,
     * the single container and the overlay reappear, and scene and the title follow the new view.
     * topView and bottomView must be set. The given view must have no parent; for either pane this
     * holds once it has been removed from its layout just above.
     */
    private void showSingleView(final DrawingView mainView) {
        this.mainView = mainView;
        this.topView.getScene().setDrawEnabled(false);
        this.bottomView.getScene().setDrawEnabled(false);
        this.topViewLayout.removeView((View) this.topView);
        this.bottomViewLayout.removeView((View) this.bottomView);
        this.viewContainer.setVisibility(View.VISIBLE);
        this.rootLayout.setVisibility(View.VISIBLE);
        this.doubleViewContainer.setVisibility(View.GONE);
        this.viewContainer.addView((View) this.mainView);
        final GScene scene = this.mainView.getScene();
        this.scene = (DrawingScene) scene;
        this.scene.setDrawEnabled(true);
        this.doubleViewMode = false;
        this.refreshTitle();
    }

    /**
     * Opens a cloud drawing and loads the current user's local copy if it exists. It then adds a
     * viewport layer for each other member and loads shared members' local copies into those
     * layers. Returns true whenever openCloudDrawing succeeds.
     */
    private boolean openCloudFromIntent(final Intent intent) {
        final String filePath = intent.getStringExtra("filepath");
        final boolean isOpenLineType = intent.getBooleanExtra("isOpenLineType", false);
        final String projectId = intent.getStringExtra("cloudProjectId");
        final String fileId = intent.getStringExtra("cloudFileId");
        if (this.scene.openCloudDrawing(filePath, isOpenLineType, projectId, fileId)) {
            if (this.scene != null && !this.scene.isLoadCancelled()) {
                final String localPath = CloudFileManager.getInstance().buildLocalPath(projectId, fileId, GApplication.getInstance().userId);
                final DrawingDocument renderScene = this.scene.renderScene();
                renderScene.setFilePath(localPath);
                if (new File(localPath).exists()) {
                    renderScene.load(localPath, false);
                }
                if (this.scene == null) {
                    return true;
                }
                final List members = this.scene.getMembers();
                // The loop walks this copy, so removing members from the scene's own list inside
                // it does not disturb the iteration.
                final ArrayList<DrawingComment> list = new ArrayList<DrawingComment>();
                list.addAll(members);
                for (final DrawingComment drawingComment : list) {
                    if (!drawingComment.createUserId.equals(GApplication.getInstance().userId)) {
                        // Every member other than the current user gets a viewport, shared or not;
                        // unshared members keep it empty and move on.
                        final EntityLayer viewport = renderScene.createViewport(drawingComment.createUserId, drawingComment.isShared());
                        if (!drawingComment.isShared()) {
                            continue;
                        }
                        final String memberPath = CloudFileManager.getInstance().buildLocalPath(projectId, fileId, drawingComment.createUserId);
                        if (new File(memberPath).exists()) {
                            renderScene.loadViewport(memberPath, viewport);
                        }
                        else {
                            // A shared member without a local file is dropped from the list
                            // getMembers returned, not from the copy being iterated.
                            members.remove(drawingComment);
                        }
                    }
                }
                if (!this.scene.renderScene().isShowHidden()) {
                    this.scene.flushLayer();
                }
            }
            return true;
        }
        return false;
    }

    static boolean loadLocalDrawing(MainActivity activity, Intent intent) {
        return activity.openFromIntent(intent);
    }

    /**
     * For cloud intents, the CloudProjectId extra is matched against each scene's cloud file id
     * and the CloudFileId extra against its share key. For local intents, DrawingName is compared
     * with each drawing path, ignoring case. These extra names are capitalized, unlike the
     * lowercase keys read in openFromIntent.
     */
    private boolean isDrawingAlreadyOpen(final Intent intent) {
        final boolean isCloud = intent.getBooleanExtra("IsCloud", false);
        if (isCloud) {
            final String projectId = intent.getStringExtra("CloudProjectId");
            final String fileId = intent.getStringExtra("CloudFileId");
            for (final DrawingView drawingView : (List<DrawingView>) this.openViews) {
                final DrawingScene drawingScene = (DrawingScene) drawingView.getScene();
                if (drawingScene.isCloudMode() && drawingScene.getCloudFileId().equals(projectId) && drawingScene.getShareKey().equals(fileId)) {
                    return true;
                }
            }
            return false;
        }
        final String drawingName = intent.getStringExtra("DrawingName");
        final Iterator<DrawingView> iterator = this.openViews.iterator();
        while (iterator.hasNext()) {
            if (((DrawingScene) iterator.next().getScene()).getDrawingPath().equalsIgnoreCase(drawingName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens a further drawing in a new DrawingView on a background thread. Nothing happens when
     * DrawingName is not an existing file, and a message is shown instead when that drawing is
     * already open.
     */
    final void openDrawingInNewView(final Intent intent) {
        final String drawingName = intent.getStringExtra("DrawingName");
        if (new File(drawingName).exists()) {
            if (this.isDrawingAlreadyOpen(intent)) {
                MessageDialog.showMessage(this, R.string.selectDrawingIsOpened);
            }
            else {
                final DrawingScene drawingScene = new DrawingScene(this.viewerEngine);
                // The new view takes its attributes from the glview_overlay layout XML, as
                // mainView does in onCreate.
                final AttributeSet set = Xml.asAttributeSet(this.getResources().getLayout(R.layout.glview_overlay));
                final DrawingView drawingView = new DrawingView(this, set, drawingScene);
                drawingView.setMsgHandler(this);
                drawingView.setMainViewLayout(this.rootLayout);
                // The outgoing view is quieted before the loading dialog appears, while mainView
                // and scene still point at it.
                this.prepareViewSwitch();
                this.fileOpening = true;
                final LoadingDialog loadingDialog = new LoadingDialog(this, this.getString(R.string.fileopening));
                // Back cancels the load through SceneCancelListener, but touches outside the
                // dialog do not. The cancel and dismiss listeners both receive the new view.
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setOnCancelListener(new SceneCancelListener(this, drawingView));
                loadingDialog.setOnDismissListener(new ActiveSceneDismissListener(this, drawingView));
                loadingDialog.show();
                // readyToOpen is cleared before the thread starts, so it is already false when
                // OpenDrawingTask begins.
                this.readyToOpen = false;
                new Thread(new OpenDrawingTask(this, intent, drawingView, drawingName, loadingDialog)).start();
            }
        }
    }

    static void switchToSingleView(MainActivity activity, DrawingView drawingView) {
        activity.showSingleView(drawingView);
    }

    /**
     * Builds the overlay in code and layers it over the content view. mainView must already exist,
     * because the toolbar is pointed at it here.
     */
    private void initTitleBar() {
        // The title bar is a fixed 45dp high, converted to pixels by DisplayScale.
        final int titleBarHeight = DisplayScale.getInstance().dpToPx(45.0f);
        this.rootLayout = new RelativeLayout(this);
        final RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleBarHeight);
        titleBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        final LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        this.titleBar = layoutInflater.inflate(R.layout.mainactivity_titlebar, (ViewGroup) null);
        // initTitleText looks up views inside titleBar, so it can run only after the inflate
        // above.
        this.initTitleText();
        this.rootLayout.addView(this.titleBar, (ViewGroup.LayoutParams) titleBarParams);
        this.cmdMessageBar = layoutInflater.inflate(R.layout.cmd_message_bar, (ViewGroup) null);
        final RelativeLayout.LayoutParams messageBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placed below the view with id mainTitleBar; it starts hidden.
        messageBarParams.addRule(RelativeLayout.BELOW, R.id.mainTitleBar);
        this.rootLayout.addView(this.cmdMessageBar, (ViewGroup.LayoutParams) messageBarParams);
        this.cmdMessageView = (TextView) this.cmdMessageBar.findViewById(R.id.tvCmdMessage);
        this.cmdMessageBar.setVisibility(View.GONE);
        this.initTopButtons();
        // The cloud button is added before the toolbar exists, so showCloudButton skips
        // bringToFront at this point. The toolbar, added afterwards, is stacked above the button
        // anyway.
        if (this.getIntent().getBooleanExtra("isCloudDrawing", false)) {
            this.showCloudButton();
        }
        this.editToolbar = new ToolbarView(this);
        this.editToolbar.setCurrentView(this.mainView);
        final RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.rootLayout.addView((View) this.editToolbar, (ViewGroup.LayoutParams) toolbarParams);
        // addContentView adds rootLayout on top of the layout set by setContentView instead of
        // replacing it.
        this.addContentView((View) this.rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Looks up the split-mode containers and menu buttons in the inflated content layout, so it
     * must run after setContentView.
     */
    private void initViews() {
        this.doubleViewContainer = (LinearLayout) this.findViewById(R.id.doubleViewLayout);
        this.topViewLayout = (RelativeLayout) this.findViewById(R.id.topViewLayout);
        this.bottomViewLayout = (RelativeLayout) this.findViewById(R.id.bottomViewLayout);
        this.topViewMenuButton = (ImageView) this.findViewById(R.id.ivTopViewMenu);
        this.bottomViewMenuButton = (ImageView) this.findViewById(R.id.ivBottomViewMenu);
        this.topViewMenuButton.setOnClickListener((View.OnClickListener) new ToggleFirstViewListener(this));
        this.bottomViewMenuButton.setOnClickListener((View.OnClickListener) new ToggleSecondViewListener(this));
    }

    /**
     * Leaves full screen first, reuses a single popup, and anchors it on the active view. The
     * fullScreen field itself is not cleared here.
     */
    final void showOptionsMenu() {
        if (this.fullScreen) {
            this.setFullScreen(false);
        }
        if (this.optionsMenu == null) {
            this.optionsMenu = new MainMenuPopup(this);
        }
        this.optionsMenu.showAt(this.mainView);
    }

    /**
     * Disables and destroys every scene, detaches touch listeners and releases every view, then
     * empties openViews and nulls mainView and scene. Any code that uses scene or mainView
     * afterwards meets null. A second call, such as onDestroy after a finishing onPause, finds an
     * empty list and only resets the two fields.
     */
    private void closeAllViews() {
        for (final DrawingView drawingView : (List<DrawingView>) this.openViews) {
            if (drawingView != null) {
                final GScene drawingScene = drawingView.getScene();
                if (drawingScene != null) {
                    drawingScene.setDrawEnabled(false);
                    drawingScene.destroy();
                }
                drawingView.setOnTouchListener((View.OnTouchListener) null);
                drawingView.release();
            }
        }
        this.openViews.clear();
        this.mainView = null;
        this.scene = null;
    }

    /**
     * Returns true as soon as one non-null view reports isBusy. busy is reset on every pass, so it
     * ends true only by the break. An empty list returns false.
     */
    final boolean hasChanges() {
        final Iterator<DrawingView> iterator = (Iterator<DrawingView>) this.openViews.iterator();
        boolean busy;
        while (true) {
            busy = false;
            if (!iterator.hasNext()) {
                break;
            }
            final DrawingView drawingView = iterator.next();
            if (drawingView != null && drawingView.isBusy()) {
                busy = true;
                break;
            }
        }
        return busy;
    }

    /**
     * Defaults to portrait when nothing is saved; onPause writes the value back under the same
     * key.
     */
    private void restoreOrientation() {
        final SharedPreferences sharedPreferences = this.getSharedPreferences("share", MODE_PRIVATE);
        this.screenOrientation = sharedPreferences.getInt("Screen_Orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setRequestedOrientation(this.screenOrientation);
    }

    /**
     * Wires the three title-bar buttons to separate ToolbarClickListener instances and shows a
     * drawing name taken from the launch intent.
     */
    private void initTitleText() {
        final ImageView backButton = (ImageView) this.titleBar.findViewById(R.id.btnBackToDefault);
        final ImageView menuButton = (ImageView) this.titleBar.findViewById(R.id.btnOpenMenu);
        final ImageView textFinderButton = (ImageView) this.titleBar.findViewById(R.id.btnTextFinder);
        backButton.setOnClickListener((View.OnClickListener) new ToolbarClickListener(this));
        menuButton.setOnClickListener((View.OnClickListener) new ToolbarClickListener(this));
        textFinderButton.setOnClickListener((View.OnClickListener) new ToolbarClickListener(this));
        this.drawingNameView = (TextView) this.titleBar.findViewById(R.id.drawingName);
        final Intent intent = this.getIntent();
        final String action = intent.getAction();
        String drawingPath;
        if (intent.getBooleanExtra("isCloudDrawing", false)) {
            final String projectId = intent.getStringExtra("cloudProjectId");
            final String fileId = intent.getStringExtra("cloudFileId");
            drawingPath = CloudFileManager.getInstance().getFileHash(projectId, fileId);
        }
        else if (Intent.ACTION_VIEW.equals(action)) {
            // The decoded data string keeps its scheme prefix, but only the text after the last
            // separator is used below.
            drawingPath = Uri.decode(intent.getDataString());
        }
        else {
            drawingPath = intent.getStringExtra("filepath");
        }
        // The name runs from after the last separator to before the last dot, or to the end if no
        // dot follows the separator. Example: "/sdcard/plans/a.b.dwg" gives "a.b". In
        // "/data/v1.0/readme" the last dot (index 8) comes before the name start (11), so the name
        // is "readme".
        final int nameStart = drawingPath.lastIndexOf(File.separatorChar) + 1;
        final int nameEnd = drawingPath.lastIndexOf(".");
        final String drawingName = drawingPath.substring(nameStart, nameEnd < nameStart ? drawingPath.length() : nameEnd);
        this.drawingNameView.setText((CharSequence) drawingName);
    }

    /**
     * Placed below cmdMessageBar with a 3dp gap; each of the three buttons gets its own listener.
     */
    private void initTopButtons() {
        final View topButtons = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mainactivity_topbuttons, (ViewGroup) null);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.cmdMessageBar);
        layoutParams.topMargin = DisplayScale.getInstance().dpToPx(3.0f);
        this.rootLayout.addView(topButtons, (ViewGroup.LayoutParams) layoutParams);
        this.fullScreenButton = (ImageView) topButtons.findViewById(R.id.ibtnFullScreen);
        this.lineWidthButton = (ImageView) topButtons.findViewById(R.id.ivLineWidth);
        final ImageView multiDrawingButton = (ImageView) topButtons.findViewById(R.id.ivMultiDrawing);
        this.fullScreenButton.setOnClickListener((View.OnClickListener) new ToggleFlagOnClickListener(this));
        this.lineWidthButton.setOnClickListener((View.OnClickListener) new ToggleLineWidthOnClickListener(this));
        multiDrawingButton.setOnClickListener((View.OnClickListener) new OpenFileClickListener(this));
    }

    /**
     * Switches the layout to split mode: the single container and the overlay are hidden, and
     * mainView is removed from viewContainer. Portrait stacks the panes vertically with a 2dp
     * horizontal divider. Any other orientation puts them side by side with a 2dp vertical
     * divider.
     */
    final void enterDoubleView() {
        this.doubleViewMode = true;
        this.viewContainer.setVisibility(View.GONE);
        this.rootLayout.setVisibility(View.GONE);
        this.doubleViewContainer.setVisibility(View.VISIBLE);
        this.viewContainer.removeView((View) this.mainView);
        if (this.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.doubleViewContainer.setOrientation(LinearLayout.VERTICAL);
            // Both panes share this one LayoutParams object. Zero height with weight 1 splits the
            // space left after the divider evenly; for example, 1004px with a 4px divider gives
            // 500px to each pane.
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
            this.topViewLayout.setLayoutParams((ViewGroup.LayoutParams) layoutParams);
            this.bottomViewLayout.setLayoutParams((ViewGroup.LayoutParams) layoutParams);
            this.findViewById(R.id.splitterView).setLayoutParams((ViewGroup.LayoutParams) new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayScale.getInstance().dpToPx(2.0f)));
        }
        else {
            this.doubleViewContainer.setOrientation(LinearLayout.HORIZONTAL);
            final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            this.topViewLayout.setLayoutParams((ViewGroup.LayoutParams) layoutParams2);
            this.bottomViewLayout.setLayoutParams((ViewGroup.LayoutParams) layoutParams2);
            this.findViewById(R.id.splitterView).setLayoutParams((ViewGroup.LayoutParams) new LinearLayout.LayoutParams(DisplayScale.getInstance().dpToPx(2.0f), LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Quiets the current view before another becomes active: it hides the cursor, clears scene
     * items, closes toolbar sub-views and the multi-drawing panel, and stops drawing. It acts on
     * mainView and scene, so it must run before they are reassigned.
     */
    final void prepareViewSwitch() {
        this.mainView.hideCursor();
        this.scene.clearSceneItems();
        this.editToolbar.dismissSubView();
        if (this.multiDrawingPanel != null && this.multiDrawingPanel.isShown()) {
            this.multiDrawingPanel.close();
        }
        this.mainView.getScene().setDrawEnabled(false);
    }

    /**
     * Brings the overlay in line with the active scene after a switch. It updates the title
     * (getFileHash for cloud scenes, otherwise the path's base name as in initTitleText), the
     * toolbar target, the cloud button and the line-width icon.
     */
    final void refreshTitle() {
        String drawingName;
        if (this.scene.isCloudMode()) {
            drawingName = CloudFileManager.getInstance().getFileHash(this.scene.getCloudFileId(), this.scene.getShareKey());
        }
        else {
            final String drawingPath = this.scene.getDrawingPath();
            final int nameStart = drawingPath.lastIndexOf(File.separatorChar) + 1;
            final int nameEnd = drawingPath.lastIndexOf(".");
            drawingName = drawingPath.substring(nameStart, nameEnd < nameStart ? drawingPath.length() : nameEnd);
        }
        this.drawingNameView.setText((CharSequence) drawingName);
        this.editToolbar.setCurrentView(this.mainView);
        if (this.scene.isCloudMode()) {
            // A cloud button is added only when none exists and is removed for local scenes, so
            // repeated calls never stack buttons.
            if (this.cloudButton == null) {
                this.showCloudButton();
            }
        }
        else if (this.cloudButton != null) {
            this.rootLayout.removeView((View) this.cloudButton);
            this.cloudButton = null;
        }
        if (this.scene.shouldDisplayLineWidth()) {
            this.lineWidthButton.setImageResource(R.drawable.linewidth_show);
        }
        else {
            this.lineWidthButton.setImageResource(R.drawable.linewidth_hide);
        }
    }

    /**
     * Adds the cloud button at the bottom right with 5dp right margin and padding and a 60dp
     * bottom margin, then raises the toolbar above it if the toolbar exists. The red dot shows
     * while the CloudBtn_hasClicked preference is false; the flag is read once here and handed to
     * the click listener.
     */
    private void showCloudButton() {
        this.cloudButton = new RedPointButton(this);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        final int spacing = DisplayScale.getInstance().dpToPx(5.0f);
        layoutParams.rightMargin = spacing;
        layoutParams.bottomMargin = DisplayScale.getInstance().dpToPx(60.0f);
        this.cloudButton.setPadding(spacing, spacing, spacing, spacing);
        this.rootLayout.addView((View) this.cloudButton, (ViewGroup.LayoutParams) layoutParams);
        if (this.editToolbar != null) {
            this.editToolbar.bringToFront();
        }
        final SharedPreferences sharedPreferences = this.getSharedPreferences("share", MODE_PRIVATE);
        final boolean hasClicked = sharedPreferences.getBoolean("CloudBtn_hasClicked", false);
        if (!hasClicked) {
            this.cloudButton.showRedPoint();
        }
        this.cloudButton.setOnClickListener((View.OnClickListener) new CloudButtonClickListener(this, hasClicked));
    }

    /**
     * Copies eight asset files into the data directory, then registers the five PNG files with
     * TextureRegistry under ids 1 to 5.
     */
    private void copyAssetFiles() {
        String versionName = "";
        final PackageManager packageManager = this.getPackageManager();
        try {
            // If the package lookup fails, versionName stays empty and the first-run key carries
            // no version suffix.
            versionName = packageManager.getPackageInfo(this.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException ex) {}
        final String dataDir = String.valueOf(DrawingPaths.getDataDirectory()) + File.separator;
        final SharedPreferences sharedPreferences = this.getSharedPreferences("share", MODE_PRIVATE);
        // The first-run key includes the version name, for example "isFirstRun_Main2.1", so each
        // new version recopies every asset once. On later runs only missing files are copied.
        final boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun_Main" + versionName, true);
        final String[] assetNames = { "xfont.jff", "adinit.dat", "TangentHatchPat.dat", "camera.png", "audio.png", "deletecomment.png", "edittext.png", "endpoint.png" };
        for (int length = assetNames.length, i = 0; i < length; ++i) {
            final String assetName = assetNames[i];
            final String targetPath = String.valueOf(dataDir) + assetName;
            final boolean exists = new File(targetPath).exists();
            if (isFirstRun || !exists) {
                this.viewerEngine.copyAsset(assetName, targetPath);
            }
        }
        if (isFirstRun) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("isFirstRun_Main" + versionName, false);
            // commit writes synchronously, so the flag is stored before this method goes on.
            edit.commit();
        }
        // These paths point at the copies made above, so the copy loop has to come first.
        TextureRegistry.getInstance().addPath(1, String.valueOf(dataDir) + "camera.png");
        TextureRegistry.getInstance().addPath(2, String.valueOf(dataDir) + "audio.png");
        TextureRegistry.getInstance().addPath(3, String.valueOf(dataDir) + "deletecomment.png");
        TextureRegistry.getInstance().addPath(4, String.valueOf(dataDir) + "edittext.png");
        TextureRegistry.getInstance().addPath(5, String.valueOf(dataDir) + "endpoint.png");
    }

    /**
     * Built fresh on each call. The positive button goes to SyncCancelClickListener and the
     * negative one to FinishOnClickListener.
     */
    final void showUnsyncDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Prompt);
        builder.setMessage(R.string.existUnsyncComments);
        builder.setPositiveButton(R.string.syncComments, new SyncCancelClickListener(this));
        builder.setNegativeButton(R.string.close, new FinishOnClickListener(this));
        builder.show();
    }

    /**
     * Lists external references that are neither loaded nor in error; nothing is shown when there
     * are none.
     */
    final void showXrefWarning() {
        final int refCount = this.scene.getRefCount2();
        final StringBuilder sb = new StringBuilder();
        int number = 1;
        boolean missingFound = false;
        for (int i = 0; i < refCount; ++i) {
            final GExternalXrefData externalRef = this.scene.getExternalRef(i);
            if (externalRef != null && !externalRef.isLoaded && !externalRef.isError) {
                // Takes the part after the last '/', then falls back to the part after the last
                // '\\', then to the whole name. Example: "C:\\plans\\base.dwg" has no '/', so
                // "base.dwg" is listed.
                final int lastIndex = externalRef.name.lastIndexOf("/");
                String fileName;
                if (lastIndex != -1) {
                    fileName = externalRef.name.substring(1 + lastIndex);
                }
                else {
                    final int lastIndex2 = externalRef.name.lastIndexOf("\\");
                    fileName = externalRef.name;
                    if (lastIndex2 != -1) {
                        fileName = externalRef.name.substring(lastIndex2 + 1);
                    }
                }
                sb.append("  ").append(number).append(".  ").append(fileName).append("\n");
                // list at most six missing references
                if (++number > 6) {
                    // number starts at 1 and passes 6 right after the sixth entry, so the ellipsis
                    // line is added then and the loop ends, whether or not more references follow.
                    sb.append("  ").append("......").append("\n");
                    break;
                }
                // The first entry already sets this flag, so breaking before it on the sixth entry
                // still leaves it true.
                missingFound = true;
            }
        }
        if (missingFound) {
            // Cloud scenes get a non-cancelable dialog with a details button and no list. Local
            // scenes get the list placed between two prompt strings.
            if (this.scene.isCloudMode()) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.Prompt).setMessage((CharSequence) this.getString(R.string.cloudXrefPrompt)).setCancelable(false).setPositiveButton((CharSequence) this.getString(R.string.viewDetails), new ShowPopupOnClickListener(this)).setNegativeButton((CharSequence) this.getString(R.string.close), null);
                builder.show();
            }
            else {
                MessageDialog.showMessage(this, String.valueOf(this.getString(R.string.localXrefPrompt1)).concat("\n").concat(sb.toString()).concat("\n").concat(this.getString(R.string.localXrefPrompt2)));
            }
        }
    }

    /**
     * Request code 10002 ties this request to the matching case in onPermissionGranted.
     */
    private void requestRecordPermission() {
        this.requestPermissionsIfNeeded(new String[] { "android.permission.RECORD_AUDIO" }, 10002);
    }

    @Override
    public void onPermissionGranted(final int n) {
        super.onPermissionGranted(n);
        switch (n) {
            case 10002: {
                RecordIntents.startRecordActivity(this, this.pendingRecordPath);
            }
        }
    }

    @Override
    public void onEvent(final int event, final Object[] args) {
        switch (event) {
            case IViewMsgHandler.CAMERA_CODE: {
                // Camera capture needs the target photo path in args[0]; an empty array is
                // ignored.
                if (args.length < 1) {
                    return;
                }
                if (this.doubleViewMode) {
                    MessageDialog.showMessage(this, R.string.cannotAddPhotoInDoubleMode);
                    return;
                }
                final String photoPath = (String) args[0];
                try {
                    final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, (Uri) null);
                    // The camera app receives the output file as a content URI built by FileUris
                    // from photoPath.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUris.getUriForFile(this, new File(photoPath)));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    this.startActivityForResult(intent, 1);
                }
                catch (ActivityNotFoundException ex) {
                    // When no activity can handle the capture intent, a toast is shown instead.
                    Toast.makeText(this, (CharSequence) this.getString(R.string.photoPickerNotFound), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case IViewMsgHandler.AUDIO_CODE: {
                // Recording is deferred: the path is kept until RECORD_AUDIO is granted, and
                // onPermissionGranted then starts the recorder.
                this.pendingRecordPath = this.scene.getVoicePath();
                this.requestRecordPermission();
                break;
            }
            case IViewMsgHandler.AUDIOPLAY_CODE: {
                RecordIntents.playRecording(this, (String) args[0]);
                break;
            }
            case IViewMsgHandler.PICKPHOTO_CODE: {
                if (this.doubleViewMode) {
                    MessageDialog.showMessage(this, R.string.cannotAddPhotoInDoubleMode);
                    return;
                }
                try {
                    final Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT, (Uri) null);
                    pickIntent.setType("image/*");
                    pickIntent.putExtra("return-data", true);
                    this.startActivityForResult(pickIntent, 4);
                }
                catch (ActivityNotFoundException ex2) {
                    Toast.makeText(this, (CharSequence) this.getString(R.string.photoPickerNotFound), Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    /**
     * Adds a view to the overlay rootLayout; removeSubView takes it off again.
     */
    public void addOverlayView(final View view, final ViewGroup.LayoutParams layoutParams) {
        this.rootLayout.addView(view, layoutParams);
    }

    public boolean getPermissionTip() {
        return this.started;
    }

    @Override
    public void onPermissionDenied(final int n) {
        // Any denial, whatever its request code, shows the permission dialog.
        super.onPermissionDenied(n);
        this.showPermissionDialog();
    }

    /**
     * True if any non-null view has a scene in cloud mode; null views and null scenes are skipped.
     */
    public boolean hasCloudView() {
        for (final DrawingView drawingView : (List<DrawingView>) this.openViews) {
            if (drawingView != null) {
                final DrawingScene drawingScene = (DrawingScene) drawingView.getScene();
                if (drawingScene == null || !drawingScene.isCloudMode()) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Calls markBusy on each non-null view whose scene is in cloud mode and leaves local views
     * untouched.
     */
    public void refreshCloudViews() {
        final Iterator<DrawingView> iterator = (Iterator<DrawingView>) this.openViews.iterator();
        while (iterator.hasNext()) {
            final DrawingView drawingView = iterator.next();
            if (drawingView != null) {
                final DrawingScene drawingScene = (DrawingScene) drawingView.getScene();
                if (drawingScene == null || !drawingScene.isCloudMode()) {
                    continue;
                }
                drawingView.markBusy();
            }
        }
    }

    /**
     * Closes toolbar sub-views and the cursor, creates the panel once on rootLayout, and attaches
     * it to the active view only when it is not already showing.
     */
    public void showMultiDrawingPanel() {
        this.editToolbar.dismissSubView();
        this.mainView.hideCursor();
        if (this.multiDrawingPanel == null) {
            this.multiDrawingPanel = new TextFinderView(this, this.rootLayout);
        }
        if (!this.multiDrawingPanel.isShown()) {
            this.multiDrawingPanel.attachTo(this.mainView);
        }
    }

    /**
     * Flips between portrait and landscape; any other stored value is requested again unchanged.
     * The choice is saved in onPause, and the scene's items are cleared.
     */
    public void toggleOrientation() {
        if (this.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        else if (this.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        this.setRequestedOrientation(this.screenOrientation);
        this.mainView.hideCursor();
        this.scene.clearSceneItems();
        StatsReporter.getInstance().report(10290);
    }

    @Override
    public void onPermissionDialogDismissed() {
        super.onPermissionDialogDismissed();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        Object[] results = null;
        Bitmap bitmap = null;
        String pathFromIntent = null;
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 17) {
            pathFromIntent = RecordIntents.getPathFromIntent(this, intent);
            results = new String[] { pathFromIntent };
        }
        else if (requestCode == 4) {
            if (resultCode != RESULT_OK) {
                return;
            }
            try {
                final Uri data = intent.getData();
                // Without a URI, the bitmap comes from the "data" extra, and the rotation step
                // below is skipped.
                if (data == null) {
                    final Bundle extras = intent.getExtras();
                    if (extras != null) {
                        bitmap = (Bitmap) extras.get("data");
                    }
                }
                else {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data);
                }
                if (bitmap == null) {
                    return;
                }
                if (data != null) {
                    pathFromIntent = RecordIntents.getPathFromIntent(this, intent);
                    // When the picked image resolves to an existing file, the rotation from
                    // getRotationDegree is applied if it is nonzero.
                    if (new File(pathFromIntent).exists()) {
                        final int rotation = ImageRotation.getRotationDegree(pathFromIntent);
                        if (rotation != 0) {
                            bitmap = ImageRotation.rotateBitmap(rotation, bitmap);
                        }
                    }
                }
                results = new Object[] { bitmap };
            }
            catch (Exception ex) {
                // Any failure here, including a null intent arriving with RESULT_OK, ends the
                // method without dispatching.
                return;
            }
        }
        // Results go to mainView, whichever view is currently active.
        this.mainView.dispatchEvent(resultCode, requestCode, results);
    }

    @Override
    public void onBackPressed() {
        if (this.doubleViewMode) {
            this.showSingleView(this.topView);
        }
        else {
            super.onBackPressed();
            if (this.hasChanges()) {
                this.startActivity(new Intent(this, (Class) LoginActivity1.class));
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature must come before the setContentView call below, as Android
        // requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final AttributeSet set = Xml.asAttributeSet(this.getResources().getLayout(R.layout.glview_overlay));
        this.viewerEngine = new AssetFileHelper(this);
        // Assets are copied before GScene.initialService, which is given three of those files from
        // the data directory.
        this.copyAssetFiles();
        GScene.initialService(String.valueOf(DrawingPaths.getDataDirectory()) + File.separator + "xfont.jff", String.valueOf(DrawingPaths.getDataDirectory()) + File.separator + "adinit.dat", String.valueOf(DrawingPaths.getDataDirectory()) + File.separator + "TangentHatchPat.dat");
        // The first scene and view are built after the service starts and before any layout
        // exists; the view is placed in viewContainer further down.
        this.scene = new DrawingScene(this.viewerEngine);
        this.mainView = new DrawingView(this, set, this.scene);
        this.mainView.setMsgHandler(this);
        (this.openViews = new LinkedList()).add(this.mainView);
        // openViews now holds mainView as its first entry. The receiver registered next is
        // unregistered in onPause when finishing or in onDestroy, whichever comes first.
        this.layoutReceiver = new DrawingBroadcastReceiver(this);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.Android.drawingviewer.layoutchange");
        intentFilter.addAction("com.Android.drawingviewer.closesubview");
        intentFilter.addAction("com.Android.drawingviewer.cmdMessagechange");
        intentFilter.addAction("com.gardevik.drawingviewer.commentAdd");
        intentFilter.addAction("com.gardevik.drawingviewer.toolbarHintChange");
        intentFilter.addAction("com.gardevik.drawingexplorer.MultiDrawing");
        this.registerReceiver(this.layoutReceiver, intentFilter);
        // Orientation is requested before the content is set.
        this.restoreOrientation();
        this.setContentView(R.layout.glview_overlay);
        // initTitleBar creates rootLayout, which setMainViewLayout needs on the next line.
        this.initTitleBar();
        this.mainView.setMainViewLayout(this.rootLayout);
        // viewContainer exists only after setContentView has inflated glview_overlay.
        this.viewContainer = (RelativeLayout) this.findViewById(R.id.viewLayout);
        this.viewContainer.addView((View) this.mainView);
        this.initViews();
        // Single-view mode is the starting state. The next statement creates the options popup
        // with MainActivityDismissListener, and showOptionsMenu reuses it.
        this.doubleViewMode = false;
        (this.optionsMenu = new MainMenuPopup(this)).setOnDismissListener(new MainActivityDismissListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        if (!this.doubleViewMode) {
            if (this.optionsMenu.isShowing()) {
                this.optionsMenu.dismiss();
            }
            else {
                this.showOptionsMenu();
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // started is cleared before the views are torn down.
        this.started = false;
        this.closeAllViews();
        // Unregisters only if onPause has not already done so. A receiver that is not registered
        // throws IllegalArgumentException, which is printed and ignored, leaving the field set.
        if (this.layoutReceiver != null) {
            try {
                this.unregisterReceiver(this.layoutReceiver);
                this.layoutReceiver = null;
            }
            catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.fullScreen) {
                // The field is cleared inside the argument, so the flag and the views change
                // together.
                this.setFullScreen(this.fullScreen = false);
                return true;
            }
            if (this.editToolbar.hasSubView()) {
                this.editToolbar.dismissSubView();
                return true;
            }
            if (!this.hasChanges()) {
                final ArrayList<DrawingView> unsyncedViews = new ArrayList<DrawingView>();
                final Iterator<DrawingView> iterator = (Iterator<DrawingView>) this.openViews.iterator();
                while (iterator.hasNext()) {
                    final DrawingView view = iterator.next();
                    if (view != null) {
                        final DrawingScene drawingScene = (DrawingScene) view.getScene();
                        // A view is collected when its scene reports isCloudReady and not
                        // isForeignUser.
                        if (!drawingScene.isCloudReady() || drawingScene.isForeignUser()) {
                            continue;
                        }
                        unsyncedViews.add(view);
                    }
                }
                final int size = unsyncedViews.size();
                if (size > 0) {
                    // A single pending view that is the active one gets the simple prompt.
                    // Otherwise SyncAllDialog shows the whole list and FinishIfConfirmedListener
                    // handles its close.
                    if (size == 1 && this.mainView == unsyncedViews.get(0)) {
                        this.showUnsyncDialog();
                    }
                    else {
                        final SyncAllDialog syncAllDialog = new SyncAllDialog(this, unsyncedViews);
                        syncAllDialog.show();
                        syncAllDialog.setOnDismissListener(new FinishIfConfirmedListener(this, syncAllDialog));
                    }
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onMenuOpened(final int featureId, final Menu menu) {
        this.showOptionsMenu();
        return false;
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        final String action = intent.getAction();
        String filePath = null;
        if (Intent.ACTION_VIEW.equals(action)) {
            if (intent.getScheme().equalsIgnoreCase("content")) {
                final String host = toFileName(Uri.parse(intent.getDataString()).getHost());
                final String lastPathSegment = toFileName(Uri.parse(intent.getDataString()).getLastPathSegment());
                try {
                    filePath = FileUtils.saveStreamToFile(host, lastPathSegment, this.getContentResolver().openInputStream(intent.getData()));
                }
                catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
            else {
                final String decode = Uri.decode(intent.getDataString());
                filePath = decode.substring(7, decode.length());
            }
        }
        else {
            filePath = intent.getStringExtra("filepath");
        }
        final boolean isCloud = intent.getBooleanExtra("isCloudDrawing", false);
        // The new intent has no action, so openFromIntent and initTitleText take their extras
        // branch. isOpenLineType is not copied, so it reads as false.
        final Intent newIntent = new Intent(this, (Class) MainActivity.class);
        newIntent.putExtra("filepath", filePath);
        newIntent.putExtra("isCloudDrawing", isCloud);
        if (isCloud) {
            final String projectId = intent.getStringExtra("cloudProjectId");
            final String fileId = intent.getStringExtra("cloudFileId");
            newIntent.putExtra("cloudProjectId", projectId);
            newIntent.putExtra("cloudFileId", fileId);
        }
        this.closeAllViews();
        GScene.destroyService();
        this.finish();
        this.startActivity(newIntent);
    }

    @Override
    public void onPause() {
        final SharedPreferences.Editor edit = this.getSharedPreferences("share", MODE_PRIVATE).edit();
        edit.putInt("Screen_Orientation", this.screenOrientation);
        edit.commit();
        super.onPause();
        if (this.doubleViewMode) {
            if (this.topView != null) {
                this.topView.onPause();
            }
            if (this.bottomView != null) {
                this.bottomView.onPause();
            }
        }
        else if (this.mainView != null) {
            this.mainView.onPause();
        }
        if (this.isFinishing()) {
            FileFavoritesStore.getInstance().save();
            this.closeAllViews();
            GScene.destroyService();
            if (this.layoutReceiver != null) {
                try {
                    this.unregisterReceiver(this.layoutReceiver);
                    this.layoutReceiver = null;
                }
                catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Mirrors onPause: resumes both panes in split mode, otherwise only mainView.
        super.onResume();
        if (this.doubleViewMode) {
            if (this.topView != null) {
                this.topView.onResume();
            }
            if (this.bottomView != null) {
                this.bottomView.onResume();
            }
        }
        else if (this.mainView != null) {
            this.mainView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // started is set first. User info is reported once per GApplication instance, guarded by
        // its userInfoReported flag.
        this.started = true;
        if (!((GApplication) this.getApplication()).userInfoReported) {
            ((GApplication) this.getApplication()).userInfoReported = true;
            new UserInfoReporter(UserInfoReporter.mainChannel);
        }
        // The initial drawing load: the dialog can be cancelled with back but not by an outside
        // touch, and LoadIntentRunnable runs on a new thread holding the dialog.
        if (!this.fileOpening) {
            this.fileOpening = true;
            final LoadingDialog loadingDialog = new LoadingDialog(this, this.getString(R.string.fileopening));
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(new CancelLoadListener(this));
            loadingDialog.setOnDismissListener(new RestoreStateOnDismissListener(this));
            loadingDialog.show();
            // readyToOpen is cleared before the thread starts, as in openDrawingInNewView.
            this.readyToOpen = false;
            new Thread(new LoadIntentRunnable(this, loadingDialog)).start();
        }
    }

    /**
     * Removes a view from the overlay, such as one added through addOverlayView.
     */
    public void removeSubView(final View view) {
        this.rootLayout.removeView(view);
    }
}
