/*
 * Carries the hospital, department, doctor and amount of one order as four text fields with plain
 * accessors, all null until set.
 */
package com.elnenix.sdy.entity;

/**
 * A hospital appointment order. actualAmount is cents as text.
 */
public class OrderYuYueGuaHaoEntity {
    private String hospitalName;
    private String deptName;
    private String doctorName;
    /**
     * Stored as text and never converted here, so any arithmetic needs the caller to parse it
     * first.
     */
    private String actualAmount;

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }
}
