/*
 * Main screen: a header with avatar, company name and logout button, above a view pager. The pager
 * has three fragments, for today's appointments, today's arrivals and vehicle status, and a bottom
 * tab bar drives it. initView reads the cached user and company from UserDataManager, builds the
 * pager, tabs and logout dialog, and checks for a new version. It then starts three separate
 * requests that fill the public carSeries, carModels and repairTypes lists. These stay null until
 * their response succeeds, so any reader must handle null. Logging out clears auto-login, stops
 * push and opens LoginActivity. Back first closes the vehicle-status popup if it is showing.
 */
package com.tw.brilenor.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import cn.jpush.android.api.JPushInterface;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.squareup.picasso.Picasso;
import com.tw.brilenor.R;
import com.tw.brilenor.common.base.BaseActivity;
import com.tw.brilenor.common.base.BaseFragmentAdapter;
import com.tw.brilenor.common.util.CircleTransform;
import com.tw.brilenor.common.util.SharedUtils;
import com.tw.brilenor.common.widget.ConfirmDialog;
import com.tw.brilenor.component.net.ResponseCallback;
import com.tw.brilenor.logic.UserDataManager;
import com.tw.brilenor.logic.VersionManager;
import com.tw.brilenor.logic.apiservice.APIConstants;
import com.tw.brilenor.logic.apiservice.BookRequestBuilder;
import com.tw.brilenor.logic.apiservice.BrandRequestBuilder;
import com.tw.brilenor.logic.constant.ConstantKeys;
import com.tw.brilenor.logic.entity.BaseResponse;
import com.tw.brilenor.logic.entity.CarModel;
import com.tw.brilenor.logic.entity.CarSeries;
import com.tw.brilenor.logic.entity.Company;
import com.tw.brilenor.logic.entity.MapData;
import com.tw.brilenor.logic.entity.RepairType;
import com.tw.brilenor.logic.entity.User;
import com.tw.brilenor.ui.login.LoginActivity;
import com.tw.brilenor.ui.main.ArriveListFragment;
import com.tw.brilenor.ui.main.BookListFragment;
import com.tw.brilenor.ui.main.CarStatusFragment;
import com.tw.brilenor.ui.personal.PersonalActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.iv_logout)
    ImageView ivLogout;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.vpMain)
    QMUIViewPager vpMain;
    @BindView(R.id.bottom_bar)
    QMUITabSegment bottomBar;

    /**
     * Pages in tab order. Position i must match the i-th tab added in initBottomBar and the index
     * passed to selectTab.
     */
    private List<Fragment> fragments;
    /**
     * Built once in initLogoutDialog and shown by onClick, so initLogoutDialog must run before any
     * logout click.
     */
    private ConfirmDialog logoutDialog;//退出提示框
    /**
     * Kept apart from the list so onBackPressed can ask it about its popup. It is null until
     * initViewPager runs.
     */
    private CarStatusFragment carStatusFragment;

    /**
     * Filled from MapData.brandList by getCarSeries. It stays null until that request succeeds and
     * is unchanged on any failure.
     */
    public List<CarSeries> carSeries;
    /**
     * Filled from MapData.seriesList by getCarModels. It is null until success.
     */
    public List<CarModel> carModels;
    /**
     * Filled from MapData.repairList by getRepairTypes. It is null until success.
     */
    public List<RepairType> repairTypes;

    @Override
    protected int getContentLayout() {
        // This layout must contain iv_avatar, iv_logout, tv_company, vpMain and bottom_bar,
        // because the binding requires each of them.
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        //头像
        User user = UserDataManager.getInstance().getUser();
        // With no cached user or an empty userHead, the avatar view keeps whatever image the
        // layout gives it.
        if(user != null){
            String avatarUrl = user.userHead;
            if(!TextUtils.isEmpty(avatarUrl)){
                // The URL is the image base built from the saved BASE_URL value, followed by
                // userHead. The image is resized to 35dp square, for example 105px at density 3,
                // passed through CircleTransform, and replaced by person_gray if loading fails.
                Picasso.with(this)
                        .load(APIConstants.getImageUrl(SharedUtils.getInstance().get(ConstantKeys.BASE_URL)) + avatarUrl)
                        .resize(QMUIDisplayHelper.dp2px(this, 35),QMUIDisplayHelper.dp2px(this, 35))
                        .transform(new CircleTransform())
                        .error(R.mipmap.person_gray)
                        .into(ivAvatar);
            }
        }

        //公司
        Company company = UserDataManager.getInstance().getCompany();
        // The name is set only when present; otherwise the layout's own text stays.
        if(company != null && !TextUtils.isEmpty(company.companyName))
            tvCompany.setText(company.companyName);

        //加载底部导航栏
        initViewPager();
        // initViewPager runs first, so vpMain already has its adapter when initBottomBar calls
        // setupWithViewPager.
        initBottomBar();
        initLogoutDialog();

        VersionManager.checkVersion(this, true);//检测新版本

        // Each of the three lookups writes only its own field from its own callback, so the order
        // in which they complete does not matter.
        getCarSeries();
        getCarModels();
        getRepairTypes();
    }

    @Override
    protected void addListeners() {

    }


    /**
     * 初始化Fragment
     */
    private void initViewPager(){
        // Page order: 0 appointments list, 1 arrivals list, 2 vehicle status.
        fragments = new ArrayList<>();
        fragments.add(new BookListFragment());
        fragments.add(new ArriveListFragment());
        this.carStatusFragment = new CarStatusFragment();
        fragments.add(carStatusFragment);
        // BaseFragmentAdapter serves the pages from this list, so the list order is the page
        // order.
        vpMain.setAdapter(new BaseFragmentAdapter(mFragmentManager, fragments));
    }


    /**
     * 初始化底部tab
     */
    private void initBottomBar() {
        bottomBar.setIndicatorWidthAdjustContent(true);
        // Selected tabs use color_bottom_bar and unselected ones use white.
        bottomBar.setDefaultSelectedColor(getResources().getColor(R.color.color_bottom_bar));
        bottomBar.setDefaultNormalColor(Color.WHITE);

        // 16dp is converted to pixels, for example 48px at density 3.
        int textSize = QMUIDisplayHelper.dp2px(this,16);
        bottomBar.setTabTextSize(textSize);

        QMUITabSegment.Tab firstTab = new QMUITabSegment.Tab(
                getResources().getDrawable(R.mipmap.ic_book),
                getResources().getDrawable(R.mipmap.ic_book_checked),//选中的图标
                "今日预约", true);
        firstTab.setIconPosition(QMUITabSegment.ICON_POSITION_TOP);//icon放在文字上方

        QMUITabSegment.Tab secondTab = new QMUITabSegment.Tab(
                getResources().getDrawable(R.mipmap.ic_arrive),
                getResources().getDrawable(R.mipmap.ic_arrive_checked),//选中的图标
                "今日到店", true);
        secondTab.setIconPosition(QMUITabSegment.ICON_POSITION_TOP);//icon放在文字上方

        QMUITabSegment.Tab thirdTab = new QMUITabSegment.Tab(
                getResources().getDrawable(R.mipmap.ic_car_status),
                getResources().getDrawable(R.mipmap.ic_car_status_checked),//选中的图标
                "车辆状态", true);
        thirdTab.setIconPosition(QMUITabSegment.ICON_POSITION_TOP);//icon放在文字上方

        // Tabs are added in the same order as the fragments: 今日预约 for BookListFragment, 今日到店 for
        // ArriveListFragment, 车辆状态 for CarStatusFragment.
        bottomBar.addTab(firstTab);
        bottomBar.addTab(secondTab);
        bottomBar.addTab(thirdTab);
        // Links the tab bar to the pager. false keeps the tabs added above instead of taking
        // titles from the adapter.
        bottomBar.setupWithViewPager(vpMain, false);
        // MODE_FIXED spreads the three tabs across the full width of the bar.
        bottomBar.setMode(QMUITabSegment.MODE_FIXED);
        // Opens on the appointments tab, index 0.
        bottomBar.selectTab(0);
    }


    private void initLogoutDialog(){
        // Only the confirm button is wired here, and its handler performs the whole logout.
        logoutDialog = new ConfirmDialog(this);
        logoutDialog.setMessage("确定退出吗？");
        logoutDialog.setConfirmListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
                // Only the AUTO_LOGIN flag is changed here; other saved values are left as they
                // are.
                SharedUtils.getInstance().save(ConstantKeys.AUTO_LOGIN,false);

                //停止推送
                JPushInterface.stopPush(getApplicationContext());

                // LoginActivity is started and this activity is finished, so pressing back from
                // login does not return here.
                startActivity(new Intent(MainActivity.this,LoginActivity.class));
                finish();
            }
        });
    }

    /**
     * Switches tabs by index, from 0 to 2, in the same order as the fragments list.
     */
    public void selectTab(int pageIndex){
        bottomBar.selectTab(pageIndex);
    }

    /**
     * 获取车品牌列表
     */
    private void getCarSeries(){
        BrandRequestBuilder.getInstance()
                .getCarSeries()
                .call(new ResponseCallback<BaseResponse<MapData>>() {
                    @Override
                    public void onResponse(BaseResponse<MapData> response) {
                        // A null response, a non-success status or null data returns early, so
                        // carSeries keeps its previous value, which is null on first load.
                        if(response == null || response.status != APIConstants.STATUS_SUCCESS) return;
                        if(response.data == null) return;

                        carSeries = response.data.brandList;
                    }

                    // Errors are ignored, and the list stays unset.
                    @Override
                    public void onError(String errorMessage) {
                    }
                });
    }

    /**
     * 获取车系列表
     */
    private void getCarModels(){
        BrandRequestBuilder.getInstance()
                .getCarModels("")
                .call(new ResponseCallback<BaseResponse<MapData>>() {
                    @Override
                    public void onResponse(BaseResponse<MapData> response) {
                        if(response == null || response.status != APIConstants.STATUS_SUCCESS) return;
                        if(response.data == null) return;

                        // The series list goes into carModels, while getCarSeries fills carSeries
                        // from brandList.
                        carModels = response.data.seriesList;
                    }

                    @Override
                    public void onError(String errorMessage) {
                    }
                });
    }

    /**
     * 获取维修类型列表
     */
    private void getRepairTypes(){
        // Repair types come from BookRequestBuilder, not BrandRequestBuilder, with the same
        // success and null checks.
        BookRequestBuilder.getInstance()
                .getRepairTypes()
                .call(new ResponseCallback<BaseResponse<MapData>>() {
                    @Override
                    public void onResponse(BaseResponse<MapData> response) {
                        if(response == null || response.status != APIConstants.STATUS_SUCCESS) return;
                        if(response.data == null) return;

                        repairTypes = response.data.repairList;
                    }

                    @Override
                    public void onError(String errorMessage) {
                    }
                });
    }

    @OnClick({R.id.iv_avatar,R.id.iv_logout})
    public void onClick(View view) {
        // Handles both bound views. logoutDialog must already exist, which initView ensures by
        // calling initLogoutDialog.
        switch (view.getId()){
            case R.id.iv_avatar:
                startActivity(new Intent(this, PersonalActivity.class));
                break;
            case R.id.iv_logout:
                logoutDialog.show();
                break;
        }
    }

    /**
     * Back closes the vehicle-status popup and leaves the screen only when no popup is showing.
     * carStatusFragment must already be set by initViewPager.
     */
    @Override
    public void onBackPressed() {
        //如果车辆状态弹窗在显示，则隐藏
        if(carStatusFragment.isPopShow()){
            carStatusFragment.dismissPop();
        }else{
            super.onBackPressed();
        }
    }
}
