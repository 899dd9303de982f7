/*
 * Describes one parking lot row with an id, name, booking amount, distance and free space count.
 * All fields but the name are primitives that default to zero.
 */
package com.elnenix.sdy.entity;

public class TingCheListEntity {
    private int id;
    private String parkName;
    /**
     * An int, so no fractional part is stored.
     */
    private int bookMoney;
    /**
     * A double, unlike the text distanceToMe in ShopEntity, so it can be compared or formatted
     * directly.
     */
    private double distanceToMe;
    private int voidSpace;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public int getBookMoney() {
        return bookMoney;
    }

    public void setBookMoney(int bookMoney) {
        this.bookMoney = bookMoney;
    }

    public double getDistanceToMe() {
        return distanceToMe;
    }

    public void setDistanceToMe(double distanceToMe) {
        this.distanceToMe = distanceToMe;
    }

    public int getVoidSpace() {
        return voidSpace;
    }

    public void setVoidSpace(int voidSpace) {
        this.voidSpace = voidSpace;
    }
}
