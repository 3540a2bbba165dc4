package com.tw.brilenor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tw.brilenor.ui.MainActivity;
import com.tw.brilenor.ui.login.LoginActivity;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user does: MyApplication and LoginActivity under Robolectric, the server
 * address set through the login screen's hidden setting, against the backend stand-in started
 * in-process on a free port.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class JobTestBase {

    protected BackendServer server;

    /** What a request's callback threw: on a device it would end the app. */
    private static final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    /** The seed the stand-in starts from; a test class may edit it. */
    protected JsonObject seed() {
        return BackendServer.defaultSeed();
    }

    @Before
    public void startServer() {
        RxJavaPlugins.setErrorHandler(crashes::add);
        server = BackendServer.start(0, seed());
    }

    /**
     * Robolectric keeps the app's static singletons from one test to the next, while Android would
     * start each run in a new process: drop them so the next test starts clean.
     */
    @After
    public void stopServerAndProcess() throws Exception {
        server.stop();
        RxJavaPlugins.reset();
        crashes.clear();
        AppLauncher.toastsDrawn = 0;
        clear("com.tw.brilenor.common.util.SharedUtils", "sharedUtils");
        clear("com.tw.brilenor.common.util.ToastMgr", "toast");
        clear("com.tw.brilenor.component.net.RetrofitClient", "mInstance");
        clear("com.tw.brilenor.component.net.RetrofitClient", "mRetrofit");
        clear("com.tw.brilenor.logic.UserDataManager", "mInstance");
        clear("com.tw.brilenor.logic.VersionManager", "version");
        clear("com.tw.brilenor.common.util.AppManager", "instance");
        clear("org.greenrobot.eventbus.EventBus", "defaultInstance");
        clear("com.squareup.picasso.Picasso", "singleton");
    }

    private static void clear(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Starts the app from its launcher activity and points it at the stand-in. */
    protected LoginActivity startApp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        setAddress(login, "127.0.0.1:" + server.port());
        return login;
    }

    /** Sets the server address through the login screen's hidden setting, as a user does. */
    protected static void setAddress(LoginActivity login, String address) {
        for (int i = 0; i < 3; i++) {
            tap(login.findViewById(R.id.view_show_setting));
        }
        type(login, R.id.et_url, address);
        tap(login.findViewById(R.id.tv_confirm_url));
    }

    /** Types the account and password, ticks the agreement and taps login. */
    protected void submitLogin(LoginActivity login, String account, String password) {
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        ((android.widget.CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        tap(login.findViewById(R.id.btn_login));
    }

    /** Logs in through the login screen and returns the main screen it opens. */
    protected MainActivity loginAs(String account, String password) {
        LoginActivity login = startApp();
        submitLogin(login, account, password);
        return (MainActivity) next(login, MainActivity.class);
    }

    /** Waits until the activity starts another one, and brings that one up as Android would. */
    protected Activity next(Activity from, Class<? extends Activity> expected) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertTrue(started[0].getComponent().getClassName(),
                started[0].getComponent().getClassName().equals(expected.getName()));
        Activity activity = Robolectric.buildActivity(expected, started[0]).setup().get();
        idle();
        return activity;
    }

    protected static void tap(View view) {
        assertTrue("not shown: " + view, view.isShown() || view.getParent() == null);
        view.performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Runs what the main thread has queued, the answers of the stand-in included. The simulated
     * clock moves on with real time, so delayed messages (Picasso's batches) are delivered too.
     */
    protected static void idle() {
        for (int i = 0; i < 5; i++) {
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        if (!crashes.isEmpty()) {
            throw new AssertionError("the app crashed", crashes.get(0));
        }
        sleep(20);
    }

    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            step();
        }
        idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The text of the last toast ToastMgr showed. */
    protected static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    /** The dialog on screen, or null. */
    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row at the position, after the list is scrolled to it. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A pull down from the top of the refresh layout, released far enough to refresh. */
    protected static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 15; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 20 + i * 20, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 320, 0));
        idle();
    }

    /** What another terminal sends the stand-in meanwhile: a POST of the body to api. */
    protected JsonObject post(String api, String body) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/resources/app/" + api).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Signs in at the stand-in as another terminal does and returns the token. */
    protected String tokenOf(String account) throws IOException {
        return post("login", "{\"username\":\"" + account + "\",\"password\":\"123456\"}")
                .getAsJsonObject("data").getAsJsonObject("loginInfo").get("access_token").getAsString();
    }
}
