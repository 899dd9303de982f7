/*
 * Holds five place strings: name, pname, cityname, adname and address. Each has a plain getter and
 * an unchecked setter, so any of them may be null.
 */
package com.elnenix.sdy.entity;

public class MapNearEntity {
    private String name;
    private String pname;
    private String cityname;
    private String adname;
    /**
     * address is stored apart from the other four; nothing builds it from them or checks it
     * against them.
     */
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getAdname() {
        return adname;
    }

    public void setAdname(String adname) {
        this.adname = adname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
