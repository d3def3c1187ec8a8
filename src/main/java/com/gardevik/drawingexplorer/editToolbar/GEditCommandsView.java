/*
 * Shows a horizontally scrolling strip of nine command buttons and turns taps on them into tool
 * changes on the current GView's gesture handler. The constructor builds the inner row layout
 * first and then the buttons, and the button width it computes is what reset uses to decide
 * whether to show the one-time swipe prompt. Local buttons switch tools directly. The three
 * array-built buttons and the one with state 365 first go through GFuncDelegate.fetchFile and
 * react to its numeric status with alerts, a jump to VipinformationActivity or a tool switch. Both
 * listeners read currentView, so setCurrentView must run before any button is tapped.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.GFuncDelegate;
import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.VipinformationActivity;
import com.gardevik.drawingexplorer.viewer.engine.GView;

import app.cache.tree.ResultCallback;
import app.display.Density;
import app.drawing.main.DrawingScene;
import app.ui.dialog.AppUtils;
import app.viewpoint.ui.ViewHintSource;

import java.util.ArrayList;
import java.util.List;

public class GEditCommandsView extends HorizontalScrollView implements
		ViewHintSource {
	public LinearLayout layout;
	public GView currentView;
	public List<GCmdImgButton> buttons;

	/**
	 * Set in createButtons and read by reset to estimate the strip's total width.
	 */
	public int buttonWidth;

	public GEditCommandsView(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false); // 无滚动条
		// initLayout must come first, since createButtons adds every button to layout.
		initLayout();
		createButtons();
	}

	@Override
	public String getViewHint() {
		// Returns the hint of the first checked button in list order, or null when none is
		// checked.
		for (int i = 0; i < buttons.size(); i++) {
			GToolBarImgButton button = buttons.get(i);
			if (button.isChecked()) {
				return button.getHint();
			}
		}
		return null;
	}

	@Override
	public void setCurrentView(GView view) {
		currentView = view;
	}

	/**
	 * Matches a tool kind against each button's state; the toolbar uses this to tell whether the
	 * active tool belongs to this panel.
	 */
	public boolean hasCommand(int cmdid) {
		for (GCmdImgButton next : buttons)
			if (next.state == cmdid) {
				return true;
			}
		return false;
	}

	@Override
	public void reset() {
		// 当总长度大于手机宽度的时候
		// 增加左右滑动的提示
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// Example: with 9 buttons at 90 px each, length is 810, which exceeds a 720 px screen, so
		// the prompt path runs.
		int length = buttons.size() * buttonWidth;
		if (length > dm.widthPixels) {
			// 判断是否已经提示过向左滑动
			Context c = getContext();
			SharedPreferences pref = c.getSharedPreferences("share",
					Context.MODE_PRIVATE);
			// The key is a fixed string with 1 appended, so the flag is shared by every instance
			// and the broadcast goes out at most once while the stored flag stays true.
			String hasShown = "ToolbarSwipeLeft_PromptView_hasShown"
					+ String.valueOf(1);
			boolean shown = pref.getBoolean(hasShown, false);
			if (!shown) {
				// 没有显示过
				// 发送广播
				Intent it = new Intent(
						"com.gardevik.drawingexplorer.swipeLeftPrompt");
				getContext().sendBroadcast(it);
				// 提示后不再进行提示
				SharedPreferences.Editor editor = pref.edit();
				// The flag is set right after sending so later resets skip the broadcast; commit
				// writes it synchronously.
				editor.putBoolean(hasShown, true);
				editor.commit();
			}
		}
	}

	public final void createButtons() {
		Context c = getContext();
		LocalCommandClickListener listener0 = new LocalCommandClickListener();
		RemoteCommandClickListener listener1 = new RemoteCommandClickListener();
		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		// Width is the smaller of Density's pixel value for 54.000004 and one eighth of the screen
		// width. For example, if Density gives 108 on a 720 px screen, 720 / 8 = 90 wins.
		buttonWidth = Math.min(Density.getInstance().toPixels(54.000004f), dm.widthPixels / 8);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				buttonWidth, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

		buttons = new ArrayList<GCmdImgButton>();
		// state, images and hints are parallel arrays read by the same index, so they must keep
		// equal length and order. These buttons use the remote listener.
		int[] state = new int[] { 281, 347, 351 };
		int[] images = new int[] { R.drawable.icon_bookmarks, R.drawable.ic_set_mark,
				R.drawable.ic_text_discipline };
		String[] hints = new String[] { c.getString(R.string.set_bookmark),
				c.getString(R.string.set_mark),
				c.getString(R.string.text_discipline) };
		for (int i = 0; i < state.length; i++) {
			GCmdImgButton button = new GCmdImgButton(getContext());
			button.setSrcImage(images[i]);
			button.state = state[i];
			button.setHint(hints[i]);
			button.setOnClickListener(listener1);
			buttons.add(button);
		}

		GCmdImgButton button = new GCmdImgButton(c);
		button.setSrcImage(R.drawable.icon_add);
		button.state = 3;
		button.setHint(c.getString(R.string.commands_add_cursor));
		button.setOnClickListener(listener0);
		buttons.add(button);
		button = new GCmdImgButton(c);
		button.setSrcImage(R.drawable.icon_minus);
		button.state = 4;
		button.setHint(c.getString(R.string.commands_erase_cursor));
		button.setOnClickListener(listener0);
		buttons.add(button);
		button = new GCmdImgButton(c);
		button.setSrcImage(R.drawable.icon_zoom_pressed);
		button.state = 2;
		button.setLocked(true);
		button.setHint(c.getString(R.string.commands_zoom_cursor));
		button.setOnClickListener(listener0);
		buttons.add(button);

		button = new GCmdImgButton(c);
		button.setSrcImage(R.drawable.icon_text);
		button.state = 6;
		button.setHint(c.getString(R.string.commands_text));
		button.setOnClickListener(listener0);
		buttons.add(button);

		button = new GCmdImgButton(c);
		button.setSrcImage(R.drawable.icon_copy);
		button.state = 365;
		button.setLocked(true);
		button.setHint(c.getString(R.string.text_sharetonews));
		button.setOnClickListener(listener1);
		buttons.add(button);

		button = new GCmdImgButton(getContext());
		button.setSrcImage(R.drawable.icon_cactus);
		button.state = 7;
		button.setHint(c.getString(R.string.text_cactus));
		button.setOnClickListener(listener0);
		buttons.add(button);

		// Every button shares one LayoutParams with weight 1 and gets the same transparent,
		// checked-colour and padding styling before it is added in list order.
		for (int i = 0; i < buttons.size(); i++) {
			GToolBarImgButton button_ = buttons.get(i);

			button_.setLayoutParams(lp);
			button_.setBackgroundColor(Color.TRANSPARENT);
			button_.setCheckedBackgroundColor(0xff8b8b8b);

			button_.setScaleType(ScaleType.CENTER_INSIDE);
			int p = Density.getInstance().toPixels(1.0f);
			button_.setPadding(p, p, p, p);

			layout.addView(button_);
		}
	}

	public final void initLayout() {
		layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);

		// The row height is fixed from Density's pixel value for 45, while the width fills the
		// scroll view.
		int height = Density.getInstance().toPixels(45.0f);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		this.addView(layout, lp);
	}

	public class LocalCommandClickListener implements OnClickListener {
		public LocalCommandClickListener() {
		}

		@Override
		public void onClick(View v) {
			// Views other than GCmdImgButton are ignored, so the cast below cannot fail.
			if (!(v instanceof GCmdImgButton)) {
				return;
			}

			GCmdImgButton btn = (GCmdImgButton) v;
			// A tap on the already checked button restarts the tool; otherwise its state is passed
			// to switchTool with the button as the parameter. State 0 does nothing.
			if (btn.isChecked()) {
				if (btn.state != 0) {
					currentView.getGestureHandler().restartTool();
				}
			} else {
				if (btn.state != 0) {
					Object[] param = { btn };
					currentView.getGestureHandler().switchTool(btn.state, param);
				}
			}
		}
	}

	public class RemoteCommandClickListener implements OnClickListener {
		public RemoteCommandClickListener() {
		}

		@Override
		public void onClick(View v) {
			if (!(v instanceof GCmdImgButton)) {
				return;
			}

			// btn and c are final so the anonymous callbacks below can capture them.
			final GCmdImgButton btn = (GCmdImgButton) v;
			if (btn.isChecked()) {
				if (btn.state != 0) {
					currentView.getGestureHandler().restartTool();
				}
			} else {
				if (btn.state != 0) {
					final Context c = getContext();
					// Only authorized users reach fetchFile; everyone else gets a prompt that
					// opens VipinformationActivity.
					if (GApplication.getInstance().isAuthorized) {
						final StringBuffer info = new StringBuffer();
						// info is passed to fetchFile and is read only in the status 3 branch,
						// where its text is parsed as an integer.
						GFuncDelegate.fetchFile(btn.state, info, new ResultCallback<String>() {
							@Override
							public void onSuccess(String result) {
								// Each callback returns early when getPermissionTip is false. The
								// context must be a MainActivity, or the cast throws.
								if (!((MainActivity) c).getPermissionTip())
									return;
								boolean isBusy = ((MainActivity) c).hasCloudView();
								// result must be a decimal integer string, because
								// Integer.parseInt throws on anything else. Statuses other than 0
								// to 3 are ignored.
								int status = Integer.parseInt(result);
								if (status == 0) {
									AppUtils.showAlert(c,
											R.string.alert_cactus_server,
											null);
								} else if (status == 1) {
									final DrawingScene scene = (DrawingScene) currentView
											.getScene();
									// When the scene is remote or a cloud view exists, cloud views
									// are refreshed and only an informational alert is shown.
									if (scene.isRemote() || isBusy) {
										((MainActivity) c).refreshCloudViews();
										AppUtils.showAlert(
												c,
												R.string.positioning_save_async,
												null);
									} else {
										GApplication.getInstance().refreshUserState();
										AppUtils.showAlert(
												c,
												R.string.alert_modify_scene,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														Intent it = new Intent(
																getContext(),
																VipinformationActivity.class);

														getContext()
																.startActivity(
																		it);
													}
												});
									}
								} else if (status == 2) {
									if (GApplication.getInstance().isExpired) {
										AppUtils.showAlert(
												c,
												R.string.alert_enter_shixiao,
												null);
									} else {
										AppUtils.showAlert(
												c,
												R.string.alert_shiyong_user,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														Intent it = new Intent(
																getContext(),
																VipinformationActivity.class);

														getContext()
																.startActivity(
																		it);
													}
												});
									}
								} else if (status == 3) {
									// The tool id comes from GFuncDelegate.getCode applied to the
									// fetched info, not from btn.state.
									int e = GFuncDelegate.getCode(Integer
											.parseInt(info.toString()));
									Object[] param = { btn };
									currentView
											.getGestureHandler()
											.switchTool(e, param);

								}
							}

							@Override
							public void onError(String error, String message) {
								// Any fetch error, whatever its code, shows the same network
								// alert.
								if (!((MainActivity) c).getPermissionTip())
									return;
								AppUtils.showAlert(c,
										R.string.msg_err_network, null);
							}
						});
					} else {
						AppUtils.showAlert(c, R.string.pipe_fuction_prompt,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent it = new Intent(getContext(),
												VipinformationActivity.class);

										getContext().startActivity(it);
									}
								});
					}
				}
			}
		}
	}
}
