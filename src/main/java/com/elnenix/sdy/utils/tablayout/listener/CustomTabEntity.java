/*
 * Supplies the title shown by one tab in CommonTabLayout.
 */
package com.elnenix.sdy.utils.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();
}
