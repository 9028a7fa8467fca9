/*
 * Uses the Application context, so a toast can outlive the screen that asked for it.
 */
package com.zalvilix.yuexiaoshuo.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalvilix.yuexiaoshuo.ReaderApplication;

/**
 * Toasts may be asked for from any thread; they are shown on the main thread.
 */
public class ToastUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read and written only inside posted runnables, and so only on the main thread, with no lock
     * needed.
     */
    private static Toast singleToast;

    /**
     * Unlike showSingleToast, this cancels nothing, so long toasts queue one behind another.
     */
    public static void showLongToast(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ReaderApplication.getsInstance(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Replaces the toast on screen, so that only one is shown at a time.
     */
    public static void showSingleToast(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Null only before the first single toast.
                if (singleToast != null) {
                    singleToast.cancel();
                }
                singleToast = Toast.makeText(ReaderApplication.getsInstance(), msg, Toast.LENGTH_SHORT);
                singleToast.show();
            }
        });
    }
}
