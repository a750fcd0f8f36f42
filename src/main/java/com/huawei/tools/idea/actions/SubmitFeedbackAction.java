/*
 * Opens the feedback page, at the URL that HelpUrlPathServiceImpl supplies, in the system browser.
 * The entry is shown and enabled only when the application reports help as available; it is
 * DumbAware, so it also works while indexing runs.
 */
package com.huawei.tools.idea.actions;

import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.project.DumbAware;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * action to submit feed back
 *
 */
public class SubmitFeedbackAction extends AnAction implements DumbAware {
    private static final String FEEDBACK_NAME = "Submit Feedback";

    private static final String NOT_BE_NULL = "ActionEvent should not be null";

    public SubmitFeedbackAction() {
        super(FEEDBACK_NAME, null, null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        BrowserUtil.browse(HelpUrlPathServiceImpl.getInstance().getFeedbackUrl());
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        Objects.requireNonNull(anActionEvent, NOT_BE_NULL);
        // The same flag sets both visibility and enablement, so the entry is never shown disabled.
        boolean enabled = ApplicationInfo.helpAvailable();
        anActionEvent.getPresentation().setEnabledAndVisible(enabled);
    }
}
