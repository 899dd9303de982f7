/*
 * Holds one dimgUrl string with a plain getter and setter; it is null until set.
 */
package com.elnenix.sdy.entity;

public class GetImageListEntity {
    private String dimgUrl;

    public String getDimgUrl() {
        return dimgUrl;
    }

    public void setDimgUrl(String dimgUrl) {
        this.dimgUrl = dimgUrl;
    }
}
