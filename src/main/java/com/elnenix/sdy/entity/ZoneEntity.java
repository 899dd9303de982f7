/*
 * Groups a zone id and name with a list of ShopBean counters.
 */
package com.elnenix.sdy.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A zone of a town. shop holds the number of shops in it as its first item.
 */
public class ZoneEntity {
    private int id;
    private String name;
    private List<ShopBean> shop;

    /**
     * Leaves shop null; only the two-argument constructor creates the list.
     */
    public ZoneEntity() {
    }

    /**
     * Builds a one-item list: new ZoneEntity("a", new ShopBean(7)) gives getShop().size() of 1 and
     * getShop().get(0).getNum() of 7.
     */
    public ZoneEntity(String name, ShopBean shopBean) {
        this.name = name;
        this.shop = new ArrayList<>();
        this.shop.add(shopBean);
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

    /**
     * Returns the stored list itself, so adding to it changes this zone.
     */
    public List<ShopBean> getShop() {
        return shop;
    }

    public void setShop(List<ShopBean> shop) {
        this.shop = shop;
    }

    public static class ShopBean {
        private int num;

        public ShopBean() {
        }

        public ShopBean(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
