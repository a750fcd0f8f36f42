/*
 * Adds template-creation entries to the IDE's "NewGroup" menu the first time a project opens, and
 * tells the config JSON manager to drop disposed projects whenever a project closes. A static flag
 * shared by every instance limits the menu change to the first opened project in the IDE session,
 * so later projects do not add duplicate entries.
 */
package com.huawei.tools.idea.component;

import com.huawei.tools.idea.actions.NewGadgetCardAction;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.tools.idea.templates.TemplateManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.Anchor;
import com.intellij.openapi.actionSystem.Constraints;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.components.ProjectComponent;

/**
 * DisposableProjectComponent
 */
public class DisposableProjectComponent implements ProjectComponent, Disposable {

    /**
     * ourDynamicTemplateMenuCreated
     */
    private static boolean ourDynamicTemplateMenuCreated;

    /**
     * projectOpened
     */
    @Override
    public void projectOpened() {
        createDynamicAbilityMenu();
    }

    /**
     * projectClosed
     */
    @Override
    public void projectClosed() {
        // Runs on every project close, regardless of the one-time menu flag.
        ConfigJsonManager.INSTANCE.removeDisaposedProject();
    }


    /**
     * dispose
     */
    @Override
    public void dispose() {
    }

    private void createDynamicAbilityMenu() {
        // The flag is static and is set before the group check, so no later project retries even
        // if "NewGroup" is missing or is not a DefaultActionGroup.
        if (ourDynamicTemplateMenuCreated) { return; }
        ourDynamicTemplateMenuCreated = true;
        AnAction action = ActionManager.getInstance().getAction("NewGroup");
        if (!(action instanceof DefaultActionGroup)) { return; }
        DefaultActionGroup newGroup = (DefaultActionGroup) action;
        newGroup.addSeparator();
        // Only the separator is added when the template manager returns no menu; the submenu and
        // the gadget card action are added only together.
        ActionGroup menu = TemplateManager.getInstance().getTemplateCreationMenu(null);
        if (menu != null) {
            // Anchored after the "NewFromHarmonyTemplate" entry, while the gadget card action on
            // the next line has no constraint and is appended at the end of the group.
            newGroup.addAction(menu, new Constraints(Anchor.AFTER, "NewFromHarmonyTemplate"));
            newGroup.addAction(new NewGadgetCardAction());
        }
    }

}
