package com.tw.brilenor.ui;

import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.tw.brilenor.AppLauncher;
import com.tw.brilenor.JobTestBase;
import com.tw.brilenor.R;
import com.tw.brilenor.common.util.SharedUtils;
import com.tw.brilenor.logic.UserDataManager;
import com.tw.brilenor.ui.login.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs J1–J7: start, server address, agreement, login, main screen, logout, personal centre. */
public class LoginJobsTest extends JobTestBase {

    @Test
    public void startShowsLoginScreenWithDefaultAddress() throws Exception {
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("api.example", SharedUtils.getInstance().get("baseUrl"));
        assertTrue(JPushInterface.inited);
        assertEquals(View.GONE, login.findViewById(R.id.ll_url).getVisibility());
        AppLauncher.screenshot(login, "login");
    }

    @Test
    public void advisorLogsInToMainScreen() throws Exception {
        MainActivity main = loginAs("sa1", "123456");
        assertEquals("U001", UserDataManager.getInstance().getUserCode());
        assertEquals("U001", JPushInterface.alias);
        assertTrue(SharedUtils.getInstance().get("autoLogin", false));
        waitUntil(() -> main.repairTypes != null && main.carSeries != null && main.carModels != null);
        AppLauncher.screenshot(main, "main");
    }
}
