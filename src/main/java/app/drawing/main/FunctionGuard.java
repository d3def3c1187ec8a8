/*
 * Gates a feature behind a server check before letting the caller run it. Logged-out users get an
 * upgrade prompt. For logged-in users a fetch returns a state code as text and also fills a flag
 * buffer. Only state 3 reaches the caller, whose onSuccess receives a code derived from that
 * buffer; the other states end in alerts, and some of those open VipinformationActivity when
 * confirmed. The two variants differ in where the permission-tip check applies and in an extra
 * remote-drawing branch for state 1.
 */
package app.drawing.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.GDrawingView;
import com.gardevik.drawingexplorer.GFuncDelegate;
import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.VipinformationActivity;

import app.cache.tree.ResultCallback;
import app.ui.dialog.AppUtils;

public class FunctionGuard
{
    /**
     * The view's context is cast to MainActivity without a check; callback.onError is never
     * called.
     */
    public static void guardWithView(final int funcId, final GDrawingView view, final ResultCallback<Integer> callback)
    {
        if (GApplication.getInstance().isLoggedIn)
        {
            final Context context = view.getContext();
            // Filled by fetchFile and parsed as an integer only in state 3.
            final StringBuffer flags = new StringBuffer();
            GFuncDelegate.fetchFile(funcId, flags, new ResultCallback<String>()
            {
                @Override
                public void onSuccess(String result)
                {
                    // When MainActivity's permission tip is off, the result is dropped without any
                    // alert.
                    if (!((MainActivity) context).getPermissionTip())
                    {
                        return;
                    }
                    boolean sceneBusy = ((MainActivity) context).hasCloudView();
                    // 服务器返回的功能使用状态
                    int state = Integer.parseInt(result);
                    int messageId;
                    // A result that is not a number makes parseInt throw NumberFormatException;
                    // any state outside 0 to 3 does nothing.
                    switch (state)
                    {
                        case 0:
                            AppUtils.showAlert(context, R.string.try_out, null);
                            return;
                        case 1:
                            // State 1 with a remote drawing or a cloud view showing refreshes the
                            // cloud views and shows a hint, with no upgrade path. Otherwise the
                            // user state is refreshed and the upgrade alert follows.
                            if (((DrawingScene) view.getScene()).isRemote() || sceneBusy)
                            {
                                ((MainActivity) context).refreshCloudViews();
                                AppUtils.showAlert(context, R.string.try_out_finish_hint, null);
                                return;
                            }
                            messageId = R.string.feature_upgrade;
                            GApplication.getInstance().refreshUserState();
                            break;
                        case 2:
                            // Enterprise users get a plain not-open notice instead of an upgrade
                            // prompt.
                            if (GApplication.getInstance().isEnterprise)
                            {
                                AppUtils.showAlert(context, R.string.feature_not_open, null);
                                return;
                            }
                            messageId = R.string.feature_upgrade_3;
                            break;
                        case 3:
                            // The buffer must hold an integer here; getCode turns it into the
                            // value handed to the caller.
                            int code = GFuncDelegate.getCode(Integer.parseInt(flags.toString()));
                            callback.onSuccess(code);
                            return;
                        default:
                            return;
                    }
                    // Confirming this alert opens VipinformationActivity.
                    AppUtils.showAlert(context, messageId, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Intent intent = new Intent(context, VipinformationActivity.class);
                            context.startActivity(intent);
                        }
                    });
                }

                @Override
                public void onError(String errorCode, String errorMessage)
                {
                    // Errors are also silent while the permission tip is off; otherwise a generic
                    // failure alert is shown.
                    if (!((MainActivity) context).getPermissionTip())
                    {
                        return;
                    }
                    AppUtils.showAlert(context, R.string.process_failed, null);
                }
            });
        }
        else
        {
            // Logged-out users get the upgrade prompt without any server call.
            AppUtils.showAlert(view.getContext(), R.string.feature_upgrade_2, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Intent intent = new Intent(view.getContext(), VipinformationActivity.class);
                    view.getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Same flow for callers that have only a context. State 1 always shows the upgrade alert, and
     * the permission tip is checked only on errors and only when the context is a MainActivity.
     */
    public static void guardWithContext(final int funcId, final Context context, final ResultCallback<Integer> callback)
    {
        if (GApplication.getInstance().isLoggedIn)
        {
            final StringBuffer flags = new StringBuffer();
            GFuncDelegate.fetchFile(funcId, flags, new ResultCallback<String>()
            {
                @Override
                public void onError(String errorCode, String errorMessage)
                {
                    if ((context instanceof MainActivity))
                    {
                        if (!((MainActivity) context).getPermissionTip())
                        {
                            return;
                        }
                    }
                    // Uses a different failure message from the view variant.
                    AppUtils.showAlert(context, R.string.process_failed_2, null);
                }

                @Override
                public void onSuccess(String result)
                {
                    // 服务器返回的功能使用状态
                    int state = Integer.parseInt(result);
                    int messageId;
                    switch (state)
                    {
                        case 0:
                            AppUtils.showAlert(context, R.string.try_out, null);
                            return;
                        case 1:
                            messageId = R.string.feature_upgrade;
                            GApplication.getInstance().refreshUserState();
                            break;
                        case 2:
                            if (GApplication.getInstance().isEnterprise)
                            {
                                AppUtils.showAlert(context, R.string.feature_not_open, null);
                                return;
                            }
                            messageId = R.string.feature_upgrade_3;
                            break;
                        case 3:
                            int code = GFuncDelegate.getCode(Integer.parseInt(flags.toString()));
                            callback.onSuccess(code);
                            return;
                        default:
                            return;
                    }
                    AppUtils.showAlert(context, messageId, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Intent intent = new Intent(context, VipinformationActivity.class);
                            context.startActivity(intent);
                        }
                    });
                }
            });
        }
        else
        {
            AppUtils.showAlert(context, R.string.feature_upgrade_2, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Intent intent = new Intent(context, VipinformationActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }
}
