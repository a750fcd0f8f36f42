/*
 * Deletes an emulator only after two gates: it reads the current local emulator statuses and
 * refuses with an error dialog when this emulator reports the "on" status text, then asks the user
 * to confirm by name and calls the connection's delete only on OK. The action appears as a plain
 * text label, and its clicks reach doPerformed through the base class's mouse handling.
 */
package com.huawei.tools.idea.hvdmanager.hvdaction;

import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.model.SimpleHvdInfos;
import com.huawei.tools.idea.hvdmanager.utils.HvdManagerConnection;
import com.huawei.utils.HvdBundle;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.ui.Messages;

import java.util.Locale;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

/**
 * action to delete {@link HvdInfo}.
 */
public class NewDeleteHvdAction extends NewHvdAction {
    private HvdInfoProvider myHvdInfoProvider;

    public NewDeleteHvdAction(@NotNull HvdInfo hvdInfo, HvdInfoProvider hvdInfoProvider) {
        super(hvdInfo, HvdBundle.message("hvd.ui.action.delete.text"),
                HvdBundle.message("hvd.ui.action.delete.description"));
        myHvdInfoProvider = hvdInfoProvider;
    }

    /**
     * Overrides the base rule, so this action counts as enabled even when the info is null or the
     * flag was cleared; doPerformed does its own null check.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void update() {
    }

    @Override
    public void initComponent(JLabel label) {
        if (label != null) {
            label.setText(this.getText());
        }
    }

    @Override
    public void doPerformed() {
        HvdInfo hvdInfo = getHvdInfo();
        if (hvdInfo == null) {
            return;
        }
        HvdManagerConnection managerConnection = HvdManagerConnection.getInstance();
        // The statuses are looked up when the user clicks, not when the panel was built, so the
        // check reflects the emulator's state at the moment of deletion.
        SimpleHvdInfos simpleHvdInfos = managerConnection.getLocalSimpleHvdInfos(true);
        // This comparison is case-sensitive, unlike the equalsIgnoreCase check in the log action.
        if (HvdBundle.message("simplehvdinfo.status.on")
                .equals(simpleHvdInfos.getStatus(hvdInfo.getName()))) {
            Messages.showErrorDialog(myHvdInfoProvider.getComponent(),
                    HvdBundle.message("hvd.ui.action.delete.error.message"),
                    HvdBundle.message("hvd.ui.action.delete.error.title"));
            return;
        }
        // The emulator name fills the message template's placeholder; Locale.ROOT keeps the
        // formatting independent of the user's locale.
        int result = Messages.showYesNoDialog(myHvdInfoProvider.getComponent(),
                String.format(Locale.ROOT, HvdBundle.message("hvd.ui.action.delete.yesnodialog.message"),
                        hvdInfo.getName()),
                HvdBundle.message("hvd.ui.action.delete.yesnodialog.title"), AllIcons.General.QuestionDialog);
        // Any other answer, including No, leaves the emulator untouched.
        if (result == Messages.OK) {
            managerConnection.deleteHvd(hvdInfo);
        }
    }
}
