/*
 * Shows the server's list of work orders, filtered by a status popup, an advisor popup and a
 * car-number search. initView builds the list, popup and dialogs, then fires three lookup requests
 * whose results fill the popup items and the dispatcher names. getNewData reloads the rows using
 * the statusCode and userCode filters. It runs when the view is shown, on pull-to-refresh, after a
 * filter pick or search, after a successful dispatch push and on a CAR_STATUS_REFRESH event. Each
 * row button stores its position in workPosition, and the asynchronous dispatch push and history
 * fetch read the order back through it. The one listDialog is shared by the dispatcher choice and
 * the status history, so its adapter and title are set again before each show.
 */
package com.tw.brilenor.ui.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.squareup.picasso.Picasso;
import com.tw.brilenor.R;
import com.tw.brilenor.common.base.BaseFragment;
import com.tw.brilenor.common.base.MyQuickAdapter;
import com.tw.brilenor.common.util.InputMethodUtil;
import com.tw.brilenor.common.util.ToastMgr;
import com.tw.brilenor.common.widget.ConfirmDialog;
import com.tw.brilenor.common.widget.ListDialog;
import com.tw.brilenor.common.widget.ListPop;
import com.tw.brilenor.component.net.ResponseCallback;
import com.tw.brilenor.logic.UserDataManager;
import com.tw.brilenor.logic.apiservice.APIConstants;
import com.tw.brilenor.logic.apiservice.UserRequestBuilder;
import com.tw.brilenor.logic.apiservice.WorkRequestBuilder;
import com.tw.brilenor.logic.constant.ConstantKeys;
import com.tw.brilenor.logic.entity.BaseResponse;
import com.tw.brilenor.logic.entity.Event;
import com.tw.brilenor.logic.entity.MapData;
import com.tw.brilenor.logic.entity.OrderDetail;
import com.tw.brilenor.logic.entity.User;
import com.tw.brilenor.logic.entity.WorkOrder;
import com.tw.brilenor.logic.entity.WorkStatus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The switches below use R.id values as case labels, which this lint check would otherwise flag.
 */
@SuppressLint("NonConstantResourceId")
public class CarStatusFragment extends BaseFragment {
    /**
     * Built once in initQrCodeDialog and reused; ivQrcode is the image that getQrCode loads into.
     */
    private Dialog qrCodeDialog;
    private ImageView ivQrcode;
    private QMUIRoundButton btnQrCodeBack;

    /**
     * Shared by two uses: showDispatcher puts dispatchAdapter in it, and getCarStatusChanges puts
     * a fresh history adapter in it.
     */
    private ListDialog listDialog;
    /**
     * One popup serves both filter headers. listPopType records which list it was last filled
     * from, so an item click knows which filter to change.
     */
    private ListPop listPop;
    /**
     * The same list object is handed to workListAdapter. getNewData later replaces it with the
     * server's list, and click positions index into whichever list is current.
     */
    private List<WorkOrder> workOrderList;
    private List<OrderDetail> statusChanges;
    private int listPopType; // 1为顾问。0为类型
    /**
     * Each list starts with an "all" label at index 0. Popup position p therefore maps to
     * workStatusList or saList index p - 1. Both stay null until their lookup succeeds.
     */
    private ArrayList<String> typeItems, saItems;

    private List<WorkStatus> workStatusList;
    private List<User> saList;

    /**
     * This same ArrayList is given to dispatchAdapter. getDispatchers appends to it, so name i
     * lines up with dispatchers index i.
     */
    private ArrayList<String> dispatcherNames;
    private List<User> dispatchers;
    private ListDialog.DefaultAdapter dispatchAdapter;

    QMUIPullRefreshLayout refreshLayout;
    TextView tvStatus;
    TextView tvAdvisor;
    RecyclerView rvStatusList;
    EditText etSearch;

    /**
     * The row last acted on. It is set before any button action because the dispatcher choice and
     * the history request read it only later.
     */
    private int workPosition;
    /**
     * Both filters are passed to getWorkList exactly as they are. Picking the first "all" entry
     * sets them back to an empty string.
     */
    private String statusCode = "";
    private String userCode = "";
    /**
     * True only between a pull-to-refresh and the end of the resulting request. It makes
     * getNewData hide the empty view instead of showing the loading view.
     */
    private boolean refreshing;
    private MyQuickAdapter workListAdapter;
    private QMUITipDialog tipDialog;

