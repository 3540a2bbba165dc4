package com.tw.brilenor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start. Android hosts the app; here Robolectric does the host's part: it creates
 * MyApplication from the manifest, this launcher starts the manifest's launcher activity as Android
 * does, lets it run, and writes what is on screen to target/screens/start.png.
 * Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /** Toasts of the running test already drawn; reset with the test. */
    static int toastsDrawn;

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("Screen: " + screenshot(activity, "start"));
    }

    /**
     * Draws the activity, the dialog showing over it and a toast shown since the last screenshot
     * into one PNG under target/screens/ and returns its file.
     */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            drawCentred(canvas, dialog.getWindow().getDecorView(), bitmap.getHeight() / 2);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (ShadowToast.shownToastCount() > toastsDrawn && !shadowOf(toast).isCancelled()) {
            drawCentred(canvas, toast.getView(), bitmap.getHeight() * 4 / 5);
        }
        toastsDrawn = ShadowToast.shownToastCount();
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void drawCentred(Canvas canvas, View view, int centreY) {
        if (view.getWidth() == 0 || view.isLayoutRequested()) {
            int spec = View.MeasureSpec.makeMeasureSpec(canvas.getWidth() * 4 / 5, View.MeasureSpec.AT_MOST);
            view.measure(spec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        canvas.save();
        canvas.translate((canvas.getWidth() - view.getWidth()) / 2f, centreY - view.getHeight() / 2f);
        view.draw(canvas);
        canvas.restore();
    }
}
