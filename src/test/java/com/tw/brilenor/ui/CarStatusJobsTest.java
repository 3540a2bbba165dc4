/*
 * UI tests of the car status tab, which lists work orders, with its filters, dispatch, service
 * details, the QR dialog and car delivery. seed() changes the backend data by test method name,
 * which the TestName rule supplies. openCarStatus() logs in, opens the tab and stores the
 * activity, the fragment's view and its list in fields that every helper reads, so each test calls
 * it first. Helpers read the adapter's data for counts and plates and fetch rows by position.
 * dispatchElsewhere and postAsSa1 call the API directly to act as another terminal.
 */
package com.tw.brilenor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.tw.brilenor.AppLauncher;
import com.tw.brilenor.JobTestBase;
import com.tw.brilenor.R;
import com.tw.brilenor.logic.entity.WorkOrder;
import com.tw.brilenor.ui.main.CarDeliveryActivity;
import com.tw.brilenor.ui.main.CarStatusFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Car status list, dispatch, service details, WeChat QR, car delivery. */
public class CarStatusJobsTest extends JobTestBase {

    /**
     * seed() reads the method name from this rule, so it must be set whenever seed() runs.
     */
    @Rule
    public final TestName name = new TestName();

    /**
     * These three fields are null until openCarStatus() sets them.
     */
    private MainActivity main;
    private View page;
    private RecyclerView list;

    /** Tests named "several…" run with a second dispatcher, "missingStatuses…" with no status list. */
    @Override
    protected JsonObject seed() {
        JsonObject seed = super.seed();
        // Removing the status list only for missingStatusesLeaveTheAdvisorFilterWorking lets that
        // test check the filters with no status list.
        if (name.getMethodName().startsWith("missingStatuses")) {
            seed.remove("workOrderStatuses");
        }
        if (name.getMethodName().startsWith("several")) {
            JsonArray users = seed.getAsJsonArray("users");
            // deepCopy keeps the seeded user at index 2 unchanged; the copy gets its own id, code,
            // account and name and is appended as the second dispatcher that
            // severalDispatchersAreOfferedInAList expects.
            JsonObject dd2 = users.get(2).getAsJsonObject().deepCopy();
            dd2.addProperty("id", 6);
            dd2.addProperty("userCode", "U006");
            dd2.addProperty("userAccounts", "dd2");
            dd2.addProperty("userName", "陈静");
            users.add(dd2);
        }
        return seed;
    }

    // The work orders of the stand-in, newest first, with their names resolved; a pull reloads.
    @Test
    public void carStatusTabListsWorkOrders() throws Exception {
        openCarStatus();
        // The eight seeded orders, newest first.
        assertEquals(Arrays.asList("京B20008", "京B20007", "京B20006", "京B20005", "京B20004", "京B20003",
                "京B20002", "京B20001"), plates());
        View top = rowAt(0);
        // Serial numbers start at "1." for the top row.
        assertEquals("1.", text(top, R.id.tv_serial_num));
        assertEquals("已完成", text(top, R.id.tv_car_status));
        assertEquals("服务顾问:李娜", text(top, R.id.tv_sa));
        assertEquals("丰田 卡罗拉", text(top, R.id.tv_car_model));
        assertEquals("钣金喷漆", text(top, R.id.tv_repair_type));
        AppLauncher.screenshot(main, "car_status");

        dispatchElsewhere();
        // dispatchElsewhere changed WO0001 on the server only, so the row keeps its old status
        // until the list reloads.
        assertEquals("开立工单", text(rowOf("京B20001"), R.id.tv_car_status));
        // The list is put back at the top and idled before the pull, and the row is then read
        // again from the reloaded data.
        list.scrollToPosition(0);
        idle();
        pull(page.findViewById(R.id.refresh_layout));
        assertEquals("未派工", text(rowOf("京B20001"), R.id.tv_car_status));
    }

