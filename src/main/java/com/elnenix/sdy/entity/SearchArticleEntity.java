/*
 * Holds one article search result: a numeric id and view count, a header flag, and a text title,
 * introduction and image address, each with a plain accessor.
 */
package com.elnenix.sdy.entity;

public class SearchArticleEntity {
    /**
     * Primitive ints, here and in viewCount, read 0 when never set, not null.
     */
    private int id;
    /**
     * A primitive that starts false; JavaBeans naming gives its getter the is prefix, so the
     * property reads as header.
     */
    private boolean header;
    private String title;
    private String introduce;
    private int viewCount;
    private String imgUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
