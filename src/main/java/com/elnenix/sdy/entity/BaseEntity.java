package com.elnenix.sdy.entity;

/**
 * The envelope of every server answer. data holds the nested JSON as text, which callers
 * parse again with the type they expect.
 */
public class BaseEntity {
    /**
     * code and status are separate ints and both stay 0 until set, so a 0 cannot tell an unset
     * value from one that was sent.
     */
    private int code;
    private String msg;
    private String data;
    private int status;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
