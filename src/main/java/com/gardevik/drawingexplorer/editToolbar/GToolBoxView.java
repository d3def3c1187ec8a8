/*
 * Builds a horizontally scrolling toolbar of image buttons and sends their clicks into the app's
 * drawing and account screens. The menu and info buttons go through ToolBarClickListener, which
 * opens the multi-drawing panel or an export dialog. The button marked with a non-zero state goes
 * through CmdButtonClickListener, which checks purchase state and then acts on the status string
 * returned by GFuncDelegate.fetchFile. The view-point button shows a one-time prompt, calls
 * queryCheckState, and carries a GViewPointsView as its sub view. Handlers dereference
 * currentView, so setCurrentView must run before any button is tapped; it also forwards the view
 * to the viewpoint panel.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.GDrawingView;
import com.gardevik.drawingexplorer.GFuncDelegate;
import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.VipinformationActivity;
import com.gardevik.drawingexplorer.viewer.engine.GView;

import app.drawing.main.DrawingScene;
import app.drawing.main.ExportDialog;
import app.drawing.main.FunctionGuard;
import app.drawing.main.StatsReporter;
import app.cache.tree.ResultCallback;
import app.ui.dialog.AppUtils;
import app.ui.dialog.MessageDialog;
import app.display.Density;
import app.viewpoint.ui.ViewHintSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Toolbar row that owns the buttons and the viewpoint panel; as a ViewHintSource it gives no hint
 * and its reset does nothing.
 */
public class GToolBoxView extends HorizontalScrollView implements ViewHintSource {
    public LinearLayout toolLayout;
    /**
     * Buttons in left-to-right order; the loop at the end of initButtons adds them to toolLayout
     * in this list order.
     */
    public List<GToolBarImgButton> buttons;
    
    public GToolBarImgButton menuButton;
    public GToolBarImgButton infoButton;
    public GButtonWithSubView viewPointButton;

    public GViewPointsView viewPointsView;
    public GSubViewLayout subViewLayout;
    /**
     * Set only through setCurrentView; queryCheckState casts it to GDrawingView and the menu
     * handler casts its context to MainActivity, so both casts must hold for the view passed in.
     */
    public GView currentView;

    /**
     * subViewLayout is stored before initButtons runs because the view-point button is constructed
     * with it.
     */
    public GToolBoxView(Context context, GSubViewLayout subViewLayout) {
        super(context);

        this.subViewLayout = subViewLayout;
        initLayout();
        initButtons();
    }

    @Override
    public void setCurrentView(GView view) {
        currentView = view;
        // Passes the same view on so the viewpoint panel reads and writes viewpoints for the
        // drawing this toolbar acts on.
        viewPointsView.setCurrentView(view);
    }

    @Override
    public void reset() {
    }

