package com.cyvevo.bookviewer.menu;

/** One button of the reader's main menu: its id (kept to save the order), icon and label. */
public class SettingViewObject {
    private final int id;
    private final int iconRes;
    private final int textRes;

    public SettingViewObject(int id, int iconRes, int textRes) {
        this.id = id;
        this.iconRes = iconRes;
        this.textRes = textRes;
    }

    public int getId() { return id; }
    public int getIconRes() { return iconRes; }
    public int getTextRes() { return textRes; }
}
