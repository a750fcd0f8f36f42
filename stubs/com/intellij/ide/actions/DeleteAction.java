// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.actions;

import com.intellij.ide.DeleteProvider;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformDataKeys;

/**
 * Delete: hands the selection to the delete provider of the data context.
 */
public class DeleteAction extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
        DeleteProvider provider = getDeleteProvider(e.getDataContext());
        if (provider != null && provider.canDeleteElement(e.getDataContext())) {
            provider.deleteElement(e.getDataContext());
        }
    }

    protected DeleteProvider getDeleteProvider(DataContext dataContext) {
        return dataContext.getData(PlatformDataKeys.DELETE_ELEMENT_PROVIDER);
    }
}
