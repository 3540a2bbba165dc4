/*
 * Shows the delivery form for the work order passed in the intent, fills the next-maintenance
 * fields from the server, and submits the form. `initView` first sets up the date format and the
 * date dialog, then starts the fetch that fills `tvNextDate` and `etNextMileage` when it returns.
 * Tapping the date text opens the picker on the date shown, and a picked date is written back in
 * the same pattern. `submit` requires three text fields to be non-empty, sends everything with the
 * work order's id and status, and on success posts a refresh event and closes.
 */
package com.tw.brilenor.ui.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tw.brilenor.R;
import com.tw.brilenor.common.base.BaseActivity;
import com.tw.brilenor.common.util.ToastMgr;
import com.tw.brilenor.common.widget.MyDateDialog;
import com.tw.brilenor.component.net.ResponseCallback;
import com.tw.brilenor.logic.apiservice.APIConstants;
import com.tw.brilenor.logic.apiservice.WorkRequestBuilder;
import com.tw.brilenor.logic.constant.ConstantKeys;
import com.tw.brilenor.logic.entity.BaseResponse;
import com.tw.brilenor.logic.entity.Event;
import com.tw.brilenor.logic.entity.MaintainDto;
import com.tw.brilenor.logic.entity.MapData;
import com.tw.brilenor.logic.entity.WorkOrder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class CarDeliveryActivity extends BaseActivity {


    EditText etMaterialsCost;
    EditText etLaborCost;
    TextView tvNextDate;
    EditText etNextMileage;
    QMUIRoundButton btnSubmit;
    private MyDateDialog dateDialog;
    private SimpleDateFormat sdf;
    private String nextMaintainDate;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_car_delivery;
    }

    @Override
    protected void initView() {
        // The picker writes dates in this pattern and `onClick` parses them back with it, so the
        // text shown and the dialog's date stay in step. It is created before `initDateDialog` so
        // the listener's `sdf` is set before any pick can happen.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        initDateDialog();
        getNextMaintainDateAndKilometer();
    }

    private void getNextMaintainDateAndKilometer() {
        // A loading dialog is shown for the request and dismissed in both `onResponse` and
        // `onError`, so it closes on any outcome the callback reports.
        final QMUITipDialog tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create();
        tipDialog.show();
        // The `WORK_ORDER` extra is dereferenced without a check, so the starting intent must
        // carry it; `submit` reads the same extra again.
        WorkOrder workOrder = (WorkOrder) getIntent().getSerializableExtra(ConstantKeys.WORK_ORDER);
        WorkRequestBuilder
                .getInstance()
                .getNextMaintainDateAndKilometer(workOrder.workOrderCode)
                .call(new ResponseCallback<BaseResponse<MaintainDto>>() {
                    @Override
                    public void onResponse(BaseResponse<MaintainDto> response) {
                        // Dismissing comes before the null check so a null response still closes
                        // the spinner.
                        tipDialog.dismiss();
                        if (response == null) {
                            return;
                        }
                        if (response.status == APIConstants.STATUS_SUCCESS) {
                            MaintainDto data = response.data;
                            if (data == null) return;
                            // Both values come from a string map under these two keys; a missing
                            // or empty value leaves the field as it is rather than blanking it.
                            String nextDate = data.maintainDto.get("nextMaintainDate");
                            String nextMileage = data.maintainDto.get("nextMaintainKilometer");
                            if (!TextUtils.isEmpty(nextDate)) {
                                tvNextDate.setText(nextDate);
                            }
                            if (!TextUtils.isEmpty(nextMileage)) {
                                //设置下次保养里程数
                                etNextMileage.setText(nextMileage);
                                // Puts the cursor after the prefilled text; for "5000" the
                                // selection index is 4.
                                etNextMileage.setSelection(nextMileage.length());
                            }

                        }
                    }

                    @Override
                    public void onError(String msg) {
                        tipDialog.dismiss();
                    }
                });
    }

    private void initDateDialog() {
        dateDialog = new MyDateDialog(this);
        dateDialog.setTitle("选择下次保养日期");
        dateDialog.setDatePickListener(new MyDateDialog.OnDatePickListener() {
            @Override
            public void onDatePick(DatePicker datePicker, TimePicker timePicker) {
                int year = datePicker.getYear();
                // `DatePicker` months are zero-based like `Calendar`'s, so the value goes to
                // `calendar.set` unchanged.
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();
                // `set(year, month, day)` keeps the current time of day, but the pattern formats
                // only the date part, so that time never reaches the text.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, day);
                String date = sdf.format(calendar.getTime());
                tvNextDate.setText(date);
            }
        });
    }

    @Override
    protected void addListeners() {

    }

    /**
     * Called by the debounced click listeners that the binding class attaches to `tv_next_date`
     * and `btn_submit`.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tv_next_date:
                // The dialog is seeded from the text on screen. If the text is empty it is not
                // parsed, and a parse failure is only printed; in both cases the dialog opens with
                // whatever date it already holds.
                String date = tvNextDate.getText().toString();
                if (!TextUtils.isEmpty(date)) {
                    try {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(sdf.parse(date));
                        dateDialog.setDate(calendar);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                dateDialog.show();
                break;

        }
    }

    /**
     * 完工出车
     */
    private void submit() {
        // The next-maintenance date is read here but not checked, so it may be sent as an empty
        // string.
        WorkOrder workOrder = (WorkOrder) getIntent().getSerializableExtra(ConstantKeys.WORK_ORDER);
        String materialsCost = etMaterialsCost.getText().toString().trim();
        String laborCost = etLaborCost.getText().toString().trim();
        String nextMileage = etNextMileage.getText().toString().trim();
        nextMaintainDate = tvNextDate.getText().toString();
        // The checks run in order: costs first, then mileage. Only the first empty field's message
        // is shown, and the method returns before any request is made.
        if (TextUtils.isEmpty(materialsCost)) {
            ToastMgr.toast("请填写材料费用");
            return;
        }
        if (TextUtils.isEmpty(laborCost)) {
            ToastMgr.toast("请填写工时费");
            return;
        }
        if (TextUtils.isEmpty(nextMileage)) {
            ToastMgr.toast("请填写下次保养公里数");
            return;
        }
        final QMUITipDialog tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create();
        tipDialog.show();
        // The numeric `id` becomes a string by concatenating it with "", and the order's `status`
        // is passed through unchanged.
        WorkRequestBuilder
                .getInstance()
                .carDelivery(workOrder.id + "", materialsCost, laborCost, nextMaintainDate, nextMileage, "10080013",workOrder.status)
                .call(new ResponseCallback<BaseResponse<MapData>>() {
                    @Override
                    public void onResponse(BaseResponse<MapData> response) {
                        tipDialog.dismiss();
                        if (response != null) {
                            if (response.status == APIConstants.STATUS_SUCCESS) {
                                // Posting `CAR_STATUS_REFRESH` on the default bus lets subscribers
                                // reload before this screen finishes.
                                EventBus.getDefault().post(Event.CAR_STATUS_REFRESH);
                                finish();
                            } else if (!TextUtils.isEmpty(response.msg)) {
                                ToastMgr.toast(response.msg);
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Network errors only close the dialog; `msg` is not shown, and the form
                        // stays open for another attempt.
                        tipDialog.dismiss();
                    }
                });
    }
}
