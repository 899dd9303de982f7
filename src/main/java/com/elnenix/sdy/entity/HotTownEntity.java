/*
 * Holds one town's id, name, hot image and hot label as plain fields; id reads 0 and the strings
 * null until set.
 */
package com.elnenix.sdy.entity;

public class HotTownEntity {
    private int id;
    private String name;
    private String hotImage;
    private String hotLabel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
