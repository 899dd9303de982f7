/*
 * Holds the text and a list of image addresses for one travel note's body; img stays null until
 * set.
 */
package com.elnenix.sdy.entity;

import java.util.List;

public class TownTravelContentEntity {
    private String text;
    private List<String> img;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }
}
