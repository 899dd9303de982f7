/*
 * Holds one article: id, type, title, introduction, image and jump addresses, time text, view
 * count, two flags, and nested module and town objects. It only stores values; any branching on
 * type belongs to the code that reads it.
 */
package com.elnenix.sdy.entity;

/**
 * An article. createDate is yyyy-MM-dd HH:mm:ss; type show opens jumpUrl instead of the
 * article page.
 */
public class WrittingEntity {
    private int id;
    /**
     * Plain text, so a check for a given type must compare strings with equals rather than ==.
     */
    private String type;
    private String title;
    private String introduce;
    private String imgUrl;
    private String jumpUrl;
    private String createDate;
    private int viewCount;
    /**
     * top and header both default to false, and JavaBeans naming gives them the getters isTop and
     * isHeader.
     */
    private boolean top;
    private boolean header;
    /**
     * A nested TownModuleEntity that is null until set, so read module fields only after a null
     * check.
     */
    private TownModuleEntity module;
    /**
     * TownInfoEntity is a separate type from TownEntity, and this field is also null until set.
     */
    private TownInfoEntity town;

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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public TownModuleEntity getModule() {
        return module;
    }

    public void setModule(TownModuleEntity module) {
        this.module = module;
    }

    public TownInfoEntity getTown() {
        return town;
    }

    public void setTown(TownInfoEntity town) {
        this.town = town;
    }
}
