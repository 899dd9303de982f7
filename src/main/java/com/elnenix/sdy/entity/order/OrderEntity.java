/*
 * One order-list row held as a mutable bean: id, order number, target type, title, image, item
 * count, paid amount and status, each with a plain getter and setter. The id, item count and
 * amount are primitive ints, so an unset value reads 0 rather than null, and a zero amount cannot
 * be told apart from a missing one.
 */
package com.elnenix.sdy.entity.order;

/**
 * One row of my orders. actualAmount is in cents.
 */
public class OrderEntity {
    private int id;
    private String orderNo;
    private String targetType;
    private String orderTitle;
    private String orderImage;
    private int orderItemNum;
    /**
     * Whole cents in an int: 1999 is 19.99 yuan, and the int range caps an amount at 21,474,836.47
     * yuan.
     */
    private int actualAmount;
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getOrderImage() {
        return orderImage;
    }

    public void setOrderImage(String orderImage) {
        this.orderImage = orderImage;
    }

    public int getOrderItemNum() {
        return orderItemNum;
    }

    public void setOrderItemNum(int orderItemNum) {
        this.orderItemNum = orderItemNum;
    }

    public int getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(int actualAmount) {
        this.actualAmount = actualAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
