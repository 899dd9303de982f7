/*
 * Describes one town with a text id and name, three image addresses, a list of label strings and a
 * list of weather entries. The getters hand back the stored lists themselves, so callers edit the
 * entity's own data when they change them.
 */
package com.elnenix.sdy.entity;

import java.util.List;

public class TownEntity {
    private String id;
    private String name;
    private String bannerImg;
    private String miniImg;
    private String imgUrl;
    private List<String> lables;
    /**
     * Null until set and possibly empty, so check both before indexing into it.
     */
    private List<TownWeatherEntity> townWeathers;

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

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public String getMiniImg() {
        return miniImg;
    }

    public void setMiniImg(String miniImg) {
        this.miniImg = miniImg;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<String> getLables() {
        return lables;
    }

    public void setLables(List<String> lables) {
        this.lables = lables;
    }

    public List<TownWeatherEntity> getTownWeathers() {
        return townWeathers;
    }

    public void setTownWeathers(List<TownWeatherEntity> townWeathers) {
        this.townWeathers = townWeathers;
    }
}
