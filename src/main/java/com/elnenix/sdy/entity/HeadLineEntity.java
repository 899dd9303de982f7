/*
 * Holds one headline item: an id, a type, the town name, the title, the intro, the image and jump
 * URLs, a creation time and a collected flag. All values are stored through plain setters with no
 * checks.
 */
package com.elnenix.sdy.entity;

public class HeadLineEntity {
    /**
     * id reads 0 until it is set.
     */
    private int id;
    /**
     * type is free text; this class does not limit it to any list of values.
     */
    private String type;
    private String townName;
    private String title;
    private String introduce;
    private String imgUrl;
    private String jumpUrl;
    /**
     * createDate is a long and reads 0 when unset; this class fixes no time unit.
     */
    private long createDate;
    /**
     * ifCollection defaults to false. The setter lets the flag change after loading without
     * rebuilding the item.
     */
    private boolean ifCollection;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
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

    public boolean isIfCollection() {
        return ifCollection;
    }

    public void setIfCollection(boolean ifCollection) {
        this.ifCollection = ifCollection;
    }
}
