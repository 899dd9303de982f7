/*
 * Holds one parking order's number, the park's name, phone, address, fee text and coordinates, its
 * two times and its total fee. Values are stored exactly as set, with no checks.
 */
package com.elnenix.sdy.entity;

/**
 * A parking order. parkStartTime and bookOutTime are epoch milliseconds, orderTotalFee is
 * in cents.
 */
public class GetPeriodEntity {
    private String orderNo;
    private String parkName;
    private String parkCellphone;
    private String parkAddress;
    /**
     * parkFeeStand is text, not a number, so it cannot be used in sums as it is.
     */
    private String parkFeeStand;
    /**
     * Latitude and longitude are strings; Double.parseDouble throws NumberFormatException on a
     * value that is not numeric and NullPointerException on null.
     */
    private String parkLatitude;
    private String parkLongitude;
    /**
     * Both times are boxed Long, so either may be null; unboxing a null into a long throws
     * NullPointerException. Duration is bookOutTime minus parkStartTime, for example 5400000 ms,
     * which is 90 minutes.
     */
    private Long parkStartTime;
    private Long bookOutTime;
    /**
     * orderTotalFee is a primitive int and reads 0 when unset; 1250 cents shows as 12.50 after
     * dividing by 100.
     */
    private int orderTotalFee;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getParkCellphone() {
        return parkCellphone;
    }

    public void setParkCellphone(String parkCellphone) {
        this.parkCellphone = parkCellphone;
    }

    public String getParkAddress() {
        return parkAddress;
    }

    public void setParkAddress(String parkAddress) {
        this.parkAddress = parkAddress;
    }

    public String getParkFeeStand() {
        return parkFeeStand;
    }

    public void setParkFeeStand(String parkFeeStand) {
        this.parkFeeStand = parkFeeStand;
    }

    public String getParkLatitude() {
        return parkLatitude;
    }

    public void setParkLatitude(String parkLatitude) {
        this.parkLatitude = parkLatitude;
    }

    public String getParkLongitude() {
        return parkLongitude;
    }

    public void setParkLongitude(String parkLongitude) {
        this.parkLongitude = parkLongitude;
    }

    public Long getParkStartTime() {
        return parkStartTime;
    }

    public void setParkStartTime(Long parkStartTime) {
        this.parkStartTime = parkStartTime;
    }

    public Long getBookOutTime() {
        return bookOutTime;
    }

    public void setBookOutTime(Long bookOutTime) {
        this.bookOutTime = bookOutTime;
    }

    public int getOrderTotalFee() {
        return orderTotalFee;
    }

    public void setOrderTotalFee(int orderTotalFee) {
        this.orderTotalFee = orderTotalFee;
    }
}
