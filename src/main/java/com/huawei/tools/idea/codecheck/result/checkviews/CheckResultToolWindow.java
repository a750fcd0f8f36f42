/*
 * Shows code check defects in a four-column table under a label with the time of the check;
 * callers fill the rows through refreshData and empty both through clearData.
 */
package com.huawei.tools.idea.codecheck.result.checkviews;

import com.huawei.tools.idea.codecheck.model.CodeMarsResult;
import com.huawei.tools.idea.codecheck.utils.Constant;
import com.intellij.openapi.project.Project;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.table.TableView;
import com.intellij.util.ui.ListTableModel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * The table of the defects a code check found, with the time of the check.
 */
public class CheckResultToolWindow {
    private final JPanel myRootPanel = new JPanel(new BorderLayout());

    /**
     * Each column gets its position, 0 to 3, in the order they are listed.
     */
    private final ListTableModel<CodeMarsResult.ErrorModle> myModel = new ListTableModel<>(
        new ResultColumnInfo("File", 0), new ResultColumnInfo("Line", 1), new ResultColumnInfo("Description", 2),
        new ResultColumnInfo("Severity", 3));

    private final JLabel myCheckTime = new JLabel(Constant.EMPTY_STR);

    public CheckResultToolWindow(@NotNull Project project) {
        TableView<CodeMarsResult.ErrorModle> table = new TableView<>(myModel);
        table.setRowHeight(Constant.TABLE_ROW_HEIGHT);
        // The time label sits above the scrolling table.
        myRootPanel.add(myCheckTime, BorderLayout.NORTH);
        myRootPanel.add(new JBScrollPane(table), BorderLayout.CENTER);
    }

    @NotNull
    public JPanel getRootPanel() {
        return myRootPanel;
    }

    /**
     * Shows these defects.
     *
     * @param defects    the defects
     * @param updateTime whether to show the time of this check
     */
    public void refreshData(@NotNull List<CodeMarsResult.ErrorModle> defects, boolean updateTime) {
        // The list is copied, so later changes to the caller's list leave the table as it is.
        myModel.setItems(new ArrayList<>(defects));
        // With updateTime false the label keeps the time of an earlier check.
        if (updateTime) {
            myCheckTime.setText(new java.util.Date().toString());
        }
    }

    public void clearData() {
        myModel.setItems(new ArrayList<>());
        // Blanks the time too, so an empty table shows no stale check time.
        myCheckTime.setText(Constant.EMPTY_STR);
    }
}
