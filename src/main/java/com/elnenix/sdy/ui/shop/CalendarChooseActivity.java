/*
 * Lets the user pick a booking date range on a DayPickerView and hands it back to the caller as
 * JSON. The picker reports each tapped day to onDayOfMonthSelected, which checks that the day is
 * not in the past and lies within two weeks of now, and records the verdict in isFinish.
 * onDateRangeSelected acts only while isFinish is true: it puts the two dates in order, checks
 * them again, fills the header views and stores the result in maps. The done button returns maps
 * only when isFinish is set and maps has entries, and otherwise shows the last message saved in
 * info.
 */
package com.elnenix.sdy.ui.shop;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.andexert.calendarlistview.library.DatePickerController;
import com.andexert.calendarlistview.library.DayPickerView;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 时间选择
 */
@ContentView(R.layout.activity_calendar_choose)
public class CalendarChooseActivity extends BaseActivity implements DatePickerController{

    @ViewInject(R.id.tv_right)
    TextView tvRight;
    @ViewInject(R.id.pickerView)
    DayPickerView pickerView;
    @ViewInject(R.id.tv_weekday1)
    TextView tvWeekDay1;
    @ViewInject(R.id.tv_start_date)
    TextView tvStart;
    @ViewInject(R.id.tv_weekday2)
    TextView tvWeekDay2;
    @ViewInject(R.id.tv_start_date2)
    TextView tvEnd;
    @ViewInject(R.id.tv_night)
    TextView tvNight;

    /**
     * True only while the latest day tap or range has passed every check; it gates both the range
     * handler and the done button.
     */
    boolean isFinish = false;
    /**
     * Keeps a second two-week warning from stacking on one that is still open; the dialog's button
     * callback clears it.
     */
    boolean isDialogShow = false;
    String startWeekDay = "";
    String endWeekDay = "";
    /**
     * Message the done button shows when it refuses; each failed check overwrites it.
     */
    String info = "请选择预订时间";
    /**
     * Result sent back to the caller, with keys startWeekDay, endWeekDay, startDay, endDay
     * (milliseconds as strings) and night. Entries from an earlier valid range stay until they are
     * overwritten, but the button also requires isFinish.
     */
    HashMap<String,String> maps = new HashMap<>();

    @Override
    protected void findViews() {
        initTitle("选择预订时间");

        tvRight.setText("完成");
    }

