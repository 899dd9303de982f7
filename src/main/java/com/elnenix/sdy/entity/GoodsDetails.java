/*
 * Keeps the title, subtitle and two cent prices of one item. Both prices are boxed, so they may be
 * null.
 */
package com.elnenix.sdy.entity;

/**
 * Prices are in cents.
 */
public class GoodsDetails {
    private String title;
    private String subTitle;
    /**
     * Unboxing a null price into an int throws NullPointerException. For example, marketPrice 1999
     * and salePrice 1599 show as 19.99 and 15.99, a difference of 400 cents, which is 4.00.
     */
    private Integer marketPrice;
    private Integer salePrice;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public Integer getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(Integer marketPrice) {
        this.marketPrice = marketPrice;
    }

    public Integer getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(Integer salePrice) {
        this.salePrice = salePrice;
    }
}
