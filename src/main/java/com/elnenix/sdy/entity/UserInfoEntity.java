/*
 * Holds the user profile as seven text fields. Implementing Serializable lets the whole object go
 * through Java object serialization, and since every field is a String, which is serializable too,
 * no field blocks it.
 */
package com.elnenix.sdy.entity;

import java.io.Serializable;

/**
 * The logged-in user's profile, cached with SharedPreferencesUtils.
 */
public class UserInfoEntity implements Serializable {
    /**
     * id, userId and patrolUserId are three separate text fields; nothing here keeps them in step.
     */
    private String id;
    private String userId;
    private String patrolUserId;
    private String nickName;
    private String photo;
    /**
     * Text, not an enum, so any value is accepted.
     */
    private String gender;
    private String cellphone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPatrolUserId() {
        return patrolUserId;
    }

    public void setPatrolUserId(String patrolUserId) {
        this.patrolUserId = patrolUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }
}
