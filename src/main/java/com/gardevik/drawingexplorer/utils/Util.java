package com.gardevik.drawingexplorer.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.regex.Pattern;

/** Input checks for the login and register screens, and toasts for StorageCheck. */
public class Util {

    /** A mainland mobile number: 11 digits, with the prefixes LoginActivity1 also accepts. */
    public static boolean checkPhone(String phone) {
        return phone != null
                && Pattern.matches("^(13[0-9]|14[0-9]|15[0-9]|17[0-8]|18[0-9])[0-9]{8}$", phone);
    }

    /** Shows a short toast; call it on the main thread. */
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Shows a short toast from any thread, by posting it to the main thread. */
    public static void showToastInOtherThread(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showToast(context, text);
            }
        });
    }
}
