package com.elnenix.sdy.entity;

/**
 * A page of results: datas is the JSON array as text.
 */
public class ListEntity {
    private String datas;
    /**
     * totalPage is 0 until set. With totalPage 3, no page after the third exists.
     */
    private int totalPage;

    public String getDatas() {
        return datas;
    }

    public void setDatas(String datas) {
        this.datas = datas;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
