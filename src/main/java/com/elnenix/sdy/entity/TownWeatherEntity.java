/*
 * Holds a day temperature and an air quality value, both as text, so any arithmetic needs parsing
 * first.
 */
package com.elnenix.sdy.entity;

public class TownWeatherEntity {
    private String daytemp;
    private String airQuality;

    public String getDaytemp() {
        return daytemp;
    }

    public void setDaytemp(String daytemp) {
        this.daytemp = daytemp;
    }

    public String getAirQuality() {
        return airQuality;
    }

    public void setAirQuality(String airQuality) {
        this.airQuality = airQuality;
    }
}
