/*
 * Runs the screen that registers a vehicle's arrival at the shop. Typing three or more plate
 * characters queries matching vehicles and shows them in rvCustomers, and tapping one fills the
 * form and records its vehicle id. Brand, model and repair-type lists load asynchronously into
 * fields and are shown through one shared ListPop, with listPopType telling its click listener
 * which list an index refers to. The purchase date comes from a date dialog. Choices build up in
 * addArrive, which sure() completes, validates and submits, closing the screen on success.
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
import com.tw.brilenor.logic.entity.AddArrive;
import com.tw.brilenor.logic.entity.BaseResponse;
import com.tw.brilenor.logic.entity.CarInfo;
import com.tw.brilenor.logic.entity.CarModel;
import com.tw.brilenor.logic.entity.CarSeries;
import com.tw.brilenor.logic.entity.Event;
import com.tw.brilenor.logic.entity.MapData;
import com.tw.brilenor.logic.entity.RepairType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddArriveActivity extends BaseActivity {
    /**
     * Package-visible so AddArriveActivity_ViewBinding can assign them; they are null until
     * binding runs and again after unbind.
     */
    EditText etCarNum;
    RecyclerView rvCustomers;
    EditText etCustomer;
    EditText etPhone;
    TextView tvCarSeries;
    TextView tvCarModel;
    TextView tvBuyTime;
    TextView tvRepairType;
    QMUIRoundButton btnSure;

    private MyDateDialog dateDialog;
    private ListPop listPop;
    /**
     * Displays carInfos; getCarList swaps in each new result list through setNewData.
     */
    private MyQuickAdapter adapter;
    private List<CarInfo> carInfos;    // 车列表
    private List<CarSeries> carSeries; // 车品牌列表
    private List<CarModel> carModels; // 车型列表
    private List<RepairType> repairTypes; // 维修类型列表
    /**
     * Set in onClick just before the popup is filled and read by the popup's item listener, so a
     * tapped position indexes the list whose names were last loaded into it.
     */
    private int listPopType; // 0 车品牌 1 车型 2 维修类型

    /**
     * Request body gathered from pickers, suggestion taps and sure(). One instance lives for the
     * whole screen, so earlier choices persist until they are overwritten.
     */
    private AddArrive addArrive;
    private SimpleDateFormat sdf;

    private BookRequestBuilder bookRequestBuilder;
    private BrandRequestBuilder brandRequestBuilder;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_add_arrive;
    }

    @Override
    protected void initView() {
        initRecyclerView();
        initListPop();
        initDateDialog();

        // Shared by the date dialog and sure(), so purchaseTime and the arrival date use the same
        // day-level format in the device's default locale.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        bookRequestBuilder = BookRequestBuilder.getInstance();
        brandRequestBuilder=BrandRequestBuilder.getInstance();

        addArrive = new AddArrive();
        // Brand and repair-type lists are fetched once here. Until they arrive, tapping those
        // fields does nothing, because onClick returns on a null list.
        getCarSeries();
        getRepairTypes();
    }

    private void initRecyclerView() {
        rvCustomers.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.recyclerview_divider));
        rvCustomers.addItemDecoration(decoration);

        carInfos = new ArrayList<>();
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

    private void initListPop() {
        listPop = new ListPop(this);
        listPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPop.setAnimationStyle(R.style.ListPopStyle);
    }

    private void initDateDialog() {
        dateDialog = new MyDateDialog(this);
        dateDialog.setTitle("选择购车时间");
        dateDialog.setDatePickListener(new MyDateDialog.OnDatePickListener() {
            @Override
            public void onDatePick(DatePicker datePicker, TimePicker timePicker) {
                // DatePicker months run 0 to 11, the same as Calendar, so the month passes through
                // unchanged: a picker month of 2 formats as 03 through sdf. The Calendar's time of
                // day is ignored because only the date part is formatted.
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, day);
                String date = sdf.format(calendar.getTime());
                tvBuyTime.setText(date);
                addArrive.purchaseTime = date;
            }
        });
    }

    @Override
    protected void addListeners() {
        etCarNum.addTextChangedListener(carWatcher);
        // A transformation method changes only how the plate is displayed; getText() keeps the
        // typed case, which is why sure() uppercases before sending.
        etCarNum.setTransformationMethod(new UpCaseTransMethod());

        listPop.addItemListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions line up with the source list because onClick builds the names in list
                // order.
                String item = listPop.getItem(position);
                switch (listPopType) {
                    case 0:
                        tvCarSeries.setText(item);
                        addArrive.brandCode = carSeries.get(position).brandCode;
                        // A model of the previous brand is dropped.
                        tvCarModel.setText("");
                        addArrive.seriesCode = null;
                        // 选择完品牌后，重新获取车型列表
                        getCarModels();
                        break;
                    case 1:
                        tvCarModel.setText(item);
                        addArrive.seriesCode=carModels.get(position).seriesCode;
                        break;
                    case 2:
                        tvRepairType.setText(item);
                        addArrive.repairCode=repairTypes.get(position).repairCode;
                        break;
                }
                // The popup closes after any pick, including one with an unmatched listPopType.
                listPop.dismiss();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CarInfo carInfo = carInfos.get(position);
                // Detaching the watcher stops this programmatic set from zeroing vehicleId and
                // firing another plate search. It is reattached right after.
                etCarNum.removeTextChangedListener(carWatcher);
                etCarNum.setText(carInfo.carNumber);
                // Puts the cursor at the end of the filled plate.
                etCarNum.setSelection(carInfo.carNumber.length());
                etCarNum.addTextChangedListener(carWatcher);

                etCustomer.setText(carInfo.customerName);
                etPhone.setText(carInfo.customerPhone);
                // An empty field in the suggestion leaves the current brand, model or date as it
                // was. A brand triggers a new model fetch so the model popup matches it.
                if(!TextUtils.isEmpty(carInfo.brandName)){
                    tvCarSeries.setText(carInfo.brandName);
                    addArrive.brandCode=carInfo.brandCode;
                    getCarModels();
                }
                if(!TextUtils.isEmpty(carInfo.seriesName)){
                    tvCarModel.setText(carInfo.seriesName);
                    addArrive.seriesCode=carInfo.seriesCode;
                }
                if(!TextUtils.isEmpty(carInfo.purchaseTime)){
                    tvBuyTime.setText(carInfo.purchaseTime);
                    addArrive.purchaseTime = carInfo.purchaseTime;
                }
                // Only picking a suggested vehicle sets vehicleId. A plate typed or edited by hand
                // leaves it unset.
                addArrive.vehicleId=carInfo.id;

                // The list and keyboard are hidden once a vehicle is chosen; the next edit of the
                // plate starts a new search.
                rvCustomers.setVisibility(View.GONE);
                InputMethodUtil.hideSoftInput(AddArriveActivity.this, etCarNum);
            }
        });
    }

    private TextWatcher carWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Reset on every edit so a vehicle picked earlier is not submitted with a plate that
            // was changed afterwards.
            addArrive.vehicleId = 0;
            String carNum = s.toString();
            // Searches start at three characters: "AB" hides the list, "ABC" sends a query, and
            // each further keystroke sends another request.
            if(carNum.length()>=3){
                getCarList(carNum);
            }else{
                rvCustomers.setVisibility(View.GONE);
            }
        }
    };

    // 根据车牌号获取车辆列表
    private void getCarList(final String carNum) {
        bookRequestBuilder.getCars(carNum).call(new ResponseCallback<BaseResponse<MapData>>() {
            @Override
            public void onResponse(BaseResponse<MapData> response) {
                // An answer for a plate that has changed since is dropped.
                if(!carNum.equals(etCarNum.getText().toString())){return;}
                // A null response changes nothing and leaves the list as it was. A failed status
                // or an empty list hides it.
                if(response!=null){
                    if(response.status==APIConstants.STATUS_SUCCESS){
                        // carInfos is replaced with the server's list, so the suggestion click
                        // listener indexes the same data the adapter shows.
                        carInfos = response.data.vehicleList;
                        if (carInfos != null && carInfos.size() > 0) {
                            rvCustomers.setVisibility(View.VISIBLE);
                            adapter.setNewData(carInfos);
                        } else {
                            rvCustomers.setVisibility(View.GONE);
                        }
                    }else{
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

    // 获取车品牌列表
    private void getCarSeries() {
        // A failure or null answer leaves carSeries null, which keeps the brand popup from
        // opening.
        brandRequestBuilder.getCarSeries().call(new ResponseCallback<BaseResponse<MapData>>() {
            @Override
            public void onResponse(BaseResponse<MapData> response) {
                if(response!=null&&response.status==APIConstants.STATUS_SUCCESS){
                    carSeries = response.data.brandList;
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    // 根据车品牌获取车型列表
    private void getCarModels() {
        // Called after each brand choice. Its answer replaces carModels, so the model popup lists
        // the models of the brand fetched last.
        brandRequestBuilder.getCarModels(addArrive.brandCode).call(new ResponseCallback<BaseResponse<MapData>>() {
            @Override
            public void onResponse(BaseResponse<MapData> response) {
                if(response!=null&&response.status==APIConstants.STATUS_SUCCESS){
                    carModels = response.data.seriesList;
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    // 获取所有维修类型
    private void getRepairTypes() {
        // As with brands, a failure leaves repairTypes null and the repair-type popup stays
        // closed.
        bookRequestBuilder.getRepairTypes().call(new ResponseCallback<BaseResponse<MapData>>() {
            @Override
            public void onResponse(BaseResponse<MapData> response) {
                if(response!=null&&response.status==APIConstants.STATUS_SUCCESS){
                    repairTypes = response.data.repairList;
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * Receives clicks from the five views wired in AddArriveActivity_ViewBinding. The three list
     * fields share one popup: each fills it with names and sets listPopType, then toggles it, so a
     * tap while it is open only closes it.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_car_series:
                ArrayList<String> brandNames = new ArrayList<>();
                // Returning here leaves the popup and listPopType as they were.
                if(carSeries==null){return;}
                listPopType = 0;
                for(CarSeries brand : carSeries){
                    brandNames.add(brand.brandName);
                }
                listPop.setItems(brandNames);
                if (listPop.isShowing()) {
                    listPop.dismiss();
                } else {
                    listPop.setWidth(v.getWidth());
                    listPop.showAsDropDown(v);
                }
                break;
            case R.id.tv_car_model:
                ArrayList<String> modelNames = new ArrayList<>();
                if(carModels==null){return;}
                listPopType = 1;
                for(CarModel carModel : carModels){
                    modelNames.add(carModel.seriesName);
                }
                listPop.setItems(modelNames);
                if (listPop.isShowing()) {
                    listPop.dismiss();
                } else {
                    listPop.setWidth(v.getWidth());
                    listPop.showAsDropDown(v);
                }
                break;
            case R.id.tv_buy_time:
                // The dialog's listener writes both the label and addArrive.purchaseTime.
                dateDialog.show();
                break;
            case R.id.tv_repair_type:
                ArrayList<String> repairNames = new ArrayList<>();
                if(repairTypes==null){return;}
                listPopType = 2;
                for(RepairType repairType:repairTypes){
                    repairNames.add(repairType.repairDesc);
                }
                listPop.setItems(repairNames);
                if (listPop.isShowing()) {
                    listPop.dismiss();
                } else {
                    listPop.setWidth(v.getWidth());
                    listPop.showAsDropDown(v);
                }
                break;
            case R.id.btn_sure:
                sure();
                break;
        }
    }

    // 新增到店登记
    private void sure() {
        // Checks run plate, then name, then phone; the first empty one shows its message and
        // stops. Brand, model, date and repair type are not required here.
        String carNum = etCarNum.getText().toString().trim();
        String customer = etCustomer.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        if(TextUtils.isEmpty(carNum)){
            ToastMgr.toast("请填写车牌号");
            return;
        }
        if(TextUtils.isEmpty(customer)){
            ToastMgr.toast("请填写客户姓名");
            return;
        }
        if(TextUtils.isEmpty(phone)){
            ToastMgr.toast("请填写客户电话");
            return;
        }

        // Uppercased here because the display transformation leaves the typed case in the text.
        addArrive.carNumber = carNum.toUpperCase();
        addArrive.customerName=customer;
        addArrive.phone=phone;
        // The arrival date is always the current day in sdf's format.
        addArrive.appointmentToStoreDate=sdf.format(new Date());
        // Fixed order type sent with every registration made from this screen.
        addArrive.orderType="10070003";

        final QMUITipDialog.Builder builder=new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        final QMUITipDialog tipDialog = builder.create();
        tipDialog.show();
        // The loading dialog closes on both paths. The screen closes only when status is 1, so any
        // other outcome leaves the form as it is for another try, with a message.
        bookRequestBuilder.addArrive(addArrive).call(new ResponseCallback<BaseResponse<MapData>>() {
            @Override
            public void onResponse(BaseResponse<MapData> response) {
                tipDialog.dismiss();
                if(response!=null){
                    if(response.status==APIConstants.STATUS_SUCCESS){
                        // Posts ARRIVE_REFRESH on the default EventBus before the screen finishes.
                        EventBus.getDefault().post(Event.ARRIVE_REFRESH);
                        finish();
                    }else{
                        ToastMgr.toast(response.msg);
                    }
                }
            }

            @Override
            public void onError(String message) {
                tipDialog.dismiss();
                // Falls back to a fixed message when the error text is empty.
                ToastMgr.toast(TextUtils.isEmpty(message) ? "登记失败" : message);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A first back press closes an open popup; only a second one leaves the screen.
        if (listPop != null && listPop.isShowing()) {
            listPop.dismiss();
            return;
        }
        super.onBackPressed();
    }
}
