/*
 * Holds one shop's settings as plain fields, with a getter and a setter for each. Nothing is
 * computed or checked, so any value set is kept as it is. The boolean flags use accessors named
 * isIsX and setIsX. Bean-style introspection reads these as a property named isX, which is also
 * the field name that field-based mapping uses, so both styles use the same key.
 */
package com.elnenix.sdy.entity;

/**
 * A new instance holds null Strings, zero numbers and false flags. Because of this, a field that
 * is missing from the source cannot be told apart from one that was set to false or 0.
 */
public class ShopSetting {
    private String businessHoures;

    private int id;

    private boolean isBuy;

    private boolean isCurrency;

    private boolean isPayCard;

    private boolean isPreferentialPay;

    private boolean isShopRecommend;

    private boolean isStop;

    private boolean isWifi;

    private int key;

    private int preferentialPay;

    /**
     * preferentialPayStart and preferentialPayEnd are independent longs. No code here checks that
     * start comes before end, or ties either of them to isPreferentialPay.
     */
    private long preferentialPayEnd;

    private long preferentialPayStart;

    private String useRules;

    public String getBusinessHoures() {
        return businessHoures;
    }

    public void setBusinessHoures(String businessHoures) {
        this.businessHoures = businessHoures;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the field isBuy; the doubled prefix makes the bean property isBuy rather than buy.
     */
    public boolean isIsBuy() {
        return isBuy;
    }

    public void setIsBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    public boolean isIsCurrency() {
        return isCurrency;
    }

    public void setIsCurrency(boolean isCurrency) {
        this.isCurrency = isCurrency;
    }

    public boolean isIsPayCard() {
        return isPayCard;
    }

    public void setIsPayCard(boolean isPayCard) {
        this.isPayCard = isPayCard;
    }

    public boolean isIsPreferentialPay() {
        return isPreferentialPay;
    }

    public void setIsPreferentialPay(boolean isPreferentialPay) {
        this.isPreferentialPay = isPreferentialPay;
    }

    public boolean isIsShopRecommend() {
        return isShopRecommend;
    }

    public void setIsShopRecommend(boolean isShopRecommend) {
        this.isShopRecommend = isShopRecommend;
    }

    public boolean isIsStop() {
        return isStop;
    }

    public void setIsStop(boolean isStop) {
        this.isStop = isStop;
    }

    public boolean isIsWifi() {
        return isWifi;
    }

    public void setIsWifi(boolean isWifi) {
        this.isWifi = isWifi;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getPreferentialPay() {
        return preferentialPay;
    }

    public void setPreferentialPay(int preferentialPay) {
        this.preferentialPay = preferentialPay;
    }

    public long getPreferentialPayEnd() {
        return preferentialPayEnd;
    }

    public void setPreferentialPayEnd(long preferentialPayEnd) {
        this.preferentialPayEnd = preferentialPayEnd;
    }

    public long getPreferentialPayStart() {
        return preferentialPayStart;
    }

    public void setPreferentialPayStart(long preferentialPayStart) {
        this.preferentialPayStart = preferentialPayStart;
    }

    public String getUseRules() {
        return useRules;
    }

    public void setUseRules(String useRules) {
        this.useRules = useRules;
    }
}
