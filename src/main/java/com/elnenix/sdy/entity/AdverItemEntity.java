/*
 * Pairs an imgs value with the targetUrl it leads to, as plain strings with unchecked setters.
 */
package com.elnenix.sdy.entity;

public class AdverItemEntity {
    private String targetUrl;
    private String imgs;

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }
}
