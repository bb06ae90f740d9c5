/*
 * Holds an immutable pair of resource ids for a menu item's icon and title.
 */
package com.lge.lgcloud.data;

public class MenuData {
    public final int iconResId ;
    public final int titleResId;

    public MenuData(int iconResId, int titleResId) {
        this.iconResId = iconResId;
        this.titleResId = titleResId;
    }
}
