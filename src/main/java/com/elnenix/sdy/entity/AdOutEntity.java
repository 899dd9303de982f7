/*
 * Wraps a list of AdverItemEntity items behind a plain getter and setter.
 */
package com.elnenix.sdy.entity;

import java.util.ArrayList;
import java.util.List;

public class AdOutEntity {
    private ArrayList<AdverItemEntity> advertItems;

    public ArrayList<AdverItemEntity> getAdvertItems() {
        return advertItems;
    }

    /**
     * Stores the caller's list object itself, so later changes to that list show here.
     */
    public void setAdvertItems(ArrayList<AdverItemEntity> advertItems) {
        this.advertItems = advertItems;
    }
}
