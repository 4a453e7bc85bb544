/*
 * Wraps View.postOnAnimation, which exists from API 16, so callers on older platforms must not
 * reach this call.
 */
package com.briletix.fridge.ty.fridgecontrol.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Calls that need API level 16.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable run) {
        view.postOnAnimation(run);
    }

}
