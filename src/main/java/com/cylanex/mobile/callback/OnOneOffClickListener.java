package com.cylanex.mobile.callback;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on to onSingleClick, and swallows the ones that follow it within a second.
 */
public abstract class OnOneOffClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 1000;
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }
}
