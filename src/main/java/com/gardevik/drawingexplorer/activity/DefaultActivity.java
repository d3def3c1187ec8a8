/*
 * Hosts the three home tabs: local files, cloud files and the personal center. onCreate builds the
 * tabs, resolves the data directory, copies a sample drawing on the first run of each version,
 * sets up favorite paths and refreshes the tab views. It then checks storage and the minimum
 * supported version, and registers a receiver for login and project broadcasts that onDestroy
 * unregisters. tabMap links each tab tag to its view, so the lifecycle methods can forward to
 * whichever tab is current. Back presses go through a two-press exit driven by exitHandler and
 * exitPending.
 */
package com.gardevik.drawingexplorer.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.DrawingPaths;
import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.ui.AlertMessageDialog;
import com.gardevik.drawingexplorer.cloud.ui.CloudView;
import app.files.FileFavoritesStore;
import com.gardevik.drawingexplorer.fileManager.LocalFilesView;
import com.gardevik.drawingexplorer.utils.FirstLoginGuide;
import com.gardevik.drawingexplorer.viewer.engine.AssetFileHelper;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DefaultActivity extends PermissionRequestActivity {
    private TabHost tabHost;
    /**
     * Keys are the three tab tags and values are the tab views. onPause and onResume cast each
     * value to GuideItemView, so every view stored here must be one.
     */
    Map tabMap;
    private SuperProjectReceiver contentReceiver;

    private final String initialTag = "";
    private LocalFilesView localFilesView;
    private final String localFileTabTag = "localFile_tab";
    CloudView cloudView;
    private final String cloudTabTag = "cloud_tab";
    private PersonalCenterView personalCenterView;
    private final String personalTabTag = "personal_tab";
    /**
     * The data directory with a trailing separator. It is set in onCreate before checkFirstRun
     * appends the sample file name to it.
     */
    private String rootDir;

    private View createTabView(int drawable, int text) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.home_tab_item_view, null);
        ImageView tabImage = (ImageView) tabView.findViewById(R.id.tabImage);
        tabImage.setImageResource(drawable);
        TextView tabText = (TextView) tabView.findViewById(R.id.tabText);
        tabText.setText(text);
        return tabView;
    }

    /**
     * 首次运行时从assets中拷贝示例图纸到数据目录下
     */
    private void checkFirstRun() {
        SharedPreferences sp = getSharedPreferences("share", MODE_PRIVATE);
        boolean isFirstRun;
        String version = "1.0.0";
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The flag key includes the version name, e.g. "isFirstRun_DrawingList2.0.1", so the
        // sample is copied again after each version change. If the package lookup fails, the key
        // uses "1.0.0".
        String key = "isFirstRun_DrawingList" + version;
        isFirstRun = sp.getBoolean(key, true);

        if (isFirstRun) {
            AssetFileHelper assetFileHelper = new AssetFileHelper(this);
            String sampleName = this.getResources().getString(R.string.sampleDrawing) + ".dwg";
            String desFile = rootDir + sampleName;
            boolean copySuccess = assetFileHelper.copyAsset("Sample.dwg", desFile);
            // The flag is cleared only after a successful copy, so a failed copy is tried again on
            // the next launch.
            if (copySuccess) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(key, false);
                editor.commit();
            }
        }
    }

    private void initFileManager() {
        // initialize must run before the default paths and directory are added to the store.
        FileFavoritesStore.getInstance().initialize(this);
        FileFavoritesStore.getInstance().addDefaultPaths();
        FileFavoritesStore.getInstance().addDefaultDir();
    }

    private void initTabs() {
        tabHost = (TabHost) findViewById(R.id.tabhost);
        // TabHost.setup() must be called before addTab on a TabHost obtained by id.
        tabHost.setup();
        localFilesView = (LocalFilesView) findViewById(R.id.tabLocalFiles);
        View localTabView = this.createTabView(localFilesView.getImage(), localFilesView.getTitle());
        localFilesView.setItemView(localTabView);
        tabHost.addTab(tabHost.newTabSpec(localFileTabTag).setIndicator(localTabView).setContent(R.id.tabLocalFiles));
        tabMap.put(localFileTabTag, localFilesView);

        cloudView = (CloudView) findViewById(R.id.tabCloud);
        View cloudTabView = this.createTabView(cloudView.getImage(), cloudView.getTitle());
        cloudView.setItemView(cloudTabView);
        tabHost.addTab(tabHost.newTabSpec(cloudTabTag).setIndicator(cloudTabView).setContent(R.id.tabCloud));
        tabMap.put(cloudTabTag, cloudView);

        personalCenterView = (PersonalCenterView) findViewById(R.id.tabPersonal);
        View viewLeft = this.createTabView(personalCenterView.getImage(), personalCenterView.getTitle());
        personalCenterView.setItemView(viewLeft);
        tabHost.addTab(tabHost.newTabSpec(personalTabTag).setIndicator(viewLeft).setContent(R.id.tabPersonal));
        tabMap.put(personalTabTag, personalCenterView);

        tabHost.setOnTabChangedListener(new TabChangeListener(this));
    }

    private void refreshTabs() {
        localFilesView.refreshAll();
        localFilesView.selectDefaultTab();
        cloudView.reloadViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_default);
        // tabMap must exist before initTabs writes into it, and rootDir must be set before
        // checkFirstRun reads it.
        tabMap = new HashMap();
        initTabs();
        rootDir = DrawingPaths.getDataDirectory() + File.separator;
        this.checkFirstRun();
        this.initFileManager();
        this.refreshTabs();

        this.exitHandler = new DelayedResetHandler(this);
        //检查SD卡状况
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            AppUtils.showMessageDialog(this, R.string.SDCard_NotExist, new ExitConfirmListener(this));
        }
        FirstLoginGuide.showGuide(this, R.id.defaultguide, R.drawable.guide, "FirstLogin");


        //判断版本
        SharedPreferences pf = GApplication.getInstance().getSharedPreferences("version_valid", MODE_PRIVATE);
        // The stored minimum defaults to the current version code, so with nothing stored the
        // comparison is false and no prompt appears.
        int minVersionCode = pf.getInt("minVerison", AppUtils.getVersionCode());
        if (minVersionCode > AppUtils.getVersionCode()) {
            // 如果最低版本号大于当前版本号，提示升级
            AppUtils.showConfirmDialog(this, R.string.versionPrompt, new ConfirmClickListener(this), null);
        }

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        contentReceiver = new SuperProjectReceiver(this);
        IntentFilter contentIntentFilter = new IntentFilter();
        contentIntentFilter.addAction("com.gardevik.drawingviewer.userLogin");
        contentIntentFilter.addAction("com.gardevik.drawingviewer.superProjectNew");
        contentIntentFilter.addAction("com.gardevik.drawingviewer.superProjectUpgrade");
        contentIntentFilter.addAction("com.gardevik.drawingviewer.superProjectExpand");
        contentIntentFilter.addAction("com.gardevik.drawingviewer.superProjectRenew");
        this.registerReceiver(contentReceiver, contentIntentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // The cloud list is refreshed only for RESULT_OK results that carry one of these three
        // request codes; all other results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 10001:
            case 10002:
            case 10004:
                // 登陆后刷新云文件列表
                this.cloudView.forceRefresh();
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        this.unregisterReceiver(contentReceiver);
        super.onDestroy();
    }

    private Handler exitHandler;
    boolean exitPending = false;

    public void getPermissionTip() {
        if (!exitPending) {
            // The first press only sets exitPending, shows the toast and posts a delayed message
            // to exitHandler. A press while exitPending is still true saves the favorites and
            // finishes.
            exitPending = true;
            // 提示用户再按一次退出
            Toast.makeText(getApplicationContext(), getString(R.string.pressagainexit), Toast.LENGTH_SHORT).show();
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // 下次再按退出按钮就直接退出
            FileFavoritesStore.getInstance().save();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here without calling super, so the default finish-on-back never runs;
        // every other key falls through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getPermissionTip();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    protected void onPause() {
        // Favorites and file state are saved on every pause, not only on exit.
        FileFavoritesStore.getInstance().save();
        localFilesView.saveAllFilesState();
        String currentTag = tabHost.getCurrentTabTag();
        // If the current tag has no entry, get returns null and the comparison with cloudView is
        // simply false.
        GuideItemView currentView = (GuideItemView) tabMap.get(currentTag);
        if (currentView == cloudView) {
            cloudView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        String currentTag = tabHost.getCurrentTabTag();
        GuideItemView currentView = (GuideItemView) tabMap.get(currentTag);
        // The null check skips onItemSelected when the current tag has no entry in tabMap.
        if (currentView != null) {
            currentView.onItemSelected();
        }

        if (localFilesView != null) {
            localFilesView.refreshRecentOpened();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences mPrefers = getSharedPreferences("defaultLeft_newImg", MODE_PRIVATE);
        boolean first_open = mPrefers.getBoolean("first_open", true);
        boolean vip_center_reddot = mPrefers.getBoolean("vip_center_reddot", true);
        // The red dot shows while either flag is still true. Both default to true, so it stays
        // visible until both stored values are false.
        if (first_open || vip_center_reddot) {
            personalCenterView.setRedPointVisible(true);
        } else {
            personalCenterView.setRedPointVisible(false);
        }
        //个人中心初始化检测
        personalCenterView.refreshLoginHint();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        // After the permission is granted, a dialog asks the user to restart the app, and
        // RestartAppCallback handles the answer.
        AlertMessageDialog.newInstanceWithCallback(this, null, getString(R.string.restartApp), new RestartAppCallback(this)).show();
    }

    public void requestStoragePermission() {
        requestPermissionsIfNeeded(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10001);
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        super.onPermissionDenied(requestCode);
        showPermissionDialog();
    }

    public boolean hasStoragePermission() {
        return hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }
}
