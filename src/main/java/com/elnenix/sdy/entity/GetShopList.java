/*
 * Holds the filters and the page of a shop-list query as strings, each with a plain getter and
 * setter and no checks.
 */
package com.elnenix.sdy.entity;

/**
 * The query of the shop list; every value is sent as a query parameter.
 */
public class GetShopList {
    /**
     * pageNumber is text, so page 3 is set as "3"; null when unset.
     */
    private String pageNumber;
    /**
     * townId and moduleId are ids kept as strings; nothing checks that they are numeric.
     */
    private String townId;
    private String moduleId;
    /**
     * Coordinates are strings set one at a time, with no range check and no check that both are
     * present.
     */
    private String longitude;
    private String latitude;
    private String categoryId;
    private String zoneId;
    /**
     * moods, level and distanceToMe are strings here, although DianShangCommEntity holds moods as
     * an int and HotelListEntity holds level as an Integer; callers convert between the forms.
     */
    private String moods;
    private String level;
    private String distanceToMe;

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getTownId() {
        return townId;
    }

    public void setTownId(String townId) {
        this.townId = townId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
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

    public String getMoods() {
        return moods;
    }

    public void setMoods(String moods) {
        this.moods = moods;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDistanceToMe() {
        return distanceToMe;
    }

    public void setDistanceToMe(String distanceToMe) {
        this.distanceToMe = distanceToMe;
    }
}
