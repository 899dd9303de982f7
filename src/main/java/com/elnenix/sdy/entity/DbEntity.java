/*
 * Defines the shape of each saved row. Callers set only data; xUtils fills id.
 */
package com.elnenix.sdy.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One search-history keyword, stored in the local xUtils database.
 */
@Table(name = "search_history")
public class DbEntity {
    /**
     * id has no getter or setter; autoGen lets the database assign it on insert.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    /**
     * data holds the keyword text.
     */
    @Column(name = "data")
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
