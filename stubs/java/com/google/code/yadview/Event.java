// Stands in for yadview's Event: one calendar entry; times are minutes since midnight of its start and end days.
package com.google.code.yadview;

public class Event {
    private long id, startMillis, endMillis;
    private CharSequence title;
    private int color, startDay, endDay, startTime, endTime;
    private boolean allDay;

    public void setId(long id) { this.id = id; }

    public long getId() { return id; }

    public void setTitle(CharSequence title) { this.title = title; }

    public CharSequence getTitle() { return title; }

    public void setColor(int color) { this.color = color; }

    public int getColor() { return color; }

    public void setAllDay(boolean allDay) { this.allDay = allDay; }

    public boolean isAllDay() { return allDay; }

    public void setStartDay(int julianDay) { startDay = julianDay; }

    public int getStartDay() { return startDay; }

    public void setEndDay(int julianDay) { endDay = julianDay; }

    public int getEndDay() { return endDay; }

    public void setStartTime(int minutes) { startTime = minutes; }

    public int getStartTime() { return startTime; }

    public void setEndTime(int minutes) { endTime = minutes; }

    public int getEndTime() { return endTime; }

    public void setStartMillis(long millis) { startMillis = millis; }

    public long getStartMillis() { return startMillis; }

    public void setEndMillis(long millis) { endMillis = millis; }

    public long getEndMillis() { return endMillis; }
}
