/*
 * Shows the day's store-arrival appointments in a list and starts a reception for one of them.
 * getNewData clears the list and asks for the arrivals on currentDate. The response then replaces
 * arriveList, which is the list that adapter positions index into. One MyDateDialog does two jobs,
 * and dateType says which: picking the arrival date to filter by (0), or picking the estimated
 * delivery time before startReception (1). The suggested delivery time is now plus delayHour,
 * which is fetched once in initView. A successful reception shows a QR code dialog; dismissing it
 * switches MainActivity to tab 2 and posts a car-status refresh event. The fragment reloads
 * whenever it is shown, after a pull-to-refresh, and on an ARRIVE_REFRESH event.
 */
package com.tw.brilenor.ui.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.squareup.picasso.Picasso;
import com.tw.brilenor.R;
import com.tw.brilenor.common.base.BaseFragment;
import com.tw.brilenor.common.base.MyQuickAdapter;
import com.tw.brilenor.common.util.ToastMgr;
import com.tw.brilenor.common.widget.ConfirmDialog;
import com.tw.brilenor.common.widget.MyDateDialog;
import com.tw.brilenor.component.net.ResponseCallback;
import com.tw.brilenor.logic.UserDataManager;
import com.tw.brilenor.logic.apiservice.APIConstants;
import com.tw.brilenor.logic.apiservice.BookRequestBuilder;
import com.tw.brilenor.logic.constant.ConstantKeys;
import com.tw.brilenor.logic.entity.BaseResponse;
import com.tw.brilenor.logic.entity.Book;
import com.tw.brilenor.logic.entity.CarModel;
import com.tw.brilenor.logic.entity.CarSeries;
import com.tw.brilenor.logic.entity.ComDefaultValue;
import com.tw.brilenor.logic.entity.Event;
import com.tw.brilenor.logic.entity.MapData;
import com.tw.brilenor.logic.entity.RepairType;
import com.tw.brilenor.ui.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ArriveListFragment extends BaseFragment {


    RecyclerView rvArriveList;
    QMUIPullRefreshLayout refreshLayout;
    TextView tvArriveDate;
    QMUIRoundButton btnAddArrive;

    /**
     * Rows are read by adapter position in isDetailCompleted, startReception and the detail click,
     * so this field must always be the same list the adapter was last given.
     */
    private List<Book> arriveList;
    private MyQuickAdapter arriveAdapter;
    /**
     * True only while a pull-to-refresh load is running. getNewData reads it to choose between the
     * loading view and hiding the empty view, and both callbacks reset it.
     */
    private boolean refreshing;
    private SimpleDateFormat sdf;
    /**
     * A yyyy-MM-dd string. Today's date is the default, and it changes only when a date is picked
     * with dateType 0.
     */
    private String currentDate;
    private QMUITipDialog tipDialog;
    /**
     * The row whose reception is being started. It is stored when the delivery picker opens and
     * read back when a time is picked.
     */
    private int currentPosition;
    //控制时间选择器日期和时间都显示还是仅日期
    private int dateType;

    private MyDateDialog dateDialog;
    private BookRequestBuilder bookRequestBuilder;
    /**
     * Stays null until getDefaultDeliveryDuration gets a status 1 response, which sets it to the
     * setting or to 0.
     */
    private Integer delayHour;
    private Dialog qrCodeDialog;
    private ImageView ivQrcode;
    /**
     * Written in yyyy-MM-dd HH:mm:ss form by the picker callback just before startReception sends
     * it.
     */
    private String estimateRepairDate;
    private QMUIRoundButton btnQrCodeBack;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_arrive_list;
    }


    @Override
    protected void initView() {
        initRecyclerView();

        initDateDialog();

        initTipDialog();

        initQrCodeDialog();

        bookRequestBuilder = BookRequestBuilder.getInstance();

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = sdf.format(new Date());
        tvArriveDate.setText(currentDate);

        getDefaultDeliveryDuration();

        EventBus.getDefault().register(this);
    }

    private void initTipDialog() {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        tipDialog = builder.create();
    }

    private void initRecyclerView() {
        rvArriveList.setLayoutManager(new LinearLayoutManager(getActivity()));
        arriveList = new ArrayList<>();
        // convert fills one row from a Book. Brand, series and repair-type codes become display
        // names by looking them up in lists held by the host activity.
        arriveAdapter = new MyQuickAdapter<Book, BaseViewHolder>(getActivity(), R.layout.item_arrive_list, arriveList) {
            @Override
            protected void convert(BaseViewHolder helper, Book item) {
                // The serial number is one-based, so the row at adapter position 0 shows "1.".
                helper.setText(R.id.tv_serial_num, (helper.getAdapterPosition() + 1) + ".");
                // Taps on these two buttons go to the OnItemChildClickListener set in
                // addListeners, not to the row.
                helper.addOnClickListener(R.id.btn_start_reception);
                helper.addOnClickListener(R.id.btn_detail);
                helper.setText(R.id.tv_car_num, item.customerCarNumber);
                TextView tvCarNum = helper.getView(R.id.tv_car_num);
                tvCarNum.getPaint().setFakeBoldText(true);

                // The time range is built only when startDateTime is non-empty; endDateTime is
                // appended as it is.
                if (!TextUtils.isEmpty(item.startDateTime)) {
                    helper.setText(R.id.tv_book_time, item.startDateTime + "-" + item.endDateTime);
                } else {
                    helper.setText(R.id.tv_book_time, "");
                }

                String brandName = "";
                String seriesName = "";
                // The host must be MainActivity. If a lookup list is null or has no match, its
                // name stays empty, so a row with neither match shows a single space.
                MainActivity activity = (MainActivity) ArriveListFragment.this.getActivity();
                if (activity.carSeries != null) {
                    // The first series with a matching brandCode supplies the brand name; the loop
                    // stops there.
                    for (CarSeries series : activity.carSeries) {
                        if (series.brandCode.equals(item.brandCode)) {
                            brandName = series.brandName;
                            break;
                        }
                    }
                }

                if (activity.carModels != null) {
                    for (CarModel model : activity.carModels) {
                        if (model.seriesCode.equals(item.seriesCode)) {
                            seriesName = model.seriesName;
                            break;
                        }
                    }
                }
                helper.setText(R.id.tv_car_model, brandName + " " + seriesName);

                String repairType = "";
                if (activity.repairTypes != null) {
                    // This loop has no break, so when several entries share a repairCode, the last
                    // one's description is shown.
                    for (RepairType type : activity.repairTypes) {
                        if (type.repairCode.equals(item.repairCode)) {
                            repairType = type.repairDesc;
                        }
                    }
                }
                helper.setText(R.id.tv_repair_type, repairType);

                if (!TextUtils.isEmpty(item.purchaseTime)) {
                    helper.setText(R.id.tv_buy_time, item.purchaseTime);
                } else {
                    helper.setText(R.id.tv_buy_time, "");
                }

                // Each of the first two codes shows a different icon, and the third hides the
                // icon. Any other value leaves iv_type as this recycled holder last set it.
                switch (item.appointmentType) {
                    case "10070001":
                        helper.setVisible(R.id.iv_type, true);
                        helper.setImageResource(R.id.iv_type, R.mipmap.ic_phone);
                        break;
                    case "10070002":
                        helper.setVisible(R.id.iv_type, true);
                        helper.setImageResource(R.id.iv_type, R.mipmap.ic_wechat);
                        break;
                    //不显示类型标记
                    case "10070003":
                        helper.setVisible(R.id.iv_type, false);
                        break;
                    default:
                        break;
                }

                //接待按钮设置
                if (UserDataManager.getInstance().getUserCode().equals(item.userCode)) {
                    helper.setGone(R.id.btn_start_reception,true);
                    helper.setGone(R.id.tv_sa_name,false);
                } else {
                    helper.setGone(R.id.btn_start_reception, false);
                    helper.setText(R.id.tv_sa_name, item.userName);
                    helper.setGone(R.id.tv_sa_name, true);
                }

            }
        };
        rvArriveList.setAdapter(arriveAdapter);
    }

    private void initDateDialog() {
        // Built once and reused for both picker modes; dateType, set before each show, chooses the
        // branch below.
        dateDialog = new MyDateDialog(getActivity());
        dateDialog.setDatePickListener(new MyDateDialog.OnDatePickListener() {
            @Override
            public void onDatePick(DatePicker view, TimePicker timePicker) {
                int year = view.getYear();
                int month = view.getMonth();
                int dayOfMonth = view.getDayOfMonth();

                Calendar calendar = Calendar.getInstance();
                // DatePicker months are zero-based, like Calendar.set, so they are passed through
                // unchanged. The hour and minute are set even when the time picker is hidden, but
                // sdf keeps only the date.
                calendar.set(year, month, dayOfMonth, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                String dateStr = sdf.format(calendar.getTime());

                switch (dateType) {
                    case 0:
                        currentDate = dateStr;
                        tvArriveDate.setText(dateStr);
                        getNewData();
                        break;
                    case 1:
                        //接待
                        SimpleDateFormat deliveryFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        estimateRepairDate = deliveryFormat.format(calendar.getTime());
                        startReception(currentPosition);
                        break;
                }
            }
        });
    }

    private void initQrCodeDialog() {
        // Built once and reused; showQrCode only loads a new image and shows it again.
        qrCodeDialog = new Dialog(getActivity(), R.style.MyDateDialog);
        qrCodeDialog.setContentView(R.layout.dialog_qrcode);
        ivQrcode = qrCodeDialog.findViewById(R.id.iv_qrcode);
        btnQrCodeBack = qrCodeDialog.findViewById(R.id.btn_back);
        btnQrCodeBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View v) {
                        qrCodeDialog.dismiss();
                    }
                });

    }

    @Override
    protected void addListeners() {
        // Load-more is switched off after every successful load, because one response holds the
        // whole day's list.
        arriveAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getMoreData();
            }
        }, rvArriveList);
        refreshLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int offset) {

            }

            @Override
            public void onMoveRefreshView(int offset) {

            }

            @Override
            public void onRefresh() {
                // refreshing is set before getNewData so that the pull indicator stays and no
                // loading view appears on top of it.
                refreshing = true;
                getNewData();
            }
        });

        arriveAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.btn_start_reception:
                        //得到估计交车时间
                        if (isDetailCompleted(position)) {
                            Calendar calendar = Calendar.getInstance();
                            dateType = 1;
                            dateDialog.setTitle("选择交车时间");
                            // The suggested delivery time is now plus delayHour. For example, at
                            // 22:30 with a delayHour of 3, the picker shows 01:30 of the next day.
                            calendar.add(Calendar.HOUR_OF_DAY, delayHour);
                            dateDialog.setDate(calendar);
                            dateDialog.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                            dateDialog.showTimePicker(true);
                            dateDialog.show();
                            // Only stored here and read when the user confirms a time, so it must
                            // hold the row that was tapped when the picker opened.
                            currentPosition = position;
                        } else {
                            ConfirmDialog dialog = new ConfirmDialog(getActivity());
                            dialog.showCancel(false);
                            dialog.setMessage("请先完善详情再接待");
                            dialog.show();
                        }
                        break;
                    case R.id.btn_detail:
                        Intent intent = new Intent(getActivity(), ArriveDetailActivity.class);
                        // Book must be Serializable for the putExtra to work.
                        intent.putExtra(ConstantKeys.BOOK, arriveList.get(position));
                        // The detail screen gets the Book at this position of arriveList, the same
                        // list the adapter shows.
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so each of the four fields must contain at
     * least one character.
     */
    private boolean isDetailCompleted(int position) {
        Book book = arriveList.get(position);
        if (TextUtils.isEmpty(book.brandCode) || TextUtils.isEmpty(book.seriesCode)
                || TextUtils.isEmpty(book.repairCode) || TextUtils.isEmpty(book.purchaseTime)) {
            return false;
        } else {
            return true;
        }
    }

    private void startReception(final int position) {
        Book book = arriveList.get(position);
        tipDialog.show();
        // book.id is turned into a string by the + "" concatenation.
        bookRequestBuilder.startReception(book.appointmentCode, book.id + "", estimateRepairDate)
                .call(new ResponseCallback<BaseResponse<MapData>>() {
                    @Override
                    public void onResponse(BaseResponse<MapData> response) {
                        tipDialog.dismiss();

                        // A null response only dismisses the loading dialog.
                        if (response != null) {
                            if (response.status == APIConstants.STATUS_SUCCESS) {
                                String url = response.data.weChatUrl;
                                // On success the QR code is shown and the list reloads, so the
                                // row's reception state updates behind the dialog.
                                showQrCode(url);
                                getNewData();
                            } else {
                                if (!TextUtils.isEmpty(response.msg)) {
                                    ToastMgr.toast(response.msg);
                                }
                                // A failed status still shows the server's message if there is
                                // one; status 0 also reloads the list.
                                if (response.status == 0) {
                                    getNewData();
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(String error) {
                        // On a network error the loading dialog closes and the list is left as it
                        // was.
                        tipDialog.dismiss();

                    }
                });
    }


    private void showQrCode(String url) {
        // The image address is APIConstants.QR_CODE followed by the weChatUrl from the reception
        // response.
        Picasso.with(getActivity())
                .load(APIConstants.QR_CODE + url)
                .into(ivQrcode);
        qrCodeDialog.show();
        // The listener is set again on every call, replacing the previous one. It runs for the
        // back button and any other dismissal.
        qrCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MainActivity activity = (MainActivity) getActivity();
                activity.selectTab(2);
                //刷新车辆状态
                EventBus.getDefault().post(Event.CAR_STATUS_REFRESH);
            }
        });
    }

    @Override
    protected void onShowView() {
        getNewData();
    }


    /**
     * The date picker opens in date-only mode and is preset to today, not to the date currently
     * shown.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_arrvie_date:
                dateType = 0;
                dateDialog.setTitle("选择到店日期");
                dateDialog.setDate(Calendar.getInstance());
                dateDialog.showTimePicker(false);
                dateDialog.show();
                break;
            case R.id.btn_add_arrive:
                startActivity(new Intent(getActivity(), AddArriveActivity.class));
                break;
            default:
                break;
        }
    }

    public void getMoreData() {

    }

    public void getNewData() {
        // The list is cleared and the adapter notified before the request, so old rows disappear
        // while it is pending.
        arriveList.clear();
        if (!refreshing) {
            arriveAdapter.showLoading();
        } else {
            arriveAdapter.hideEmptyView();
        }
        arriveAdapter.notifyDataSetChanged();

        bookRequestBuilder.getArriveList(currentDate).call(new ResponseCallback<BaseResponse<MapData>>() {
            @Override
            public void onResponse(BaseResponse<MapData> response) {
                refreshLayout.finishRefresh();
                refreshing = false;

                if (response != null) {
                    if (response.status == APIConstants.STATUS_SUCCESS) {
                        if (response.data == null) {
                            arriveAdapter.showNoData();
                            return;
                        }
                        // The response list replaces the field rather than being copied into it,
                        // and setNewData hands that same list to the adapter.
                        arriveList = response.data.appointmentlist;
                        if (arriveList != null) {
                            arriveAdapter.setNewData(arriveList);
                            arriveAdapter.setEnableLoadMore(false);
                            if (arriveList.size() == 0) {
                                arriveAdapter.showNoData();
                            }
                        } else {
                            // A fresh empty list keeps later clear and get calls on arriveList
                            // working after a response with no list.
                            arriveList = new ArrayList<>();
                            arriveAdapter.showNoData();
                        }

                    } else {
                        arriveAdapter.showNoData();
                    }
                } else {
                    arriveAdapter.showNoData();
                }
            }

            @Override
            public void onError(String error) {
                refreshLayout.finishRefresh();
                refreshing = false;
                arriveAdapter.showNoData();
            }
        });
    }

    /**
     * Sets delayHour from the server setting; for example, a defaultValue of "3" makes delayHour
     * 3. A missing setting gives 0. A failed status or an error leaves it as it was.
     */
    private void getDefaultDeliveryDuration() {
        bookRequestBuilder.getDefaultDeliveryDuration().call(new ResponseCallback<BaseResponse<MapData>>() {
            @Override
            public void onResponse(BaseResponse<MapData> response) {
                if (response != null) {
                    if (response.status == APIConstants.STATUS_SUCCESS) {
                        ComDefaultValue setting = response.data.setting;
                        if (setting != null) {
                            delayHour = Integer.valueOf(setting.defaultValue);
                        } else {
                            delayHour = 0;
                        }

                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    //到店确认，刷新预约列表
    @Subscribe
    public void onArriveSure(Event event) {
        // Only ARRIVE_REFRESH reloads the list; other Event values posted on the bus are ignored
        // here.
        if (event == Event.ARRIVE_REFRESH) {
            getNewData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
