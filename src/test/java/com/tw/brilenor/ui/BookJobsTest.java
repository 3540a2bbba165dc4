/*
 * UI tests of today's bookings tab, the bookings overview screen and the phone booking screen, run
 * against the test backend. Tests drive the screens through helpers and check rows, toasts and the
 * overview grid. pickDate and pickFromPopup each open a field and confirm a choice in the dialog
 * or popup list that opens. grid() turns the overview panel into one string with a slot and its
 * plates per row, and assertGrid waits for the expected string. bookAsOtherDesk posts a booking as
 * sa2 straight to the API, a change the app sees only after reloading.
 */
package com.tw.brilenor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tw.brilenor.AppLauncher;
import com.tw.brilenor.JobTestBase;
import com.tw.brilenor.R;
import com.tw.brilenor.ui.main.BookDetailActivity;
import com.tw.brilenor.ui.main.PhoneBookActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Today's bookings, booking overview, phone booking. */
public class BookJobsTest extends JobTestBase {

    @Test
    public void todaysBookingsConfirmAndPullToRefresh() throws Exception {
        MainActivity main = loginAs("sa1", "123456");
        RecyclerView list = main.findViewById(R.id.rv_book_list);
        // sa1's list holds the five bookings seeded for today.
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        View own = row(list, 0);
        assertEquals("京A10001", text(own, R.id.tv_car_num));
        assertEquals("09:00-10:00", text(own, R.id.tv_book_time));
        tap(own.findViewById(R.id.btn_sure));
        // Confirming shows a toast, and the row is rebound without its confirm button and with the
        // advisor's name.
        waitUntil(() -> "预约已确认，已推送微信消息".equals(toast()));
        waitUntil(() -> row(list, 0).findViewById(R.id.btn_sure).getVisibility() == View.GONE);
        assertEquals("张伟", text(row(list, 0), R.id.tv_sa_name));

        // A booking made by sa2 shows up only after a pull to refresh, as the sixth row at index
        // 5.
        bookAsOtherDesk("京C30001", "T02");
        pull(main.findViewById(R.id.refresh_layout));
        waitUntil(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("京C30001", text(row(list, 5), R.id.tv_car_num));
        AppLauncher.screenshot(main, "j8_book_list");
    }

    @Test
    public void overviewShowsEachSlotsCarsForThePickedDate() throws Exception {
        MainActivity main = loginAs("sa1", "123456");
        Activity detail = openOverview(main);
        // The overview starts on today's date, which LocalDate.toString() writes as
        // year-month-day, with sa1's own name as advisor.
        assertEquals(LocalDate.now().toString(), text(detail, R.id.tv_date));
        assertEquals("张伟", text(detail, R.id.tv_advisor));
        assertGrid(detail, "09:00-10:00 京A10001 | 10:00-11:00 京A10002 | 14:00-15:00 京A10005");
        pickDate(detail.findViewById(R.id.tv_date), LocalDate.now().plusDays(1));
        // For tomorrow only the 10:00 slot has a car, the seeded 京A10008.
        assertGrid(detail, "09:00-10:00 | 10:00-11:00 京A10008 | 14:00-15:00");
        AppLauncher.screenshot(detail, "j9_overview");
    }

    @Test
    public void phoneBookingShowsInTodaysListAndOverview() throws Exception {
        MainActivity main = loginAs("sa1", "123456");
        RecyclerView list = main.findViewById(R.id.rv_book_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        // The pager is moved to the third tab and back before the phone booking button is tapped;
        // showTab draws frames so each page change can finish.
        showTab(main, 2);
        showTab(main, 0);
        tap(main.findViewById(R.id.btn_phone_book));
        Activity book = next(main, PhoneBookActivity.class);
        type(book, R.id.et_car_num, "b20003");
        RecyclerView customers = book.findViewById(R.id.rv_customers);
        waitUntil(() -> customers.getVisibility() == View.VISIBLE);
        tap(row(customers, 0));
        assertEquals("京B20003", text(book, R.id.et_car_num));
        assertEquals("罗琳", text(book, R.id.et_customer));
        assertEquals("13800000011", text(book, R.id.et_phone));
        pickDate(book.findViewById(R.id.tv_book_date), LocalDate.now());
        // Index 2 is the third slot, shown with a double dash as 14:00--15:00.
        pickFromPopup(book.findViewById(R.id.tv_book_time), 2);
        assertEquals("14:00--15:00", text(book, R.id.tv_book_time));
        AppLauncher.screenshot(book, "j10_phone_book");
        tap(book.findViewById(R.id.btn_submit));
        waitUntil(() -> "提交成功".equals(toast()) && book.isFinishing());

        // The phone booking is appended as the sixth row, still unconfirmed, and the overview
        // lists it in the 14:00 slot after 京A10005.
        waitUntil(() -> list.getAdapter().getItemCount() == 6);
        View added = row(list, 5);
        assertEquals("京B20003", text(added, R.id.tv_car_num));
        assertEquals(View.VISIBLE, added.findViewById(R.id.btn_sure).getVisibility());
        assertGrid(openOverview(main), "09:00-10:00 京A10001 | 10:00-11:00 京A10002 | 14:00-15:00 京A10005 京B20003");
    }

    @Test
    public void phoneBookingRefusesEmptyFieldsAndShortPlates() throws Exception {
        MainActivity main = loginAs("sa1", "123456");
        tap(main.findViewById(R.id.btn_phone_book));
        Activity book = next(main, PhoneBookActivity.class);
        View submit = book.findViewById(R.id.btn_submit);
        tap(submit);
        assertEquals("请填写车牌号", toast());

        RecyclerView customers = book.findViewById(R.id.rv_customers);
        // Two characters after the prefix bring up suggestions; cutting back to the prefix hides
        // them again.
        type(book, R.id.et_car_num, "京B2");
        waitUntil(() -> customers.getVisibility() == View.VISIBLE);
        type(book, R.id.et_car_num, "京B");
        // Nothing is awaited here, so idle() lets the text change run before the visibility is
        // checked.
        idle();
        assertEquals(View.GONE, customers.getVisibility());

        tap(submit);
        assertEquals("请填写客户姓名", toast());
        type(book, R.id.et_customer, "王五");
        tap(submit);
        assertEquals("请填写客户电话", toast());
        type(book, R.id.et_phone, "13900000000");
        tap(submit);
        assertEquals("请选择预约日期", toast());
        pickDate(book.findViewById(R.id.tv_book_date), LocalDate.now());
        tap(submit);
        assertEquals("请选择预约时间段", toast());
        // A slot picked for one date is dropped when another date is picked.
        pickFromPopup(book.findViewById(R.id.tv_book_time), 0);
        pickDate(book.findViewById(R.id.tv_book_date), LocalDate.now().plusDays(1));
        // The slot field is emptied by the new date, so submitting asks for a slot again.
        assertEquals("", text(book, R.id.tv_book_time));
        tap(submit);
        assertEquals("请选择预约时间段", toast());
        assertFalse(book.isFinishing());
    }

    @Test
    public void overviewWithoutSlotsStillTakesAnAdvisorPick() throws Exception {
        JsonObject seed = seed();
        // An empty slots array replaces the seeded slots, and the server is restarted with it
        // before logging in.
        seed.add("slots", new JsonArray());
        server.stop();
        server = BackendServer.start(0, seed);
        MainActivity main = loginAs("sa1", "123456");
        Activity detail = openOverview(main);
        pickFromPopup(detail.findViewById(R.id.tv_advisor), 0);
        // Index 0 of the advisor popup is the all-advisors entry, and picking it works even with
        // no slots.
        assertEquals("全部", text(detail, R.id.tv_advisor));
        waitUntil(() -> dialog() == null);
        // Waits for any dialog to close; with no slots the grid reads as an empty string.
        assertGrid(detail, "");
    }

    @Test
    public void othersBookingsAdvisorFilterAndServerFailure() throws Exception {
        MainActivity main = loginAs("sa1", "123456");
        RecyclerView list = main.findViewById(R.id.rv_book_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        // Another advisor's booking has no confirm button and shows that advisor's name.
        View others = row(list, 2);
        assertEquals("京A10003", text(others, R.id.tv_car_num));
        assertEquals(View.GONE, others.findViewById(R.id.btn_sure).getVisibility());
        assertEquals("李娜", text(others, R.id.tv_sa_name));

        Activity detail = openOverview(main);
        pickFromPopup(detail.findViewById(R.id.tv_advisor), 0);
        assertEquals("全部", text(detail, R.id.tv_advisor));
        // With all advisors the grid lists every booking per slot; index 2 then narrows it to one
        // other advisor's two cars.
        assertGrid(detail, "09:00-10:00 京A10001 京A10003 | 10:00-11:00 京A10002 | 14:00-15:00 京A10004 京A10005");
        pickFromPopup(detail.findViewById(R.id.tv_advisor), 2);
        assertEquals("李娜", text(detail, R.id.tv_advisor));
        assertGrid(detail, "09:00-10:00 京A10003 | 10:00-11:00 | 14:00-15:00 京A10004");

        // With the server stopped, reloading the same date fails, and the screen shows its no-data
        // text and hides the panel.
        server.stop();
        pickDate(detail.findViewById(R.id.tv_date), LocalDate.now());
        waitUntil(() -> detail.findViewById(R.id.tv_nodata).isShown());
        assertEquals(View.GONE, detail.findViewById(R.id.panel).getVisibility());
        AppLauncher.screenshot(detail, "j9_overview_no_data");
    }

    /** Taps a bottom tab; frames are drawn so that the pager's page scroll runs to its end. */
    private static void showTab(MainActivity main, int index) {
        tap(((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(index));
        View screen = main.getWindow().getDecorView();
        // Bitmap.createBitmap needs a width and height above zero, so the window must already be
        // laid out; ten draws with idle() between them let the page scroll run.
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            screen.draw(frame);
            idle();
        }
    }

    private Activity openOverview(MainActivity main) {
        tap(main.findViewById(R.id.btn_book_detail));
        return next(main, BookDetailActivity.class);
    }

    /** Waits until the overview grid reads as expected: per row its slot, then its cars. */
    private static void assertGrid(Activity detail, String expected) {
        // waitUntil is expected to throw AssertionError on timeout; assertEquals then fails again
        // with the expected and the actual grid in its message.
        try {
            waitUntil(() -> expected.equals(grid(detail)));
        } catch (AssertionError e) {
            assertEquals(expected, grid(detail));
        }
    }

    private static String grid(Activity detail) {
        ViewGroup panel = detail.findViewById(R.id.panel);
        // The panel's first child, its first child and that one's first child are assumed to be
        // the view group holding one row group per slot.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) panel.getChildAt(0)).getChildAt(0)).getChildAt(0);
        List<String> out = new ArrayList<>();
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            StringBuilder texts = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                // Newlines are dropped so a cell spread over lines reads as one.
                String cell = ((TextView) row.getChildAt(c)).getText().toString().replace("\n", "");
                // The first cell (the slot) gets no leading space and empty cells add nothing;
                // cells 09:00-10:00, 京A10001 and an empty one give "09:00-10:00 京A10001".
                texts.append(cell.isEmpty() || c == 0 ? cell : " " + cell);
            }
            out.add(texts.toString());
        }
        return String.join(" | ", out);
    }

    /** Opens the date dialog, turns its picker to the date and confirms. */
    private static void pickDate(View field, LocalDate date) {
        tap(field);
        Dialog dialog = dialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker))
                .updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        tap(dialog.findViewById(R.id.tv_sure));
    }

    /** Opens the drop-down list under the field and taps its entry at the position. */
    private static void pickFromPopup(View field, int position) {
        tap(field);
        // Assumes the latest popup's content view is the list of entries.
        RecyclerView items = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        tap(row(items, position));
    }

    /** What another front desk does meanwhile: sa2 books a car for today at the stand-in. */
    private void bookAsOtherDesk(String plate, String slot) throws Exception {
        String token = tokenOf("sa2");
        JsonObject book = new JsonObject();
        book.addProperty("customerCarNumber", plate);
        book.addProperty("customerName", "许可");
        book.addProperty("customerPhone", "13800000017");
        // Today's date in ISO form, with the slot given by its setting code.
        book.addProperty("appointmentTime", LocalDate.now().toString());
        book.addProperty("appointmentSettingCode", slot);
        assertEquals(1, post("appointment/addAppointment?access_token=" + token, book.toString()).get("status").getAsInt());
    }
}
