/*
 * Holds a read-only answer: a result code and one image and link pair, exposed through getters
 * only.
 */
package com.elnenix.sdy.bean;

/**
 * The home screen's pop-up scene.
 */
public class ImageDialogBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * A field that nothing writes stays null, so imgUrl and jumpUrl should each be checked before
     * use.
     */
    public static class DataBean {
        private String imgUrl;
        private String jumpUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}
