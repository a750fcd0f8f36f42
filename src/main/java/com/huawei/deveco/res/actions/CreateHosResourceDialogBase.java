/*
 * Base dialog that keeps an error message supplied by an embedded panel and leaves to subclasses,
 * through validateErrorFromPanel, how that message is checked and shown.
 */
package com.huawei.deveco.res.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import org.jetbrains.annotations.Nullable;

/**
 * 新建资源弹出窗口基类。<br>
 *
 */
public abstract class CreateHosResourceDialogBase extends DialogWrapper {
    /**
     * Last message passed to setErrorFromPanel. The qualifier panel passes null after a successful
     * apply.
     */
    protected String errorInfo;

    /**
     * 构造方法
     *
     * @param project 当前工程
     */
    protected CreateHosResourceDialogBase(@Nullable Project project) {
        super(project);
    }

    /**
     * 设置源自面板的错误信息。
     *
     * @param errInfo 错误信息
     */
    public void setErrorFromPanel(String errInfo) {
        errorInfo = errInfo;
    }

    /**
     * 校验面板错误信息
     */
    public abstract void validateErrorFromPanel();
}
