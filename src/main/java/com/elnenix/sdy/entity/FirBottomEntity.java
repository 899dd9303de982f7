/*
 * Holds an image URL, a jump URL and a title for one item. Each is a plain string with a getter
 * and an unchecked setter.
 */
package com.elnenix.sdy.entity;

public class FirBottomEntity {
    private String imgUrl;
    private String jumpUrl;
    private String title;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
