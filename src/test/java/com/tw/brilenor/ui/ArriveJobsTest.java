/*
 * Robolectric UI tests of the arrivals tab, each run against a backend started from a JSON seed
 * that this class adjusts. Every test logs in as an advisor and calls arrivals(), which opens the
 * tab and waits for its six rows. The test then works rows, popup lists and date dialogs through
 * the private helpers and checks what the list, the add and detail screens and the dialogs show.
 * The helpers find rows by plate in the adapter's data and scroll them into view. They open a
 * popup only after dismissing any popup that is showing. The one test that needs a different seed
 * restarts the server with it before logging in.
 */
package com.tw.brilenor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import backend.BackendServer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tw.brilenor.AppLauncher;
import com.tw.brilenor.JobTestBase;
import com.tw.brilenor.R;
import com.tw.brilenor.logic.entity.Book;
import com.tw.brilenor.ui.main.AddArriveActivity;
import com.tw.brilenor.ui.main.ArriveDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Today's arrivals, add arrival, arrival details, start reception. */
public class ArriveJobsTest extends JobTestBase {

    /**
     * Gives zero-padded year-month-day text; day() formats with it so that expected dates can be
     * compared with the date fields and row texts.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Adds yesterday's arrival 京A10008 and a bare walk-in arrival 京D40001 of sa1 today, and makes
     * the default delivery 26 hours so that the preset delivery time always falls on another day.
     */
    @Override
    protected JsonObject seed() {
        // Each change below edits the base seed in place before it is returned. The first entry of
        // defaults is set to 26 because the reception test expects the picker's preset to be now
        // plus 26 hours.
        JsonObject seed = super.seed();
        seed.getAsJsonArray("defaults").get(0).getAsJsonObject().addProperty("defaultValue", "26");
        // The appointment at index 7 becomes yesterday's arrival, so it is listed only after the
        // date header is moved back one day (todaysArrivalsAndDatePick expects 京A10008 there).
        JsonObject yesterday = seed.getAsJsonArray("appointments").get(7).getAsJsonObject();
        yesterday.addProperty("arrived", true);
        yesterday.addProperty("toStoreDate", "{today-1}");
        // Appointment 9 is an arrived walk-in with no brand, model, purchase date, repair type or
        // slot. It is the sixth row arrivals() waits for, and the record whose detail screen
        // refuses to save.
        seed.getAsJsonArray("appointments").add(JsonParser.parseString("{\"id\": 9, \"appointmentCode\": \"AP0009\","
                + " \"appointmentType\": \"10070003\", \"appointmentStatus\": \"10100001\", \"appointmentTime\": \"{today}\","
                + " \"userCode\": \"U001\", \"customerCarNumber\": \"京D40001\", \"customerName\": \"马可\","
                + " \"customerPhone\": \"13800000099\", \"arrived\": true, \"toStoreDate\": \"{today}\"}"));
        return seed;
    }

    @Test
    public void todaysArrivalsAndDatePick() throws Exception {
        MainActivity main = loginAs("sa1", "123456");
        RecyclerView list = arrivals(main);
        // The date header starts on today, in the same format that day(0) produces.
        assertEquals(day(0), shown(main, R.id.tv_arrvie_date));
        View own = rowOf(list, "京A10002");
        assertEquals("10:00-11:00", text(own, R.id.tv_book_time));
        assertEquals("丰田 卡罗拉", text(own, R.id.tv_car_model));
        assertEquals("一般维修", text(own, R.id.tv_repair_type));
        assertEquals("2020-03-15", text(own, R.id.tv_buy_time));
        // icon() compares the resource id the row's drawable came from: this booking shows the
        // chat icon, 京A10005 the phone icon, and 京A10006 hides the icon while keeping its space.
        assertEquals(R.mipmap.ic_wechat, icon(own));
        assertEquals(View.VISIBLE, own.findViewById(R.id.btn_start_reception).getVisibility());
        // An own row offers reception and hides the advisor name; another advisor's row, checked
        // next, does the reverse.
        assertEquals(View.GONE, own.findViewById(R.id.tv_sa_name).getVisibility());
        assertEquals(R.mipmap.ic_phone, icon(rowOf(list, "京A10005")));
        assertEquals(View.INVISIBLE, rowOf(list, "京A10006").findViewById(R.id.iv_type).getVisibility());
        View other = rowOf(list, "京A10004");
        assertEquals(View.GONE, other.findViewById(R.id.btn_start_reception).getVisibility());
        assertEquals("李娜", text(other, R.id.tv_sa_name));
        AppLauncher.screenshot(main, "arrive_list");

        tap(main.findViewById(R.id.tv_arrvie_date));
        assertEquals("选择到店日期", text(dialog().getWindow().getDecorView(), R.id.tv_title));
        // The date-only dialog hides its time picker, while the reception dialog in another test
        // shows it.
        assertEquals(View.GONE, dialog().findViewById(R.id.time_picker).getVisibility());
        pickDate(-1);
        assertEquals(day(-1), shown(main, R.id.tv_arrvie_date));
        // The list reloads after the pick, so the test waits until the adapter holds just the
        // seeded yesterday arrival.
        waitUntil(() -> plates(list).equals(List.of("京A10008")));
        assertEquals("京A10008", text(row(list, 0), R.id.tv_car_num));
        AppLauncher.screenshot(main, "arrive_list_yesterday");
    }

