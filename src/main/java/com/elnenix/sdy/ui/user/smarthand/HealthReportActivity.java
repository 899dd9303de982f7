/*
 * Shows the date range of one week for the health report and lets the arrows step between weeks.
 * It starts one week before the current week of the year. The right arrow cannot reach the current
 * week. The year stays fixed at the current year while weekNo moves. Each step asks DataUtils for
 * the start and end day of that week and joins them with "-".
 */
package com.elnenix.sdy.ui.user.smarthand;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.utils.DataUtils;

import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//健康报告页面
@ContentView(R.layout.activity_health_report)
public class HealthReportActivity extends BaseActivity {


    @ViewInject(R.id.tv_choose_date)
    TextView tvChooseDate;
    @ViewInject(R.id.iv_left)
    ImageView ivLeft;
    @ViewInject(R.id.iv_right)
    ImageView ivRight;

    /**
     * Keeps today's date so the right arrow can compare against the current week number.
     */
    private Calendar ca;
    private int weekNo;//第几周
    private int year;//年

    @Override
    protected void getMessage(Message msg, int key) {

    }

    @Override
    protected void initDate() {
        ca = Calendar.getInstance();
        ca.setTime(new Date());
        //获取这一年的第几周
        weekNo = ca.get(Calendar.WEEK_OF_YEAR);
        //年
        year = ca.get(Calendar.YEAR);


        // Starts from the previous week: if today is in week 20, week 19 is shown.
        weekNo--;

        DataUtils dataUtils = new DataUtils();
        String firstAndLastTime = dataUtils.getStartDayOfWeekNo(year, weekNo) + "-" + dataUtils.getEndDayOfWeekNo(year, weekNo);
        tvChooseDate.setText(firstAndLastTime);
    }

    @Override
    protected void findViews() {
        initTitle("健康报告");
    }

    @Override
    protected void setEvent() {
    }

    @Event({R.id.iv_left, R.id.iv_right})
    private void onClick(View v) {
        DataUtils dataUtils = new DataUtils();
        switch (v.getId()) {
            case R.id.iv_left:
                //向左切换
                weekNo--;
                String prevFirstAndLastTime = dataUtils.getStartDayOfWeekNo(year, weekNo) + "-" + dataUtils.getEndDayOfWeekNo(year, weekNo);
                tvChooseDate.setText(prevFirstAndLastTime);
                break;
            case R.id.iv_right:
                //向右切换
                weekNo++;
                // Moving right is undone when it would reach today's week. For example, with the
                // current week 20 and weekNo 19, weekNo becomes 20, the check fails, it goes back
                // to 19, and the text stays as it was.
                if (weekNo >= ca.get(Calendar.WEEK_OF_YEAR)) {
                    weekNo--;
                } else {
                    String nextFirstAndLastTime = dataUtils.getStartDayOfWeekNo(year, weekNo) + "-" + dataUtils.getEndDayOfWeekNo(year, weekNo);
                    tvChooseDate.setText(nextFirstAndLastTime);
                }
                break;
        }
    }


}
