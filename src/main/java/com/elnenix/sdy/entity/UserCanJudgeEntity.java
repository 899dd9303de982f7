/*
 * Holds one order awaiting review: its number, item name, image, amount text and creation time.
 */
package com.elnenix.sdy.entity;

/**
 * An order waiting for a review. createDate is epoch milliseconds.
 */
public class UserCanJudgeEntity {
    private String orderNo;
    private String itemName;
    private String orderImage;
    /**
     * Text, as in OrderYuYueGuaHaoEntity; parse it before any arithmetic.
     */
    private String actualAmount;
    /**
     * A boxed Long, so it can be null; passing null where a long is expected throws
     * NullPointerException on unboxing.
     */
    private Long createDate;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getOrderImage() {
        return orderImage;
    }

    public void setOrderImage(String orderImage) {
        this.orderImage = orderImage;
    }

    public String getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }
}
