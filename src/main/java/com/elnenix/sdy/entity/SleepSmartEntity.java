/*
 * Holds a sleep summary: interval and total as text, plus a list of entries whose only field is a
 * state string.
 */
package com.elnenix.sdy.entity;

import java.util.List;

public class SleepSmartEntity {
    private String interval;
    private String total;
    /**
     * Null until set; no empty list is created.
     */
    private List<DatasBean> datas;

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    /**
     * A static nested class, so entries can be built without an outer SleepSmartEntity instance.
     */
    public static class DatasBean {
        private String state;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