    @Test
    public void addArrivalFromPlateLookup() throws Exception {
        MainActivity main = loginAs("sa1", "123456");
        RecyclerView list = arrivals(main);
        tap(main.findViewById(R.id.btn_add_arrive));
        Activity add = next(main, AddArriveActivity.class);
        // The typed text is lower case and has no province prefix, yet the suggestion list shows
        // 京A10003.
        type(add, R.id.et_car_num, "a10003");
        RecyclerView customers = add.findViewById(R.id.rv_customers);
        waitUntil(() -> customers.getVisibility() == View.VISIBLE);
        assertEquals("车牌号：京A10003", text(row(customers, 0), R.id.tv_car_num));
        tap(row(customers, 0));
        assertEquals("吴刚", shown(add, R.id.et_customer));
        assertEquals("13800000003", shown(add, R.id.et_phone));
        assertEquals("本田", shown(add, R.id.tv_car_series));
        assertEquals("雅阁", shown(add, R.id.tv_car_model));
        assertEquals("2018-08-20", shown(add, R.id.tv_buy_time));
        // The brand list may arrive after the screen opens, so popupOpens is retried until a popup
        // is showing.
        waitUntil(() -> popupOpens(add, R.id.tv_car_series));
        pick("丰田");
        // After a brand change, the model popup must list only that brand's two models before one
        // is picked.
        waitUntil(() -> popupOpens(add, R.id.tv_car_model) && items().equals(List.of("卡罗拉", "凯美瑞")));
        pick("凯美瑞");
        tap(add.findViewById(R.id.tv_buy_time));
        // A purchase date 400 days back; Calendar.add crosses month and year borders, and
        // day(-400) later expects the same date in the row.
        pickDate(-400);
        waitUntil(() -> popupOpens(add, R.id.tv_repair_type));
        pick("钣金喷漆");
        AppLauncher.screenshot(add, "add_arrive");
        tap(add.findViewById(R.id.btn_sure));
        waitUntil(add::isFinishing);

        waitUntil(() -> plates(list).contains("京A10003"));
        View added = rowOf(list, "京A10003");
        assertEquals("丰田 凯美瑞", text(added, R.id.tv_car_model));
        assertEquals("钣金喷漆", text(added, R.id.tv_repair_type));
        assertEquals(day(-400), text(added, R.id.tv_buy_time));
        // A newly added arrival has no booking type, so its icon is invisible but the reception
        // button is offered.
        assertEquals(View.INVISIBLE, added.findViewById(R.id.iv_type).getVisibility());
        assertEquals(View.VISIBLE, added.findViewById(R.id.btn_start_reception).getVisibility());
        AppLauncher.screenshot(main, "arrive_list_added");
    }

