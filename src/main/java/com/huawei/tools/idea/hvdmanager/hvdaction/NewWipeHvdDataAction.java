/*
 * Wipes a local device's user data after two checks: the device must not be running, and the user
 * must confirm in a yes/no dialog. Both dialogs are parented to the provider's component.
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
 * Class that executes the wipe userdata action
 */
public class NewWipeHvdDataAction extends NewHvdAction {
    private HvdInfoProvider myHvdInfoProvider;

    public NewWipeHvdDataAction(@NotNull HvdInfo hvdInfo, HvdInfoProvider hvdInfoProvider) {
        super(hvdInfo, HvdBundle.message("hvd.ui.action.wipeuserdata.text"), HvdBundle.message("hvd.ui.action.wipeuserdata.description"));
        myHvdInfoProvider = hvdInfoProvider;
    }

    public void update() {

    }

    public void initComponent(JLabel label) {
        // Sets the bundle caption on the inherited component; the label argument is not used.
        getComponent().setText(getText());
    }

    //executes the action when wipe userdata push button is clicked
    public void doPerformed() {
        HvdInfo hvdInfo = getHvdInfo();
        if (hvdInfo == null) {
            return;
        }
        HvdManagerConnection managerConnection = HvdManagerConnection.getInstance();

        // Refreshes the local device list and compares this device's status with the localized On
        // text, ignoring case. A running device gets an error dialog and nothing is wiped.
        SimpleHvdInfos simpleHvdInfos = managerConnection.getLocalSimpleHvdInfos(true);
        if (HvdBundle.message("simplehvdinfo.status.on").equalsIgnoreCase(simpleHvdInfos.getStatus(hvdInfo.getName()))) {
            Messages.showErrorDialog(myHvdInfoProvider.getComponent(), HvdBundle.message("hvd.ui.action.wipeuserdata.errordialog.message"),
                    HvdBundle.message("hvd.ui.action.wipeuserdata.errordialog.title"));
            return;
        }

        // Locale.ROOT keeps the formatting independent of the user's locale, and the device name
        // fills the message's placeholder.
        int result = Messages.showYesNoDialog(
                myHvdInfoProvider.getComponent(),
                String.format(Locale.ROOT, HvdBundle.message("hvd.ui.action.wipeuserdata.yesnodialog.message"), hvdInfo.getName())
                , HvdBundle.message("hvd.ui.action.wipeuserdata.yesnodialog.title"), AllIcons.General.QuestionDialog);

        // Only an explicit YES wipes the data; any other answer leaves it untouched.
        if (result == Messages.YES) {
            managerConnection.wipeUserData(hvdInfo);
        }
    }
}
