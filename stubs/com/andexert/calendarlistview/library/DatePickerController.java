// Stand-in for CalendarListview's controller (com.andexert, not served here): the last year shown,
// and the day and range picks. The month passed to onDayOfMonthSelected is 0-based.
package com.andexert.calendarlistview.library;

public interface DatePickerController {
    int getMaxYear();

    void onDayOfMonthSelected(int year, int month, int day);

    void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
}
