/*
 * Shows a grid of bookings for one chosen date: one row per time slot, filled with the car numbers
 * booked in it and filtered by advisor. initView loads today's slots and the advisor list. A
 * successful slot load chains into getBookDetail, which builds the grid through setTableData.
 * Picking a date reloads slots and then bookings, while picking an advisor changes userCode and
 * reloads only the bookings. Every request reads the shared currentDate and userCode, and each
 * callback dismisses the loading dialog.
 */
package com.tw.brilenor.ui.main;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zhouchaoyuan.excelpanel.ExcelPanel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tw.brilenor.R;
import com.tw.brilenor.common.base.BaseActivity;
import com.tw.brilenor.common.widget.ListPop;
import com.tw.brilenor.common.widget.MyDateDialog;
import com.tw.brilenor.component.net.ResponseCallback;
import com.tw.brilenor.logic.UserDataManager;
import com.tw.brilenor.logic.apiservice.APIConstants;
import com.tw.brilenor.logic.apiservice.BookRequestBuilder;
import com.tw.brilenor.logic.apiservice.UserRequestBuilder;
import com.tw.brilenor.logic.entity.BaseResponse;
import com.tw.brilenor.logic.entity.Book;
import com.tw.brilenor.logic.entity.BookTimeSet;
import com.tw.brilenor.logic.entity.MapData;
import com.tw.brilenor.logic.entity.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BookDetailActivity extends BaseActivity {

    private BookRequestBuilder bookRequestBuilder;
    private UserRequestBuilder userRequestBuilder;

    private List<Book> bookList;
    private List<User> userList;
    /**
     * Popup labels: index 0 is the all-advisors entry and index k > 0 is userList[k - 1]; the item
     * listener depends on this offset.
     */
    private ArrayList<String> advisors;
    private List<BookTimeSet> bookTimeSets;

    private SimpleDateFormat sdf;
    private ListPop listPop;
    private MyDateDialog dateDialog;
    private QMUITipDialog tipDialog;

    /**
     * currentDate is yyyy-MM-dd text sent with both booking requests; userCode starts as the
     * logged-in user's code and becomes empty when the all entry is picked.
     */
    private String currentDate, userCode;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_book_detail;
    }

    @Override
    protected void initView() {
        bookRequestBuilder = BookRequestBuilder.getInstance();
        userRequestBuilder = UserRequestBuilder.getInstance();

        initListPop();
        initDateDialog();
        initTipDialog();

        // The format must exist before the first getBookTimeSet call, which reads currentDate.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = sdf.format(new Date());
        tvDate.setText(currentDate);
        userCode = UserDataManager.getInstance().getUserCode();
        tvAdvisor.setText(UserDataManager.getInstance().getUserName());
        advisors = new ArrayList<>();

        // The two requests run independently; the advisor list only fills the popup and does not
        // feed the grid.
        getBookTimeSet();
        getSaList();
    }

    private void initListPop() {
        listPop = new ListPop(this);
        listPop.setSingleLine(true, TextUtils.TruncateAt.MIDDLE);
        listPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPop.setAnimationStyle(R.style.ListPopStyle);
    }

    private void initDateDialog() {
        dateDialog = new MyDateDialog(this);
        dateDialog.setTitle("选择预约时间");
        dateDialog.setDatePickListener(new MyDateDialog.OnDatePickListener() {
            @Override
            public void onDatePick(DatePicker datePicker, TimePicker timePicker) {
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();
                Calendar calendar = Calendar.getInstance();
                // DatePicker and Calendar both count months from 0, so the month passes through
                // unchanged; the time of day left in the Calendar is dropped by the date-only
                // format.
                calendar.set(year, month, day);

                currentDate = sdf.format(calendar.getTime());
                tvDate.setText(currentDate);

                // A new date can change the slot set, so slots are reloaded before the bookings
                // rather than calling getBookDetail directly.
                getBookTimeSet();
            }
        });
    }

    private void initTipDialog() {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        tipDialog = builder.create();
    }

    private void getBookTimeSet() {
        // Shown here and dismissed in whichever callback runs; when slots load, getBookDetail
        // dismisses it again after the booking reply.
        tipDialog.show();
        bookRequestBuilder.getBookTimeSet(currentDate)
                .call(new ResponseCallback<BaseResponse<MapData>>() {
                    @Override
                    public void onResponse(BaseResponse<MapData> response) {
                        tipDialog.dismiss();
                        if (response != null) {
                            if (response.status == APIConstants.STATUS_SUCCESS) {
                                List<BookTimeSet> bookTimeSets = response.data.settingList;
                                if (bookTimeSets != null && bookTimeSets.size() != 0) {
                                    // The local list shadows the field, so the qualified name is
                                    // what stores it for setTableData.
                                    BookDetailActivity.this.bookTimeSets = bookTimeSets;
                                    getBookDetail();
                                }
                            } else {
                                showNoData();
                            }
                        } else {
                            showNoData();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        tipDialog.dismiss();
                        showNoData();
                    }
                });
    }

    private void getBookDetail() {
        // This request does not show the loading dialog itself, so callers that want it visible,
        // such as the advisor listener, show it first.
        bookRequestBuilder.getBookDetail(currentDate, userCode)
                .call(new ResponseCallback<BaseResponse<MapData>>() {
                    @Override
                    public void onResponse(BaseResponse<MapData> response) {
                        tipDialog.dismiss();
                        if (response != null) {
                            if (response.status == APIConstants.STATUS_SUCCESS) {
                                // Stored as returned; setTableData replaces a null list with an
                                // empty one.
                                bookList = response.data.stationAppointmentList;
                                hideNoData();
                                setTableData();
                            } else {
                                showNoData();
                            }

                        }
                    }

                    @Override
                    public void onError(String message) {
                        tipDialog.dismiss();
                        showNoData();
                    }
                });
    }

    /**
     * The slots are the list stored by getBookTimeSet. Until one has loaded the grid has no rows.
     */
    private void setTableData() {
        if (bookList == null) {
            bookList = new ArrayList<>();
        }
        if (bookTimeSets == null) {
            bookTimeSets = new ArrayList<>();
        }
        List<List<String>> table = new ArrayList<>();
        ArrayList<String> slotLabels = new ArrayList<>();
        int maxNum = 0;
        // A booking joins a slot only when both its start and end strings equal the slot's; a
        // booking matching no slot appears in no row.
        for (BookTimeSet slot : bookTimeSets) {
            slotLabels.add(slot.startDateTime + "\n-\n" + slot.endDateTime);
            List<String> carNumbers = new ArrayList<>();
            for (Book book : bookList) {
                if (slot.startDateTime.equals(book.startDateTime) && slot.endDateTime.equals(book.endDateTime)) {
                    carNumbers.add(book.customerCarNumber);
                }
            }
            if (carNumbers.size() > maxNum) {
                //这里是为了后续将行数补齐
                maxNum = carNumbers.size();
            }
            // The table gets one list per slot, in the same order as slotLabels.
            table.add(carNumbers);
        }
        //后续行数补齐
        for (List<String> row : table) {
            // Example: three slots holding 2, 0 and 1 cars give maxNum 2, so the second row gets
            // two empty strings and the third one, leaving every row two cells long.
            if (row.size() < maxNum) {
                int missing = maxNum - row.size();
                for (int i = 0; i < missing; i++) {
                    row.add("");
                }
            }
        }

        // Passed empty; the grid takes its row labels from slotLabels and its cells from table.
        ArrayList<String> columnHeaders = new ArrayList<>();

        // A new adapter is created and attached on every rebuild, replacing the previous one.
        PanelAdapter panelAdapter = new PanelAdapter(BookDetailActivity.this);
        panel.setAdapter(panelAdapter);
        panelAdapter.setAllData(slotLabels, columnHeaders, table);
    }

    private void getSaList() {
        // Advisors are requested for the logged-in user's job code.
        String jobCode = UserDataManager.getInstance().getJobCode();
        userRequestBuilder.getJobList(jobCode)
                .call(new ResponseCallback<BaseResponse<MapData>>() {
                    @Override
                    public void onResponse(BaseResponse<MapData> response) {
                        if (response != null && response.status == APIConstants.STATUS_SUCCESS) {
                            userList = response.data.userList;
                            if (userList != null && userList.size() > 0) {
                                // Added only when at least one user comes back, so the all entry
                                // sits at position 0 whenever the popup has items.
                                advisors.add("全部");
                                for (User user : userList) {
                                    advisors.add(user.userName);
                                }
                                listPop.setItems(advisors);
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {

                    }
                });
    }

    @Override
    protected void addListeners() {
        listPop.addItemListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                tvAdvisor.setText(advisors.get(position));
                // Position 0 clears userCode to ask for every advisor's bookings; other positions
                // step back one to skip the all entry when indexing userList.
                if (position == 0) {
                    userCode = "";
                } else {
                    userCode = userList.get(position - 1).userCode;
                }
                listPop.dismiss();
                // getBookDetail does not show the dialog, so it is shown here before the reload.
                tipDialog.show();
                getBookDetail();
            }
        });
    }

    @OnClick({R.id.tv_date, R.id.tv_advisor})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date:
                dateDialog.show();
                break;
            case R.id.tv_advisor:
                if (listPop.isShowing()) {
                    listPop.dismiss();
                } else {
                    // The popup is sized to the advisor text's width and dropped 1 pixel below it;
                    // a second tap on the text closes it.
                    listPop.setWidth(v.getWidth());
                    listPop.showAsDropDown(v, 0, 1);
                }
                break;
        }
    }

    /**
     * Hides the grid and shows the empty message; hideNoData does the reverse when a booking list
     * arrives.
     */
    private void showNoData() {
        tvNoData.setVisibility(View.VISIBLE);
        panel.setVisibility(View.GONE);
    }

    private void hideNoData() {
        tvNoData.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
    }

    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_advisor)
    TextView tvAdvisor;
    @BindView(R.id.panel)
    ExcelPanel panel;
    @BindView(R.id.tv_nodata)
    TextView tvNoData;

    @Override
    public void onBackPressed() {
        // Back first closes an open advisor popup, and only a later press leaves the activity.
        if (listPop != null && listPop.isShowing()) {
            listPop.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
