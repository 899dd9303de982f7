/*
 * Holds one hotel's listing data: its id, name, intro, bookable room count, level, lowest price,
 * distance, zone and pictures. Values are stored as set, with no checks; the nested zone and the
 * pictures list may be null.
 */
package com.elnenix.sdy.entity;

import java.util.List;

/**
 * miniPrice is in cents; distanceToMe is metres as text.
 */
public class HotelListEntity {
    private int id;
    private String name;
    private String introduction;
    /**
     * canBookRoomNum is a primitive int, so an unset value reads 0, the same as no rooms.
     */
    private int canBookRoomNum;
    /**
     * level is a boxed Integer, so it can be null; unboxing it into an int then throws
     * NullPointerException.
     */
    private Integer level;
    /**
     * miniPrice is a double in cents: 19800 shows as 198.00 after dividing by 100.
     */
    private double miniPrice;
    /**
     * distanceToMe is text; "1500" parses to 1500 metres, which is 1.5 km.
     */
    private String distanceToMe;
    /**
     * zone may be null, in which case getZone().getName() throws NullPointerException.
     */
    private ZoneBean zone;
    /**
     * The setter stores the caller's list itself; ShopPicturesEntity is the same picture type used
     * for shops.
     */
    private List<ShopPicturesEntity> picturesList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getCanBookRoomNum() {
        return canBookRoomNum;
    }

    public void setCanBookRoomNum(int canBookRoomNum) {
        this.canBookRoomNum = canBookRoomNum;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public double getMiniPrice() {
        return miniPrice;
    }

    public void setMiniPrice(double miniPrice) {
        this.miniPrice = miniPrice;
    }

    public String getDistanceToMe() {
        return distanceToMe;
    }

    public void setDistanceToMe(String distanceToMe) {
        this.distanceToMe = distanceToMe;
    }

    public ZoneBean getZone() {
        return zone;
    }

    public void setZone(ZoneBean zone) {
        this.zone = zone;
    }

    public List<ShopPicturesEntity> getPicturesList() {
        return picturesList;
    }

    public void setPicturesList(List<ShopPicturesEntity> picturesList) {
        this.picturesList = picturesList;
    }

    public static class ZoneBean {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
