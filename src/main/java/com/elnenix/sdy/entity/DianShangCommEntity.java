/*
 * Carries one listed item: its kind, id, name, picture, moods count, price and address, as plain
 * fields with unchecked setters.
 */
package com.elnenix.sdy.entity;

public class DianShangCommEntity {
    /**
     * targetType is free text; this class accepts any value, including null.
     */
    private String targetType;
    /**
     * targetId reads 0 until it is set.
     */
    private int targetId;
    private String targetName;
    private String titlePic;
    /**
     * moods is an int here, while GetShopList sends moods as a String.
     */
    private int moods;
    /**
     * price is a double and this class fixes no unit, unlike HotelListEntity and GoodsDetails,
     * whose comments give cents.
     */
    private double price;
    private String address;

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTitlePic() {
        return titlePic;
    }

    public void setTitlePic(String titlePic) {
        this.titlePic = titlePic;
    }

    public int getMoods() {
        return moods;
    }

    public void setMoods(int moods) {
        this.moods = moods;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
