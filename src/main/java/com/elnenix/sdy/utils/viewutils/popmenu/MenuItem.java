package com.elnenix.sdy.utils.viewutils.popmenu;

/**
 * One row of a DropPopMenu; the id is reported as the row id on a click.
 */
public class MenuItem {
    private final int itemId;
    private final String itemTitle;

    /**
     * The id becomes the ListView row id when clicked. Nothing here requires ids to be unique.
     */
    public MenuItem(int itemId, String itemTitle) {
        this.itemId = itemId;
        this.itemTitle = itemTitle;
    }

    public int getItemId() {
        return itemId;
    }

    public String getItemTitle() {
        return itemTitle;
    }
}
