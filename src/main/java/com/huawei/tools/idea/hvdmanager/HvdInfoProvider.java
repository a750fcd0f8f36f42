package com.huawei.tools.idea.hvdmanager;

import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives callers the current HvdInfo entry, the project and view component, and a way to refresh
 * the list. getHvdInfo and getProject may return null.
 */
public interface HvdInfoProvider {

    /**
     *
     * @return {@code HvdInfo}
     */
    @Nullable
    HvdInfo getHvdInfo();

    /**
     * refresh the view
     */
    void refreshHvds();

    /**
     * refresh the view and reselect {@code hvdInfo}
     *
     * @param hvdInfo
     *          the entry to select, may be null
     */
    void refreshHvdsAndSelect(@Nullable HvdInfo hvdInfo);

    /**
     *
     * @return {@link Project}
     */
    @Nullable
    Project getProject();

    /**
     *
     * @return {@link JComponent}
     */
    @NotNull
    JComponent getComponent();

    /**
     *
     * @return {@link AnActionEvent}
     */
    AnActionEvent getActionEvent();
}
