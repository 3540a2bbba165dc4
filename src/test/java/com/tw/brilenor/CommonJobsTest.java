/*
 * Robolectric tests built on JobTestBase. The first drives TimeRangeDialog through its two tabs
 * and its pickers. It checks that a backward range is refused and that the listener gets formatted
 * start and end strings, both with and without time. The second sends a GET through
 * BookRequestBuilder to the local test server and checks that a String callback receives the body
 * unparsed.
 */
package com.tw.brilenor;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.tw.brilenor.common.widget.TimeRangeDialog;
import com.tw.brilenor.component.net.ResponseCallback;
import com.tw.brilenor.logic.apiservice.APIConstants;
import com.tw.brilenor.logic.apiservice.BookRequestBuilder;
import com.tw.brilenor.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** TimeRangeDialog and GET requests. */
public class CommonJobsTest extends JobTestBase {

    /** Two tabs of date and time; the range must go forward; the listener gets it formatted. */
    @Test
    public void timeRangeDialogHandsOnTheRange() throws Exception {
        // A real activity gives the dialog a window to attach to.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TimeRangeDialog dialog = new TimeRangeDialog(activity);
        List<String> range = new ArrayList<>();
        // The listener appends start and then end, so one confirm leaves both in order.
        dialog.setDateSelectListener((start, end) -> {
            range.add(start);
            range.add(end);
        });
        dialog.show();
        idle();
        QMUIViewPager pager = dialog.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());

        // With the pickers untouched the range is refused: the toast shows and the dialog stays
        // open.
        tap(dialog.findViewById(R.id.tv_sure));
        assertEquals("开始时间必须小于结束时间", toast());
        assertTrue(dialog.isShowing());

        List<View> tabs = new ArrayList<>();
        // The tab is found by its label text inside the segment view, since it has no id.
        dialog.findViewById(R.id.tab_segment).findViewsWithText((ArrayList<View>) tabs, "结束时间", View.FIND_VIEWS_WITH_TEXT);
        tap(tabs.get(0));
        assertEquals(1, pager.getCurrentItem());
        // endTp is private to the dialog, so reflection reaches it to set 10:30.
        TimePicker endTp = ReflectionHelpers.getField(dialog, "endTp");
        endTp.setCurrentHour(10);
        endTp.setCurrentMinute(30);
        AppLauncher.screenshot(activity, "time-range");
        tap(dialog.findViewById(R.id.tv_sure));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        // The start keeps its default of 00:00 today, so the listener receives "yyyy-MM-dd HH:mm"
        // strings, and the dialog closes after a valid range.
        assertEquals(List.of(today + " 00:00", today + " 10:30"), range);
        assertTrue(!dialog.isShowing());

        range.clear();
        // With time turned off the dialog hands on bare dates. A start moved to yesterday and an
        // end left at today give two "yyyy-MM-dd" strings.
        dialog.enableTime(false);
        dialog.show();
        DatePicker startDp = ReflectionHelpers.getField(dialog, "startDp");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        startDp.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE));
        tap(dialog.findViewById(R.id.tv_sure));
        assertEquals(List.of(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()), today), range);
    }

    /** A GET with its query through RetrofitClient; a String callback gets the raw body. */
    @Test
    public void getRequestHandsOnTheRawBody() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The QR image host is pointed at the stand-in's one GET path, the avatar image.
        String qrHost = APIConstants.QR_CODE;
        // The QR address is pointed at the local server's avatar image so the GET has a known
        // answer. The finally block puts the old value back for later tests.
        APIConstants.QR_CODE = "http://127.0.0.1:" + server.port() + "/resources/avatar.png?ticket=";
        String[] body = new String[1];
        try {
            BookRequestBuilder.getInstance().getQrCode("ticket_WO0001").call(new ResponseCallback<String>() {
                @Override
                public void onResponse(String response) {
                    body[0] = response;
                }

                @Override
                public void onError(String message) {
                    body[0] = "error " + message;
                }
            });
            // This polls the main looper until either callback has written, and fails after ten
            // seconds.
            waitUntil(() -> body[0] != null);
        } finally {
            APIConstants.QR_CODE = qrHost;
        }
        // Decoded as text, the PNG signature's first byte 0x89 becomes U+FFFD, followed by "PNG".
        // An error result shows up as the assertion message.
        assertTrue(body[0], body[0].startsWith("\uFFFDPNG"));
    }
}
