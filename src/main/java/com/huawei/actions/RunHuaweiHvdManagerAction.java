package com.huawei.actions;

import com.huawei.tools.idea.hvdmanager.table.NewHvdListDialog;
import com.huawei.tools.idea.hvdmanager.utils.HvdIconPair;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;

import org.jetbrains.annotations.NotNull;

/**
 * Toolbar/menu action that opens the HVD Manager dialog, keeping one dialog per action instance.
 */
public class RunHuaweiHvdManagerAction extends DumbAwareAction {

    /**
     * Kept between invocations so a second click raises the open dialog instead of opening another
     * one.
     */
    private NewHvdListDialog myNewHvdListDialog;

    private AnActionEvent myHvdActionEvent;

    public RunHuaweiHvdManagerAction() {
        // getName() is static because it is needed as the super constructor argument, before the
        // instance exists.
        super(getName());
    }

    public RunHuaweiHvdManagerAction(String name) {
        super(name);
    }

    /**
     * Updates the state of the action.
     *
     * @param event Event received when the associated menu item or toolbar button is invoked.
     */
    @Override
    public void update(@NotNull AnActionEvent event) {
        if (event != null) {
            event.getPresentation().setEnabledAndVisible(true);
            event.getPresentation().setIcon(HvdIconPair.HVD_MENU.getIcon());
        }
    }

    /**
     * Implement this method to provide your action handler.
     *
     * @param anActionEvent Contains information on the invocation place and data available.
     */
    @Override
    public void actionPerformed(@NotNull final AnActionEvent anActionEvent) {
        // Stored in a field because openNewHvdDialog() reads the project and event from it.
        myHvdActionEvent = anActionEvent;
        if (myHvdActionEvent == null) {
            return;
        }
        openNewHvdDialog();
    }

    /**
     * Brings the open dialog to front, or opens a new one.
     */
    private void openNewHvdDialog() {
        // A disposed dialog is replaced; calling toFront() on a closed one would not show
        // anything.
        if (myNewHvdListDialog == null || myNewHvdListDialog.isDisposed()) {
            myNewHvdListDialog =
                new NewHvdListDialog(myHvdActionEvent.getProject(), myHvdActionEvent);
            myNewHvdListDialog.show();
        } else {
            myNewHvdListDialog.getFrame().toFront();
        }
    }

    /**
     * Returns the action name.
     *
     * @return String
     */
    public static String getName() {
        return "HVD Manager";
    }
}
