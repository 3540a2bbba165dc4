/*
 * Shows a two-tab dialog for picking a start and an end moment, each on its own pager page holding
 * a date picker and a time picker. init builds both pages from one layout, limits the dates to the
 * span from one month ago up to now, and sets both times to 00:00. It then wires the tabs to the
 * pager. On confirm, the two picker states are combined into dates and checked so the start is
 * strictly earlier. They are then formatted with or without the time part, depending on
 * enableTime, and handed to the listener before the dialog closes.
 */
package com.tw.brilenor.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.tw.brilenor.R;
import com.tw.brilenor.common.util.ToastMgr;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeRangeDialog extends Dialog {
    private TextView tvSure,tvCancel;
    private QMUITabSegment mTabSegment;
    private QMUIViewPager mViewPager;
    private View startView,endView;
    private DatePicker startDp,endDp;
    private TimePicker startTp,endTp;
    private DateRangeSelectListener dateRangeListener;
    /**
     * Controls both whether the time pickers are visible and the output format: true gives
     * "yyyy-MM-dd HH:mm" and false gives "yyyy-MM-dd".
     */
    private boolean timeEnable = true;

    public TimeRangeDialog(Context context) {
        super(context);
        init();
    }

    public TimeRangeDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected TimeRangeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Every constructor calls this, and the no-title feature is requested before setContentView
     * because Android only accepts window features before content is set.
     */
    private void init(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_time_dialog);
        tvSure = findViewById(R.id.tv_sure);
        tvCancel = findViewById(R.id.tv_cancel);
        mTabSegment = findViewById(R.id.tab_segment);
        mViewPager = findViewById(R.id.viewpager);

        // Each page is inflated on its own and searched through its own root view, because both
        // pages reuse the same ids.
        startView = getLayoutInflater().inflate(R.layout.layout_date_time_pick,null);
        startDp = startView.findViewById(R.id.dp);
        startTp = startView.findViewById(R.id.tp);
        endView = getLayoutInflater().inflate(R.layout.layout_date_time_pick,null);
        endDp = endView.findViewById(R.id.dp);
        endTp = endView.findViewById(R.id.tp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        startDp.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),null);
        endDp.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),null);
        // The maximum date is set while the calendar still holds now; the calendar then moves back
        // one month and supplies the minimum, so selectable dates run from one month ago up to
        // today.
        startDp.setMaxDate(calendar.getTimeInMillis());
        endDp.setMaxDate(calendar.getTimeInMillis());
        calendar.add(Calendar.MONTH,-1);
        startDp.setMinDate(calendar.getTimeInMillis());
        endDp.setMinDate(calendar.getTimeInMillis());

        startTp.setIs24HourView(true);
        endTp.setIs24HourView(true);
        // The time pickers start at 00:00. When time is disabled they are only hidden, and their
        // values still feed the confirm check, so choosing the same day for both ends gives equal
        // dates and is rejected.
        startTp.setCurrentHour(0);
        startTp.setCurrentMinute(0);
        endTp.setCurrentHour(0);
        endTp.setCurrentMinute(0);

        addListener();
        // The adapter is set before setupWithViewPager so the tabs can follow page changes.
        // Passing false keeps the two tabs added here instead of taking titles from the adapter.
        mViewPager.setAdapter(new MyPagerAdapter());
        mViewPager.setCurrentItem(0,false);
        mTabSegment.setHasIndicator(true);
        mTabSegment.setIndicatorWidthAdjustContent(true);    // 自适应内容
        mTabSegment.setIndicatorPosition(false);    // 底部
        mTabSegment.setDefaultSelectedColor(getContext().getResources().getColor(R.color.color_main));
        mTabSegment.addTab(new QMUITabSegment.Tab("开始时间"));
        mTabSegment.addTab(new QMUITabSegment.Tab("结束时间"));
        mTabSegment.setupWithViewPager(mViewPager, false);
        mTabSegment.setMode(QMUITabSegment.MODE_FIXED); // 固定 tab
    }

    private void addListener(){
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // One Calendar is reused for both ends. Calendar.set leaves the seconds and
                    // milliseconds at the current time, so both dates share them and only the
                    // picked fields decide the comparison. DatePicker months are zero-based, like
                    // Calendar months.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(startDp.getYear(),startDp.getMonth(),startDp.getDayOfMonth(),startTp.getCurrentHour(),startTp.getCurrentMinute());
                    Date startDate = calendar.getTime();
                    calendar.set(endDp.getYear(),endDp.getMonth(),endDp.getDayOfMonth(),endTp.getCurrentHour(),endTp.getCurrentMinute());
                    Date endDate = calendar.getTime();
                    // Equal moments are rejected too. For example, a start and an end on the same
                    // day, both at 00:00, give compareTo 0, which shows the toast and keeps the
                    // dialog open.
                    if(startDate.compareTo(endDate)>=0){
                        ToastMgr.toast("开始时间必须小于结束时间");
                        return;
                    }
                    if(dateRangeListener!=null){
                        SimpleDateFormat format = null;
                        if(timeEnable){
                            format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            dateRangeListener.onDateRangeSelect(format.format(startDate),format.format(endDate));
                        }else{
                            format = new SimpleDateFormat("yyyy-MM-dd");
                            dateRangeListener.onDateRangeSelect(format.format(startDate),format.format(endDate));
                        }
                    }
                    // The dialog closes after any valid range, whether or not a listener is set.
                    // An exception from the block above is only printed, and the dialog stays
                    // open.
                    dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Works at any time after construction, because init has already created the pickers. The flag
     * also decides the format used on the next confirm.
     */
    public void enableTime(boolean enable){
        this.timeEnable = enable;
        if(!enable){
            startTp.setVisibility(View.GONE);
            endTp.setVisibility(View.GONE);
        }else{
            startTp.setVisibility(View.VISIBLE);
            endTp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // Returns to the start tab on every show, so a reopened dialog never opens on the end
        // page.
        if(mTabSegment!=null){
            mTabSegment.selectTab(0);
        }
        super.show();
    }

    public void setDateSelectListener(DateRangeSelectListener dateRangeListener){
        this.dateRangeListener = dateRangeListener;
    }

    /**
     * Serves the two views built in init instead of creating new ones. destroyItem must remove
     * each view so that instantiateItem can add it again later, because a view can have only one
     * parent.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if(position==0){
                container.addView(startView);
                return startView;
            }else{
                container.addView(endView);
                return endView;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface DateRangeSelectListener{
        void onDateRangeSelect(String startDate,String endDate);
    }
}
