/*
 * Wraps one card size option and its checkbox, and derives from width and height the size strings
 * used in config JSON, layout names and field names. The default size is forced on and locked.
 */
package com.huawei.tools.idea.card;

import javax.swing.JCheckBox;

/**
 * Support Dimension common class.
 *
 */
public class SupportDimension {
    /**
     * The dimensions field of DimensionsUtil class name prefix.
     */
    private static final String DIMENSION_PREFIX = "DIMENSION_";

    /**
     * 2*2 The dimensions field of DimensionsUtil class name prefix.
     */
    private static final String DEFAULT_DIMENSION_PREFIX = "DEFAULT_DIMENSION_";
    private final int dimensionsIndex;
    private final int dimensionsWidth;
    private final int dimensionsHeight;

    /**
     * Whether it is 2 * 2, which cannot be deleted by default.
     */
    private final boolean isDefaultDimension;
    private final JCheckBox myCheckBox;

    /**
     * The default dimension starts selected and disabled so it cannot be unticked; every other
     * size starts cleared and editable.
     */
    public SupportDimension(JCheckBox checkBox, int width, int height, boolean isDefaultDimension, int dimensionsIndex) {
        this.myCheckBox = checkBox;
        this.dimensionsWidth = width;
        this.dimensionsHeight = height;
        this.isDefaultDimension = isDefaultDimension;
        this.dimensionsIndex = dimensionsIndex;
        myCheckBox.setSelected(this.isDefaultDimension);
        myCheckBox.setEnabled(!this.isDefaultDimension);
    }

    public JCheckBox getCheckBox() {
        return myCheckBox;
    }

    /**
     * Reads the checkbox live, so the result reflects the user's choice at the moment of the call.
     */
    public boolean isSelected() {
        return myCheckBox.isSelected();
    }

    public boolean isDefaultDimension() {
        return isDefaultDimension;
    }

    public String getDimensionsJsonName() {
        return dimensionsWidth + "" + "*" + dimensionsHeight;
    }

    public String getDimensionName() {
        return dimensionsWidth + "" + "X" + dimensionsHeight;
    }

    public String getDimensionsLayoutName() {
        return dimensionsWidth + "_" + dimensionsHeight;
    }

    /**
     * Width 2 and height 2 as the default size give DEFAULT_DIMENSION_2X2, while a non-default 2
     * by 4 gives DIMENSION_2X4; the same sizes give 2*2 and 2*4 for JSON and 2_2 and 2_4 for
     * layouts.
     */
    public String getDimensionsFiledName() {
        return (isDefaultDimension() ? DEFAULT_DIMENSION_PREFIX : DIMENSION_PREFIX) + getDimensionName();
    }

    public int getDimensionsIndex() {
        return dimensionsIndex;
    }
}
