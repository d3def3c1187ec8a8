package app.drawing.main;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import java.io.File;

/**
 * The Uri under which a local file is handed to another app in an intent (share, camera output,
 * open with). It is a file Uri, not the manifest's FileProvider, which only ShareUtils' WeChat
 * share uses; as in ExportPackageDialog, the VM policy is cleared on API 24 and later so that
 * starting the intent does not throw for an exposed file Uri.
 */
public final class FileUris {
    private FileUris() {
    }

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        return Uri.fromFile(file);
    }

    public static Uri getUri(Context context, File file) {
        return getUriForFile(context, file);
    }

    public static Uri fromFile(Context context, File file) {
        return getUriForFile(context, file);
    }
}
