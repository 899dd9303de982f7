// Stand-in for CalendarListview's SimpleMonthAdapter (com.andexert, not served here): one item per
// month, a title, a weekday row and day cells. A tap reports the day; the first tap starts a range,
// the second ends it (in tap order) and reports it, a third starts a new one.
package com.andexert.calendarlistview.library;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.MonthHolder> {
    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final Context context;
    private final DatePickerController controller;
    private final int firstYear;
    private final int firstMonth;
    private final SelectedDays<CalendarDay> selectedDays = new SelectedDays<>();

    public SimpleMonthAdapter(Context context, DatePickerController controller) {
        this.context = context;
        this.controller = controller;
        Calendar now = Calendar.getInstance();
        firstYear = now.get(Calendar.YEAR);
        firstMonth = now.get(Calendar.MONTH);
    }

    @Override
    public int getItemCount() {
        return Math.max(0, (controller.getMaxYear() - firstYear) * 12 + 12 - firstMonth);
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout month = new LinearLayout(context);
        month.setOrientation(LinearLayout.VERTICAL);
        month.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MonthHolder(month);
    }

    @Override
    public void onBindViewHolder(MonthHolder holder, int position) {
        int year = firstYear + (firstMonth + position) / 12;
        int month = (firstMonth + position) % 12;
        LinearLayout view = (LinearLayout) holder.itemView;
        view.removeAllViews();
        TextView title = cell(year + "年" + (month + 1) + "月");
        title.setPadding(0, 24, 0, 12);
        view.addView(title);
        LinearLayout row = row(view);
        for (String weekday : WEEKDAYS) {
            row.addView(cell(weekday), weight());
        }

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        int leading = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        row = null;
        for (int i = 0; i < leading + days; i++) {
            if (i % 7 == 0) {
                row = row(view);
            }
            if (i < leading) {
                row.addView(cell(""), weight());
                continue;
            }
            final CalendarDay day = new CalendarDay(year, month, i - leading + 1);
            TextView cell = cell(String.valueOf(day.day));
            cell.setPadding(0, 18, 0, 18);
            if (day.equals(selectedDays.getFirst()) || day.equals(selectedDays.getLast())) {
                cell.setBackgroundColor(Color.parseColor("#FF8A00"));
                cell.setTextColor(Color.WHITE);
            } else if (inRange(day)) {
                cell.setBackgroundColor(Color.parseColor("#FFE0B2"));
            }
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayTapped(day);
                }
            });
            row.addView(cell, weight());
        }
        while (row != null && row.getChildCount() < 7) {
            row.addView(cell(""), weight());
        }
    }

    private void onDayTapped(CalendarDay day) {
        controller.onDayOfMonthSelected(day.year, day.month, day.day);
        if (selectedDays.getFirst() != null && selectedDays.getLast() == null) {
            selectedDays.setLast(day);
            controller.onDateRangeSelected(selectedDays);
        } else {
            selectedDays.setFirst(day);
            selectedDays.setLast(null);
        }
        notifyDataSetChanged();
    }

    private boolean inRange(CalendarDay day) {
        if (selectedDays.getFirst() == null || selectedDays.getLast() == null) {
            return false;
        }
        long time = day.getDate().getTime();
        long first = selectedDays.getFirst().getDate().getTime();
        long last = selectedDays.getLast().getDate().getTime();
        return time > Math.min(first, last) && time < Math.max(first, last);
    }

    private LinearLayout row(LinearLayout month) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        month.addView(row);
        return row;
    }

    private TextView cell(String text) {
        TextView cell = new TextView(context);
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        return cell;
    }

    private LinearLayout.LayoutParams weight() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    }

    static class MonthHolder extends RecyclerView.ViewHolder {
        MonthHolder(View itemView) {
            super(itemView);
        }
    }

    public static class CalendarDay {
        public final int year;
        public final int month;
        public final int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /** The start of the day, local time. */
        public Date getDate() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month, day);
            return calendar.getTime();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof CalendarDay)) {
                return false;
            }
            CalendarDay other = (CalendarDay) o;
            return year == other.year && month == other.month && day == other.day;
        }

        @Override
        public int hashCode() {
            return (year * 12 + month) * 31 + day;
        }
    }

    public static class SelectedDays<K> {
        private K first;
        private K last;

        public K getFirst() {
            return first;
        }

        public void setFirst(K first) {
            this.first = first;
        }

        public K getLast() {
            return last;
        }

        public void setLast(K last) {
            this.last = last;
        }
    }
}
