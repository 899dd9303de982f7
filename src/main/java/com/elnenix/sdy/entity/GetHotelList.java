/*
 * Every field is a String, so numbers, coordinates and dates must be turned into text before they
 * are set. An unset field stays null.
 */
package com.elnenix.sdy.entity;

/**
 * The query of the hotel list; every value is sent as a query parameter.
 */
public class GetHotelList {
    /**
     * townId, categoryId and zoneId are ids kept as text; nothing checks that they parse as
     * numbers.
     */
    private String townId;
    /**
     * longitude and latitude are set separately and nothing checks their range, so swapping them
     * gives no error here.
     */
    private String longitude;
    private String latitude;
    /**
     * startDay and endDay are independent strings; nothing rejects an endDay that falls before
     * startDay.
     */
    private String startDay;
    private String endDay;
    /**
     * pageNumber is text, so page 2 is set as "2".
     */
    private String pageNumber;
    /**
     * templete keeps this spelling in its getter and setter alike; any code that maps fields by
     * name must use the same form.
     */
    private String templete;
    /**
     * orderKey is free text and this class does not limit it to any set of values.
     */
    private String orderKey;
    private String categoryId;
    private String zoneId;

    public String getTownId() {
        return townId;
    }

    public void setTownId(String townId) {
        this.townId = townId;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getStartDay() {
        return startDay;
    }

    public void setStartDay(String startDay) {
        this.startDay = startDay;
    }

    public String getEndDay() {
        return endDay;
    }

    public void setEndDay(String endDay) {
        this.endDay = endDay;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getTemplete() {
        return templete;
    }

    public void setTemplete(String templete) {
        this.templete = templete;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }
}
