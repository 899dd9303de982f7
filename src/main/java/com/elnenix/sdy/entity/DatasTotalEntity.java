package com.elnenix.sdy.entity;

/**
 * A result list whose datas is the JSON array as text.
 */
public class DatasTotalEntity {
    /**
     * Parse this text a second time with the element type. It is null until set.
     */
    private String datas;

    public String getDatas() {
        return datas;
    }

    public void setDatas(String datas) {
        this.datas = datas;
    }
}
