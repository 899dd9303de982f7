/*
 * Holds one label name with a plain getter and setter; it is null until set.
 */
package com.elnenix.sdy.entity;

public class LableEntity {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
