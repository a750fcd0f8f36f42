/*
 * Adapts defect records to a four-column results table. The column index given at construction
 * picks the shown text, the width and the sort order, so one class serves every column. valueOf
 * delegates to the static getValue.
 */
package com.huawei.tools.idea.codecheck.result.checkviews;

import com.huawei.tools.idea.codecheck.model.CodeMarsResult;
import com.huawei.tools.idea.codecheck.utils.CodeCheckUtil;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.JBUI;

import java.util.Comparator;

import javax.swing.JTable;

import org.jetbrains.annotations.Nullable;

/**
 * Table Quick-Match Result Information
 */
public class ResultColumnInfo extends ColumnInfo<CodeMarsResult.ErrorModle, String> {
    /**
     * 0 is file name, 1 report line, 2 description, 3 severity; any other index shows "" and falls
     * back to the default comparator.
     */
    private int columnIndex;

    /**
     * Indexed by columnIndex, so an index above 3 makes getWidth throw
     * ArrayIndexOutOfBoundsException; columns 1 and 3 get widths of 60 and 80, scaled for screen
     * density.
     */
    private int[] columnWidth = { JBUI.scale(-1), JBUI.scale(60), JBUI.scale(-1), JBUI.scale(80) };

    /**
     * Table Quick-Match Result Information Constructor
     *
     * @param columnTitle Table title
     * @param columnIndex Column No.
     */
    public ResultColumnInfo(String columnTitle, int columnIndex) {
        super(columnTitle);
        this.columnIndex = columnIndex;
    }

    @Nullable
    @Override
    public String valueOf(CodeMarsResult.ErrorModle errorModle) {
        return getValue(errorModle, columnIndex);
    }

    @Override
    public int getWidth(JTable table) {
        return columnWidth[columnIndex];
    }

    @Nullable
    @Override
    public Comparator<CodeMarsResult.ErrorModle> getComparator() {
        switch (columnIndex) {
            case 0:
                return Comparator.comparing(o -> o.getDefectInfo().getFileName());
            case 1:
                return Comparator.comparingInt(o -> o.getDefectInfo().getReportLine());
            case 2:
                return Comparator.comparing(o -> o.getDefectInfo().getDescription());
            case 3:
                // Sorts by the rank from getSeverityNum, so ascending order gives High (0), Medium
                // (1), Low (2) rather than alphabetical order.
                return Comparator.comparingInt(o -> CodeCheckUtil.getSeverityNum(o.getDefectInfo().getSeverity()));
            default:
                return super.getComparator();
        }
    }

    public static String getValue(CodeMarsResult.ErrorModle errorModle, int columnIndex) {
        switch (columnIndex) {
            case 0:
                return errorModle.getDefectInfo().getFileName();
            case 1:
                return String.valueOf(errorModle.getDefectInfo().getReportLine());
            case 2:
                return errorModle.getDefectInfo().getDescription();
            case 3:
                return errorModle.getDefectInfo().getSeverity();
            default:
                return "";
        }
    }
}
