/*
 * Holds an order number, item name and image address for one order: the same first three fields as
 * UserCanJudgeEntity, but without amount or time.
 */
package com.elnenix.sdy.entity;

public class UserYuyueEntity {
    private String orderNo;
    private String itemName;
    private String orderImage;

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
}
