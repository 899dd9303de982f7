/*
 * Holds one booking record for a list display as nine text fields, each behind a plain getter and
 * setter pair. Nothing is validated or converted, so every field starts null and keeps whatever
 * text a caller sets.
 */
package com.elnenix.sdy.entity;

/**
 * schedueDay is epoch milliseconds as text; schedueRange is am or pm.
 */
public class MyYuYueListEntity {
    private String name;
    /**
     * Stored and returned exactly as given; no masking or format check happens here.
     */
    private String idCard;
    private String medicalInsurance;
    private String hospitalName;
    private String deptName;
    private String doctorName;
    private String jzNumber;
    /**
     * Kept as text, so callers must parse it to a number before any date arithmetic; the setter
     * accepts any string.
     */
    private String schedueDay;
    /**
     * Any string is accepted; the class does not limit the value to the two cases the class
     * comment names.
     */
    private String schedueRange;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getMedicalInsurance() {
        return medicalInsurance;
    }

    public void setMedicalInsurance(String medicalInsurance) {
        this.medicalInsurance = medicalInsurance;
    }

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

    public String getJzNumber() {
        return jzNumber;
    }

    public void setJzNumber(String jzNumber) {
        this.jzNumber = jzNumber;
    }

    public String getSchedueDay() {
        return schedueDay;
    }

    public void setSchedueDay(String schedueDay) {
        this.schedueDay = schedueDay;
    }

    public String getSchedueRange() {
        return schedueRange;
    }

    public void setSchedueRange(String schedueRange) {
        this.schedueRange = schedueRange;
    }
}
