package com.elnenix.sdy.entity;

/**
 * The answer of the map place search. pois is the JSON array of places as text.
 */
public class PoiSearchEntity {
    private String info;
    /**
     * Still raw text, so every read needs its own JSON parse to reach the places.
     */
    private String pois;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPois() {
        return pois;
    }

    public void setPois(String pois) {
        this.pois = pois;
    }
}
