/*
 * Holds the result of an app update check: two flags and a content text, each with a plain getter
 * and setter. Neither flag implies the other here, so mandatoryUpdat can be true while ifUpdat is
 * false.
 */
package com.elnenix.sdy.entity;

public class UpAppEntity {

    private boolean mandatoryUpdat;
    private boolean ifUpdat;
    private String content;

    public boolean isMandatoryUpdat() {
        return mandatoryUpdat;
    }

    public void setMandatoryUpdat(boolean mandatoryUpdat) {
        this.mandatoryUpdat = mandatoryUpdat;
    }

    public boolean isIfUpdat() {
        return ifUpdat;
    }

    public void setIfUpdat(boolean ifUpdat) {
        this.ifUpdat = ifUpdat;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
