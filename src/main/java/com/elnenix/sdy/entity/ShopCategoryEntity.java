/*
 * Wraps just the name of one shop category, which is null until set.
 */
package com.elnenix.sdy.entity;

public class ShopCategoryEntity {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
