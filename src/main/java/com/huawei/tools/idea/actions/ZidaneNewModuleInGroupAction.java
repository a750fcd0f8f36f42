package com.huawei.tools.idea.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;

import org.jetbrains.annotations.NotNull;

/**
 * The new module action of the New menu: shown only where a module is the context.
 */
public class ZidaneNewModuleInGroupAction extends ZidaneNewModuleAction {
    public ZidaneNewModuleInGroupAction(String text) {
        super(text);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        super.update(e);
        if (e.getData(LangDataKeys.MODULE_CONTEXT) == null) {
            e.getPresentation().setVisible(false);
        }
    }
}
