/*
 * Lets the user pick one day from the last three months up to today and hands it back to the
 * caller. initDate preselects today and bounds the calendar, and the listener set in setEvent
 * formats the chosen day two ways, returns it with result code 202 and closes the screen.
 */
package com.elnenix.sdy.ui.user.kaoqin;

import android.content.Intent;
import android.os.Message;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;

import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_choose_date)
public class ChooseDateActivity extends BaseActivity {

    @ViewInject(R.id.calendarView)
    MaterialCalendarView calendarView;

    @Override
    protected void findViews() {

    }

    @Override
    protected void setEvent() {
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView materialCalendarView, CalendarDay calendarDay, boolean b) {
                // CalendarDay months are zero-based, so one is added.
                int month = calendarDay.getMonth() + 1;
                // Parts are not zero-padded, so month index 2 and day 5 give year-3-5, and a
                // caller comparing against it must format the same way.
                String time = calendarDay.getYear() + "-" + month + "-" + calendarDay.getDay();
                String shotTime = calendarDay.getYear() + "." + month + "." + calendarDay.getDay();
                Intent intent = new Intent();
                intent.putExtra("time", time);
                intent.putExtra("showtime", shotTime);
                // KaoQinDakaActivity checks this result code, not its request code, to know a day
                // was chosen.
                setResult(202, intent);
                finish();
            }
        });
    }

    @Override
    protected void initDate() {


        Calendar calendar = Calendar.getInstance();
        // Moving back three months gives the earliest selectable day; the latest is the current
        // moment.
        calendar.add(Calendar.MONTH, -3);
        Date date = calendar.getTime();

        Calendar instance = Calendar.getInstance();
        Date currentTime = instance.getTime();
        calendarView.setSelectedDate(currentTime);
        calendarView.state()
                .edit()
                .setMinimumDate(date)
                .setMaximumDate(new Date())
                .commit();
    }

    @Override
    protected void getMessage(Message msg, int state) {

    }
}
