/*
 * Holds one town's display data: names, image URLs, coordinates, counts, state and dates. One
 * field carries a Gson name annotation, and every accessor only reads or writes its own field. Two
 * zone ids exist side by side: zoneId as a String and zoneIdX as an int under its own JSON name.
 * They are filled independently, so a maintainer must decide which one a feature reads.
 */
package com.elnenix.sdy.entity;

import com.google.gson.annotations.SerializedName;

/**
 * New instances start with null Strings and zero numbers. With field mapping, anything absent from
 * the input keeps these defaults.
 */
public class TownInfoEntity {
    private String miniImg;
    private String bannerImg;
    private int collectCount;
    private long createDate;
    private int id;
    private String imgUrl;
    private String introduceDetail;
    private int key;
    /**
     * Coordinates are Strings, as in the parking entity, so numeric use needs parsing.
     */
    private String latitude;
    private String longitude;
    private String mapImgUrl;
    private String name;
    /**
     * state and recommend are plain ints with no named constants or checks here, so any int value
     * is accepted.
     */
    private int state;

    private String zoneId;
    /**
     * updateDate's accessors come before its field declaration. Java allows members in any order,
     * and field mapping goes by name, not by position.
     */
    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    private long updateDate;

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * bgImage, hotImage, hotLabel and introductionImage are separate from imgUrl, mapImgUrl,
     * miniImg and bannerImg. No code here falls back from one to another when one is null.
     */
    private String bgImage;

    private String hotImage;

    private String hotLabel;

    private String introductionImage;

    private int recommend;

    /**
     * The field zoneIdX is read and written under the JSON name zoneIdX, as fastjson does through
     * its accessors; zoneId is the String field's.
     */
    @SerializedName("zoneIdX")
    private int zoneIdX;

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getHotImage() {
        return hotImage;
    }

    public void setHotImage(String hotImage) {
        this.hotImage = hotImage;
    }

    public String getHotLabel() {
        return hotLabel;
    }

    public void setHotLabel(String hotLabel) {
        this.hotLabel = hotLabel;
    }

    public String getIntroductionImage() {
        return introductionImage;
    }

    public void setIntroductionImage(String introductionImage) {
        this.introductionImage = introductionImage;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    /**
     * Returns the int zone id; it neither reads nor converts zoneId.
     */
    public int getZoneIdX() {
        return zoneIdX;
    }

    public void setZoneIdX(int zoneIdX) {
        this.zoneIdX = zoneIdX;
    }

    public String getMiniImg() {
        return miniImg;
    }

    public void setMiniImg(String miniImg) {
        this.miniImg = miniImg;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getIntroduceDetail() {
        return introduceDetail;
    }

    public void setIntroduceDetail(String introduceDetail) {
        this.introduceDetail = introduceDetail;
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

    public String getMapImgUrl() {
        return mapImgUrl;
    }

    public void setMapImgUrl(String mapImgUrl) {
        this.mapImgUrl = mapImgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
