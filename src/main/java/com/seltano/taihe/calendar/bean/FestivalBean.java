/*
 * Holds one festival entry for the list: a name, two date strings, days until the festival, a
 * lunar flag, and a numeric month and day. Every value comes from the constructor and can be
 * replaced through its setter. Nothing is validated or derived, so month, day and daysLeft hold
 * whatever the caller computed.
 */
package com.seltano.taihe.calendar.bean;

public class FestivalBean {
    private String festivalName;
    /**
     * Kept alongside festivalDateDetail; the adapter row displays only the detail string.
     */
    private String festivalDate;
    private String festivalDateDetail;
    /**
     * Shown unchanged in the countdown text, so the caller must recompute it as dates pass.
     */
    private int daysLeft;
    private boolean isLunar;
    private int month;
    private int day;

    public FestivalBean(String festivalName, String festivalDate, String festivalDateDetail, int daysLeft, boolean isLunar, int month, int day) {
        this.festivalName = festivalName;
        this.festivalDate = festivalDate;
        this.festivalDateDetail = festivalDateDetail;
        this.daysLeft = daysLeft;
        this.isLunar = isLunar;
        this.month = month;
        this.day = day;
    }

    public int getDay() {
        return day;
    }

    public int getDaysLeft() {
        return daysLeft;
    }

    public String getFestivalDate() {
        return festivalDate;
    }

    public String getFestivalDateDetail() {
        return festivalDateDetail;
    }

    public String getFestivalName() {
        return festivalName;
    }

    public int getMonth() {
        return month;
    }

    public boolean isLunar() {
        return isLunar;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDaysLeft(int daysLeft) {
        this.daysLeft = daysLeft;
    }

    public void setFestivalDate(String festivalDate) {
        this.festivalDate = festivalDate;
    }

    public void setFestivalDateDetail(String festivalDateDetail) {
        this.festivalDateDetail = festivalDateDetail;
    }

    public void setFestivalName(String festivalName) {
        this.festivalName = festivalName;
    }

    public void setLunar(boolean lunar) {
        isLunar = lunar;
    }

    public void setMonth(int month) {
        this.month = month;
    }
}
