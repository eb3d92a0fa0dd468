/*
 * show starts a one-shot timer on a main-looper Handler and dismiss cancels it, so the runnable
 * acts only for the current showing. When it fires, it dismisses the dialog first and then passes
 * the dialog to the listener.
 */
package com.cylanex.mobile.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cylanex.mobile.callback.OnTimeOutListener;

/**
 * A spinning progress dialog that, given a time-out above 0, closes itself when the time runs
 * out while it is showing and tells its OnTimeOutListener.
 */
public class BaseProgessDialog extends ProgressDialog {
    /**
     * The main looper makes the runnable touch the dialog on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long timeOut;
    private OnTimeOutListener timeOutListener;
    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // hide() leaves the timer queued, so the runnable acts only if the dialog is still
            // showing.
            if (isShowing()) {
                dismiss();
                if (timeOutListener != null) {
                    timeOutListener.onTimeOut(BaseProgessDialog.this);
                }
            }
        }
    };

    public BaseProgessDialog(Context context) {
        super(context);
    }

    public static BaseProgessDialog createProgressDialog(Context context, long timeOut, OnTimeOutListener listener) {
        BaseProgessDialog dialog = new BaseProgessDialog(context);
        dialog.setTimeOut(timeOut, listener);
        return dialog;
    }

    /**
     * Takes effect at the next show. A timer already pending keeps its old delay but calls the new
     * listener.
     */
    public void setTimeOut(long timeOut, OnTimeOutListener listener) {
        this.timeOut = timeOut;
        this.timeOutListener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Cancelling first restarts the count on a repeated show. For example, with timeOut 5000
        // and a second show at 3000 ms, the dialog closes 5000 ms after the second show.
        handler.removeCallbacks(timeOutRunnable);
        // A timeOut of 0 or less turns the time-out off.
        if (timeOut > 0) {
            handler.postDelayed(timeOutRunnable, timeOut);
        }
    }

    @Override
    public void dismiss() {
        // Removed before closing so that a closed dialog leaves no pending callback.
        handler.removeCallbacks(timeOutRunnable);
        super.dismiss();
    }
}
