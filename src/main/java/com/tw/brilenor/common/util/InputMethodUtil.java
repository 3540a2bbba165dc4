/*
 * Closes the soft keyboard attached to a view's window through the system input method service.
 * Null arguments, or a missing service, make it do nothing.
 */
package com.tw.brilenor.common.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtil {

    private InputMethodUtil() {
    }

    /**
     * Hides the soft keyboard shown for the window of view.
     */
    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 sets no restriction, so the keyboard hides whether it was opened implicitly
            // or explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
