/*
 * Holds one answer with a result code and a nested user record. Both classes have getters but no
 * setters, so their values can only come from something that writes the private fields directly,
 * such as a JSON parser.
 */
package com.elnenix.sdy.bean;

public class AttendanceUserInfoBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String userName;
        private int groupId;
        private int customerId;
        private String sex;
        private long updateDate;
        /**
         * rouleId is the one field here that KaoQinUserInfoEntity lacks; the other six match that
         * entity's fields by name and type.
         */
        private int rouleId;

        public int getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }

        public int getGroupId() {
            return groupId;
        }

        public int getCustomerId() {
            return customerId;
        }

        public String getSex() {
            return sex;
        }

        public long getUpdateDate() {
            return updateDate;
        }

        public int getRouleId() {
            return rouleId;
        }
    }
}
