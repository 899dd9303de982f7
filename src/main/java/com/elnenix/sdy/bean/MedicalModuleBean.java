/*
 * Holds a read-only answer whose data wraps a list of child entries, each one an int id and a
 * spell string, all reached through getters.
 */
package com.elnenix.sdy.bean;

import java.util.List;

/**
 * The child modules of the medical module.
 */
public class MedicalModuleBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * datas is null until something writes it, so check it before iterating; an empty list and
         * a missing list are not the same here.
         */
        private List<DatasBean> datas;

        public List<DatasBean> getDatas() {
            return datas;
        }

        public static class DatasBean {
            private int id;
            private String spell;

            public int getId() {
                return id;
            }

            public String getSpell() {
                return spell;
            }
        }
    }
}
