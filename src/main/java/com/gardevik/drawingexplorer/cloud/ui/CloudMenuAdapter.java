/*
 * Lists the actions of a FileActionPopup's menu: the constructor picks folderMenuItems or
 * fileMenuItems from the popup item's selected flag, and each row shows the action's title from
 * titles and, when one is registered, its icon from icons. getItemId returns the action code at a
 * position rather than the position itself. The download row changes its title to reload when a
 * local copy exists at the item's localPath. Rows are built anew on each getView call.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

import java.io.File;

// 弹窗菜单的适配器，用于加载弹窗菜单的每一项
class CloudMenuAdapter extends BaseAdapter {
    /**
     * The owning popup, whose item decides the menu set and whose localPath is checked for the
     * download row's title.
     */
    final FileActionPopup fileMenu;
    // 文件夹的菜单项
    int[] folderMenuItems = {
        // 文件夹重命名
        0,
        // 删除
        2
    };

    // 文件的菜单项
    int[] fileMenuItems = {
        // 重命名
        0,
        // 删除
        1,
        // 下载文件
        3,
        // 打开
        4,
        // 文件分享
        5,
        // 文件打包分享
        6
    };

    Context context;
    /**
     * Maps an action code to its string resource id.
     */
    SparseIntArray titles;
    /**
     * Maps an action code to its drawable id; codes 4, 5 and 6 have no entry, so get returns 0 and
     * their rows have no icon.
     */
    SparseIntArray icons;
    /**
     * The active set of action codes, one per row.
     */
    int menuItems[];

    // 构造方法，初始化对象
    public CloudMenuAdapter(FileActionPopup fileMenu, Context context) {
        this.fileMenu = fileMenu;
        this.context = context;
        titles = new SparseIntArray();
        icons = new SparseIntArray();
        // 重命名
        titles.put(0, R.string.rename);
        // 删除
        titles.put(2, R.string.delete);
        // 删除
        titles.put(1, R.string.delete);
        // 下载
        titles.put(3, R.string.download);
        // 打开
        titles.put(4, R.string.openfilewithlinetype);
        // 分享文件
        titles.put(5, R.string.shareFile);
        // 打包分享文件
        titles.put(6, R.string.SendPackage);
        // 重命名图标
        icons.put(0, R.drawable.cloud_rename);
        // 删除图标
        icons.put(2, R.drawable.cloud_delete);
        // 删除图标
        icons.put(1, R.drawable.cloud_delete);
        // 下载图标
        icons.put(3, R.drawable.cloud_download);
        // Chosen once here, so the menu does not follow a later change to the item's flag.
        if (fileMenu.item.selected) {
            menuItems = folderMenuItems;
        } else {
            menuItems = fileMenuItems;
        }
    }

    // 获取指定位置菜单项的ID
    @Override
    public long getItemId(int position) {
        // In the file menu, position 2 gives code 3, the download action.
        return this.menuItems[position];
    }

    // 获取列表的项数
    @Override
    public int getCount() {
        return this.menuItems.length;
    }

    // 菜单项没有数据对象
    @Override
    public Object getItem(int position) {
        return null;
    }

    // 获取Item对应的布局视图
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout menuView;
        // A position outside menuItems yields a null row view.
        if (position >= 0 && position < menuItems.length) {
            // convertView is never reused; each call builds a new row.
            int padding = DisplayScale.getInstance().dpToPx(5.0F);
            menuView = new LinearLayout(this.context);
            int itemHeight = DisplayScale.getInstance().dpToPx(45.0F);
            menuView.setGravity(Gravity.CENTER_VERTICAL);
            menuView.setPadding(padding, padding, 0, padding);
            // Full width with a fixed 45 dp height.
            menuView
                .setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
            // SparseIntArray.get returns 0 for a missing key, which here means the action has no
            // icon.
            if (icons.get(menuItems[position]) != 0) {
                // 创建一个图像视图对象
                ImageView icon = new ImageView(context);
                icon.setImageResource(icons.get(menuItems[position]));
                int iconSize = DisplayScale.getInstance().dpToPx(25.0F);
                icon.setLayoutParams(new LinearLayout.LayoutParams(iconSize,
                    iconSize));
                menuView.addView(icon);
            }
            // 创建一个文本视图对象，根据菜单项的ID显示对应的菜单项标题
            TextView titleText = new TextView(this.context);
            titleText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            titleText.setGravity(Gravity.CENTER_VERTICAL);
            titleText.setTextSize(16);
            titleText.setTextColor(Color.BLACK);
            titleText.setPadding(padding, 0, 0, 0);
            // Code 3 is the download action; its title becomes reload when the file is already
            // stored locally, checked each time the row is drawn.
            if (menuItems[position] == 3) {
                String filename = fileMenu.item.localPath;
                File file = new File(filename);
                if (file.exists()) {
                    titleText.setText(R.string.reload);
                } else {
                    titleText.setText(titles.get(3));
                }
            } else {
                titleText.setText(titles.get(menuItems[position]));
            }
            menuView.addView(titleText);
        } else {
            menuView = null;
        }
        return menuView;
    }
}
