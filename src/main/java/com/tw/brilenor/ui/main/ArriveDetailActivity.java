/*
 * Edits one vehicle-arrival record, a Book taken from the launching Intent, and sends the changed
 * record back to the server. On start it fills the form from the record and requests three lists:
 * brands, repair types and booking slots. Brand and model codes already in the record are turned
 * back into names once their lists arrive, and a known brand triggers the model request. Typing a
 * partial plate looks up matching vehicles to pick from. Picks from the shared popup and the date
 * dialog write codes straight into book. The shared listPopType and dateType fields tell those
 * callbacks which field a pick belongs to. sure() checks the record, submits it, posts a refresh
 * event and closes.
 */
package com.tw.brilenor.ui.main;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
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
import com.tw.brilenor.logic.apiservice.BrandRequestBuilder;
import com.tw.brilenor.logic.constant.ConstantKeys;
import com.tw.brilenor.logic.entity.BaseResponse;
import com.tw.brilenor.logic.entity.Book;
import com.tw.brilenor.logic.entity.BookTimeSet;
import com.tw.brilenor.logic.entity.CarInfo;
import com.tw.brilenor.logic.entity.CarModel;
import com.tw.brilenor.logic.entity.CarSeries;
import com.tw.brilenor.logic.entity.Event;
import com.tw.brilenor.logic.entity.MapData;
import com.tw.brilenor.logic.entity.RepairType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 接车管理 详情
 */
public class ArriveDetailActivity extends BaseActivity {

    /**
     * Vehicles returned by the plate lookup. The adapter gets the same list object each time, so a
     * row position is also an index into this field.
     */
    private List<CarInfo> carInfos;
    /**
     * Brands from the server, null until the first successful response. The brand popup lists them
     * in this order, so a popup position indexes this list.
     */
    private List<CarSeries> carSeries;
    /**
     * Models of the brand in book.brandCode. This list is replaced on every getCarModels response.
     */
    private List<CarModel> carModels;
    /**
     * Repair types from the server, in popup order, null until loaded.
     */
    private List<RepairType> repairTypes;
    /**
     * Booking slots for the date shown in tvBookDate. The list keeps its last successful value.
     */
    private List<BookTimeSet> bookTimeSets;

    /**
     * The record being edited. Every selection writes its code into this object, and sure() sends
     * it as it stands.
     */
    private Book book;
    private MyQuickAdapter adapter;
    private BookRequestBuilder bookRequestBuilder;
    private BrandRequestBuilder brandRequestBuilder;
    /**
     * Target of the date dialog: 0 is the purchase date and 1 is the booking date. onClick sets it
     * before the dialog opens.
     */
    private int dateType;
    /**
     * Which list the shared popup shows: 0 brands, 1 models, 2 repair types, 3 booking slots. The
     * item listener reads it to map a position back to a code.
     */
    private int listPopType;
    /**
     * Formats only the date part as year-month-day. The same text is stored in book and sent as
     * the slot query date.
     */
    private SimpleDateFormat sdf;

