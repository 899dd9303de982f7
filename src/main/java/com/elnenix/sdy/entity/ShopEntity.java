/*
 * Describes one shop with text identity and location fields, a category list, a picture list, a
 * nested zone and settings object, and two boxed numbers. Getters return the stored references
 * directly, so a list or nested object that a caller changes also changes inside the entity.
 */
package com.elnenix.sdy.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * perCapita is in cents; distanceToMe is metres as text.
 */
public class ShopEntity {
    private String id;
    private String name;
    private String introduction;
    /**
     * Declared as ArrayList rather than List, so a setter call needs that concrete type; it may be
     * null.
     */
    private ArrayList<ShopCategoryEntity> shopCategory;
    /**
     * Boxed Integer, so it can be null; unboxing a null into an int throws NullPointerException.
     */
    private Integer level;
    private ShopSetting shopSettings;
    /**
     * Latitude and longitude are kept as text; parse them before any distance or map math.
     */
    private String latitude;
    private String longitude;
    /**
     * Text, unlike the double field of the same name in TingCheListEntity.
     */
    private String distanceToMe;
    /**
     * Also a boxed Integer and nullable, so the same unboxing rule as level applies.
     */
    private Integer perCapita;
    private ZoneEntity zone;
    /**
     * Each item carries one picture address in a ShopPicturesEntity.
     */
    private List<ShopPicturesEntity> shopPictures;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public ArrayList<ShopCategoryEntity> getShopCategory() {
        return shopCategory;
    }

    public void setShopCategory(ArrayList<ShopCategoryEntity> shopCategory) {
        this.shopCategory = shopCategory;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public ShopSetting getShopSettings() {
        return shopSettings;
    }

    public void setShopSettings(ShopSetting shopSettings) {
        this.shopSettings = shopSettings;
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

    public String getDistanceToMe() {
        return distanceToMe;
    }

    public void setDistanceToMe(String distanceToMe) {
        this.distanceToMe = distanceToMe;
    }

    public Integer getPerCapita() {
        return perCapita;
    }

    public void setPerCapita(Integer perCapita) {
        this.perCapita = perCapita;
    }

    public ZoneEntity getZone() {
        return zone;
    }

    public void setZone(ZoneEntity zone) {
        this.zone = zone;
    }

    public List<ShopPicturesEntity> getShopPictures() {
        return shopPictures;
    }

    public void setShopPictures(List<ShopPicturesEntity> shopPictures) {
        this.shopPictures = shopPictures;
    }
}
