/*
 * Plain data for one order's details: item name, subtitle, type, amount paid and the shop it
 * belongs to, each with an unchecked getter and setter pair. The amount is a boxed Integer, so it
 * reads null until set, unlike the int amounts of OrderEntity and OrderHotelEntity, which read 0.
 * ShopBean holds the shop's name and address in the same way.
 */
package com.elnenix.sdy.entity.order;

/**
 * A goods or shop-offer order (type normal or offer). actualAmount is in cents.
 */
public class OrderDetailsEntity {
    private String itemName;
    private String itemSubTitle;
    private String type;
    /**
     * Boxed, so callers must check for null before unboxing; 1250 means 12.50 yuan.
     */
    private Integer actualAmount;
    private ShopBean shop;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemSubTitle() {
        return itemSubTitle;
    }

    public void setItemSubTitle(String itemSubTitle) {
        this.itemSubTitle = itemSubTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(Integer actualAmount) {
        this.actualAmount = actualAmount;
    }

    public ShopBean getShop() {
        return shop;
    }

    public void setShop(ShopBean shop) {
        this.shop = shop;
    }

    /**
     * Static, so a ShopBean can be built on its own without an outer OrderDetailsEntity.
     */
    public static class ShopBean {
        private String name;
        private String address;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
