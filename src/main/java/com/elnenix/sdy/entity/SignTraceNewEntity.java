/*
 * Pairs a location text with a creation time; createDate is a primitive long, so an unset value
 * reads 0.
 */
package com.elnenix.sdy.entity;

public class SignTraceNewEntity {
    private long createDate;
    private String location;

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
