/*
 * Keeps a per-install identity string in default shared preferences, masks 11-digit phone numbers
 * that start with 1 followed by 3 to 9, and opens a local file in another app through a content
 * URI and a chooser. The methods are static and independent of one another. Only getIdentity keeps
 * state, and that state lasts across calls and launches.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import app.drawing.main.FileUris;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;

import java.io.File;
import java.util.UUID;

public class AppUtils {

    public static String getIdentity() {
        String selectKey = "identity";
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GApplication.getInstance());
        // 读取已保存的 Identity
        String result = sp.getString(selectKey, null);
        // The first call on an install finds no saved value, makes a random UUID string and stores
        // it with a synchronous commit, so every later call returns that same string until app
        // data is cleared.
        if (result == null) {
            // 用随机 UUID 新建一个 Identity
            String qqId = "";
            if (TextUtils.isEmpty(qqId)) {
                qqId = UUID.randomUUID().toString();
            }
            // 保存新 Identity
            sp.edit().putString(selectKey, qqId).commit();
            result = qqId;
        }
        return result;
    }

    /**
     * 保留手机号码前3位和后2位，中间用星号替换
     *
     * @param num 手机号码
     * @return 例如 138****78
     */
    public static String maskPhone(String num) {
        // Any other input is returned unchanged. That includes null, a string of another length,
        // or a number whose second digit is 0 to 2, such as 12345678901.
        if (num != null && num.length() == 11 && num.matches("^1[3-9]\\d{9}$")) {
            return num.substring(0, 3) + "****" + num.substring(num.length() - 2);
        }
        return num;
    }

    /**
     * 用第三方应用打开文件
     *
     * @param context 上下文
     * @param path    文件路径
     */
    public static void openFile(Context context, String path) {
        File file = new File(path);
        // FileUris supplies the URI that is handed to the other app, and the read-permission flag
        // added below lets that app open it.
        Uri uri = FileUris.getUriForFile(context, file);

        // The extension is read from the URI text and lowercased, so report.PDF looks up "pdf". An
        // extension with no known type falls back to the generic binary type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (mimeType == null) {
            mimeType = "application/octet-stream";
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // NEW_TASK lets callers pass a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent chooser = Intent.createChooser(intent, context.getString(R.string.dialog_title_open));
        // When no activity can take the chooser, the failure is caught and shown as a toast
        // instead of propagating.
        try {
            context.startActivity(chooser);
        } catch (Exception e) {
            Toast.makeText(context, R.string.no_program, Toast.LENGTH_LONG).show();
        }
    }

}