    // Status 全部状态 vs one status, advisor 全部 vs one, plate search by the IME action.
    @Test
    public void filtersByStatusAdvisorAndPlate() throws Exception {
        openCarStatus();
        // Status entry 11 gives two orders; adding an advisor narrows them to one, and resetting
        // the status keeps the advisor filter (four orders).
        choose(R.id.tv_status, 11, "完检");
        assertEquals(Arrays.asList("京B20004", "京B20002"), plates());
        choose(R.id.tv_advisor, 1, "张伟");
        assertEquals(Arrays.asList("京B20002"), plates());
        choose(R.id.tv_status, 0, "全部状态");
        assertEquals(Arrays.asList("京B20007", "京B20005", "京B20002", "京B20001"), plates());
        choose(R.id.tv_advisor, 0, "全部");
        assertEquals(8, plates().size());

        EditText search = page.findViewById(R.id.et_search);
        search.setText("20003");
        // The search runs on the editor's search action; setting the text alone is not relied on.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("京B20003"), plates());
    }

    // With no status list at the stand-in: the status header opens the advisors the popup held last, a
    // pick there filters by advisor, and the list, answered without orders, still reloads.
    @Test
    public void missingStatusesLeaveTheAdvisorFilterWorking() {
        openCarStatus();
        // With no status list, the list answers without orders and shows its no-data text.
        waitUntil(this::showsNoData);
        String status = text(page, R.id.tv_status);
        // The advisor header is tapped before the status header twice; the popup then showing
        // holds the advisor entries, so row 1 sets the advisor while the status header keeps its
        // text.
        tap(page.findViewById(R.id.tv_advisor));
        tap(page.findViewById(R.id.tv_status));
        tap(page.findViewById(R.id.tv_status));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        tap(row((RecyclerView) pop.getContentView(), 1));
        assertEquals("张伟", text(page, R.id.tv_advisor));
        assertEquals(status, text(page, R.id.tv_status));
        waitUntil(this::showsNoData);
    }

    // Which buttons a row offers, by status and by whether sa1 opened the order.
    @Test
    public void rowButtonsFollowStatusAndCreator() {
        openCarStatus();
        String[][] expected = {
                // plate, dispatch, detail, delivery, scanned badge
                {"京B20008", "gone", "shown", "gone", "gone"},       // 已完成, sa2
                {"京B20007", "gone", "shown", "gone", "shown"},      // 已交车, own
                {"京B20006", "invisible", "shown", "gone", "gone"},  // 开立工单, sa2
                {"京B20005", "gone", "shown", "gone", "shown"},      // 已派工, own
                {"京B20004", "gone", "shown", "gone", "gone"},       // 完检, sa2
                {"京B20003", "gone", "shown", "gone", "gone"},       // 机修上线, sa2
                {"京B20002", "gone", "gone", "shown", "shown"},      // 完检, own
                {"京B20001", "shown", "gone", "gone", "gone"},       // 开立工单, own
        };
        // The order of these ids matches columns 1 to 4 of each expected row.
        int[] ids = {R.id.btn_dispatcher, R.id.btn_detail, R.id.btn_delivery, R.id.tv_has_scan};
        for (int i = 0; i < expected.length; i++) {
            View row = rowAt(i);
            assertEquals(expected[i][0], text(row, R.id.tv_car_num));
            for (int k = 0; k < ids.length; k++) {
                // The message names the plate and the column index, so a failure shows which
                // button differs.
                assertEquals(expected[i][0] + " " + k, expected[i][k + 1], visibility(row.findViewById(ids[k])));
            }
            // Every row shows its scan button whatever its status.
            assertTrue(row.findViewById(R.id.btn_scan).isShown());
        }
    }

    // The only dispatcher gets the order at once; the row moves to 未派工 with a detail entry.
    @Test
    public void dispatchSendsOrderToTheOnlyDispatcher() throws Exception {
        openCarStatus();
        // With a single dispatcher no chooser opens, and the row's status changes after the tap.
        tap(rowOf("京B20001").findViewById(R.id.btn_dispatcher));
        waitUntil(() -> "未派工".equals(text(rowOf("京B20001"), R.id.tv_car_status)));
        View row = rowOf("京B20001");
        assertEquals("gone", visibility(row.findViewById(R.id.btn_dispatcher)));
        tap(row.findViewById(R.id.btn_detail));
        RecyclerView details = dialog().findViewById(R.id.rv_dialog);
        // Waits for both the count and a bound job text, so the second step's views are filled
        // before they are read.
        waitUntil(() -> details.getAdapter().getItemCount() == 2 && details.findViewById(R.id.tv_job) != null);
        assertEquals("未派工", text(row(details, 1), R.id.tv_status));
        assertEquals("服务顾问:张伟", text(row(details, 1), R.id.tv_job));
        AppLauncher.screenshot(main, "car_status_dispatched");
    }

