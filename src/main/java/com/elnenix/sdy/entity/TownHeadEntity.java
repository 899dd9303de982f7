/*
 * Holds one town header item: an id, title, image and jump addresses, a creation time and two
 * flags.
 */
package com.elnenix.sdy.entity;

public class TownHeadEntity {
    private int id;
    private String title;
    private String imgUrl;
    /**
     * Held as text; the class does not check that it is a valid address.
     */
    private String jumpUrl;
    /**
     * A primitive long, so an absent value is 0, not null.
     */
    private long createDate;
    private boolean header;
    /**
     * A boolean property named ifCollection under JavaBeans rules, which gives the getter name
     * isIfCollection and the setter name setIfCollection.
     */
    private boolean ifCollection;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isIfCollection() {
        return ifCollection;
    }

    public void setIfCollection(boolean ifCollection) {
        this.ifCollection = ifCollection;
    }
}