    private WorkRequestBuilder workRequestBuilder;
    private UserRequestBuilder userRequestBuilder;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_car_status;
    }

    /**
     * The init calls create workListAdapter, listPop and dispatchAdapter, which addListeners
     * needs. The three lookups are not awaited, so their lists remain null until the replies
     * arrive.
     */
    @Override
    protected void initView() {
        initRecyclerView();
        initListPop();
        initListDialog();
        initQrCodeDialog();
        initTipDialog();

        workRequestBuilder = WorkRequestBuilder.getInstance();
        userRequestBuilder = UserRequestBuilder.getInstance();
        getWorkStatus();
        getSaList();
        getDispatchers();
        // Paired with the unregister in onDestroy: initView runs once per fragment, while the
        // pager destroys and recreates the view. Registering twice would throw in EventBus.
        EventBus.getDefault().register(this);
    }


    /**
     * A loading spinner shown only for the length of pushDispatcher's request.
     */
    private void initTipDialog() {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        tipDialog = builder.create();
    }


    private void initRecyclerView() {
        rvStatusList.setLayoutManager(new LinearLayoutManager(getActivity()));
        workOrderList = new ArrayList<>();
        workListAdapter = new MyQuickAdapter<WorkOrder, BaseViewHolder>(getActivity(), R.layout.item_status_list, workOrderList) {

            @Override
            protected void convert(BaseViewHolder helper, WorkOrder item) {
                // The serial number is the adapter position plus one, so position 0 reads "1.".
                helper.setText(R.id.tv_serial_num, helper.getAdapterPosition() + 1 + "." );
                helper.setText(R.id.tv_car_num, item.carNumber);
                TextView tvCarNum = helper.getView(R.id.tv_car_num);
                tvCarNum.getPaint().setFakeBoldText(true);
                helper.setText(R.id.tv_time_in, "进店时间:" + item.orderStartTime);
                helper.setText(R.id.tv_time_delivery, "交车时间:" + item.estimatedRepairTime);
                helper.setText(R.id.tv_sa, "服务顾问:" + item.createUserName);
                helper.setText(R.id.tv_car_status, item.orderStatus);

                // The scanned mark appears only for orders with a non-empty openId.
                if (!TextUtils.isEmpty(item.openId)) {
                    helper.setVisible(R.id.tv_has_scan, true);
                } else {
                    helper.setGone(R.id.tv_has_scan, false);
                }

                helper.setText(R.id.tv_car_model, item.brandName + " " + item.seriesName);
                helper.setText(R.id.tv_repair_type, item.repairDesc);


                // The order's status string decides which of the detail, dispatch and delivery
                // buttons and tv_check_sa are shown. In this library, setGone(id, false) removes a
                // view from layout, while setVisible(id, false) hides it but keeps its space. A
                // status not listed changes nothing, so the holder keeps whatever the recycled row
                // last set.
                switch (item.status) {
                    // The order's creator, whose current user code equals createUserCode, gets the
                    // dispatch button. Everyone else gets only the detail button.
                    case "10080001":

                        helper.setGone(R.id.tv_check_sa, false);
                        if (UserDataManager.getInstance().getUserCode().equals(item.createUserCode)) {
                            helper.setVisible(R.id.btn_dispatcher, true);
                            helper.setGone(R.id.btn_detail, false);
                        } else {
                            helper.setVisible(R.id.btn_dispatcher, false);
                            helper.setGone(R.id.btn_detail, true);
                        }
                        helper.setGone(R.id.btn_delivery, false);
                        break;
                    // For each of these statuses only the detail button is shown, whoever created
                    // the order.
                    case "10080002":
                    case "10080003":
                    case "10080005":
                    case "10080006":
                    case "10080007":
                    case "10080008":
                    case "10080009":
                    case "10080010":
                    case "10080011":
                        helper.setVisible(R.id.btn_detail, true);
                        helper.setGone(R.id.btn_dispatcher, false);
                        helper.setGone(R.id.btn_delivery, false);
                        helper.setGone(R.id.tv_check_sa, false);
                        break;
                    // Here the creator gets the delivery button, which opens CarDeliveryActivity.
                    // Other users get the detail button.
                    case "10080012":
                        if (UserDataManager.getInstance().getUserCode().equals(item.createUserCode)) {
                            helper.setVisible(R.id.btn_delivery, true);
                            helper.setGone(R.id.btn_dispatcher, false);
                            helper.setGone(R.id.btn_detail, false);
                        } else {
                            helper.setVisible(R.id.btn_detail, true);
                            helper.setGone(R.id.btn_dispatcher, false);
                            helper.setGone(R.id.btn_delivery, false);
                        }
                        helper.setGone(R.id.tv_check_sa, false);
                        break;
                    // tv_check_sa is hidden but keeps its space, unlike the other branches where
                    // it is removed. Detail is the only button left.
                    case "10080013":
                    case "10080014":
                        helper.setVisible(R.id.tv_check_sa, false);

                        helper.setGone(R.id.btn_dispatcher, false);
                        helper.setGone(R.id.btn_detail, true);
                        helper.setGone(R.id.btn_delivery, false);
                        break;
                }
                // These ids reach the onItemChildClick listener set in addListeners. A button the
                // branch above hid cannot be tapped.
                helper.addOnClickListener(R.id.btn_scan);
                helper.addOnClickListener(R.id.btn_dispatcher);
                helper.addOnClickListener(R.id.btn_detail);
                helper.addOnClickListener(R.id.btn_delivery);
            }
        };
        rvStatusList.setAdapter(workListAdapter);
    }

    /**
     * The height wraps the items. The width is set from the header each time onClick opens the
     * popup.
     */
    private void initListPop() {
        listPop = new ListPop(getActivity());
        listPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPop.setAnimationStyle(R.style.ListPopStyle);
    }

    /**
     * The adapter wraps dispatcherNames directly, so names appended later by getDispatchers appear
     * without being handed over again.
     */
    private void initListDialog() {
        listDialog = new ListDialog(getActivity(), R.style.MyDateDialog);
        dispatcherNames = new ArrayList<>();
        dispatchAdapter = new ListDialog.DefaultAdapter(getActivity(), dispatcherNames);
        listDialog.setAdapter(dispatchAdapter);
        listDialog.setTitle("选择调度");
    }

    /**
     * The back button is the only control in this dialog that closes it.
     */
    private void initQrCodeDialog() {
        qrCodeDialog = new Dialog(getActivity(), R.style.MyDateDialog);
        qrCodeDialog.setContentView(R.layout.dialog_qrcode);
        ivQrcode = qrCodeDialog.findViewById(R.id.iv_qrcode);
        btnQrCodeBack = qrCodeDialog.findViewById(R.id.btn_back);
        btnQrCodeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrCodeDialog.dismiss();
            }
        });
    }

    @Override
    protected void addListeners() {
        workListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, @SuppressLint("RecyclerView") View view, int position) {
                // Stored before acting so that pushDispatcher, which runs after a dialog pick, and
                // getCarStatusChanges target this row.
                workPosition = position;
                WorkOrder workOrder = workOrderList.get(position);
                switch (view.getId()) {
                    case R.id.btn_scan:
                        getQrCode(workOrder.workOrderCode);
                        break;
                    case R.id.btn_detail:
                        getCarStatusChanges();
                        break;
                    case R.id.btn_dispatcher:
                        showDispatcher();
                        break;
                    case R.id.btn_delivery:
                        // The WorkOrder goes in as an Intent extra, so its type must be one that
                        // putExtra accepts, such as Serializable or Parcelable.
                        Intent intent = new Intent(getActivity(), CarDeliveryActivity.class);
                        intent.putExtra(ConstantKeys.WORK_ORDER, workOrder);
                        startActivity(intent);
                }
            }
        });


        refreshLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int offset) {
            }

            @Override
            public void onMoveRefreshView(int offset) {
            }

            @Override
            public void onRefresh() {
                // Set before reloading so getNewData hides the empty view instead of covering the
                // pull spinner with the loading view.
                refreshing = true;
                getNewData("");
            }
        });

        // Load-more calls getMoreData, but getNewData turns load-more off after every successful
        // load.
        workListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getMoreData();
            }
        }, rvStatusList);

        listPop.addItemListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position 0 clears the filter. For example, tapping position 2 in the status list
                // sets statusCode to workStatusList.get(1).statusCode.
                switch (listPopType) {
                    case 0:
                        tvStatus.setText(typeItems.get(position));
                        if (position == 0) {
                            statusCode = "";
                        } else {
                            statusCode = workStatusList.get(position - 1).statusCode;
                        }

                        break;
                    case 1:
                        tvAdvisor.setText(saItems.get(position));
                        if (position == 0) {
                            userCode = "";
                        } else {
                            userCode = saList.get(position - 1).userCode;
                        }

                        break;
                }
                // Every pick reloads without a car-number search, so text typed in etSearch is not
                // applied again.
                getNewData("");
                listPop.dismiss();
            }
        });

        dispatchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The list position is the index into dispatchers, because dispatcherNames was
                // built from dispatchers in the same order.
                listDialog.dismiss();
                pushDispatcher(position);
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Matches the keyboard's search action or an Enter key. event can be null for
                // editor actions, hence the check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    getNewData(etSearch.getText().toString().trim());
                    InputMethodUtil.hideSoftInput(getActivity(), etSearch);
                    return true;// 当按了搜索之后关闭输入法键盘
                }
                return false;
            }
        });
    }


    // 选择调度，只有一个调度时直接推送
    private void showDispatcher() {
        // Returns silently until the dispatcher lookup has returned a non-empty list. With exactly
        // one dispatcher, no choice is offered.
        if (dispatchers == null || dispatchers.size() == 0) {
            return;
        }
        if (dispatchers.size() == 1) {
            pushDispatcher(0);
            return;
        }
        // The adapter and title are set again because getCarStatusChanges may have swapped the
        // history adapter and its own title into the shared dialog.
        listDialog.setAdapter(dispatchAdapter);
        dispatchAdapter.setNewData(dispatcherNames);
        listDialog.setTitle("选择调度");
        listDialog.show();
    }

    // 推送至调度
    private void pushDispatcher(int index) {
        // Sends the order's id as a string, the fixed code "10080002", the order's current status
        // and the chosen dispatcher's userCode. The spinner is dismissed in both callbacks.
        tipDialog.show();
        WorkOrder workOrder = workOrderList.get(workPosition);
        workRequestBuilder.pushToDispatcher(workOrder.id + "", "10080002", workOrder.status, dispatchers.get(index).userCode)
                .call(new ResponseCallback<BaseResponse<MapData>>() {
                    @Override
                    public void onResponse(BaseResponse<MapData> response) {
                        tipDialog.dismiss();
                        // A null response only closes the spinner. Success reloads the list,
                        // status 0 asks the user to refresh, and any other status shows the
                        // server's message if there is one.
                        if (response != null) {
                            if (response.status == APIConstants.STATUS_SUCCESS) { // 安排推送成功
                                getNewData("");
                            } else if (response.status == 0) {
                                showRefreshDialog();
                            } else {
                                if (!TextUtils.isEmpty(response.msg)) {
                                    ToastMgr.toast(response.msg);
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        tipDialog.dismiss();
                        // Falls back to a fixed failure text when the error message is empty.
                        ToastMgr.toast(TextUtils.isEmpty(errMsg) ? "派工失败" : errMsg);
                    }
                });
    }

    /**
     * The dialog has no cancel button, so its confirm button is the way it is closed here, and
     * that button also reloads the list.
     */
    private void showRefreshDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.setMessage("订单已在其他终端更新，请刷新界面");
        confirmDialog.showCancel(false);
        confirmDialog.setConfirmListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                getNewData("");
            }
        });
        confirmDialog.show();
    }

    /**
     * Reloads with no search each time the base fragment reports the view as shown.
     */
    @Override
    protected void onShowView() {
        getNewData("");
    }

    /**
     * Tapping the same header again closes the popup. Opening it sets its width to the header's
     * and places it 1px below. Until the status or advisor list has loaded, the popup keeps
     * whatever items it held before, and listPopType the list they came from.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_status:
                if (typeItems != null) {
                    listPopType = 0;
                    listPop.setItems(typeItems);
                }

                if (listPop.isShowing()) {
                    listPop.dismiss();
                } else {
                    listPop.setWidth(view.getWidth());
                    listPop.showAsDropDown(view, 0, 1);
                }
                break;
            case R.id.tv_advisor:
                if (saItems != null) {
                    listPopType = 1;
                    listPop.setItems(saItems);
                }

                if (listPop.isShowing()) {
                    listPop.dismiss();
                } else {
                    listPop.setWidth(view.getWidth());
                    listPop.showAsDropDown(view, 0, 1);
                }
                break;
        }
    }


    /**
     * Pass an empty string to load without a car-number search. The list is emptied and redrawn
     * before the request so old rows do not stay on screen while it runs. On error it stays empty
     * and shows the no-data view.
     */
    private void getNewData(String carNumber) {
        workOrderList.clear();
        // A normal load shows the adapter's loading view. A pull-to-refresh already has its own
        // spinner.
        if (!refreshing) {
            workListAdapter.showLoading();
        } else {
            workListAdapter.hideEmptyView();
        }

        // Notifies first so the cleared list is drawn at once, before the request returns.
        workListAdapter.notifyDataSetChanged();
        workRequestBuilder.getWorkList(statusCode, userCode, carNumber)
                .call(new ResponseCallback<BaseResponse<MapData>>() {
                    @Override
                    public void onResponse(BaseResponse<MapData> response) {
                        // Both callbacks stop the pull spinner and reset refreshing, so the next
                        // non-pull load shows the loading view again.
                        refreshLayout.finishRefresh();
                        refreshing = false;
                        if (response != null) {
                            // response.status is not checked here. The list is read from
                            // response.data of any non-null response, and workOrderList now refers
                            // to the server's list.
                            workOrderList = response.data.workOrderList;
                            if (workOrderList != null) {
                                workListAdapter.setNewData(workOrderList);
                                if (workOrderList.size() == 0) {
                                    workListAdapter.showNoData();
                                }
                                // After each successful load, load-more is switched off. A
                                // zero-size list also shows the no-data view.
                                workListAdapter.setEnableLoadMore(false);
                            } else {
                                // A null list is replaced with an empty one so that clear() and
                                // get(position) on later calls find a list.
                                workOrderList = new ArrayList<>();
                                workListAdapter.showNoData();
                            }
                        } else {
                            workListAdapter.showNoData();
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        refreshLayout.finishRefresh();
                        refreshing = false;
                        workListAdapter.showNoData();
                    }
                });
    }

    private void getMoreData() {

    }


    // 获取车辆状态
    private void getCarStatusChanges() {
        // Each call builds a fresh adapter. The dialog opens at once and is filled when the reply
        // arrives. A non-1 status, a null list or a failed request shows the no-data view. A null
        // response leaves the dialog as it is.
        statusChanges = new ArrayList<>();
        listDialog.setTitle("服务详情");
        MyQuickAdapter statusAdapter = new MyQuickAdapter<OrderDetail, BaseViewHolder>(getActivity(),
                R.layout.item_car_status_change, statusChanges) {

            @Override
            protected void convert(BaseViewHolder helper, OrderDetail item) {
                helper.setText(R.id.tv_job, item.jobName + ":" + item.userName);
                helper.setText(R.id.tv_phone, "电话:" + item.userPhone);
                helper.setText(R.id.tv_time, "时间:" + item.orderEndTime);

                String status;
                // Maps each order's end status code to a display label. A code not listed here
                // shows an empty label.
                switch (item.orderEndStatus) {
                    case "10080001":
                        status = "开立工单";
                        break;
                    case "10080002":
                        status = "未派工";
                        break;
                    case "10080003":
                        status = "已派工";
                        break;
                    case "10080005":
                        status = "中断";
                        break;
                    case "10080006":
                        status = "机修上线";
                        break;
                    case "10080007":
                        status = "机修下线";
                        break;
                    case "10080008":
                        status = "钣金上线";
                        break;
                    case "10080009":
                        status = "钣金下线";
                        break;
                    case "10080010":
                        status = "油漆上线";
                        break;
                    case "10080011":
                        status = "油漆下线";
                        break;
                    case "10080012":
                        status = "完检";
                        break;
                    case "10080013":
                        status = "已交车";
                        break;
                    case "10080014":
                        status = "已完成";
                        break;
                    default:
                        status = "";
                        break;
                }
                helper.setText(R.id.tv_status, status);
            }
        };

        // Swapping in the fresh adapter means the dialog no longer shows dispatcher names until
        // showDispatcher restores dispatchAdapter.
        listDialog.setAdapter(statusAdapter);
        listDialog.show();
        // The row is found through workPosition, which onItemChildClick set just before this call.
        workRequestBuilder.getWorkOrderDetail(workOrderList.get(workPosition).workOrderCode)
                .call(new ResponseCallback<BaseResponse<MapData>>() {
                    @Override
                    public void onResponse(BaseResponse<MapData> response) {
                        if (response != null) {
                            if (response.status == APIConstants.STATUS_SUCCESS) {
                                statusChanges = response.data.orderDetails;
                                if (statusChanges != null) {
                                    statusAdapter.setNewData(statusChanges);
                                    if (statusChanges.size() == 0) {
                                        statusAdapter.showNoData();
                                    }
                                } else {
                                    statusAdapter.showNoData();
                                }
                            } else {
                                statusAdapter.showNoData();
                            }
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        statusAdapter.showNoData();
                    }
                });
    }

    // 获取工单状态
    private void getWorkStatus() {
        // On success, typeItems is rebuilt with "全部状态" first and then each status description in
        // server order. A failure or a null list leaves the earlier typeItems in place.
        workRequestBuilder.getWorkStatus().call(new ResponseCallback<BaseResponse<MapData>>() {
            @Override
            public void onResponse(BaseResponse<MapData> response) {
                if (response != null) {
                    if (response.status == APIConstants.STATUS_SUCCESS) {
                        workStatusList = response.data.dictionaryList;
                        if (workStatusList != null) {
                            typeItems = new ArrayList<>();
                            typeItems.add("全部状态");
                            for (WorkStatus workStatus : workStatusList) {
                                typeItems.add(workStatus.statusDesc);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String errMsg) {

            }
        });
    }

    // 获取服务顾问
    private void getSaList() {
        // Looks up users by the current user's own job code. The results become the advisor
        // filter, and saList index i matches saItems index i + 1.
        userRequestBuilder.getJobList(UserDataManager.getInstance().getJobCode())
                .call(new ResponseCallback<BaseResponse<MapData>>() {
                    @Override
                    public void onResponse(BaseResponse<MapData> response) {
                        if (response != null) {
                            if (response.status == APIConstants.STATUS_SUCCESS) {
                                saList = response.data.userList;
                                // saItems is created on any successful reply. When saList is null
                                // it stays empty, with no "all" entry, and the advisor popup shows
                                // no items.
                                saItems = new ArrayList<>();
                                if (saList != null) {
                                    saItems.add("全部");

                                    for (User user : saList) {
                                        saItems.add(user.userName);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String errMsg) {

                    }
                });
    }

    // 获取调度
    private void getDispatchers() {
        // Fetches users for the job code "DD". Their names are appended to dispatcherNames, which
        // dispatchAdapter already displays, and dispatchers keeps the matching users by index.
        userRequestBuilder.getJobList("DD")
                .call(new ResponseCallback<BaseResponse<MapData>>() {
                    @Override
                    public void onResponse(BaseResponse<MapData> response) {
                        if (response != null) {
                            if (response.status == APIConstants.STATUS_SUCCESS) {
                                dispatchers = response.data.userList;
                                if (dispatchers != null) {
                                    for (User user : dispatchers) {
                                        dispatcherNames.add(user.userName);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String errMsg) {

                    }
                });
    }

    // 获取二维码
    private void getQrCode(String workOrderCode) {
        // On success, Picasso loads APIConstants.QR_CODE followed by the returned weChatUrl into
        // ivQrcode, and the dialog is shown. Any other outcome shows nothing.
        workRequestBuilder.getWechatQrCode(workOrderCode)
                .call(new ResponseCallback<BaseResponse<MapData>>() {
                    @Override
                    public void onResponse(BaseResponse<MapData> response) {
                        if (response != null) {
                            if (response.status == APIConstants.STATUS_SUCCESS) {
                                Picasso.with(getActivity())
                                        .load(APIConstants.QR_CODE + response.data.weChatUrl)
                                        .into(ivQrcode);
                                qrCodeDialog.show();
                            }
                        }
                    }

                    @Override
                    public void onError(String errMsg) {

                    }
                });
    }


    /**
     * Safe to call before initView has created the popup, because it returns false while listPop
     * is null.
     */
    public boolean isPopShow() {
        return listPop != null && listPop.isShowing();
    }

    public void dismissPop() {
        if (listPop != null) {
            listPop.dismiss();
        }
    }

    /**
     * When the pager moves away from this page, an open filter popup is closed so it does not stay
     * over the next page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (isPopShow()) {
                dismissPop();
            }

        }
    }

    /**
     * Only CAR_STATUS_REFRESH triggers a reload without search, and other events are ignored. With
     * EventBus's default thread mode this runs on the posting thread.
     */
    @Subscribe
    public void onEvent_Order(Event eventType) {
        switch (eventType) {
            case CAR_STATUS_REFRESH:
                getNewData("");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the subscription made in initView, once per fragment, so EventBus no longer
        // delivers events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
