/*
 * Holds eight int counters for one period. Each reads 0 until it is set, and nothing ties them
 * together or checks that they are not negative.
 */
package com.elnenix.sdy.entity;

public class KaoqinTongjiEntity {
    private int signNum;
    /**
     * nomalNum, outterNum and missingGardNum keep these spellings in their getters and setters, so
     * any code that maps fields by name must use the exact same forms.
     */
    private int nomalNum;
    private int outterNum;
    private int patrolNum;
    private int beLateNum;
    private int leaveEarlyNum;
    private int missingGardNum;
    private int absenteeismNum;

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public int getNomalNum() {
        return nomalNum;
    }

    public void setNomalNum(int nomalNum) {
        this.nomalNum = nomalNum;
    }

    public int getOutterNum() {
        return outterNum;
    }

    public void setOutterNum(int outterNum) {
        this.outterNum = outterNum;
    }

    public int getPatrolNum() {
        return patrolNum;
    }

    public void setPatrolNum(int patrolNum) {
        this.patrolNum = patrolNum;
    }

    public int getBeLateNum() {
        return beLateNum;
    }

    public void setBeLateNum(int beLateNum) {
        this.beLateNum = beLateNum;
    }

    public int getLeaveEarlyNum() {
        return leaveEarlyNum;
    }

    public void setLeaveEarlyNum(int leaveEarlyNum) {
        this.leaveEarlyNum = leaveEarlyNum;
    }

    public int getMissingGardNum() {
        return missingGardNum;
    }

    public void setMissingGardNum(int missingGardNum) {
        this.missingGardNum = missingGardNum;
    }

    public int getAbsenteeismNum() {
        return absenteeismNum;
    }

    public void setAbsenteeismNum(int absenteeismNum) {
        this.absenteeismNum = absenteeismNum;
    }
}
