/*
 * Pairs a location text with a primitive long createDate that reads 0 when unset, the same shape
 * as SignTraceNewEntity.
 */
package com.elnenix.sdy.entity;

public class WaiqinDakaHistoryEntity {
    private String location;
    private long createDate;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
}
