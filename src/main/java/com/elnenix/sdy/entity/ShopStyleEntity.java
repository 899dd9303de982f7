package com.elnenix.sdy.entity;

import java.util.List;

/**
 * A shop category. shop holds the number of shops in it as its first item.
 */
public class ShopStyleEntity {
    private int id;
    private String name;
    private List<ZoneEntity.ShopBean> shop;

    public ShopStyleEntity() {
    }

    /**
     * Sets only the name: id stays 0 and shop stays null. ZoneEntity's two-argument constructor,
     * by contrast, fills the first item.
     */
    public ShopStyleEntity(String name) {
        this.name = name;
    }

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

    public List<ZoneEntity.ShopBean> getShop() {
        return shop;
    }

    public void setShop(List<ZoneEntity.ShopBean> shop) {
        this.shop = shop;
    }
}
