/*
 * Holds a name, an id-card number and a medical-insurance value as plain strings with unchecked
 * setters.
 */
package com.elnenix.sdy.entity;

public class JiuZhenPerInfoEntity {
    private String name;
    /**
     * idCard and medicalInsurance are strings, so leading zeros or a trailing letter are kept
     * exactly as entered.
     */
    private String idCard;
    private String medicalInsurance;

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
}
