/*
 * Builds a row of eight measuring buttons and turns presses into tool switches on the current
 * view's gesture handler. Three buttons, each with a hint, use ToolClickListener, which passes the
 * button's state value straight to switchTool. The other five use CommandClickListener, which
 * first checks login and asks GFuncDelegate.fetchFile for a permission result, then switches to a
 * code derived from the fetched buffer only on success. Both listeners restart the active tool
 * when its button is already checked, and both need setCurrentView to have set a view first.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.GFuncDelegate;
import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.account.VipinformationActivity;
import com.gardevik.drawingexplorer.viewer.engine.GView;

import app.ui.dialog.AppUtils;
import app.display.Density;
import app.drawing.main.DrawingScene;
import app.cache.tree.ResultCallback;
import app.viewpoint.ui.ViewHintSource;

import java.util.ArrayList;
import java.util.List;

public class GMeasureToolsView extends RelativeLayout implements ViewHintSource {

    public LinearLayout buttonLayout;
    public List<GCmdImgButton> buttons;

    public GView currentView;

    public GMeasureToolsView(Context context) {
        super(context);
        initLayout();
        initButtons();
    }

    public final void initLayout() {
        buttonLayout = new LinearLayout(getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The row is as wide as its buttons and 45 units tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                Density.getInstance().toPixels(45));
        addView(buttonLayout, params);
    }

    @Override
    public void setCurrentView(GView view) {
        currentView = view;
    }

    @Override
    public void reset() {

    }

    public final void initButtons() {
        final Context context = getContext();
        // Two shared listeners: tcl for tools started locally, ccl for commands that need the
        // server check.
        ToolClickListener tcl = new ToolClickListener();
        CommandClickListener ccl = new CommandClickListener();

        // Shared LayoutParams for all eight buttons: width w with weight 1 and full height, with
        // no margins set.
        int w = Density.getInstance().toPixels(54.000004f);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT, 1);

        buttons = new ArrayList<GCmdImgButton>();

        GCmdImgButton lnbtn = new GCmdImgButton(context);
        lnbtn.setSrcImage(R.drawable.ic_measure_length);
        // With tcl the state value is the tool code itself and is handed to switchTool unchanged.
        lnbtn.state = 8;
        lnbtn.setOnClickListener(tcl);
        lnbtn.setHint(context.getString(R.string.measureDistance));
        buttons.add(lnbtn);

        GCmdImgButton rbtn = new GCmdImgButton(context);
        rbtn.setSrcImage(R.drawable.ic_polyline_length);
        // With ccl the state value is sent to fetchFile, not to switchTool; this button and the
        // other ccl buttons set no hint.
        rbtn.state = 301;
        rbtn.setOnClickListener(ccl);
        buttons.add(rbtn);

        GCmdImgButton abtn = new GCmdImgButton(context);
        abtn.setSrcImage(R.drawable.ic_measure_area);
        abtn.state = 181;
        abtn.setOnClickListener(ccl);
        buttons.add(abtn);

        GCmdImgButton aabtn = new GCmdImgButton(context);
        aabtn.setSrcImage(R.drawable.ic_measure_angle);
        aabtn.state = 192;
        aabtn.setOnClickListener(ccl);
        buttons.add(aabtn);

        GCmdImgButton arbtn = new GCmdImgButton(context);
        arbtn.setSrcImage(R.drawable.ic_measure_arclength);
        arbtn.state = 269;
        arbtn.setOnClickListener(ccl);
        buttons.add(arbtn);

        GCmdImgButton xybtn = new GCmdImgButton(context);
        xybtn.setSrcImage(R.drawable.ic_measure_radius);
        xybtn.state = 334;
        xybtn.setOnClickListener(ccl);
        buttons.add(xybtn);

        GCmdImgButton copybtn = new GCmdImgButton(getContext());
        copybtn.setSrcImage(R.drawable.ic_measure_coord);
        copybtn.state = 9;
        copybtn.setOnClickListener(tcl);
        copybtn.setHint(context.getString(R.string.measureCoord));
        buttons.add(copybtn);

        GCmdImgButton cobtn = new GCmdImgButton(getContext());
        cobtn.setSrcImage(R.drawable.ic_commentscale);
        cobtn.state = 10;
        cobtn.setOnClickListener(tcl);
        cobtn.setHint(context.getString(R.string.scaleSetting));
        buttons.add(cobtn);

        // Gives every button the common look: transparent background, grey when checked, and
        // 1-unit padding. w is reused because the width is already held in params.
        for (int i = 0; i < buttons.size(); ++i) {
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
     * Applies the same gate as the layer command listener: a login check, then fetchFile with the
     * button's state, then an action chosen by the numeric result. Example: for an unchecked
     * button with state 181, a logged-in user and the result "3", the buffer's text is parsed and
     * mapped by GFuncDelegate.getCode, and the tool starts with only the button as its argument.
     */
    public class CommandClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (v instanceof GCmdImgButton) {
                final GCmdImgButton button = (GCmdImgButton) v;
                // A checked button restarts the active tool unless its state is 0; an unchecked
                // button with state 0 is ignored.
                if (button.isChecked()) {
                    if (button.state != 0) {
                        currentView.getGestureHandler().restartTool();
                    }
                } else {
                    if (button.state == 0) {
                        return;
                    }
                    final Context context = getContext();
                    // Without login only an alert is shown, whose confirm action opens the
                    // membership screen; no request is sent.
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

                    // Passed to fetchFile and read only in case 3, where its text must parse as an
                    // int.
                    final StringBuffer buffer = new StringBuffer();
                    GFuncDelegate.fetchFile(button.state, buffer, new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // context must be a MainActivity; when getPermissionTip returns false
                            // the result is dropped silently.
                            if (!((MainActivity) context).getPermissionTip()) {
                                return;
                            }
                            boolean thereIsExecutingCommand = ((MainActivity) context).hasCloudView();
                            // result must be a decimal integer; codes other than 0 to 3 match no
                            // case and do nothing.
                            final int code = Integer.parseInt(result);
                            switch (code) {
                                case 0:
                                    AppUtils.showAlert(context, R.string.funcParamInvalid, null);
                                    break;
                                case 1:
                                    // A remote scene or an open cloud view stops the re-login
                                    // flow: the cloud views are refreshed and the user is told to
                                    // close the drawing first. Otherwise the user state is
                                    // refreshed and the user is sent to log in again.
                                    if (((DrawingScene) currentView.getScene()).isRemote()
                                            || thereIsExecutingCommand) {
                                        ((MainActivity) context).refreshCloudViews();
                                        AppUtils.showAlert(context, R.string.doLoginAfterCloseDrawing, null);
                                        break;
                                    }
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
                                    // Members are told the function is outside their plan;
                                    // non-members are offered the purchase screen.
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
                                    // Measuring commands get only the button, not a layer
                                    // controller.
                                    Object[] args = new Object[]{button};
                                    currentView.getGestureHandler().switchTool(command_code, args);
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onError(String errcode, String errmsg) {
                            // Network errors show one generic alert, under the same
                            // getPermissionTip check.
                            if (!((MainActivity) context).getPermissionTip()) {
                                return;
                            }
                            AppUtils.showAlert(context, R.string.network_has_problem, null);
                        }
                    });
                }
            }
        }
    }

    /**
     * Starts tools without any login or server check. Example: pressing the unchecked button with
     * state 9 calls switchTool(9, {button}); pressing it again while checked calls restartTool
     * instead.
     */
    public class ToolClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (v instanceof GCmdImgButton) {
                final GCmdImgButton button = (GCmdImgButton) v;
                if (button.isChecked()) {
                    if (button.state != 0) {
                        currentView.getGestureHandler().restartTool();
                    }
                } else {
                    if (button.state == 0) {
                        return;
                    }

                    Object[] args = new Object[]{button};
                    currentView.getGestureHandler().switchTool(button.state, args);
                }
            }
        }
    }
}
