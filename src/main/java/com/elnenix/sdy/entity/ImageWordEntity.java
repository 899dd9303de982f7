/*
 * Holds one image-and-text item: its title, image URL, creation date, collect count, view count
 * and body, as plain fields with unchecked setters.
 */
package com.elnenix.sdy.entity;

public class ImageWordEntity {
    private String title;
    private String imgUrl;
    /**
     * createDate is a String here, unlike the long createDate in HeadLineEntity, so it is shown or
     * parsed as text.
     */
    private String createDate;
    /**
     * collect and viewCount are primitive ints and read 0 until set.
     */
    private int collect;
    private int viewCount;
    /**
     * content is stored as given; this class does not check it or change it.
     */
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
