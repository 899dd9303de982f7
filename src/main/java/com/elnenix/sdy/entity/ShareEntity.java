/*
 * Bundles the five text values of one share action (address, title, text, image and content id)
 * behind plain getters and setters, with no checks and every field null until set.
 */
package com.elnenix.sdy.entity;

public class ShareEntity {
    private String uri;
    private String title;
    private String text;
    private String imgUrl;
    /**
     * Held as a String, unlike the int ids of several other entities here, so it is compared as
     * text.
     */
    private String contentId;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
