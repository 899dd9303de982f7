/*
 * Holds one resultUrl string with a plain getter and setter; it is null until set.
 */
package com.elnenix.sdy.entity;

public class MedicalResultEntity {
    private String resultUrl;

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }
}