    /**
     * Creates the single horizontal row that the scroll view wraps; HorizontalScrollView allows
     * only one direct child, so every button goes into toolLayout rather than into this view.
     */
    public final void initLayout() {
        toolLayout = new LinearLayout(getContext());
        toolLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Row height is a fixed 45 density units converted to pixels, so it keeps the same
        // physical size across screens.
        int height = Density.getInstance().toPixels(45.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        addView(toolLayout, params);
    }

    public final void initButtons() {
        Context context = getContext();
        ToolBarClickListener clickListener = new ToolBarClickListener();
        CmdButtonClickListener cmdListener = new CmdButtonClickListener();
        int widthPx = Density.getInstance().toPixels(54.000004F);
        // One params object is shared by all buttons: fixed width of about 54 density units, full
        // row height, weight 1 so any extra row width is split equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPx, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        buttons = new ArrayList<GToolBarImgButton>();

        menuButton = new GToolBarImgButton(context);
        menuButton.setSrcImage(R.drawable.tb_drawer);
        menuButton.setOnClickListener(clickListener);
        buttons.add(menuButton);

        GCmdImgButton shareButton = new GCmdImgButton(context);
        shareButton.setSrcImage(R.drawable.tb_share);
        // A non-zero state is what makes CmdButtonClickListener act on this button, and the same
        // value is passed to GFuncDelegate.fetchFile.
        shareButton.state = 247;
        shareButton.setOnClickListener(cmdListener);
        buttons.add(shareButton);

        viewPointButton = new GButtonWithSubView(context, subViewLayout);
        viewPointButton.setSrcImage(R.drawable.tb_view_point);
        viewPointButton.setOnClickListener(cmdListener);

        // The viewpoint list panel is attached to the view-point button as its sub view, to be
        // shown inside subViewLayout.
        viewPointsView = new GViewPointsView(context);
        viewPointButton.setSubView(viewPointsView);
        buttons.add(viewPointButton);
        // On each tap, the first tap ever shows the viewpoint prompt and the later taps go
        // straight to queryCheckState.
        viewPointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Context context = getContext();
                // The flag lives in the private "share" preferences and is committed synchronously
                // before the dialog opens, so the prompt appears once even if the app closes while
                // it is showing.
                SharedPreferences sp = context.getSharedPreferences("share", Context.MODE_PRIVATE);
                boolean isViewPointPromptShowed = sp.getBoolean("viewpoint_prompt_show", false);
                if (!isViewPointPromptShowed) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("viewpoint_prompt_show", true);
                    editor.commit();

                    final MessageDialog dialog = new MessageDialog(context);
                    dialog.setMessage(R.string.viewpoint_prompt_message);
                    dialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    // queryCheckState runs on dismissal, however the dialog is closed, so the
                    // prompt path ends in the same check as the direct path.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            queryCheckState();
                        }
                    });
                    dialog.show();
                } else {
                    queryCheckState();
                }
            }
        });

        infoButton = new GToolBarImgButton(context);
        infoButton.setSrcImage(R.drawable.tb_info);
        infoButton.setOnClickListener(clickListener);
        buttons.add(infoButton);

        // Applies the shared size, transparent background, grey checked background, centred image
        // and 1 density-unit padding to every button, then adds it to the row.
        for (int i = 0; i < buttons.size(); ++i) {
            GToolBarImgButton button = buttons.get(i);
            button.setLayoutParams(params);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setCheckedBackgroundColor(0xff8b8b8b);
            button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int padding = Density.getInstance().toPixels(1.0F);
            button.setPadding(padding, padding, padding, padding);
            toolLayout.addView(button);
        }
    }

    /**
     * Asks FunctionGuard with code 258 and the current drawing view. Only a success result equal
     * to 0x165b restarts the gesture tool and checks the view-point button. Any other result, and
     * every error, leaves the toolbar unchanged.
     */
    public final void queryCheckState() {
        FunctionGuard.guardWithView(258, (GDrawingView) currentView, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                // 如果验证通过
                if (result.intValue() == 0x165b) {
                    // 重置选择，默认点了选择
                    currentView.getGestureHandler().restartTool();
                    viewPointButton.setChecked(true);
                }
            }

            @Override
            public void onError(String error, String msg) {
            }
        });
    }

    /**
     * Tells buttons apart by object identity, so a view that is neither menuButton nor infoButton
     * does nothing here.
     */
    public class ToolBarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view == menuButton) {
                // The current view's context must be the MainActivity, since the multi-drawing
                // panel is opened on it; the tap is also reported to StatsReporter.
                MainActivity parentDoc = (MainActivity) currentView.getContext();
                parentDoc.showMultiDrawingPanel();
                StatsReporter.getInstance().reportFunction(10183);
            }
            if (view == infoButton)  {
                final Context context = currentView.getContext();
                // The export dialog is built for the current view, so it reflects the drawing
                // shown when the button is tapped.
                final ExportDialog dlg = new ExportDialog(context, currentView);
                dlg.show();
            }
        }
    }

    // 指令按钮的点击事件处理
    public class CmdButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {			
            // Only GCmdImgButton instances are handled. A checked button with a non-zero state
            // restarts the gesture tool. An unchecked one starts the purchase and fetch sequence.
            // A state of 0 is ignored in both cases.
            if (view instanceof GCmdImgButton) {
                GCmdImgButton btn = (GCmdImgButton)view;
                // 如果是已被选中的按钮，则取消当前动作，恢复为默认动作
                if (btn.isChecked()) {
                    if (btn.state != 0) {
                        currentView.getGestureHandler().restartTool();
                    }
                } else {
                    if (btn.state != 0) {
                        final Context context = getContext();

                        // Without a purchase, nothing is fetched; the alert's button opens
                        // VipinformationActivity.
                        if (!(GApplication.getInstance().productPurchased)) {
                            AppUtils.showAlert(context, R.string.txt_products_alert,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            Intent intent = new Intent(getContext(), VipinformationActivity.class);
                                            getContext().startActivity(intent);
                                        }
                                    });
                        } else {
                            // The buffer is passed to fetchFile and later read and parsed as an
                            // integer in case 3.
                            final StringBuffer type = new StringBuffer();
                            GFuncDelegate.fetchFile(btn.state, type, new ResultCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    // When getPermissionTip returns false, the result is dropped
                                    // without any message.
                                    if (!((MainActivity) context).getPermissionTip()) {
                                        return;
                                    }

                                    boolean isAnySceneBusy = ((MainActivity) context).hasCloudView();

                                    // Non-numeric text makes parseInt throw. Numbers outside 0 to
                                    // 3 match no case and nothing happens.
                                    int state = Integer.parseInt(result);
                                    switch (state) {
                                        // Status 1: for a remote scene, or while any cloud view is
                                        // open, it refreshes the cloud views and shows a
                                        // cannot-modify alert. Otherwise it refreshes the user
                                        // state and shows a re-login alert that leads to
                                        // VipinformationActivity.
                                        case 1:
                                            if (((DrawingScene) currentView.getScene()).isRemote() || isAnySceneBusy) {
                                                ((MainActivity) context).refreshCloudViews();
                                                AppUtils.showAlert(context, R.string.open_scene_cannot_modify, null);
                                                return;
                                            }
                                            GApplication.getInstance().refreshUserState();
                                            AppUtils.showAlert(context, R.string.reLogin,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface arg0, int arg1) {
                                                            Intent intent = new Intent(getContext(), VipinformationActivity.class);
                                                            getContext().startActivity(intent);
                                                        }
                                                    });
                                            break;
                                        case 2:
                                            // Status 2: VIP users get a file size limit alert.
                                            // Other users get an upgrade alert that opens
                                            // VipinformationActivity.
                                            if (GApplication.getInstance().isVip) {
                                                AppUtils.showAlert(context, R.string.file_size_limit_for_not_vip, null);
                                                return;
                                            }
                                            AppUtils.showAlert(context, R.string.checkvip_upgrade,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface arg0, int arg1) {
                                                            Intent intent = new Intent(getContext(), VipinformationActivity.class);
                                                            getContext().startActivity(intent);
                                                        }
                                                    });
                                            break;
                                        case 3:
                                            // Status 3: the fetched type is mapped through
                                            // GFuncDelegate.getCode and becomes the active gesture
                                            // tool, with the tapped button as user data. A
                                            // broadcast then asks any open sub view to close.
                                            int type_int = GFuncDelegate.getCode(Integer.parseInt(type.toString()));
                                            Object[] userData = new Object[]{btn};
                                            currentView.getGestureHandler().switchTool(type_int, userData);
                                            Intent intent = new Intent("com.Android.drawingviewer.closesubview");
                                            context.sendBroadcast(intent);
                                            break;
                                        case 0:
                                            AppUtils.showAlert(context, R.string.textextractor_alert, null);
                                            break;
                                    }
                                }

                                // Failures pass the same permission gate as success, then report
                                // the network as unavailable.
                                @Override
                                public void onError(String error, String msg) {
                                    if (!((MainActivity) context).getPermissionTip()) {
                                        return;
                                    }

                                    AppUtils.showAlert(context, R.string.network_unavailable_error, null);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    @Override
    public String getViewHint() {
        return null;
    }
}
