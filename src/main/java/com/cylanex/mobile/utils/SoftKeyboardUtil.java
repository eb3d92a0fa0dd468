/*
 * Closes the soft keyboard for several views through the system InputMethodManager, one window
 * token at a time.
 */
package com.cylanex.mobile.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class SoftKeyboardUtil {
    /** Hides the soft keyboard from each of the views. */
    public static void hideSoftKeyboard(Context context, List<View> views) {
        // Looked up once and reused for every view in the list.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (View view : views) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
