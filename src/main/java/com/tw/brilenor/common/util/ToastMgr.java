/*
 * Shows short messages through one shared Toast built from a custom layout. init must run once
 * before any toast call: it keeps the context, inflates the layout and creates the Toast. Each
 * toast overload finds the message TextView in that view, sets the text and duration, and shows
 * the same Toast again.
 */
package com.tw.brilenor.common.util;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.brilenor.R;

public class ToastMgr {
    private static Context mContext;
    private static Toast toast;

    public static Context getContext() {
        return mContext;
    }

    private ToastMgr() {

    }

    /**
     * Only the first call does anything, because later calls find toast already set; the first
     * call's context is the one kept.
     */
    public static void init(Context context) {
        if (toast == null) {
            mContext = context;
            View view = LayoutInflater.from(context).inflate(R.layout.customer_toast, null, false);
            toast = new Toast(context);
            toast.setView(view);
        }
    }

    public static void toast(CharSequence text) {
        // Overloads without a duration use Toast.LENGTH_SHORT.
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void toast(int resId) {
        toast(resId, Toast.LENGTH_SHORT);
    }

    public static void toast(CharSequence text, int duration) {
        // Before init, the call logs an error and returns without showing anything.
        if (toast == null) {
            Log.e("ToastMgr", "ToastMgr" + " is not initialized, please call init once before you call this method");
            return;
        }
        TextView tv = toast.getView().findViewById(R.id.message);
        tv.setText(text);
        toast.setDuration(duration);
        toast.show();
    }

    public static void toast(int resId, int duration) {
        if (toast == null) {
            Log.e("ToastMgr", "ToastMgr" + " is not initialized, please call init once before you call this method");
            return;
        }
        TextView tv = toast.getView().findViewById(R.id.message);
        tv.setText(resId);
        toast.setDuration(duration);
        toast.show();
    }
}