    @Override
    protected void setEvent() {
        pickerView.setController(this);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFinish && !maps.isEmpty()){

                    // Result code 200 with the extra "allTime", holding maps serialized by
                    // fastjson.
                    setResult(200,new Intent().putExtra("allTime",JSON.toJSONString(maps)));
                    finish();

                }else{
                    new AlertDialog(context,"提示",info).show();

                }
            }
        });
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void getMessage(Message msg, int what) {

    }

    @Override
    public int getMaxYear() {
        // Formats the current time as a four-digit year, so a clock in year N gives N + 1 as the
        // picker's upper year.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat df = new SimpleDateFormat("yyyy");
        int year = Integer.parseInt(df.format(date));
        return year+1;
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        // The picker's month is zero-based, hence the + 1; no zero padding is added, so month
        // index 0 and day 5 give "Y-1-5" before StringUtil.dateToMillsTwo turns it into
        // milliseconds.
        String CallDate = year + "-" + (month + 1) + "-" + day;
        long time = StringUtil.dateToMillsTwo(CallDate);


        // Rejects a day only when its time is at least 86,400,000 ms (one day) before now, so a
        // parsed time up to 86,399,999 ms in the past still passes.
        if (time<System.currentTimeMillis()&&System.currentTimeMillis()-time>=(24*60*60*1000)){
            info = "不能选择已经过去的时间";
            new AlertDialog(context, "提示", info+"").show();
            isFinish = false;
        }else if (!StringUtil.isTwoWeek(time, System.currentTimeMillis())){

            // The message is stored in info even when no dialog is shown, so the done button can
            // repeat it later.
            if(!isDialogShow){
                isDialogShow = true;
                info = "请选择两周内时间进行预订";
                new AlertDialog(context, "提示", "请选择两周内时间进行预订", new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int i, boolean isPositive) {
                        isDialogShow = false;
                    }
                }).show();
            }
            isFinish = false;

        }else{
            isFinish = true;
        }


    }

    @Override
    public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
        // Skipped entirely when the last day tap failed its check, leaving the header views and
        // maps as they were.
        if(isFinish){
            Calendar calendar1 = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();

            Date first = selectedDays.getFirst().getDate();
            calendar1.setTime(first);
            // Calendar.DAY_OF_WEEK runs from SUNDAY to SATURDAY; each value is mapped to its
            // Chinese weekday name for display.
            int dayOfWeek1 = calendar1.get(Calendar.DAY_OF_WEEK);
            if (Calendar.SUNDAY == dayOfWeek1) {
                startWeekDay = "星期日";
            } else if (Calendar.MONDAY == dayOfWeek1) {
                startWeekDay = "星期一";
            } else if (Calendar.TUESDAY == dayOfWeek1) {
                startWeekDay = "星期二";
            } else if (Calendar.WEDNESDAY == dayOfWeek1) {
                startWeekDay = "星期三";
            } else if (Calendar.THURSDAY == dayOfWeek1) {
                startWeekDay = "星期四";
            } else if (Calendar.FRIDAY == dayOfWeek1) {
                startWeekDay = "星期五";
            } else if (Calendar.SATURDAY == dayOfWeek1) {
                startWeekDay = "星期六";
            }

            long startTime = first.getTime();

            Date end = selectedDays.getLast().getDate();
            long endTime = end.getTime();
            calendar2.setTime(end);
            int dayOfWeek2 = calendar2.get(Calendar.DAY_OF_WEEK);
            if (Calendar.SUNDAY == dayOfWeek2) {
                endWeekDay = "星期日";
            } else if (Calendar.MONDAY == dayOfWeek2) {
                endWeekDay = "星期一";
            } else if (Calendar.TUESDAY == dayOfWeek2) {
                endWeekDay = "星期二";
            } else if (Calendar.WEDNESDAY == dayOfWeek2) {
                endWeekDay = "星期三";
            } else if (Calendar.THURSDAY == dayOfWeek2) {
                endWeekDay = "星期四";
            } else if (Calendar.FRIDAY == dayOfWeek2) {
                endWeekDay = "星期五";
            } else if (Calendar.SATURDAY == dayOfWeek2) {
                endWeekDay = "星期六";
            }

            // Checks the span between the two picked dates, not their distance from now.
            if (!StringUtil.isTwoWeek(startTime, endTime)){
                if(!isDialogShow){
                    isDialogShow = true;
                    info = "请选择两周内时间进行预订";
                    new AlertDialog(context, "提示", "请选择两周内时间进行预订", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int i, boolean isPositive) {
                            isDialogShow = false;
                        }
                    }).show();
                }
                isFinish = false;
            }else{

                isFinish = true;
                SimpleDateFormat simpl = new SimpleDateFormat("MM月dd日");
                // Whole nights, truncated: two dates 3 days apart give 259,200,000 ms / 86,400,000
                // = 3.
                long day = Math.abs(Math.abs(first.getTime() - end.getTime())/(60 * 60 * 1000 * 24));

                // Whichever date is earlier becomes the start, so the stored startDay is never
                // later than endDay.
                if (first.getTime()<end.getTime()){
                    // The past-date check is repeated on the earlier date; here it only sets info
                    // and clears isFinish, without showing a dialog.
                    if (first.getTime()<System.currentTimeMillis()&&System.currentTimeMillis()-first.getTime()>=(24*60*60*1000)){
                        info = "不能选择已经过去的时间";

                        isFinish = false;
                    }else{
                        tvWeekDay1.setText(startWeekDay);
                        tvWeekDay2.setText(endWeekDay);
                        tvStart.setText(simpl.format(calendar1.getTime()));
                        tvEnd.setText(simpl.format(calendar2.getTime()));
                        // Shows the night count in red between grey text, built through
                        // Html.fromHtml.
                        tvNight.setText(Html.fromHtml("<font color='#999999'>共 </font><font color='#E5251A'>"+day+"</font><font color='#999999'> 晚</font>"));
                        maps.put("startWeekDay",startWeekDay);
                        maps.put("endWeekDay",endWeekDay);
                        maps.put("startDay",calendar1.getTime().getTime()+"");
                        maps.put("endDay",calendar2.getTime().getTime()+"");
                        maps.put("night",day+"");
                    }
                }else if(first.getTime()>end.getTime()){
                    if (end.getTime()<System.currentTimeMillis()&&System.currentTimeMillis()-end.getTime()>=(24*60*60*1000)){
                        info = "不能选择已经过去的时间";
                        isFinish = false;
                    }else{

                        // Reversed pick: the views and map keys are filled from the swapped
                        // calendars, so the earlier date still shows as the start.
                        tvWeekDay1.setText(endWeekDay);
                        tvWeekDay2.setText(startWeekDay);
                        tvStart.setText(simpl.format(calendar2.getTime()));
                        tvEnd.setText(simpl.format(calendar1.getTime()));
                        maps.put("startWeekDay",endWeekDay);
                        maps.put("endWeekDay",startWeekDay);
                        maps.put("startDay",calendar2.getTime().getTime()+"");
                        maps.put("endDay",calendar1.getTime().getTime()+"");
                        maps.put("night",day+"");
                    }
                }else if (first.getTime()==end.getTime()) {
                    info = "不能选择同一天";
                    new AlertDialog(context, "提示", info+"").show();
                    isFinish = false;
                }
            }

        }

    }
}
