/*
 * Sends a sign-up request from Register2Activity on a background thread and shows the outcome on
 * the UI thread. onPreExecute shows a loading dialog; doInBackground posts username, captcha and
 * password; onPostExecute dismisses the dialog and shows the result. The background step returns a
 * Map whose "code" is the server status and whose "body" holds either a RegisterInfoHolder (code
 * 1) or a RegisterErrorHolder, or returns null. The timedOut flag is set in the background and
 * read on the UI thread. Success opens LoginActivity1; each failure shows a dialog chosen by the
 * server's error code.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.api.HttpUtil;
import com.gardevik.drawingexplorer.account.model.ApiUrls;
import com.gardevik.drawingexplorer.account.model.StatusMessage;
import com.gardevik.drawingexplorer.account.model.SuperProjectInfo;
import com.gardevik.drawingexplorer.account.ui.AlertMessageDialog;
import com.gardevik.drawingexplorer.account.ui.LoadingDialog;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

// 注册请求的异步任务，返回结果是封装了响应状态和内容的Map
class RegisterTask extends AsyncTask<String, Void, Map> {
	/**
	 * Set on the worker thread when the request times out or returns null; showRegisterResult
	 * reads it after doInBackground has finished.
	 */
	private boolean timedOut = false;
	private String accountName;// 用户输入的登录账号
	/**
	 * Created in onPreExecute and dismissed in showRegisterResult, unless the task was cancelled.
	 */
	private LoadingDialog progressDialog;
	final Register2Activity activity;

	RegisterTask(Register2Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// 显示操作等待框
		progressDialog = LoadingDialog.create(activity,
				activity.getString(R.string.pwdreset_loading));
		progressDialog.show();
		super.onPreExecute();
	}

	@Override
	protected Map doInBackground(String... params) {
		// Runs off the UI thread; params must hold username, captcha and password in that order.
		return requestRegister(params);
	}

	@Override
	protected void onPostExecute(Map result) {
		showRegisterResult(result);
	}

	protected Map requestRegister(String... params) {
		// Any missing index throws ArrayIndexOutOfBoundsException, so callers must pass all three
		// values.
		accountName = params[0];// 用户名
		String captchaValue = params[1];// 验证码
		String password = params[2];// 密码
		String REQUEST_URL = ApiUrls.signupUrl;
		Map<String, Object> registerParams = new HashMap<>();
		registerParams.put("accountName", accountName);
		registerParams.put("captchaValue", captchaValue);
		registerParams.put("password", password);
		registerParams.put("type", "10");
		// deviceId is read from the activity, so it must be set before execute() is called.
		registerParams.put("deviceid", activity.deviceId);
		// Stays null on a timeout or a JSON parse error. On a parse error the UI shows the generic
		// registration error.
		Map result = null;
		try {
			String json = HttpUtil.request(REQUEST_URL, registerParams);
			// A null reply is treated the same as a connect or socket timeout.
			if (json == null) {
				timedOut = true;
			} else {
				JSONObject jsonObject = new JSONObject(json);
				int code = jsonObject.getInt("code");// 响应的信息状态值
				// "body" is itself a JSON string, so it is parsed again in each branch below.
				String body = jsonObject.getString("body");
				Map<String, Object> infoMap = new HashMap<String, Object>();
				infoMap.put("code", code);
				if (code == 1) {
					RegisterInfoHolder registerInfoHolder = new RegisterInfoHolder(
							activity);
					// "userinfo" is nested as a string inside body, so it takes a second parse
					// before its fields are read.
					String info = new JSONObject(body).getString("userinfo");
					JSONObject infoJson = new JSONObject(info);
					SuperProjectInfo projectInfo = new SuperProjectInfo();
					// Each getString or getBoolean throws when its key is missing, leaving result
					// null so the generic error dialog appears.
					projectInfo.setProjectName(infoJson.getString("id"));
					projectInfo.setCustomerPhone(infoJson.getString("birthday"));
					projectInfo
							.setOwnerName(infoJson.getString("username"));
					projectInfo
							.setRenewable(infoJson.getBoolean("mobileVerified"));
					projectInfo.setStartDate(infoJson.getString("email"));
					projectInfo.setActive(infoJson.getBoolean("enterpriseUser"));
					projectInfo
							.setExpandable(infoJson.getBoolean("verified"));
					projectInfo.setStatus(infoJson.getString("gender"));
					projectInfo.setRegion(infoJson.getString("globalId"));
					projectInfo.setRemark(infoJson.getString("avatarPath"));
					projectInfo
							.setUpgradable(infoJson.getBoolean("emailVerified"));
					projectInfo.setProjectId(infoJson
							.getString("fullname"));
					projectInfo.setEndDate(infoJson.getString("mobile"));
					registerInfoHolder.setInfo(projectInfo);
					infoMap.put("body", registerInfoHolder);
				} else {
					RegisterErrorHolder registerErrorHolder = new RegisterErrorHolder(
							activity);
					StatusMessage statusMessage = new StatusMessage();
					// On failure the "err" string holds the server's error code and message, read
					// the same way as userinfo.
					String error = new JSONObject(body).getString("err");
					JSONObject infoJson = new JSONObject(error);
					statusMessage.setCode(infoJson.getInt("code"));
					statusMessage.setMessage(infoJson.getString("message"));
					registerErrorHolder.setError(statusMessage);
					infoMap.put("body", registerErrorHolder);
				}
				result = infoMap;
			}
		} catch (ConnectTimeoutException e1) {
			// Both timeout types only set the flag; result stays null, but the time-out dialog
			// takes priority over the generic error.
			timedOut = true;
			e1.printStackTrace();
		} catch (SocketTimeoutException e2) {
			timedOut = true;
			e2.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void showRegisterResult(Map result) {
		// 如果任务被取消，直接返回
		if (isCancelled()) {
			return;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (timedOut) {
			AlertMessageDialog.newInstance(activity, null,
					activity.getString(R.string.time_out)).show();
		} else {
			if (result != null) {
				// 注册失败只给出提示
				int code = (Integer) result.get("code");
				if (code == 1) {
					Toast.makeText(activity,
							activity.getString(R.string.register_succeed_tologin),
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(activity, LoginActivity1.class);
					// If LoginActivity1 is already in the back stack, the activities above it are
					// finished, so Back does not return to the registration screens.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
				} else {
					String message;// 根据错误码显示返回的错误信息
					RegisterErrorHolder body = (RegisterErrorHolder) result
							.get("body");
					StatusMessage error = body.error;
					int errorCode = error.getCode();
					// Each known error code maps to a local string; 1044 and any unknown code both
					// show register_error.
					switch(errorCode){
					case 1002:
						message = activity.getString(R.string.username_not_error);
						break;
					case 1003:
						message = activity.getString(R.string.register_exist);
						break;
					case 1005:
						message = activity.getString(R.string.code_error);
						break;
					case 1006:
						message = activity.getString(R.string.pwd_error);
						break;
					case 1044:
						message = activity.getString(R.string.register_error);
						break;
					default:
						message = activity.getString(R.string.register_error);
						break;
					}
					AlertMessageDialog.newInstance(activity,
							null, message).show();
				}
			} else {
				AlertMessageDialog.newInstance(activity, null,
						activity.getString(R.string.register_error)).show();
			}
			// Reached only when there was no timeout.
			super.onPostExecute(result);
		}
	}
}
