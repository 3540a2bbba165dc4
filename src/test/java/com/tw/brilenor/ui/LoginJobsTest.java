/*
 * Robolectric tests that drive the login screen, main screen, update prompt, logout and personal
 * centre against a BackendServer held in the inherited server field. They check views, toasts,
 * dialogs, started activities and the values SharedUtils keeps. Some state outlives an activity,
 * such as the saved account, the autoLogin flag and the agreement tick. That state is read back
 * through SharedUtils or by building a second LoginActivity. After steps that reach the server,
 * waitUntil polls a condition instead of asserting at once. restartServer swaps in a server seeded
 * from an edited defaultSeed, so version data can differ per test.
 */
package com.tw.brilenor.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;

import backend.BackendServer;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.tw.brilenor.AppLauncher;
import com.tw.brilenor.JobTestBase;
import com.tw.brilenor.R;
import com.tw.brilenor.common.util.SharedUtils;
import com.tw.brilenor.component.net.RetrofitClient;
import com.tw.brilenor.logic.apiservice.APIConstants;
import com.tw.brilenor.ui.login.LoginActivity;
import com.tw.brilenor.ui.personal.PersonalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, server address, agreement, login, main screen, logout, personal centre. */
public class LoginJobsTest extends JobTestBase {

    /** MyApplication sets everything up and the login screen opens. */
    @Test
    public void startShowsLoginScreenWithDefaultAddress() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("api.example", SharedUtils.getInstance().get("baseUrl"));
        assertEquals("http://api.example/resources/app/", APIConstants.fullUrl);
        assertNotNull(RetrofitClient.getInstance());
        assertTrue(JPushInterface.inited);
        assertEquals("api.example", text(login, R.id.et_url));
        // The address row starts hidden and only the three-tap sequence in the next test reveals
        // it.
        assertEquals(View.GONE, login.findViewById(R.id.ll_url).getVisibility());
        AppLauncher.screenshot(login, "login");
    }

    /** Three taps show the address setting; the address is saved; empty is refused. */
    @Test
    public void serverAddressIsSetThroughHiddenSetting() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.view_show_setting));
        tap(login.findViewById(R.id.view_show_setting));
        // After two taps the row is still GONE, which pins the count at exactly three.
        assertEquals(View.GONE, login.findViewById(R.id.ll_url).getVisibility());
        tap(login.findViewById(R.id.view_show_setting));
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_url).getVisibility());

        // A single space is refused as empty, so the input is trimmed before the check, and the
        // refused value leaves baseUrl at the default.
        type(login, R.id.et_url, " ");
        tap(login.findViewById(R.id.tv_confirm_url));
        assertEquals("请设置地址", toast());
        assertEquals("api.example", SharedUtils.getInstance().get("baseUrl"));

        // The running server's own port makes this address reachable, so the login below can only
        // reach MainActivity if requests really use it.
        type(login, R.id.et_url, "127.0.0.1:" + server.port());
        tap(login.findViewById(R.id.tv_confirm_url));
        assertEquals("设置成功", toast());
        assertEquals(View.GONE, login.findViewById(R.id.ll_url).getVisibility());
        assertEquals("127.0.0.1:" + server.port(), SharedUtils.getInstance().get("baseUrl"));
        // Every later request goes to the new address.
        submitLogin(login, "sa1", "123456");
        next(login, MainActivity.class);
    }

    /** The agreement opens in a dialog with a WebView; the tick is saved. */
    @Test
    public void agreementOpensAndTickIsSaved() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The WebView inside the dialog is located by walking the dialog's decor view with
        // findWebView.
        tap(login.findViewById(R.id.tv_protocol));
        Dialog dialog = dialog();
        assertTrue(dialog instanceof AlertDialog);
        WebView webView = findWebView(dialog.getWindow().getDecorView());
        // ShadowWebView records the last URL passed to it, so the agreement page is checked
        // without rendering anything.
        assertEquals("http://agreement.example/", ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(webView)).getLastLoadedUrl());
        // Dismissing first keeps the agreement dialog from being mistaken for the one the
        // declaration tap must open.
        dialog.dismiss();
        tap(login.findViewById(R.id.tv_declaration));
        assertNotNull(dialog());

        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        // Setting the box alone, with no button tap, already stores isAgreeProtocol, and a fresh
        // LoginActivity restores the tick from it.
        assertTrue(SharedUtils.getInstance().get("isAgreeProtocol", false));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_protocol)).isChecked());
    }

    /** An advisor logs in, everything is saved, and the next start logs in by itself. */
    @Test
    public void advisorLogsInAndNextStartLogsInByItself() {
        MainActivity main = loginAs("sa1", "123456");
        SharedUtils prefs = SharedUtils.getInstance();
        assertEquals("sa1", prefs.get("account"));
        assertEquals("123456", prefs.get("password"));
        assertEquals("U001", prefs.get("userCode"));
        // The server issues a new random token on each login, so only a non-empty value is
        // asserted.
        assertFalse(prefs.get("token").isEmpty());
        assertTrue(prefs.get("autoLogin", false));
        // The push alias is the userCode, not the account name.
        assertEquals("U001", JPushInterface.alias);
        // Finishing main lets the restart below show that the saved values alone refill both
        // fields and carry the login screen on to MainActivity.
        main.finish();

        LoginActivity restart = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("sa1", text(restart, R.id.et_account));
        assertEquals("123456", text(restart, R.id.et_password));
        next(restart, MainActivity.class);
    }

    /** What the login screen checks before and after asking the server. */
    @Test
    public void loginRefusals() throws Exception {
        LoginActivity login = startApp();
        type(login, R.id.et_account, "sa1");
        type(login, R.id.et_password, "123456");
        // Without the agreement ticked this check fires first, even with valid credentials.
        tap(login.findViewById(R.id.btn_login));
        assertEquals("请勾选用户协议和隐私声明", toast());

        // submitLogin gets past the agreement check, so each empty field is refused on its own
        // with a local toast.
        submitLogin(login, "", "123456");
        assertEquals(login.getString(R.string.please_input_name), toast());
        submitLogin(login, "sa1", "");
        assertEquals(login.getString(R.string.please_input_password), toast());

        // The server rejects a wrong password and the app shows that message in a dialog rather
        // than a toast, so the wait looks for the tv_content view.
        submitLogin(login, "sa1", "wrong");
        waitUntil(() -> dialog() != null && dialog().findViewById(R.id.tv_content) != null);
        assertEquals("用户名或密码错误", text(dialog().getWindow().getDecorView(), R.id.tv_content));
        dialog().dismiss();

        // jszg1 has the right password but is not an advisor; the server accepts the login, the
        // app still refuses it, so no activity starts and autoLogin stays false.
        submitLogin(login, "jszg1", "123456");
        waitUntil(() -> dialog() != null);
        assertEquals("该账号不是服务顾问,无法登录", text(dialog().getWindow().getDecorView(), R.id.tv_content));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(SharedUtils.getInstance().get("autoLogin", false));
        dialog().dismiss();

        // An address that answers with a web page, not with the backend's JSON.
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the system pick a free port, and the handler answers 200 with HTML, so the
        // request itself succeeds and only reading the body as JSON fails.
        web.createContext("/", exchange -> {
            byte[] page = "<html><body>欢迎</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        web.start();
        setAddress(login, "127.0.0.1:" + web.getAddress().getPort());
        submitLogin(login, "sa1", "123456");
        waitUntil(() -> "数据解析错误".equals(toast()));
        // Stopped with no delay before the next case switches the address again.
        web.stop(0);

        int closedPort;
        // Binding port 0 and closing the socket straight away gives a port that, most likely,
        // nothing listens on, so the login cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        setAddress(login, "127.0.0.1:" + closedPort);
        submitLogin(login, "sa1", "123456");
        waitUntil(() -> "无法连接服务器".equals(toast()));
    }

    /** Avatar, company, the three tabs and the lists the other screens need. */
    @Test
    public void mainScreenShowsUserCompanyAndTabs() throws Exception {
        MainActivity main = loginAs("sa1", "123456");
        ImageView avatar = main.findViewById(R.id.iv_avatar);
        // The avatar and the three lists arrive after the screen opens, so all four are awaited
        // together before any of them is read.
        waitUntil(() -> avatar.getDrawable() != null && main.carSeries != null
                && main.carModels != null && main.repairTypes != null);
        assertEquals("博力诺汽车服务中心", text(main, R.id.tv_company));
        // Relies on the default seed yielding six car models.
        assertEquals(6, main.carModels.size());
        for (String tab : new String[]{"今日预约", "今日到店", "车辆状态"}) {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            // Exactly one match per label rules out both a missing tab and a duplicated one.
            main.findViewById(R.id.bottom_bar).findViewsWithText(found, tab, View.FIND_VIEWS_WITH_TEXT);
            assertEquals(tab, 1, found.size());
        }
        // With the default seed no update dialog appears; newerVersionAsksForUpdate covers the
        // opposite case.
        assertNull(dialog());
        AppLauncher.screenshot(main, "main");
    }

    /** A newer version on the server asks for an update; a forced one cannot be cancelled. */
    @Test
    public void newerVersionAsksForUpdate() throws Exception {
        JsonObject seed = BackendServer.defaultSeed();
        // The seed holds these values as strings; versionCode 2 must be newer than the app's own
        // version for the prompt to show, and forceUpgrade 0 keeps cancel visible.
        seed.getAsJsonObject("version").addProperty("versionCode", "2");
        seed.getAsJsonObject("version").addProperty("forceUpgrade", "0");
        restartServer(seed);
        MainActivity main = loginAs("sa1", "123456");
        View content = dialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, content.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(seed.getAsJsonObject("version").get("content").getAsString(), text(content, R.id.tv_content));
        AppLauncher.screenshot(main, "update");
        // Confirming hands the versionUrl to an ACTION_VIEW intent instead of downloading inside
        // the app.
        tap(content.findViewById(R.id.tv_sure));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(seed.getAsJsonObject("version").get("versionUrl").getAsString(), open.getDataString());
        main.finish();

        // The same seed object is edited and reused, so only forceUpgrade differs from the first
        // round, and that alone hides cancel.
        seed.getAsJsonObject("version").addProperty("forceUpgrade", "1");
        restartServer(seed);
        loginAs("sa1", "123456");
        assertEquals(View.GONE, dialog().findViewById(R.id.tv_cancel).getVisibility());
    }

    /** Logout asks first, then stops push, forgets the auto-login and shows the login screen. */
    @Test
    public void logoutReturnsToLoginScreen() {
        MainActivity main = loginAs("sa1", "123456");
        tap(main.findViewById(R.id.iv_logout));
        View content = dialog().getWindow().getDecorView();
        assertEquals("确定退出吗？", text(content, R.id.tv_content));
        tap(content.findViewById(R.id.tv_sure));
        assertTrue(JPushInterface.stopped);
        assertFalse(SharedUtils.getInstance().get("autoLogin", false));
        // The main screen finishes itself, autoLogin is cleared so the next start stops at the
        // login screen, and the account field stays filled in.
        assertTrue(main.isFinishing());
        LoginActivity login = (LoginActivity) next(main, LoginActivity.class);
        assertEquals("sa1", text(login, R.id.et_account));
    }

    /** The personal centre shows the user and changes the password. */
    @Test
    public void personalCentreChangesPassword() throws Exception {
        MainActivity main = loginAs("sa1", "123456");
        tap(main.findViewById(R.id.iv_avatar));
        PersonalActivity personal = (PersonalActivity) next(main, PersonalActivity.class);
        assertEquals("张伟", text(personal, R.id.tv_name));

        type(personal, R.id.et_new_password, "654321");
        // A mismatched confirmation is refused with a toast before any request is made.
        type(personal, R.id.et_confirm_password, "654320");
        tap(personal.findViewById(R.id.btn_submit));
        assertEquals("两次输入的密码不一致", toast());

        type(personal, R.id.et_confirm_password, "654321");
        tap(personal.findViewById(R.id.btn_submit));
        // The locally saved password only changes once the server has answered, hence the wait.
        waitUntil(() -> "654321".equals(SharedUtils.getInstance().get("password")));
        AppLauncher.screenshot(personal, "personal");

        // The old password must now fail, which proves the server's copy changed and not just the
        // local one.
        LoginActivity login = startApp();
        submitLogin(login, "sa1", "123456");
        waitUntil(() -> dialog() != null && "用户名或密码错误".equals(text(dialog().getWindow().getDecorView(), R.id.tv_content)));
    }

    /**
     * Stops the current server and puts a new one on a free port into the inherited field, so code
     * that reads server afterwards sees the new instance and its seed.
     */
    private void restartServer(JsonObject seed) {
        server.stop();
        server = BackendServer.start(0, seed);
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found, checking a child's
     * subtree before later siblings, or null when there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
