/*
 * Holds one travel note with its author, time and like counts; content and createDate stay raw
 * strings and are never parsed here.
 */
package com.elnenix.sdy.entity;

/**
 * A travel note. content is JSON text, parsed into TownTravelContentEntity; createDate is
 * yyyy-MM-dd HH:mm:ss.
 */
public class TownTravelEntity {
    private int id;
    /**
     * Raw text; reading its pieces needs a separate parse step that this class does not perform.
     */
    private String content;
    private String authorName;
    private String authorHeaderImg;
    /**
     * Text, not a number, so sorting it compares strings; if it follows the fixed-width pattern
     * above, string order matches time order.
     */
    private String createDate;
    /**
     * Primitive, so an absent count reads 0.
     */
    private int thumbNum;
    /**
     * An int rather than a boolean, so callers compare it to a number.
     */
    private int selfThumb;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorHeaderImg() {
        return authorHeaderImg;
    }

    public void setAuthorHeaderImg(String authorHeaderImg) {
        this.authorHeaderImg = authorHeaderImg;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getThumbNum() {
        return thumbNum;
    }

    public void setThumbNum(int thumbNum) {
        this.thumbNum = thumbNum;
    }

    public int getSelfThumb() {
        return selfThumb;
    }

    public void setSelfThumb(int selfThumb) {
        this.selfThumb = selfThumb;
    }
}
