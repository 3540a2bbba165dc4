/*
 * Runs a phone-booking form: typing a plate of three or more characters queries matching vehicles
 * into a list, and tapping a row fills in plate, customer name and phone. Picking a date clears
 * any chosen slot and fetches that date's time slots into a drop-down popup, whose selection sets
 * the slot code. The shared Book object addBook collects the date and slot from the pickers and
 * the text fields from submit(), which validates the form, sends it, posts a refresh event and
 * closes the screen on success. addListeners() uses the adapter and popup that initView() creates,
 * so it has to run after it.
 */
package com.tw.brilenor.ui.main;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tw.brilenor.R;
import com.tw.brilenor.common.base.BaseActivity;
import com.tw.brilenor.common.base.MyQuickAdapter;
import com.tw.brilenor.common.util.InputMethodUtil;
import com.tw.brilenor.common.util.ToastMgr;
import com.tw.brilenor.common.util.UpCaseTransMethod;
import com.tw.brilenor.common.widget.ListPop;
import com.tw.brilenor.common.widget.MyDateDialog;
import com.tw.brilenor.component.net.ResponseCallback;
import com.tw.brilenor.logic.apiservice.APIConstants;
import com.tw.brilenor.logic.apiservice.BookRequestBuilder;
import com.tw.brilenor.logic.entity.BaseResponse;
import com.tw.brilenor.logic.entity.Book;
import com.tw.brilenor.logic.entity.BookTimeSet;
import com.tw.brilenor.logic.entity.CarInfo;
import com.tw.brilenor.logic.entity.Event;
import com.tw.brilenor.logic.entity.MapData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhoneBookActivity extends BaseActivity {

    /**
     * The view fields are package-private so that PhoneBookActivity_ViewBinding can assign them
     * from the layout and null them again on unbind.
     */
    EditText etCarNum;
    RecyclerView rvCustomers;
    EditText etCustomer;
    EditText etPhone;
    TextView tvBookDate;
    TextView tvBookTime;

    /**
     * Rows of the plate-match list; each successful lookup replaces the whole list so that click
     * positions index the rows on screen.
     */
    private List<CarInfo> carInfos;
    private MyQuickAdapter adapter;
    private SimpleDateFormat sdf;

    private QMUITipDialog tipDialog;
    private ListPop listPop;
    /**
     * Popup labels, one per entry of bookTimeSets and in the same order; this same list instance
     * is handed to listPop.
     */
    private ArrayList<String> bookTimes;
    private List<BookTimeSet> bookTimeSets;
    /**
     * Picked date in yyyy-MM-dd form, sent as the parameter of the slot query.
     */
    private String currentDate;
    private MyDateDialog datePickerDialog;

    /**
     * Built up step by step: the date and slot code come from the pickers, and plate, name and
     * phone come from submit() just before sending.
     */
    private Book addBook;

    private BookRequestBuilder bookRequestBuilder;

    /**
     * Only the text after each edit matters. For example, typing A and then AB just hides the
     * list, while ABC sends a lookup for ABC.
     */
    private TextWatcher carWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String carNum = editable.toString();
            if (carNum.length() >= 3) {
                getCarList(carNum);
            } else {
                rvCustomers.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void initView() {
        initRecyclerView();
        initListPop();
        initDateDialog();
        initTipDialog();
        bookRequestBuilder = BookRequestBuilder.getInstance();
        
        // One formatter serves both the date label and the request, so the two always show the
        // same string.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        addBook = new Book();
    }

    private void initListPop() {
        bookTimes = new ArrayList<>();
        // The popup starts with the empty bookTimes list; getBookTimeSet() fills it once a date is
        // picked.
        listPop = new ListPop(this);
        listPop.setItems(bookTimes);
        listPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPop.setAnimationStyle(R.style.ListPopStyle);
    }

    private void initDateDialog() {
        datePickerDialog = new MyDateDialog(this);
        datePickerDialog.setTitle("选择预约日期");
        datePickerDialog.setDatePickListener(new MyDateDialog.OnDatePickListener() {
            @Override
            public void onDatePick(DatePicker datePicker, TimePicker timePicker) {
                int year = datePicker.getYear();
                // DatePicker months are zero-based, like Calendar.set's month argument, so the
                // value passes through unchanged.
                int monthOfYear = datePicker.getMonth();
                int dayOfMonth = datePicker.getDayOfMonth();
                // Calendar.getInstance() keeps the current time of day, but only the date part
                // reaches the formatted string.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);
                currentDate = sdf.format(calendar.getTime());
                tvBookDate.setText(currentDate);
                addBook.appointmentTime = currentDate;
                // A slot picked for the previous date is dropped, to be picked again.
                tvBookTime.setText("");
                addBook.appointmentSettingCode = null;

                getBookTimeSet();//获取预约时间段
            }
        });
    }

    private void initTipDialog() {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        // Loading-style dialog, shown only while submit() waits for its reply.
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        tipDialog = builder.create();
    }

    private void initRecyclerView() {
        rvCustomers.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.recyclerview_divider));
        rvCustomers.addItemDecoration(decoration);
        carInfos = new ArrayList<>();
        // The adapter starts on the empty carInfos list; getCarList() later swaps in each result
        // list through setNewData.
        adapter = new MyQuickAdapter<CarInfo, BaseViewHolder>(this, R.layout.item_customer, carInfos) {

            @Override
            protected void convert(BaseViewHolder helper, CarInfo item) {
                helper.setText(R.id.tv_car_num, "车牌号：" + item.carNumber);
                helper.setText(R.id.tv_customer_name, "姓名：" + item.customerName);
                helper.setText(R.id.tv_customer_phone, "电话：" + item.customerPhone);
            }
        };
        rvCustomers.setAdapter(adapter);
    }

    @Override
    protected void addListeners() {
        etCarNum.addTextChangedListener(carWatcher);
        // setTransformationMethod changes only the displayed text, not what getText() returns, so
        // submit() upper-cases the plate on its own.
        etCarNum.setTransformationMethod(new UpCaseTransMethod());
        listPop.addItemListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                tvBookTime.setText(bookTimes.get(position));
                // The position fits bookTimeSets as bookTimes is built from it in the same order.
                addBook.appointmentSettingCode = bookTimeSets.get(position).appointementDateSettingCode;
                listPop.dismiss();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CarInfo carInfo = carInfos.get(position);
                // The watcher is detached while the chosen plate is written, so filling the field
                // doesn't start another lookup and reopen the list; it is attached again right
                // after.
                etCarNum.removeTextChangedListener(carWatcher);
                etCarNum.setText(carInfo.carNumber);
                // Puts the cursor at the end of the plate just set.
                etCarNum.setSelection(carInfo.carNumber.length());
                etCarNum.addTextChangedListener(carWatcher);

                etCustomer.setText(carInfo.customerName);
                etPhone.setText(carInfo.customerPhone);
                rvCustomers.setVisibility(View.GONE);
                InputMethodUtil.hideSoftInput(PhoneBookActivity.this, etCarNum);
            }
        });
    }

    /**
     * 根据车牌号查询车辆及客户信息
     */
    private void getCarList(String carNo) {
        // carNo is captured by the callback and compared with the field on reply, so that only the
        // reply for the current text updates the list.
        bookRequestBuilder.getCars(carNo).call(new ResponseCallback<BaseResponse<MapData>>() {
            @Override
            public void onResponse(BaseResponse<MapData> response) {
                // A null response, or one for a plate that has changed since, leaves the list as
                // it was.
                if (!carNo.equals(etCarNum.getText().toString())) {
                    return;
                }
                if (response != null) {
                    if (response.status == APIConstants.STATUS_SUCCESS) {
                        // carInfos is replaced by the response list and handed to the adapter, so
                        // the click handler's carInfos.get(position) matches the row shown.
                        carInfos = response.data.vehicleList;
                        // A null or empty vehicle list hides the list instead of showing an empty
                        // one.
                        if (carInfos != null && carInfos.size() > 0) {
                            rvCustomers.setVisibility(View.VISIBLE);
                            adapter.setNewData(carInfos);
                        } else {
                            rvCustomers.setVisibility(View.GONE);
                        }
                    } else {
                        rvCustomers.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(String message) {
                rvCustomers.setVisibility(View.GONE);
            }
        });
    }

    //查询对应日期的可用时间段
    private void getBookTimeSet() {
        // Old slot labels are removed before the query, so a failed or empty reply leaves no slots
        // from the previous date in the list.
        bookTimes.clear();

        bookRequestBuilder.getBookTimeSet(currentDate).call(new ResponseCallback<BaseResponse<MapData>>() {
            @Override
            public void onResponse(BaseResponse<MapData> response) {
                if (response != null && response.status == APIConstants.STATUS_SUCCESS) {
                    List<BookTimeSet> bookTimeSetList = response.data.settingList;
                    if (bookTimeSetList == null || bookTimeSetList.size() == 0) {
                        return;
                    }
                    bookTimeSets = bookTimeSetList;
                    for (BookTimeSet set : bookTimeSets) {
                        // Each label joins start and end with two dashes; for example, start 09:00
                        // and end 10:00 give 09:00--10:00.
                        bookTimes.add(set.startDateTime + "--" + set.endDateTime);
                    }
                    listPop.setItems(bookTimes);
                }
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * Click handler for the date label, the slot label and the submit button, all wired up in
     * PhoneBookActivity_ViewBinding.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_book_date://预约日期
                datePickerDialog.show();
                break;
            case R.id.tv_book_time://预约时间段
                // A tap on the slot label toggles the popup: a second tap closes it.
                if (listPop.isShowing()) {
                    listPop.dismiss();
                } else {
                    // The popup is sized to the label's width so the list lines up under it.
                    listPop.setWidth(view.getWidth());
                    listPop.showAsDropDown(view, 0, 1); //在指定 View 正下方弹出，Y 轴偏移 1 像素
                }

                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    /**
     * 提交预约
     */
    private void submit() {
        // The checks run in order: plate, name, phone, then date and slot. The first empty one
        // shows its toast and stops the submit.
        String carNo = etCarNum.getText().toString().trim();
        String customerName = etCustomer.getText().toString().trim();
        String customerPhone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(carNo)) {
            ToastMgr.toast("请填写车牌号");
            return;
        }
        if (TextUtils.isEmpty(customerName)) {
            ToastMgr.toast("请填写客户姓名");
            return;
        }
        if (TextUtils.isEmpty(customerPhone)) {
            ToastMgr.toast("请填写客户电话");
            return;
        }

        addBook.customerCarNumber = carNo.toUpperCase();
        addBook.customerName = customerName;
        addBook.customerPhone = customerPhone;

        // Date and slot are checked through their labels, which the pickers set together with
        // addBook's date and slot code, so the labels show whether a choice was made.
        String bookDate = tvBookDate.getText().toString();
        String bookTime = tvBookTime.getText().toString();

        if (TextUtils.isEmpty(bookDate)) {
            ToastMgr.toast("请选择预约日期");
            return;
        }
        if (TextUtils.isEmpty(bookTime)) {
            ToastMgr.toast("请选择预约时间段");
            return;
        }

        // Each branch of the reply dismisses the dialog, success or error alike.
        tipDialog.show();

        bookRequestBuilder.addBook(addBook).call(new ResponseCallback<BaseResponse<MapData>>() {
            @Override
            public void onResponse(BaseResponse<MapData> response) {
                tipDialog.dismiss();
                // On a non-success status only the dialog closes, so the form stays filled in for
                // another try.
                if (response != null && response.status == APIConstants.STATUS_SUCCESS) {
                    ToastMgr.toast("提交成功");
                    // Tells subscribers elsewhere to reload their bookings before this screen
                    // closes.
                    EventBus.getDefault().post(Event.BOOK_REFRESH);
                    finish();
                }
            }

            @Override
            public void onError(String message) {
                tipDialog.dismiss();
            }
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_phone_book;
    }


    /**
     * 拦截物理返回键，如果List在显示就先关闭list
     */
    @Override
    public void onBackPressed() {
        // A back press with the slot popup open only closes the popup.
        if (listPop != null && listPop.isShowing()) {
            listPop.dismiss();
        } else {
            super.onBackPressed();
        }
    }

}
