package com.cylanex.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cylanex.mobile.callback.IResultCallback;

import java.util.function.Supplier;

/**
 * Waits for what the servers' replies bring about, running the main looper meanwhile as a device
 * would; and a callback that keeps what a module answers.
 */
public final class Replies implements IResultCallback<Object> {
    public volatile String success;
    public volatile String failure;

    public static <T> T await(Supplier<T> outcome) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        T value;
        while ((value = outcome.get()) == null || Boolean.FALSE.equals(value)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("nothing came in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return value;
    }

    /** The module's answer: "ok:" and the data, or "fail:" and the message. */
    public String answer() throws InterruptedException {
        return await(() -> success != null ? "ok:" + success : failure != null ? "fail:" + failure : null);
    }

    @Override
    public void onSuccess(Object data) {
        success = String.valueOf(data);
    }

    @Override
    public void onFailure(String errorCode) {
        failure = errorCode;
    }

    @Override
    public void onExtraError(String code) {
        failure = code;
    }

    @Override
    public void onTimeOut() {
        failure = "timeout";
    }

    @Override
    public void doFinally(String msg) {
    }
}
