/*
 * Callbacks a date picker uses to ask for its maximum year and to report a single picked day or a
 * selected range.
 */
package com.torrelia.parent.kindergarten.libs.calendar;

public abstract interface DatePickerController
{
  public abstract int getMaxYear();
  
  public abstract void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
  
  public abstract void onDayOfMonthSelected(int year, int month, int day);
}
