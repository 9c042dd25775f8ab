/*
 * Holds the fuller description of one festival: solar and lunar date strings, weekday, days
 * remaining, lunar flag, description and customs. Values are fixed at construction because the
 * class offers only getters.
 */
package com.seltano.taihe.calendar.bean;

public class FestivalDetailBean {
    private String festivalName;
    private String solarDate;
    private String lunarDate;
    private String weekDay;
    /**
     * Stored as given; nothing here recalculates it.
     */
    private int daysLeft;
    private boolean isLunar;
    private String description;
    private String customs;

    /**
     * Arguments are stored with no null or range checks, and both date strings are kept whatever
     * isLunar says.
     */
    public FestivalDetailBean(String festivalName, String solarDate, String lunarDate, 
                              String weekDay, int daysLeft, boolean isLunar, 
                              String description, String customs) {
        this.festivalName = festivalName;
        this.solarDate = solarDate;
        this.lunarDate = lunarDate;
        this.weekDay = weekDay;
        this.daysLeft = daysLeft;
        this.isLunar = isLunar;
        this.description = description;
        this.customs = customs;
    }

    public String getFestivalName() {
        return festivalName;
    }

    public String getSolarDate() {
        return solarDate;
    }

    public String getLunarDate() {
        return lunarDate;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public int getDaysLeft() {
        return daysLeft;
    }

    public boolean isLunar() {
        return isLunar;
    }

    public String getDescription() {
        return description;
    }

    public String getCustoms() {
        return customs;
    }
}