    // With several dispatchers a list 选择调度 asks which one gets the order.
    @Test
    public void severalDispatchersAreOfferedInAList() throws Exception {
        openCarStatus();
        tap(rowOf("京B20001").findViewById(R.id.btn_dispatcher));
        Dialog choice = dialog();
        assertEquals("选择调度", text(choice.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView names = choice.findViewById(R.id.rv_dialog);
        assertEquals("王强", text(row(names, 0), R.id.tv));
        assertEquals("陈静", text(row(names, 1), R.id.tv));
        AppLauncher.screenshot(main, "car_status_dispatchers");
        tap(row(names, 1));
        assertFalse(choice.isShowing());
        waitUntil(() -> "未派工".equals(text(rowOf("京B20001"), R.id.tv_car_status)));
        // The server's record, fetched by plate search, confirms that the second listed dispatcher
        // got the order.
        JsonObject order = postAsSa1("order/getSaWorkOrderList", "{\"content\":\"B20001\"}")
                .getAsJsonObject("data").getAsJsonArray("workOrderList").get(0).getAsJsonObject();
        assertEquals("陈静", order.get("userName").getAsString());
    }

    // An order changed on another terminal → 订单已在其他终端更新, and 确定 reloads the list.
    @Test
    public void staleOrderAsksToReload() throws Exception {
        openCarStatus();
        // The row view is taken before the order changes elsewhere, so its dispatch button acts on
        // the old status.
        View stale = rowOf("京B20001");
        dispatchElsewhere();
        tap(stale.findViewById(R.id.btn_dispatcher));
        waitUntil(() -> dialog() != null && dialog().findViewById(R.id.tv_content) != null);
        View box = dialog().getWindow().getDecorView();
        assertEquals("订单已在其他终端更新，请刷新界面", text(box, R.id.tv_content));
        AppLauncher.screenshot(main, "car_status_stale");
        // Confirming closes the message dialog and reloads the list, where the new status then
        // shows.
        tap(box.findViewById(R.id.tv_sure));
        assertNull(dialog());
        waitUntil(() -> "未派工".equals(text(rowOf("京B20001"), R.id.tv_car_status)));
    }

    // 服务详情 lists the order's status changes with who made them.
    @Test
    public void serviceDetailsListStatusChanges() throws Exception {
        openCarStatus();
        tap(rowOf("京B20005").findViewById(R.id.btn_detail));
        Dialog details = dialog();
        assertEquals("服务详情", text(details.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView steps = details.findViewById(R.id.rv_dialog);
        waitUntil(() -> steps.getAdapter().getItemCount() == 3 && steps.findViewById(R.id.tv_job) != null);
        String today = LocalDate.now().toString();
        View first = row(steps, 0);
        assertEquals("开立工单", text(first, R.id.tv_status));
        assertEquals("服务顾问:张伟", text(first, R.id.tv_job));
        assertEquals("电话:13811110001", text(first, R.id.tv_phone));
        assertEquals("时间:" + today + " 08:35:00", text(first, R.id.tv_time));
        assertEquals("已派工", text(row(steps, 2), R.id.tv_status));
        assertEquals("调度:王强", text(row(steps, 2), R.id.tv_job));
        AppLauncher.screenshot(main, "car_status_details");
    }

    // The QR dialog loads the WeChat image of the ticket the stand-in made for the order.
    @Test
    public void wechatQrCodeShowsTicketImage() throws Exception {
        // Picasso runs request handlers on its own threads, so the requested URLs are kept in a
        // thread-safe list.
        List<String> requested = new CopyOnWriteArrayList<>();
        // Picasso.setSingletonInstance must come before the app first uses Picasso, so it is set
        // before openCarStatus().
        Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                .addRequestHandler(new RequestHandler() {
                    @Override
                    public boolean canHandleRequest(Request data) {
                        // Only requests to the WeChat host reach this handler; load records the
                        // URL and throws, so no image is fetched.
                        return "mp.weixin.qq.com".equals(data.uri.getHost());
                    }

                    @Override
                    public Result load(Request request, int networkPolicy) throws IOException {
                        requested.add(request.uri.toString());
                        throw new IOException("WeChat is not reachable here");
                    }
                }).build());
        openCarStatus();
        tap(rowOf("京B20005").findViewById(R.id.btn_scan));
        waitUntil(() -> dialog() != null && dialog().findViewById(R.id.iv_qrcode) != null);
        waitUntil(() -> !requested.isEmpty());
        // The image URL carries the ticket the server gave for WO0005.
        assertEquals("https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket=ticket_WO0005", requested.get(0));
        AppLauncher.screenshot(main, "car_status_qrcode");
        tap(dialog().findViewById(R.id.btn_back));
        assertNull(dialog());
    }

    // Delivery of an own 完检 order: prefilled next maintenance, date picked, costs typed → 已交车.
    @Test
    public void carDeliveryDeliversOrder() throws Exception {
        openCarStatus();
        ViewGroup tabs = main.findViewById(R.id.bottom_bar);
        tap(tabs.getChildAt(0)); // a look at today's bookings first: the pager drops the car status view
        tap(tabs.getChildAt(2));
        tap(rowOf("京B20002").findViewById(R.id.btn_delivery));
        Activity delivery = next(main, CarDeliveryActivity.class);
        View screen = delivery.getWindow().getDecorView();
        // The screen fills the next maintenance fields after loading, so the test waits for the
        // mileage text.
        waitUntil(() -> text(screen, R.id.et_next_mileage).length() > 0);
        LocalDate today = LocalDate.now();
        // The next date is prefilled six months from today.
        assertEquals(today.plusMonths(6).toString(), text(screen, R.id.tv_next_date));
        assertEquals("66000", text(screen, R.id.et_next_mileage));

        tap(delivery.findViewById(R.id.tv_next_date));
        Dialog picker = dialog();
        DatePicker date = picker.findViewById(R.id.date_picker);
        // DatePicker.getMonth() is zero-based, hence the +1 to build a LocalDate.
        assertEquals(today.plusMonths(6), LocalDate.of(date.getYear(), date.getMonth() + 1, date.getDayOfMonth()));
        // Month 0 with day 15 is January 15 of next year, which the field then shows as
        // year-01-15.
        date.updateDate(today.getYear() + 1, 0, 15);
        tap(picker.findViewById(R.id.tv_sure));
        assertEquals((today.getYear() + 1) + "-01-15", text(screen, R.id.tv_next_date));
        type(delivery, R.id.et_materials_cost, "450.5");
        type(delivery, R.id.et_labor_cost, "200");
        AppLauncher.screenshot(delivery, "car_delivery");
        tap(delivery.findViewById(R.id.btn_submit));
        waitUntil(delivery::isFinishing);

        waitUntil(() -> "已交车".equals(text(rowOf("京B20002"), R.id.tv_car_status)));
        // A delivered order no longer offers delivery.
        assertEquals("gone", visibility(rowOf("京B20002").findViewById(R.id.btn_delivery)));
    }

    // An empty cost or mileage is refused with a toast and the screen stays.
    @Test
    public void carDeliveryNeedsCostsAndMileage() throws Exception {
        openCarStatus();
        tap(rowOf("京B20002").findViewById(R.id.btn_delivery));
        Activity delivery = next(main, CarDeliveryActivity.class);
        waitUntil(() -> text(delivery.getWindow().getDecorView(), R.id.et_next_mileage).length() > 0);
        View submit = delivery.findViewById(R.id.btn_submit);
        tap(submit);
        assertEquals("请填写材料费用", toast());
        type(delivery, R.id.et_materials_cost, "450");
        tap(submit);
        assertEquals("请填写工时费", toast());
        type(delivery, R.id.et_labor_cost, "200");
        // A mileage of one space is refused like an empty field.
        type(delivery, R.id.et_next_mileage, " ");
        tap(submit);
        assertEquals("请填写下次保养公里数", toast());
        assertFalse(delivery.isFinishing());
    }

    // ---- helpers ----

    /** Logs in as sa1 and taps the 车辆状态 tab. */
    private void openCarStatus() {
        main = loginAs("sa1", "123456");
        tap(((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(2));
        // Scans every fragment of the manager; page is left null if none is a CarStatusFragment,
        // and the lookup below then fails.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CarStatusFragment) {
                page = f.getView();
            }
        }
        list = page.findViewById(R.id.rv_status_list);
    }

    @SuppressWarnings("unchecked")
    private List<WorkOrder> orders() {
        return (List<WorkOrder>) ((BaseQuickAdapter<WorkOrder, ?>) list.getAdapter()).getData();
    }

    /** The plates the list shows, top to bottom, once it has loaded. */
    private List<String> plates() {
        // Waits until the adapter holds at least one order, so an empty list ends in a waitUntil
        // timeout, never in an empty result.
        waitUntil(() -> !orders().isEmpty());
        List<String> plates = new ArrayList<>();
        for (int i = 0; i < orders().size(); i++) {
            plates.add(text(rowAt(i), R.id.tv_car_num));
        }
        return plates;
    }

    /** Whether the list shows its no-data text and no loading indicator. */
    private boolean showsNoData() {
        // The empty view is taken as row 0; the first child of its first child is the progress
        // view, which must be gone, and the second holds the no-data text.
        ViewGroup empty = (ViewGroup) ((ViewGroup) row(list, 0)).getChildAt(0);
        return empty.getChildAt(0).getVisibility() == View.GONE
                && "暂无数据".equals(((TextView) empty.getChildAt(1)).getText().toString());
    }

    /** Scrolls the list to the row and returns it as shown. */
    private View rowAt(int position) {
        // Waits for loaded data so that the position refers to an existing order.
        waitUntil(() -> !orders().isEmpty());
        return row(list, position);
    }

    private View rowOf(String plate) {
        waitUntil(() -> !orders().isEmpty());
        for (int i = 0; i < orders().size(); i++) {
            // Matches the plate against the adapter's order data, not the row's text, before
            // fetching the row.
            if (plate.equals(orders().get(i).carNumber)) {
                return rowAt(i);
            }
        }
        throw new AssertionError("no row " + plate);
    }

    /** Taps a filter header and picks an entry of the drop-down it opens. */
    private void choose(int header, int position, String label) {
        // Checks that the popup opens, that the entry at the position carries the label, that the
        // pick closes the popup and that the header then shows the label.
        tap(page.findViewById(header));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        RecyclerView items = (RecyclerView) pop.getContentView();
        View item = row(items, position);
        assertEquals(label, text(item, R.id.tv));
        tap(item);
        assertFalse(pop.isShowing());
        assertEquals(label, text(page, header));
    }

    private static String visibility(View view) {
        // Maps the three visibility constants to the words used in the expected table of
        // rowButtonsFollowStatusAndCreator.
        return view.getVisibility() == View.VISIBLE ? "shown" : view.getVisibility() == View.GONE ? "gone" : "invisible";
    }

    /** sa1 sends WO0001 to 王强 on another terminal, as WorkRequestBuilder.pushToDispatcher does. */
    private void dispatchElsewhere() throws IOException {
        // Moves order id 1 from one status code to the next and targets user U003, the dispatcher
        // that dispatchSendsOrderToTheOnlyDispatcher also finds; a status of 1 marks success.
        assertEquals(1, postAsSa1("order/updateWorkOrder", "{\"companyCode\":\"C001\",\"userCode\":\"U001\",\"id\":\"1\","
                + "\"status\":\"10080001\",\"newStatus\":\"10080002\",\"targetUserCode\":\"U003\"}").get("status").getAsInt());
    }

    /** A request to the stand-in from another terminal, signed in as sa1. */
    private JsonObject postAsSa1(String api, String body) throws IOException {
        // sa1's token is appended as the access_token query parameter, matching the other direct
        // posts in these tests.
        return post(api + "?access_token=" + tokenOf("sa1"), body);
    }
}
