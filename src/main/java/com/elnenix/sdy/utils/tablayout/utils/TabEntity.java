package com.elnenix.sdy.utils.tablayout.utils;

import com.elnenix.sdy.utils.tablayout.listener.CustomTabEntity;

/**
 * A tab with a title and no icons.
 */
public class TabEntity implements CustomTabEntity {
    private final String title;

    /**
     * The title is returned exactly as given, null included.
     */
    public TabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }
}
