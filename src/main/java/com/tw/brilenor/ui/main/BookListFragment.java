/*
 * Lists today's bookings in a pull-to-refresh list and lets the assigned advisor confirm pending
 * ones. getNewData is the single loader: it runs when the view is shown, on a pull, after a
 * successful confirm and when a BOOK_REFRESH event is posted. The refreshing flag is set by the
 * pull listener and cleared in both callbacks, and it decides whether the adapter's loading view
 * appears. Two buttons open the booking grid and phone booking screens.
 */
package com.tw.brilenor.ui.main;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tw.brilenor.R;
import com.tw.brilenor.common.base.BaseFragment;
import com.tw.brilenor.common.base.MyQuickAdapter;
import com.tw.brilenor.common.util.ToastMgr;
import com.tw.brilenor.component.net.ResponseCallback;
import com.tw.brilenor.logic.UserDataManager;
import com.tw.brilenor.logic.apiservice.APIConstants;
import com.tw.brilenor.logic.apiservice.BookRequestBuilder;
import com.tw.brilenor.logic.entity.BaseResponse;
import com.tw.brilenor.logic.entity.Book;
import com.tw.brilenor.logic.entity.Event;
import com.tw.brilenor.logic.entity.MapData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BookListFragment extends BaseFragment {

    private BookRequestBuilder bookRequestBuilder;

    /**
     * getNewData hands the adapter the server's list and stores the same reference in bookList, so
     * positions from child clicks index bookList directly.
     */
    private MyQuickAdapter<Book, BaseViewHolder> adapter;
    private List<Book> bookList;
    private QMUITipDialog tipDialog;

    /**
     * True only between a pull-to-refresh and the reply to its request.
     */
    private boolean refreshing;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_list;
    }

    @Override
    protected void initView() {
        initRecyclerView();
        initTipDialog();

        bookRequestBuilder = BookRequestBuilder.getInstance();
        // initView runs once per fragment (its view is kept), so this is paired with the unregister
        // in onDestroy. EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
    }

    private void initRecyclerView() {
        bookList = new ArrayList<>();
        rvBookList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyQuickAdapter<Book, BaseViewHolder>(getActivity(),
                R.layout.item_book_list, bookList) {
            @Override
            protected void convert(BaseViewHolder helper, Book item) {
                // Serial numbers count from 1 in adapter order.
                helper.setText(R.id.tv_serial_num, helper.getAdapterPosition() + 1 + ".");
                helper.setText(R.id.tv_car_num, item.customerCarNumber);
                ((TextView) helper.getView(R.id.tv_car_num)).getPaint().setFakeBoldText(true);

                helper.setText(R.id.tv_book_date, item.appointmentTime);
                helper.setText(R.id.tv_book_time, item.startDateTime + "-" + item.endDateTime);
                // Only the one listed type code selects the ic_wechat mipmap; every other value
                // selects ic_phone.
                helper.setImageResource(R.id.iv_type,
                        item.appointmentType.equals("10070002") ? R.mipmap.ic_wechat : R.mipmap.ic_phone);

                // setGone with true shows a view. The confirm button appears only for a booking
                // whose status equals APIConstants.FALSE and that belongs to the logged-in user;
                // otherwise it is hidden and the advisor name is shown instead.
                if (APIConstants.FALSE.equals(item.appointmentStatus)
                        && UserDataManager.getInstance().getUserCode().equals(item.userCode)) {
                    helper.setGone(R.id.btn_sure, true);
                    helper.setGone(R.id.tv_sa_name, false);
                } else {
                    helper.setGone(R.id.btn_sure, false);
                    helper.setGone(R.id.tv_sa_name,true);
                    helper.setText(R.id.tv_sa_name, item.userName);
                }

                // Registers btn_sure so its taps reach the item child listener set in
                // addListeners.
                helper.addOnClickListener(R.id.btn_sure);
            }
        };
        rvBookList.setAdapter(adapter);
    }

    private void initTipDialog() {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        tipDialog = builder.create();
    }

    @Override
    protected void addListeners() {
        refreshLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int offset) {
            }

            @Override
            public void onMoveRefreshView(int offset) {

            }

            @Override
            public void onRefresh() {
                // Marks the load as a pull, so getNewData skips the adapter's loading view while
                // the pull header shows progress.
                refreshing = true;
                getNewData();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getMoreData();
            }
        }, rvBookList);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.btn_sure) {
                    confirmBook(position);
                }
            }
        });
    }

    private void confirmBook(int position) {
        // position comes from the child click and is valid here because the adapter and bookList
        // share one list.
        Book book = bookList.get(position);
        tipDialog.show();
        bookRequestBuilder.confirmBook(book.id)
                .call(new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        tipDialog.dismiss();
                        if (response != null) {
                            if (response.status == APIConstants.STATUS_SUCCESS) {
                                // Reloads the whole list so the confirmed row redraws without its
                                // button.
                                getNewData();
                            }
                            // The server's message is toasted on success and on a failure status
                            // alike.
                            ToastMgr.toast(response.msg);
                        } else {
                            ToastMgr.toast("确认失败");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        tipDialog.dismiss();
                    }
                });
    }

    @OnClick({R.id.btn_book_detail, R.id.btn_phone_book})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_book_detail:
                startActivity(new Intent(getActivity(), BookDetailActivity.class));
                break;
            case R.id.btn_phone_book:
                startActivity(new Intent(getActivity(), PhoneBookActivity.class));
                break;
        }
    }

    @BindView(R.id.btn_book_detail)
    QMUIRoundButton btnBookDetail;
    @BindView(R.id.btn_phone_book)
    QMUIRoundButton btnPhoneBook;
    @BindView(R.id.rv_book_list)
    RecyclerView rvBookList;
    @BindView(R.id.refresh_layout)
    QMUIPullRefreshLayout refreshLayout;

    public void getNewData() {
        // Clearing first empties the list the adapter shows, so the notify below removes the old
        // rows before the reply arrives.
        bookList.clear();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        if (!refreshing) {
            adapter.showLoading();
        } else {
            adapter.hideEmptyView();
        }
        adapter.notifyDataSetChanged();

        // Always requests today's date, built fresh on each call.
        bookRequestBuilder.getBookList(sdf.format(new Date()), "0")
                .call(new ResponseCallback<BaseResponse<MapData>>() {
                    @Override
                    public void onResponse(BaseResponse<MapData> response) {
                        refreshLayout.finishRefresh();
                        refreshing = false;
                        if (response != null) {
                            if (response.status == APIConstants.STATUS_SUCCESS) {
                                if (response.data == null) {
                                    adapter.showNoData();
                                    return;
                                }
                                List<Book> bookList = response.data.appointmentlist;
                                if (bookList != null) {
                                    // Replaces the field with the server's list. When that list is
                                    // null the field keeps the cleared list, and its size 0 then
                                    // shows the empty view.
                                    BookListFragment.this.bookList = bookList;
                                    adapter.setNewData(BookListFragment.this.bookList);
                                    // Load more is switched off after each successful load.
                                    adapter.setEnableLoadMore(false);
                                }
                                if (BookListFragment.this.bookList.size() == 0) {
                                    adapter.showNoData();
                                }
                            } else {
                                adapter.showNoData();
                                ToastMgr.toast(response.msg);
                            }
                        } else {
                            adapter.showNoData();
                            ToastMgr.toast("获取数据失败");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // A failed request still ends the pull animation and resets the flag, so
                        // the next load shows the loading view again.
                        refreshLayout.finishRefresh();
                        refreshing = false;
                        adapter.showNoData();
                    }
                });
    }

    public void getMoreData() {

    }

    @Override
    protected void onShowView() {
        // Runs each time the fragment is shown, so coming back from the grid or phone booking
        // screen reloads the list.
        getNewData();
    }

    @Subscribe
    public void onEvent_Book(Event event) {
        // Any other event posted on the bus is ignored.
        if (event == Event.BOOK_REFRESH) {
            getNewData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
