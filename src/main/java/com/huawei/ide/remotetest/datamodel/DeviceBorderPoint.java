/*
 * Holds one skin record as plain mutable fields, with no validation or derived values. Each field
 * keeps its Java default (null for paths and the dimension, 0 for borders and offsets) until its
 * setter runs. Each getter returns the stored field as set, nulls included.
 */
package com.huawei.ide.remotetest.datamodel;

import java.awt.Dimension;

/**
 * The frame drawn around a remote phone's screen: the skin images of a model, the border widths
 * around the screen and the screen's offset in the skin, as RemoteDevices.txt lists them.
 */
public class DeviceBorderPoint {
    /**
     * Name and model are kept as given; nothing here trims or checks them.
     */
    private String phoneName;

    private String phoneModel;

    private String iconPath;

    private String iconBgPath;

    private String iconBgReversePath;

    private String iconBgReversePath2;

    private String iconBgReversePath3;

    private String iconZipPath;

    /**
     * The four border widths are set independently; nothing checks their sign or compares them
     * with the screen size.
     */
    private int borderLeft;

    private int borderRight;

    private int borderTop;

    private int borderBottom;

    /**
     * Offsets of the screen; both stay 0 unless set.
     */
    private int boundsX;

    private int boundsY;

    /**
     * setDefaultDimension stores the caller's Dimension object itself, so later changes the caller
     * makes to it also show here.
     */
    private Dimension defaultDimension;

    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getIconBgPath() {
        return iconBgPath;
    }

    public void setIconBgPath(String iconBgPath) {
        this.iconBgPath = iconBgPath;
    }

    public String getIconBgReversePath() {
        return iconBgReversePath;
    }

    public void setIconBgReversePath(String iconBgReversePath) {
        this.iconBgReversePath = iconBgReversePath;
    }

    public String getIconBgReversePath2() {
        return iconBgReversePath2;
    }

    public void setIconBgReversePath2(String iconBgReversePath2) {
        this.iconBgReversePath2 = iconBgReversePath2;
    }

    public String getIconBgReversePath3() {
        return iconBgReversePath3;
    }

    public void setIconBgReversePath3(String iconBgReversePath3) {
        this.iconBgReversePath3 = iconBgReversePath3;
    }

    public void setIconZipPath(String iconZipPath) {
        this.iconZipPath = iconZipPath;
    }

    public int getBorderLeft() {
        return borderLeft;
    }

    public void setBorderLeft(int borderLeft) {
        this.borderLeft = borderLeft;
    }

    public int getBorderRight() {
        return borderRight;
    }

    public void setBorderRight(int borderRight) {
        this.borderRight = borderRight;
    }

    public int getBorderTop() {
        return borderTop;
    }

    public void setBorderTop(int borderTop) {
        this.borderTop = borderTop;
    }

    public int getBorderBottom() {
        return borderBottom;
    }

    public void setBorderBottom(int borderBottom) {
        this.borderBottom = borderBottom;
    }

    public int getBoundsX() {
        return boundsX;
    }

    public void setBoundsX(int boundsX) {
        this.boundsX = boundsX;
    }

    public int getBoundsY() {
        return boundsY;
    }

    public void setBoundsY(int boundsY) {
        this.boundsY = boundsY;
    }

    /**
     * No copy is made here; a null argument clears the field.
     */
    public void setDefaultDimension(Dimension defaultDimension) {
        this.defaultDimension = defaultDimension;
    }
}
