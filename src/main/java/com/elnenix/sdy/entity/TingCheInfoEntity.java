/*
 * Carries one parking lot's details, such as location, space counts and booking terms, plus a
 * nested list of fee standard entries. Every member is a plain getter or setter, with no checks or
 * derived values. Data comes in only through setters or reflective field mapping and goes out
 * through the getters. The list that is returned is the stored one, not a copy.
 */
package com.elnenix.sdy.entity;

import java.util.List;

public class TingCheInfoEntity {
    /**
     * distanceToTown is text while distanceToMe is a double, so the two distances cannot be
     * compared without first parsing the text one.
     */
    private String distanceToTown;
    private String address;
    /**
     * bookMoney, bookOverExtenLength and bookTimeLength are ints with no unit or range enforced
     * here. canBook is not derived from them.
     */
    private int bookMoney;
    private int bookOverExtenLength;
    private int bookTimeLength;
    private boolean canBook;
    private boolean canUsed;
    private String cellphone;
    private double distanceToMe;
    private int id;
    private int key;
    /**
     * latitude and longitude are kept as Strings, so any distance or map math has to parse them
     * first. A null or non-numeric value would fail at that parsing step, not here.
     */
    private String latitude;
    private String longitude;
    private String parkCode;
    private String parkName;
    private String photoUrlIds;
    /**
     * totalSpace and voidSpace are set separately, so nothing here keeps voidSpace within
     * 0..totalSpace. Callers that read them together should not assume this holds.
     */
    private int totalSpace;
    private int townId;
    private long updateDate;
    private int voidSpace;
    /**
     * This field has no initializer, so the list is null until it is set. Code that loops over it
     * must handle null as well as an empty list.
     */
    private List<ParkFeesStandardListBean> parkFeesStandardList;

    public String getDistanceToTown() {
        return distanceToTown;
    }

    public void setDistanceToTown(String distanceToTown) {
        this.distanceToTown = distanceToTown;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getBookMoney() {
        return bookMoney;
    }

    public void setBookMoney(int bookMoney) {
        this.bookMoney = bookMoney;
    }

    public int getBookOverExtenLength() {
        return bookOverExtenLength;
    }

    public void setBookOverExtenLength(int bookOverExtenLength) {
        this.bookOverExtenLength = bookOverExtenLength;
    }

    public int getBookTimeLength() {
        return bookTimeLength;
    }

    public void setBookTimeLength(int bookTimeLength) {
        this.bookTimeLength = bookTimeLength;
    }

    public boolean isCanBook() {
        return canBook;
    }

    public void setCanBook(boolean canBook) {
        this.canBook = canBook;
    }

    public boolean isCanUsed() {
        return canUsed;
    }

    public void setCanUsed(boolean canUsed) {
        this.canUsed = canUsed;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public double getDistanceToMe() {
        return distanceToMe;
    }

    public void setDistanceToMe(double distanceToMe) {
        this.distanceToMe = distanceToMe;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getParkCode() {
        return parkCode;
    }

    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getPhotoUrlIds() {
        return photoUrlIds;
    }

    public void setPhotoUrlIds(String photoUrlIds) {
        this.photoUrlIds = photoUrlIds;
    }

    public int getTotalSpace() {
        return totalSpace;
    }

    public void setTotalSpace(int totalSpace) {
        this.totalSpace = totalSpace;
    }

    public int getTownId() {
        return townId;
    }

    public void setTownId(int townId) {
        this.townId = townId;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public int getVoidSpace() {
        return voidSpace;
    }

    public void setVoidSpace(int voidSpace) {
        this.voidSpace = voidSpace;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this entity.
     */
    public List<ParkFeesStandardListBean> getParkFeesStandardList() {
        return parkFeesStandardList;
    }

    public void setParkFeesStandardList(List<ParkFeesStandardListBean> parkFeesStandardList) {
        this.parkFeesStandardList = parkFeesStandardList;
    }

    /**
     * This is a static nested class, so its instances can exist without an enclosing
     * TingCheInfoEntity. That lets a mapper build each list element directly.
     */
    public static class ParkFeesStandardListBean {
        private String description;
        private String freeType;
        private int id;
        private int key;
        private int monthPeriod;
        /**
         * parkId is a separate int and is not checked against the id of the entity whose list
         * holds this entry.
         */
        private int parkId;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getFreeType() {
            return freeType;
        }

        public void setFreeType(String freeType) {
            this.freeType = freeType;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public int getMonthPeriod() {
            return monthPeriod;
        }

        public void setMonthPeriod(int monthPeriod) {
            this.monthPeriod = monthPeriod;
        }

        public int getParkId() {
            return parkId;
        }

        public void setParkId(int parkId) {
            this.parkId = parkId;
        }
    }
}