    TextView tvCarSeries, tvCarModel, tvRepairType, tvBuyTime, tvBookDate, tvBookTime;
    LinearLayout llBookDate, llBookTime;
    EditText etCarNum, etCustomer, etPhone;
    QMUIRoundButton btnSure;
    RecyclerView rvCustomers;
    /**
     * One popup serves all four lists. Its items are replaced each time one of them opens.
     */
    private ListPop listPop;
    private MyDateDialog dateDialog;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_arrive_detail;
    }

    /**
     * The request builders must be assigned before the three get calls below, because each call
     * dereferences them. The responses arrive later and fill the lists the popups need.
     */
    @Override
    protected void initView() {
        initBookData();
        initRecyclerView();
        initListPop();
        initDateDialog();

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        bookRequestBuilder = BookRequestBuilder.getInstance();
        brandRequestBuilder = BrandRequestBuilder.getInstance();

        // Only the brand request chains a further request, for models. Repair types and slots load
        // independently of each other.
        getCarSeries();
        getRepairTypes();
        getBookTimeSet();
    }


    /**
     * Copies the record into the form. When the record has no appointment date or start time, the
     * matching row is hidden instead of showing blank text. A null extra leaves the form empty.
     */
    private void initBookData() {
        book = (Book) getIntent().getSerializableExtra(ConstantKeys.BOOK);
        if (book != null) {
            etCarNum.setText(book.customerCarNumber);
            // Puts the cursor after the last plate character.
            etCarNum.setSelection(book.customerCarNumber.length());
            etCustomer.setText(book.customerName);
            etPhone.setText(book.customerPhone);

            if (!TextUtils.isEmpty(book.appointmentTime)) {
                tvBookDate.setText(book.appointmentTime);
            } else {
                llBookDate.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(book.startDateTime)) {
                // A start of "09:00" and an end of "10:00" show as "09:00--10:00", the same label
                // format the slot popup uses.
                tvBookTime.setText(book.startDateTime + "--" + book.endDateTime);
            } else {
                llBookTime.setVisibility(View.GONE);
            }

            // A null purchase time shows as an empty field, not the text "null".
            tvBuyTime.setText(TextUtils.isEmpty(book.purchaseTime) ? "" : book.purchaseTime);
        }
    }

    /**
     * Sets up the plate-lookup list under the plate field. Each row shows the plate, the name and
     * the phone, each after a label.
     */
    private void initRecyclerView() {
        rvCustomers.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.recyclerview_divider));
        rvCustomers.addItemDecoration(dividerItemDecoration);

        // The adapter starts on this empty list. getCarList later hands it each lookup result.
        carInfos = new ArrayList<>();
        adapter = new MyQuickAdapter<CarInfo, BaseViewHolder>(
                this, R.layout.item_customer, carInfos) {
            @Override
            protected void convert(BaseViewHolder helper, CarInfo item) {
                helper.setText(R.id.tv_car_num, "车牌号：" + item.carNumber);
                helper.setText(R.id.tv_customer_name, "姓名：" + item.customerName);
                helper.setText(R.id.tv_customer_phone, "电话：" + item.customerPhone);
            }
        };
        rvCustomers.setAdapter(adapter);
    }

    /**
     * Height wraps the item count. Width is set to the anchor view's width each time the popup is
     * shown.
     */
    private void initListPop() {
        listPop = new ListPop(this);
        listPop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        listPop.setAnimationStyle(R.style.ListPopStyle);
    }

    /**
     * Only the date picker is read; the time picker passed to the listener is ignored.
     */
    private void initDateDialog() {
        dateDialog = new MyDateDialog(this);
        dateDialog.setDatePickListener(new MyDateDialog.OnDatePickListener() {
            @Override
            public void onDatePick(DatePicker datePicker, TimePicker timePicker) {
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();

                Calendar calendar = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so month is passed through
                // unchanged. Only the date part is formatted, for example month 0 and day 5 give
                // "-01-05".
                calendar.set(year, month, day);
                String date = sdf.format(calendar.getTime());
                // Any dateType other than 0 or 1 changes nothing.
                switch (dateType) {
                    case 0:
                        tvBuyTime.setText(date);
                        // Stored in book because sure() rejects a record without a purchase time.
                        book.purchaseTime = date;
                        break;
                    case 1:
                        tvBookDate.setText(date);
                        book.appointmentTime = date;
                        // A slot of the previous date is dropped, to be picked again.
                        tvBookTime.setText("");
                        book.appointmentSettingCode = null;
                        // getBookTimeSet reads the date from tvBookDate, which was just set, so
                        // the slots fetched belong to the new date.
                        getBookTimeSet();
                        break;
                }
            }
        });
    }

    @Override
    protected void addListeners() {
        etCarNum.addTextChangedListener(carWatcher);
        // A TransformationMethod changes only how the text is drawn. The Editable that carWatcher
        // and sure() read keeps what was typed.
        etCarNum.setTransformationMethod(new UpCaseTransMethod());
        listPop.addItemListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The label comes from the popup, but the code comes from the list at the same
                // position. This depends on onClick building the labels in list order.
                String item = listPop.getItem(position);
                switch (listPopType) {
                    case 0:
                        tvCarSeries.setText(item);
                        // A new brand makes the model and the model list stale, so the model is
                        // cleared and the models are fetched again for the new brandCode.
                        book.brandCode = carSeries.get(position).brandCode;
                        tvCarModel.setText("");
                        book.seriesCode = null;
                        getCarModels();
                        break;
                    case 1:
                        tvCarModel.setText(item);
                        book.seriesCode = carModels.get(position).seriesCode;
                        break;
                    case 2:
                        tvRepairType.setText(item);
                        book.repairCode = repairTypes.get(position).repairCode;
                        break;
                    case 3:
                        tvBookTime.setText(item);
                        book.appointmentSettingCode = bookTimeSets.get(position).appointementDateSettingCode;
                        break;
                }
                // The popup closes after any pick, whatever its type.
                listPop.dismiss();
            }
        });

        // Picking a lookup row fills plate, name and phone, then hides the list and the keyboard.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CarInfo carInfo = carInfos.get(position);
                // The watcher is detached while the plate is set, so that this setText does not
                // start another lookup and reopen the list. It is attached again right after.
                etCarNum.removeTextChangedListener(carWatcher);
                etCarNum.setText(carInfo.carNumber);
                etCarNum.setSelection(carInfo.carNumber.length());
                etCarNum.addTextChangedListener(carWatcher);
                etCustomer.setText(carInfo.customerName);
                etPhone.setText(carInfo.customerPhone);
                rvCustomers.setVisibility(View.GONE);
                InputMethodUtil.hideSoftInput(ArriveDetailActivity.this, etCarNum);
            }
        });
    }


    /**
     * Starts plate lookups while the text is 3 to 6 characters long.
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
            // At 7 or more characters no lookup runs and the list keeps its current visibility.
            if (carNum.length() >= 7) {
                return;
            }
            // "AB" hides the list; "AB1" requests vehicles matching "AB1".
            if (carNum.length() >= 3) {
                getCarList(carNum);
            } else {
                rvCustomers.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Each result replaces both carInfos and the adapter data. An empty list, a non-success status
     * or an error hides the list. A null response leaves it unchanged.
     */
    private void getCarList(String carNum) {
        bookRequestBuilder.getCars(carNum).call(new ResponseCallback<BaseResponse<MapData>>() {
            @Override
            public void onResponse(BaseResponse<MapData> response) {
                // An answer for a plate that has changed since is dropped.
                if (!carNum.equals(etCarNum.getText().toString())) {
                    return;
                }
                if (response != null) {
                    if (response.status == APIConstants.STATUS_SUCCESS) {
                        // Reassigned so that row clicks index into the list now shown.
                        carInfos = response.data.vehicleList;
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
            public void onError(String errorMessage) {
                rvCustomers.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stores the brand list. When the record already has a brandCode, it shows that brand's name
     * and loads its models. On failure carSeries stays null, so the brand popup opens with no
     * items.
     */
    private void getCarSeries() {
        brandRequestBuilder.getCarSeries().call(new ResponseCallback<BaseResponse<MapData>>() {
            @Override
            public void onResponse(BaseResponse<MapData> response) {
                if (response != null) {
                    if (response.status == APIConstants.STATUS_SUCCESS) {
                        carSeries = response.data.brandList;
                        if (carSeries != null && !TextUtils.isEmpty(book.brandCode)) {
                            for (CarSeries brand : carSeries) {
                                if (book.brandCode.equals(brand.brandCode)) {
                                    tvCarSeries.setText(brand.brandName);
                                    // The model request starts from inside the loop, once for each
                                    // brand whose code matches.
                                    getCarModels();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    /**
     * Uses book.brandCode as it is at call time. If book.seriesCode matches a returned model, that
     * model's name is shown.
     */
    private void getCarModels() {
        brandRequestBuilder.getCarModels(book.brandCode).call(new ResponseCallback<BaseResponse<MapData>>() {
            @Override
            public void onResponse(BaseResponse<MapData> response) {
                if (response != null && response.status == APIConstants.STATUS_SUCCESS) {
                    carModels = response.data.seriesList;
                    if (carModels != null && !TextUtils.isEmpty(book.seriesCode)) {
                        for (CarModel model : carModels) {
                            if (book.seriesCode.equals(model.seriesCode)) {
                                tvCarModel.setText(model.seriesName);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    /**
     * Stores the repair types and shows the name for the record's repairCode when one matches. A
     * failed request leaves repairTypes null, and the repair popup then stays closed.
     */
    private void getRepairTypes() {
        bookRequestBuilder.getRepairTypes().call(new ResponseCallback<BaseResponse<MapData>>() {
            @Override
            public void onResponse(BaseResponse<MapData> response) {
                if (response != null) {
                    if (response.status == APIConstants.STATUS_SUCCESS) {
                        repairTypes = response.data.repairList;
                        if (repairTypes != null && !TextUtils.isEmpty(book.repairCode)) {
                            for (RepairType repairType : repairTypes) {
                                if (book.repairCode.equals(repairType.repairCode)) {
                                    tvRepairType.setText(repairType.repairDesc);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    /**
     * Sends tvBookDate's current text as the date. That text is empty when the record had no
     * appointment date. A failed response keeps the previous bookTimeSets.
     */
    private void getBookTimeSet() {
        bookRequestBuilder.getBookTimeSet(tvBookDate.getText().toString())
                .call(new ResponseCallback<BaseResponse<MapData>>() {
                    @Override
                    public void onResponse(BaseResponse<MapData> response) {
                        if (response != null && response.status == APIConstants.STATUS_SUCCESS) {
                            bookTimeSets = response.data.settingList;
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {

                    }
                });
    }


    /**
     * Each popup branch sets listPopType once its list is there, before showing the popup, so the
     * item listener knows which list the position belongs to.
     */
    public void onClick(final View view) {
        // Taps are sent here by view id. Clicks on unknown ids do nothing.
        switch (view.getId()) {
            case R.id.tv_car_series:
                listPopType = 0;
                ArrayList<String> brandNames = new ArrayList<>();
                // The brand popup opens even before brands load, with an empty item list.
                if (carSeries != null) {
                    for (CarSeries brand : carSeries) {
                        brandNames.add(brand.brandName);
                    }
                }
                listPop.setItems(brandNames);
                // A second tap on the same field while the popup is open closes it.
                if (listPop.isShowing()) {
                    listPop.dismiss();
                } else {
                    listPop.setWidth(view.getWidth());
                    listPop.showAsDropDown(view);
                }
                break;
            case R.id.tv_car_model:
                ArrayList<String> modelNames = new ArrayList<>();
                // The model popup stays closed until a model list has loaded, which needs a brand
                // first.
                if (carModels == null) {
                    return;
                }
                listPopType = 1;
                for (CarModel carModel : carModels) {
                    modelNames.add(carModel.seriesName);
                }
                listPop.setItems(modelNames);
                if (listPop.isShowing()) {
                    listPop.dismiss();
                } else {
                    listPop.setWidth(view.getWidth());
                    listPop.showAsDropDown(view);
                }
                break;
            case R.id.tv_repair_type:
                ArrayList<String> repairNames = new ArrayList<>();
                if (repairTypes == null) {
                    return;
                }
                listPopType = 2;
                for (RepairType repairType : repairTypes) {
                    repairNames.add(repairType.repairDesc);
                }
                listPop.setItems(repairNames);
                if (listPop.isShowing()) {
                    listPop.dismiss();
                } else {
                    listPop.setWidth(view.getWidth());
                    listPop.showAsDropDown(view);
                }
                break;
            case R.id.tv_buy_time:
                // The dialog starts at today's date, not at the stored purchase time.
                dateType = 0;
                dateDialog.setTitle("选择购车日期");
                dateDialog.setDate(Calendar.getInstance());
                dateDialog.show();
                break;
            case R.id.tv_book_date:
                // The date dialog opens only after a slot list has loaded; with bookTimeSets null
                // the method returns first.
                dateType = 1;
                ArrayList<String> dateSlotLabels = new ArrayList<>();
                if (bookTimeSets == null) {
                    return;
                }
                for (BookTimeSet bookTimeSet : bookTimeSets) {
                    dateSlotLabels.add(bookTimeSet.startDateTime + "--" + bookTimeSet.endDateTime);
                }
                listPop.setItems(dateSlotLabels);
                dateDialog.setTitle("选择预约日期");
                dateDialog.setDate(Calendar.getInstance());
                dateDialog.show();
                break;
            case R.id.tv_book_time:
                ArrayList<String> slotLabels = new ArrayList<>();
                if (bookTimeSets == null) {
                    return;
                }
                // Set only after the null check, so an unloaded list leaves the previous popup
                // type in place.
                listPopType = 3;
                for (BookTimeSet bookTimeSet : bookTimeSets) {
                    slotLabels.add(bookTimeSet.startDateTime + "--" + bookTimeSet.endDateTime);
                }
                listPop.setItems(slotLabels);
                if (listPop.isShowing()) {
                    listPop.dismiss();
                } else {
                    listPop.setWidth(view.getWidth());
                    listPop.showAsDropDown(view);
                }
                break;
            case R.id.btn_sure:
                sure();
                break;
        }
    }

    /**
     * Checks plate, name and phone first, then brand, model, purchase time and repair type. The
     * first missing one shows a toast and stops the method. The trimmed text values are copied
     * into book before the code checks, so they are stored even when a later check fails.
     * Appointment fields are not checked.
     */
    private void sure() {
        String carNumber = etCarNum.getText().toString().trim();
        String customerName = etCustomer.getText().toString().trim();
        String customerPhone = etPhone.getText().toString().trim();

        if (TextUtils.isEmpty(carNumber)) {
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

        book.customerCarNumber = carNumber;
        book.customerName = customerName;
        book.customerPhone = customerPhone;

        if (TextUtils.isEmpty(book.brandCode)) {
            ToastMgr.toast("请选择车系");
            return;
        }
        if (TextUtils.isEmpty(book.seriesCode)) {
            ToastMgr.toast("请选择车型");
            return;
        }
        if (TextUtils.isEmpty(book.purchaseTime)) {
            ToastMgr.toast("请选择购车时间");
            return;
        }
        if (TextUtils.isEmpty(book.repairCode)) {
            ToastMgr.toast("请选择维修类型");
            return;
        }

        // The loading dialog blocks the screen until the request answers or fails.
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        final QMUITipDialog tipDialog = builder.create();
        tipDialog.show();

        bookRequestBuilder.updateArrive(book)
                .call(new ResponseCallback<BaseResponse<MapData>>() {
                    @Override
                    public void onResponse(BaseResponse<MapData> response) {
                        tipDialog.dismiss();
                        // On success the refresh event is posted before finish. A non-success
                        // status only dismisses the dialog and leaves the form open for another
                        // try.
                        if (response != null && response.status == APIConstants.STATUS_SUCCESS) {
                            EventBus.getDefault().post(Event.ARRIVE_REFRESH);
                            finish();
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        tipDialog.dismiss();
                    }
                });
    }

    /**
     * Back closes an open popup first; only a second press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (listPop != null && listPop.isShowing()) {
            listPop.dismiss();
            return;
        }
        super.onBackPressed();
    }
}
