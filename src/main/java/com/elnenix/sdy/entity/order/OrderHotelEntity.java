/*
 * A hotel booking's hotel name, room type name, room count and paid amount as a mutable bean with
 * plain accessors. The int fields read 0 until they are set.
 */
package com.elnenix.sdy.entity.order;

/**
 * A hotel booking. actualAmount is in cents.
 */
public class OrderHotelEntity {
    private String hotelName;
    private String roomTempName;
    private int roomCount;
    /**
     * Cents, so 25800 is 258.00 yuan; nothing here relates it to roomCount.
     */
    private int actualAmount;

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getRoomTempName() {
        return roomTempName;
    }

    public void setRoomTempName(String roomTempName) {
        this.roomTempName = roomTempName;
    }

    public int getRoomCount() {
        return roomCount;
    }

    public void setRoomCount(int roomCount) {
        this.roomCount = roomCount;
    }

    public int getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(int actualAmount) {
        this.actualAmount = actualAmount;
    }
}
