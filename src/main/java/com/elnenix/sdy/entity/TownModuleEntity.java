/*
 * Names one module with an int id, a name and a spell string, each behind plain accessors.
 */
package com.elnenix.sdy.entity;

public class TownModuleEntity {
    private int id;
    private String name;
    /**
     * Text kept unchanged; nothing here derives it from name.
     */
    private String spell;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }
}
