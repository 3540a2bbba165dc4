package com.tw.brilenor.common.util;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

/**
 * Screen adaptation by density: layouts are designed for a screen DESIGN_WIDTH_DP wide (its
 * shorter side), so the density is scaled to make the shorter side exactly that many dp on any
 * device. For example 1080 px gives density 3.
 */
public class DisplayUtil {

    private static final float DESIGN_WIDTH_DP = 360f;

    private DisplayUtil() {
    }

    /**
     * Must be called before setContentView. The font scale the user chose is kept: scaledDensity
     * keeps its ratio to density.
     */
    public static void setCustomDensity(Activity activity, Application application) {
        DisplayMetrics appMetrics = application.getResources().getDisplayMetrics();
        int shortSide = Math.min(appMetrics.widthPixels, appMetrics.heightPixels);
        if (shortSide <= 0 || appMetrics.density <= 0) {
            return;
        }
        float fontScale = appMetrics.scaledDensity / appMetrics.density;
        float targetDensity = shortSide / DESIGN_WIDTH_DP;
        float targetScaledDensity = targetDensity * fontScale;
        int targetDensityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);

        apply(appMetrics, targetDensity, targetScaledDensity, targetDensityDpi);
        apply(activity.getResources().getDisplayMetrics(), targetDensity, targetScaledDensity,
                targetDensityDpi);
    }

    private static void apply(DisplayMetrics metrics, float density, float scaledDensity, int densityDpi) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = densityDpi;
    }
}
