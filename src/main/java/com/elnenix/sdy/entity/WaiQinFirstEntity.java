/*
 * Holds a remark, a location text and a creation time for one record, each behind plain accessors.
 */
package com.elnenix.sdy.entity;

public class WaiQinFirstEntity {
    private String remark;
    private String location;
    /**
     * A primitive long, so an unset time reads 0 and cannot be told apart from a real zero without
     * another check.
     */
    private long createDate;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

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
