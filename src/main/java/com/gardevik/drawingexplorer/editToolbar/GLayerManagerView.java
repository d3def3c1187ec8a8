/*
 * Builds a horizontally scrollable row of layer buttons for the current drawing view. One button
 * opens a layer list in the shared sub-view area. Two run layer commands that need permission, and
 * three show, hide or restore every layer at once. Visibility state lives in one
 * LayerVisibilityController per GView, created lazily and cached in managers, so each drawing
 * keeps its own state when views switch. Command buttons go through LayerCommandListener, which
 * checks login, asks GFuncDelegate.fetchFile for a permission result, and only on success hands
 * the gesture handler a tool code plus the button and controller. setCurrentView must be called
 * with a non-null view before any button is pressed or reset runs.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.GFuncDelegate;
import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.account.VipinformationActivity;
import com.gardevik.drawingexplorer.viewer.engine.GView;

import app.ui.dialog.AppUtils;
import app.display.Density;
import app.drawing.main.DrawingScene;
import app.drawing.main.StatsReporter;
import app.cache.tree.ResultCallback;
import app.viewpoint.ui.LayerVisibilityController;
import app.viewpoint.ui.ViewHintSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GLayerManagerView extends HorizontalScrollView implements ViewHintSource {
    public GSubViewLayout subViewLayout;
    public LinearLayout buttonLayout;
    public List<GToolBarImgButton> buttons;
    public GLayerListView layerListView;
    public GView currentView;
    /**
     * Keyed by view so each drawing keeps its own controller; getManager and reset are the only
     * places that add entries.
     */
    public HashMap<GView, LayerVisibilityController> managers;

    /**
     * Returns the controller for currentView, creating it from the view's scene on first use and
     * storing it, so later clicks and the tool started in case 3 of LayerCommandListener share one
     * instance. With a null currentView the map lookup misses and reading the scene throws.
     */
    private LayerVisibilityController getManager() {
        LayerVisibilityController lm = managers.get(currentView);
        if (lm == null) {
            lm = new LayerVisibilityController(currentView.getScene());
            managers.put(currentView, lm);
        }
        return lm;
    }

    /**
     * initLayout must run before initButtons because the buttons are added to buttonLayout;
     * layerListView only exists after initButtons, and setCurrentView depends on it.
     */
    public GLayerManagerView(Context context, GSubViewLayout subViewLayout) {
        super(context);
        this.subViewLayout = subViewLayout;
        managers = new HashMap<>();
        initLayout();
        initButtons();
    }

    public final void initLayout() {
        buttonLayout = new LinearLayout(getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The row fills the width and is 50 units tall, converted to pixels by Density.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        Density.getInstance().toPixels(50));
        addView(buttonLayout, params);
    }

    @Override
    public void setCurrentView(GView view) {
        currentView = view;
        layerListView.setCurrentView(view);
    }

    @Override
    public void reset() {
        LayerVisibilityController lm = managers.get(currentView);
        if (lm == null) {
            lm = new LayerVisibilityController(currentView.getScene());
            managers.put(currentView, lm);
        }
    }

    public final void initButtons() {
        final Context context = getContext();

        // All buttons share this single LayoutParams: width w with weight 1, so spare row width is
        // split evenly, plus 5-unit side margins. i is later reused as the loop index, after the
        // margins are already stored in params.
        int w = Density.getInstance().toPixels(55);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        int i = Density.getInstance().toPixels(5);
        params.setMargins(i, 0, i, 0);

        // 创建图层切换按钮
        buttons = new ArrayList<GToolBarImgButton>();
        // The layer list is this button's sub view, shown through the shared GSubViewLayout; the
        // click only checks the button and never unchecks it here.
        GButtonWithSubView displayBtn = new GButtonWithSubView(context, subViewLayout);
        displayBtn.setSrcImage(R.drawable.ic_layer_list);
        layerListView = new GLayerListView(context);
        displayBtn.setSubView(layerListView);
        buttons.add(displayBtn);
        displayBtn.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((GButtonWithSubView) view).setChecked(true);
                    }
                });

        // One listener instance serves both command buttons and tells them apart only by their
        // state values.
        LayerCommandListener clistener = new LayerCommandListener();

        // 创建图层命令按钮
        GCmdImgButton lcbtn = new GCmdImgButton(context);
        lcbtn.setSrcImage(R.drawable.ic_layer_close);
        // LayerCommandListener passes this state value to GFuncDelegate.fetchFile; a state of 0
        // would make the button do nothing.
        lcbtn.state = 203;
        buttons.add(lcbtn);
        lcbtn.setOnClickListener(clistener);

        // 创建图层命令按钮
        GCmdImgButton ccbtn = new GCmdImgButton(context);
        ccbtn.setSrcImage(R.drawable.ic_layer_retain);
        ccbtn.state = 214;
        buttons.add(ccbtn);
        ccbtn.setOnClickListener(clistener);

        // 创建显示所有图层按钮
        GToolBarImgButton viewbtn = new GToolBarImgButton(context);
        viewbtn.setSrcImage(R.drawable.ic_layer_show_all);
        buttons.add(viewbtn);
        viewbtn.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Goes through getManager at click time, so the controller of whichever
                        // view is current then is used, not the one current when the button was
                        // built.
                        getManager().setAllVisible(true);
                        Toast.makeText(context, R.string.layers_all_shown, Toast.LENGTH_SHORT).show();
                        // Each of the three visibility buttons reports its own function id to
                        // StatsReporter after acting.
                        StatsReporter.getInstance().reportFunction(10171);
                    }
                });

        // 创建隐藏所有图层按钮
        GToolBarImgButton hidebtn = new GToolBarImgButton(context);
        hidebtn.setSrcImage(R.drawable.ic_layer_hide_all);
        buttons.add(hidebtn);
        hidebtn.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getManager().setAllVisible(false);
                        Toast.makeText(context, R.string.layers_all_hidden, Toast.LENGTH_SHORT).show();
                        StatsReporter.getInstance().reportFunction(10172);
                    }
                });

        // 创建恢复图层可见性按钮
        GToolBarImgButton rfbtn = new GToolBarImgButton(context);
        rfbtn.setSrcImage(R.drawable.ic_layer_restore);
        buttons.add(rfbtn);
        rfbtn.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getManager().restoreLayerVisibility();
                        Toast.makeText(context, R.string.restoreLayerState, Toast.LENGTH_SHORT).show();
                        StatsReporter.getInstance().reportFunction(10170);
                    }
                });

        // Applies the common look: transparent normal background, grey when checked, and 1-unit
        // padding on every side. w is overwritten here because the width is already held in
        // params.
        for (i = 0; i < buttons.size(); ++i) {
            GToolBarImgButton btn = buttons.get(i);
            btn.setLayoutParams(params);
            btn.setBackgroundColor(Color.TRANSPARENT);
            btn.setCheckedBackgroundColor(0xff8b8b8b);
            btn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            w = Density.getInstance().toPixels(1);
            btn.setPadding(w, w, w, w);
            buttonLayout.addView(btn);
        }
    }

    @Override
    public String getViewHint() {
        return null;
    }

    /**
     * Gates a layer command behind login and a server check. Example: for an unchecked button with
     * state 203 and a logged-in user, fetchFile is called with 203 and an empty buffer. If the
     * callback reports "3", the buffer's text is parsed and mapped through GFuncDelegate.getCode,
     * and the gesture handler switches to that tool with the button and this view's controller as
     * arguments.
     */
    public class LayerCommandListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (v instanceof GCmdImgButton == false) return;
            final GCmdImgButton cmdButton = (GCmdImgButton) v;
            if (cmdButton.state == 0) return;
            // Pressing the button of the already active command restarts that tool instead of
            // fetching again.
            if (cmdButton.isChecked()) {
                currentView.getGestureHandler().restartTool();
                return;
            }
            final Context context = getContext();
            // Without login the user gets an alert whose confirm action opens the membership
            // screen, and no request is made.
            if (!GApplication.getInstance().isLoggedIn) {
                AppUtils.showAlert(context, R.string.vipNeedLogin,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getContext(), VipinformationActivity.class);
                                getContext().startActivity(intent);
                            }
                        });
                return;
            }

            // Passed to fetchFile and read only in case 3, where its text must parse as an int or
            // parseInt throws.
            final StringBuffer buffer = new StringBuffer();
            GFuncDelegate.fetchFile(cmdButton.state, buffer, new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // context is cast to MainActivity here and below, so this view must live in
                    // that activity. When getPermissionTip returns false the result is dropped
                    // without any message.
                    if (!((MainActivity) context).getPermissionTip()) {
                        return;
                    }
                    // Read before the switch but used only in case 1.
                    boolean thereIsExecutingCommand = ((MainActivity) context).hasCloudView();
                    // result must be a decimal integer; any code other than 0 to 3 matches no case
                    // and has no effect.
                    final int code = Integer.parseInt(result);
                    switch (code) {
                        case 0:
                            AppUtils.showAlert(context, R.string.funcParamInvalid, null);
                            break;
                        case 1:
                            // A remote scene or an open cloud view blocks the re-login flow: the
                            // cloud views are refreshed and the user is told to close the drawing
                            // first.
                            if (((DrawingScene) currentView.getScene()).isRemote()
                                    || thereIsExecutingCommand) {
                                ((MainActivity) context).refreshCloudViews();
                                AppUtils.showAlert(context, R.string.doLoginAfterCloseDrawing, null);
                                break;
                            }
                            // Otherwise the user state is refreshed and the user is asked to log
                            // in again.
                            GApplication.getInstance().refreshUserState();
                            AppUtils.showAlert(context, R.string.reLogin, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(getContext(), VipinformationActivity.class);
                                    getContext().startActivity(intent);
                                }
                            });
                            break;
                        case 2:
                            // Members are told the function is outside their plan; others are
                            // offered the purchase screen.
                            if (GApplication.getInstance().isVip) {
                                AppUtils.showAlert(context, R.string.func_not_in_membership, null);
                            } else {
                                AppUtils.showAlert(context, R.string.vipNeedPurchase, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getContext(), VipinformationActivity.class);
                                        getContext().startActivity(intent);
                                    }
                                });
                            }
                            break;
                        case 3: {
                            int command_code = GFuncDelegate.getCode(Integer.parseInt(buffer.toString()));
                            // Layer commands also receive this view's controller, so the started
                            // tool gets the same visibility controller the show, hide and restore
                            // buttons use.
                            Object[] args = new Object[]{cmdButton, managerOf(GLayerManagerView.this)};
                            currentView.getGestureHandler().switchTool(command_code, args);
                            break;
                        }
                    }
                }

                @Override
                public void onError(String errcode, String errmsg) {
                    // Network failures show one generic alert, subject to the same
                    // getPermissionTip check.
                    if (!((MainActivity) context).getPermissionTip()) {
                        return;
                    }
                    AppUtils.showAlert(context, R.string.network_has_problem, null);
                }
            });
        }
    }

    /**
     * Static accessors let the inner listener reach getManager and currentView.
     */
    public static LayerVisibilityController managerOf(GLayerManagerView view) {
        return view.getManager();
    }

    public static GView currentViewOf(GLayerManagerView view) {
        return view.currentView;
    }
}
