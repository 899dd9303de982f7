/*
 * Every field has a plain getter and setter and no check, so nothing stops several of the linked
 * entities from being set at once, or none.
 */
package com.elnenix.sdy.entity;

/**
 * One favourite. Which of content, town, shop or hotel is set depends on what was
 * collected.
 */
public class CollectEntity {
    /**
     * targetId reads 0 until it is set, so 0 cannot be told apart from a missing id.
     */
    private int targetId;
    /**
     * header defaults to false; the setter is the only way this class changes it.
     */
    private boolean header;
    /**
     * distanceToMe is kept as text, so callers must parse it before comparing or sorting by
     * distance.
     */
    private String distanceToMe;
    private WrittingEntity content;
    private TownInfoEntity town;
    /**
     * module holds a TownModuleEntity and sits beside the four kinds named above; it is null until
     * set, like them.
     */
    private TownModuleEntity module;
    private ShopEntity shop;
    private HotelListEntity hotel;

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public String getDistanceToMe() {
        return distanceToMe;
    }

    public void setDistanceToMe(String distanceToMe) {
        this.distanceToMe = distanceToMe;
    }

    public WrittingEntity getContent() {
        return content;
    }

    public void setContent(WrittingEntity content) {
        this.content = content;
    }

    public TownInfoEntity getTown() {
        return town;
    }

    public void setTown(TownInfoEntity town) {
        this.town = town;
    }

    public TownModuleEntity getModule() {
        return module;
    }

    public void setModule(TownModuleEntity module) {
        this.module = module;
    }

    public ShopEntity getShop() {
        return shop;
    }

    public void setShop(ShopEntity shop) {
        this.shop = shop;
    }

    public HotelListEntity getHotel() {
        return hotel;
    }

    public void setHotel(HotelListEntity hotel) {
        this.hotel = hotel;
    }
}
