/*
 * A dialog for picking a date and, optionally, a time. The constructors all lead to init, which
 * inflates the layout, caches the pickers and buttons, sets the time picker to 24-hour mode and
 * seeds the date when a Calendar is given. Cancel only dismisses. Sure first hands the live
 * DatePicker and TimePicker to the OnDatePickListener, if one is set, then dismisses, so the
 * listener reads the chosen values itself. setDate, setTime and showTimePicker change the pickers
 * after construction.
 */
package com.tw.brilenor.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tw.brilenor.R;

import java.util.Calendar;

public class MyDateDialog extends Dialog {

    DatePicker datePicker;
    private TimePicker timePicker;
    TextView tvCancel, tvSure;

    private OnDatePickListener datePickListener;
    private TextView tvTitle;

    /**
     * With no Calendar, the pickers keep their own starting values, and the theme is
     * R.style.MyDateDialog.
     */
    public MyDateDialog(@NonNull Context context) {
        this(context, null);
    }

    public MyDateDialog(@NonNull Context context, @StyleRes int themeResId) {
        this(context, themeResId, null);
    }

    public MyDateDialog(@NonNull Context context, Calendar calendar) {
        this(context, R.style.MyDateDialog, calendar);
    }

    public MyDateDialog(@NonNull Context context, @StyleRes int themeResId, Calendar calendar) {
        super(context, themeResId);
        init(context, calendar);
    }

    /**
     * This constructor uses the platform's default theme and never seeds a date.
     */
    protected MyDateDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context, null);
    }

    private void init(Context context, Calendar calendar) {
        View view = View.inflate(context, R.layout.layout_date_picker, null);
        tvTitle = view.findViewById(R.id.tv_title);
        datePicker = view.findViewById(R.id.date_picker);
        timePicker = view.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvSure = view.findViewById(R.id.tv_sure);
        if (calendar != null) {
            // Calendar.MONTH is zero-based, which matches DatePicker.init, so 15 March is passed
            // as (year, 2, 15). The null listener means no change callback.
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), null);
        }
        setContentView(view);
        addListener();
    }

    private void addListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismiss, while the pickers still hold the user's
                // values.
                if (datePickListener != null) {
                    datePickListener.onDatePick(datePicker, timePicker);
                }
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    /**
     * The calendar must be non-null, because its fields are read directly.
     */
    public void setDate(Calendar calendar) {
        if (datePicker != null) {
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), null);
        }
    }

    public void setTime(int hour, int minutes) {
        if (timePicker != null) {
            // With the 24-hour view set in init, hour runs 0–23.
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minutes);
        }
    }

    /**
     * GONE also removes the time picker's space from the layout, not just its drawing.
     */
    public void showTimePicker(boolean isShow) {
        if (isShow) {
            timePicker.setVisibility(View.VISIBLE);
        } else {
            timePicker.setVisibility(View.GONE);
        }
    }

    public interface OnDatePickListener {
        void onDatePick(DatePicker datePicker, TimePicker timePicker);
    }

    public void setDatePickListener(OnDatePickListener datePickListener) {
        this.datePickListener = datePickListener;
    }
}
