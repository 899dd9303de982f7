/*
 * Carries the six user fields that AttendanceUserInfoBean's data also has, so they can be copied
 * across, and makes them settable. It declares no serialVersionUID, so Java computes one from the
 * class shape; adding, removing or retyping a field can make a copy saved before the change fail
 * to deserialize.
 */
package com.elnenix.sdy.entity;

import java.io.Serializable;

/**
 * The attendance user, cached with SharedPreferencesUtils.
 */
public class KaoQinUserInfoEntity implements Serializable {
    /**
     * id, groupId and customerId are primitive ints and read 0 until set, so 0 cannot be told
     * apart from a missing value.
     */
    private int id;
    private String userName;
    private int groupId;
    private int customerId;
    private String sex;
    /**
     * updateDate is a long and reads 0 when unset; this class fixes no time unit.
     */
    private long updateDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }
}
