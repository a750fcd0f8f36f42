package com.huawei.deveco.res.actions;

import com.huawei.deveco.res.common.HarmonyConstants;
import com.intellij.openapi.help.HelpManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The "Help" button of the resource dialogs: opens the help topic on creating resources.
 */
public class HelpAction extends AbstractAction {
    private static final long serialVersionUID = 3101398717562716461L;

    public HelpAction() {
        super("Help");
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        HelpManager.getInstance().invokeHelp(HarmonyConstants.HELP_TOPIC_ID_PREFIX);
    }
}