    @Test
    public void arrivalDetailsChangeAndSave() throws Exception {
        MainActivity main = loginAs("sa1", "123456");
        RecyclerView list = arrivals(main);
        Activity detail = details(main, list, "京A10002");
        // The detail screen fills its fields after loading, so the first check waits for the model
        // text.
        waitUntil(() -> "卡罗拉".equals(shown(detail, R.id.tv_car_model)));
        assertEquals("丰田", shown(detail, R.id.tv_car_series));
        assertEquals("周丽", shown(detail, R.id.et_customer));
        assertEquals("一般维修", shown(detail, R.id.tv_repair_type));
        assertEquals("2020-03-15", shown(detail, R.id.tv_buy_time));
        assertEquals(day(0), shown(detail, R.id.tv_book_date));
        // The detail screen writes a slot with a double dash, while list rows use a single dash,
        // as the checks after saving show.
        assertEquals("10:00--11:00", shown(detail, R.id.tv_book_time));
        AppLauncher.screenshot(detail, "arrive_detail");

        waitUntil(() -> popupOpens(detail, R.id.tv_car_model));
        pick("凯美瑞");
        waitUntil(() -> popupOpens(detail, R.id.tv_repair_type));
        pick("事故维修");
        tap(detail.findViewById(R.id.tv_book_date));
        // Moving the booking to tomorrow makes the slot popup offer the three slots listed below.
        pickDate(1);
        assertEquals(day(1), shown(detail, R.id.tv_book_date));
        waitUntil(() -> popupOpens(detail, R.id.tv_book_time)
                && items().equals(List.of("09:00--10:00", "10:00--11:00", "14:00--15:00")));
        AppLauncher.screenshot(detail, "arrive_detail_slots");
        pick("14:00--15:00");
        assertEquals("14:00--15:00", shown(detail, R.id.tv_book_time));
        tap(detail.findViewById(R.id.btn_sure));
        waitUntil(detail::isFinishing);

        // After saving, the list row is rebound with the new model, slot and repair type; waiting
        // on the model covers the reload.
        waitUntil(() -> "丰田 凯美瑞".equals(text(rowOf(list, "京A10002"), R.id.tv_car_model)));
        assertEquals("14:00-15:00", text(rowOf(list, "京A10002"), R.id.tv_book_time));
        assertEquals("事故维修", text(rowOf(list, "京A10002"), R.id.tv_repair_type));
        // Reopening the details shows that tomorrow's date and the picked slot were stored, not
        // only shown.
        Activity again = details(main, list, "京A10002");
        assertEquals(day(1), shown(again, R.id.tv_book_date));
        assertEquals("14:00--15:00", shown(again, R.id.tv_book_time));
    }

    @Test
    public void receptionOpensWorkOrderOnCarStatusTab() throws Exception {
        MainActivity main = loginAs("sa1", "123456");
        RecyclerView list = arrivals(main);
        Calendar expected = Calendar.getInstance();
        // Taken before the tap, this is now plus the seeded 26 hours, so the preset date usually
        // falls on the day after tomorrow.
        expected.add(Calendar.HOUR_OF_DAY, 26);
        tap(rowOf(list, "京A10002").findViewById(R.id.btn_start_reception));
        Dialog picker = dialog();
        assertEquals("选择交车时间", text(picker.getWindow().getDecorView(), R.id.tv_title));
        DatePicker date = picker.findViewById(R.id.date_picker);
        TimePicker time = picker.findViewById(R.id.time_picker);
        assertEquals(View.VISIBLE, time.getVisibility());
        Calendar preset = Calendar.getInstance();
        // The picker's fields are joined with the seconds set to zero, while the milliseconds stay
        // at those of getInstance().
        preset.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getHour(), time.getMinute(), 0);
        // A gap under 120 000 ms (two minutes) allows for the picker dropping seconds and for the
        // time that passes between the two getInstance() calls.
        assertTrue(preset.getTime() + " vs " + expected.getTime(),
                Math.abs(preset.getTimeInMillis() - expected.getTimeInMillis()) < 120_000);
        AppLauncher.screenshot(main, "reception_picker");
        tap(picker.findViewById(R.id.tv_sure));

