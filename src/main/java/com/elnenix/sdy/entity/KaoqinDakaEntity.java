/*
 * Has no checks anywhere, so every string may be null or empty.
 */
package com.elnenix.sdy.entity;

/**
 * A day's clock-in record. signTraceNew is the phone sign-in as JSON text, parsed into
 * SignTraceNewEntity.
 */
public class KaoqinDakaEntity {
    /**
     * signWorkTime and signQuitTime are ints that read 0 when unset; this class fixes no unit for
     * them.
     */
    private int signWorkTime;
    private int signQuitTime;
    /**
     * signTraceNew is raw text. Null or malformed JSON makes the parse into SignTraceNewEntity
     * fail, so check it before parsing.
     */
    private String signTraceNew;
    private String location;
    /**
     * workState and quitState are free text; nothing limits them to a set of values.
     */
    private String workState;
    private String quitState;

    public int getSignWorkTime() {
        return signWorkTime;
    }

    public void setSignWorkTime(int signWorkTime) {
        this.signWorkTime = signWorkTime;
    }

    public int getSignQuitTime() {
        return signQuitTime;
    }

    public void setSignQuitTime(int signQuitTime) {
        this.signQuitTime = signQuitTime;
    }

    public String getSignTraceNew() {
        return signTraceNew;
    }

    public void setSignTraceNew(String signTraceNew) {
        this.signTraceNew = signTraceNew;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getWorkState() {
        return workState;
    }

    public void setWorkState(String workState) {
        this.workState = workState;
    }

    public String getQuitState() {
        return quitState;
    }

    public void setQuitState(String quitState) {
        this.quitState = quitState;
    }
}
