/*
 * Holds the image URL, title and subtitle of one item as plain strings. The setters store values
 * unchecked, so any of them may be null.
 */
package com.elnenix.sdy.entity;

public class CommendEntity {
    private String imgUrl;
    private String title;
    private String subTitle;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