        waitUntil(() -> dialog() != null && dialog().findViewById(R.id.iv_qrcode) != null);
        // Reception takes 京A10002 out of the arrivals list, leaving five of the six rows.
        waitUntil(() -> plates(list).size() == 5 && !plates(list).contains("京A10002"));
        AppLauncher.screenshot(main, "reception_qr");
        tap(dialog().findViewById(R.id.btn_back));
        // Leaving the QR dialog switches the main pager to page index 2, where the work orders are
        // listed.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vpMain)).getCurrentItem());
        RecyclerView orders = main.findViewById(R.id.rv_status_list);
        // Nine orders are expected: the seeded orders plus the new one, which is checked as the
        // first row.
        waitUntil(() -> orders.getAdapter().getItemCount() == 9);
        View order = row(orders, 0);
        assertEquals("京A10002", text(order, R.id.tv_car_num));
        assertEquals("开立工单", text(order, R.id.tv_car_status));
        // The prefix is 5 characters and the date pattern 16, so the first 21 characters hold date
        // and minute and drop any seconds shown after them.
        assertEquals("交车时间:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(preset.getTime()),
                text(order, R.id.tv_time_delivery).substring(0, 21));
        AppLauncher.screenshot(main, "reception_car_status");
    }

    /** Here the stand-in has no repair types, so that list fails to load. */
    @Test
    public void addArrivalNeedsPlateNameAndPhone() throws Exception {
        // A seed without repair types is built from this class's seed(), and the running server is
        // replaced by one started with it before anyone logs in.
        JsonObject seed = seed();
        seed.remove("repairs");
        server.stop();
        server = BackendServer.start(0, seed);
        MainActivity main = loginAs("sa1", "123456");
        arrivals(main);
        tap(main.findViewById(R.id.btn_add_arrive));
        Activity add = next(main, AddArriveActivity.class);
        // The repair field, tapped while the brand list is open, opens nothing: the list still picks a brand.
        waitUntil(() -> popupOpens(add, R.id.tv_car_series));
        // This tap comes while the brand popup is open; the pick after it still sets the brand, as
        // the next assertion shows.
        tap(add.findViewById(R.id.tv_repair_type));
        pick("丰田");
        assertEquals("丰田", shown(add, R.id.tv_car_series));
        // Each tap on confirm shows one prompt, in the order plate, customer name, phone, and each
        // field is filled before the next tap.
        tap(add.findViewById(R.id.btn_sure));
        assertEquals("请填写车牌号", toast());
        type(add, R.id.et_car_num, "京E50001");
        tap(add.findViewById(R.id.btn_sure));
        assertEquals("请填写客户姓名", toast());
        type(add, R.id.et_customer, "白露");
        tap(add.findViewById(R.id.btn_sure));
        assertEquals("请填写客户电话", toast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void detailsNeedBrandModelPurchaseDateAndRepairType() throws Exception {
        MainActivity main = loginAs("sa1", "123456");
        RecyclerView list = arrivals(main);
        Activity detail = details(main, list, "京D40001");
        // A walk-in without a booking hides the whole booking time row on its detail screen.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_book_time).getVisibility());
        // The required fields are checked in the order brand, model, purchase date, repair type,
        // one toast per tap.
        tap(detail.findViewById(R.id.btn_sure));
        assertEquals("请选择车系", toast());
        waitUntil(() -> popupOpens(detail, R.id.tv_car_series));
        pick("大众");
        tap(detail.findViewById(R.id.btn_sure));
        assertEquals("请选择车型", toast());
        waitUntil(() -> popupOpens(detail, R.id.tv_car_model));
        pick("朗逸");
        // Another brand drops the model picked for the first one.
        waitUntil(() -> popupOpens(detail, R.id.tv_car_series));
        pick("丰田");
        // Choosing another brand empties the model field, so the model prompt comes back on the
        // next confirm.
        assertEquals("", shown(detail, R.id.tv_car_model));
        tap(detail.findViewById(R.id.btn_sure));
        assertEquals("请选择车型", toast());
        // The model popup is retried until it lists the new brand's two models, not those of the
        // brand picked before.
        waitUntil(() -> popupOpens(detail, R.id.tv_car_model) && items().equals(List.of("卡罗拉", "凯美瑞")));
        pick("卡罗拉");
        tap(detail.findViewById(R.id.btn_sure));
        assertEquals("请选择购车时间", toast());
        tap(detail.findViewById(R.id.tv_buy_time));
        pickDate(-30);
        tap(detail.findViewById(R.id.btn_sure));
        assertEquals("请选择维修类型", toast());
        AppLauncher.screenshot(detail, "arrive_detail_missing");
        assertFalse(detail.isFinishing());
    }

    @Test
    public void receptionRefusedWhenIncompleteOrMadeElsewhere() throws Exception {
        MainActivity main = loginAs("sa1", "123456");
        RecyclerView list = arrivals(main);
        // For 京A10005 the reception button opens a message dialog asking for the details to be
        // completed, and confirming it closes the dialog.
        tap(rowOf(list, "京A10005").findViewById(R.id.btn_start_reception));
        assertEquals("请先完善详情再接待", text(dialog().getWindow().getDecorView(), R.id.tv_content));
        AppLauncher.screenshot(main, "reception_incomplete");
        tap(dialog().findViewById(R.id.tv_sure));
        assertNull(dialog());

        // Another terminal receives 京A10002 while this list still shows it.
        assertEquals(1, post("order/addWorkOrder?access_token=" + tokenOf("sa2"), "{\"companyCode\": \"C001\", \"appointmentCode\":"
                + " \"AP0002\", \"estimeateRepairDate\": \"" + day(1) + " 10:00:00\"}").get("status").getAsInt());

        tap(rowOf(list, "京A10002").findViewById(R.id.btn_start_reception));
        tap(dialog().findViewById(R.id.tv_sure));
        // Reception for a car already received elsewhere ends with a toast, and the row is then
        // dropped from the list.
        waitUntil(() -> "该车辆已接待，请勿重复接待".equals(toast()));
        waitUntil(() -> plates(list).size() == 5 && !plates(list).contains("京A10002"));
        AppLauncher.screenshot(main, "reception_elsewhere");
    }

    // ---- helpers ----

    /** Shows the arrivals tab and waits for its rows. */
    private RecyclerView arrivals(MainActivity main) {
        // Child 1 of the bottom bar is the arrivals tab.
        tap(((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(1));
        RecyclerView list = main.findViewById(R.id.rv_arrive_list);
        // Six rows are the arrivals seeded for today, including the walk-in added in seed().
        waitUntil(() -> plates(list).size() == 6);
        return list;
    }

    private Activity details(MainActivity main, RecyclerView list, String plate) {
        tap(rowOf(list, plate).findViewById(R.id.btn_detail));
        Activity detail = next(main, ArriveDetailActivity.class);
        // Checks that the opened detail screen belongs to the tapped plate before any test reads
        // it.
        assertEquals(plate, shown(detail, R.id.et_car_num));
        return detail;
    }

    @SuppressWarnings("unchecked")
    private static List<String> plates(RecyclerView list) {
        List<String> plates = new ArrayList<>();
        // Reads the adapter's data rather than the views, so rows scrolled out of sight are
        // included and the order matches adapter positions.
        for (Book book : (List<Book>) ((BaseQuickAdapter) list.getAdapter()).getData()) {
            plates.add(book.customerCarNumber);
        }
        return plates;
    }

    /** The row showing the plate, scrolled into view. */
    private static View rowOf(RecyclerView list, String plate) {
        // Fails with the current plates when the plate is missing, instead of passing -1 to
        // scrollToPosition.
        int position = plates(list).indexOf(plate);
        assertTrue(plate + " not in " + plates(list), position >= 0);
        list.scrollToPosition(position);
        // Scrolling is laid out later, so the holder at the position can be null until the list
        // has run.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Checks that the holder found is bound to this plate and not to a recycled row.
        assertEquals(plate, text(row, R.id.tv_car_num));
        return row;
    }

    private static String shown(Activity activity, int id) {
        // Reads from the window's decor view, so any field of the activity's layout can be found
        // by id.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static int icon(View row) {
        ImageView type = row.findViewById(R.id.iv_type);
        assertEquals(View.VISIBLE, type.getVisibility());
        // The shadow gives the resource id the drawable was created from; callers compare it with
        // mipmap ids, and the assertion above fails first if the icon is hidden.
        return shadowOf(type.getDrawable()).getCreatedFromResId();
    }

    /** Taps the selector and tells whether its list popup is showing (its list may load later). */
    private static boolean popupOpens(Activity activity, int id) {
        // A popup left showing is dismissed first, so a true result can only come from the popup
        // opened by this tap.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        tap(activity.findViewById(id));
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop != null && pop.isShowing();
    }

    private static RecyclerView popupList() {
        // Assumes the latest popup's content view is the list itself; tests call this only after a
        // popup was seen showing.
        return (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @SuppressWarnings("unchecked")
    private static List<String> items() {
        return ((BaseQuickAdapter<String, ?>) popupList().getAdapter()).getData();
    }

    private static void pick(String item) {
        // Finds the entry by its text in the adapter data and taps the row at that position,
        // failing with the list of entries if it is absent.
        int position = items().indexOf(item);
        assertTrue(item + " not in " + items(), position >= 0);
        tap(row(popupList(), position));
    }

    /** Sets the date dialog on screen to today plus days and confirms it. */
    private static void pickDate(int days) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries across month and year ends; Calendar.MONTH is zero-based like
        // DatePicker.updateDate, and DATE is the day of the month.
        c.add(Calendar.DATE, days);
        ((DatePicker) dialog().findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DATE));
        tap(dialog().findViewById(R.id.tv_sure));
    }

    /**
     * Uses the same day arithmetic as pickDate, so a picked offset and its expected text always
     * name the same day.
     */
    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return DAY.format(c.getTime());
    }
}
