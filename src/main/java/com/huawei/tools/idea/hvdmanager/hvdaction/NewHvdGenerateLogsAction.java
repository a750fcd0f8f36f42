/*
 * Collects logs for a running local emulator into a folder the user picks. doPerformed checks that
 * the emulator is running and makes sure a default folder under the IDE system path exists. It
 * then opens a single-folder chooser starting there, checks the running state again, asks the
 * connection to write logs to the chosen path and offers to open that folder. isHvdRunning shows
 * an error dialog itself whenever it returns false, so each failed check ends the action with a
 * message.
 */
package com.huawei.tools.idea.hvdmanager.hvdaction;

import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.model.SimpleHvdInfos;
import com.huawei.tools.idea.hvdmanager.utils.HvdManagerConnection;
import com.huawei.utils.HvdBundle;
import com.intellij.icons.AllIcons;
import com.intellij.ide.actions.RevealFileAction;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.nio.file.Paths;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

public class NewHvdGenerateLogsAction extends NewHvdAction {
    private HvdInfoProvider myHvdInfoProvider;

    public NewHvdGenerateLogsAction(@NotNull HvdInfo hvdInfo, HvdInfoProvider hvdInfoProvider) {
        super(hvdInfo, HvdBundle.message("hvd.ui.action.generatelogs.text"),
                HvdBundle.message("hvd.ui.action.generatelogs.description"));
        myHvdInfoProvider = hvdInfoProvider;
    }

    @Override
    public void update() {

    }

    @Override
    public void initComponent(JLabel label) {
        if (label == null) {
            return;
        }
        label.setText(this.getText());
    }

    @Override
    public void doPerformed() {
        HvdInfo hvdInfo = getHvdInfo();
        // The first check keeps the folder chooser from opening for an emulator that is not
        // running.
        if (hvdInfo == null || !isHvdRunning(hvdInfo)) {
            return;
        }

        // The default folder is "local_emulator" inside the IDE system directory, normalized
        // before use.
        File defaultPath = new File(Paths.get(PathManager.getSystemPath(), "local_emulator").normalize().toString());
        // The folder is created only when nothing exists at that path; if a regular file sits
        // there, nothing is created.
        if (!defaultPath.exists() && !defaultPath.isDirectory()) {
            FileUtil.createDirectory(defaultPath);
        }

        // The chooser starts in the default folder, which is looked up with a refresh so a newly
        // created directory is found; the parent is the provider's component, not a project.
        VirtualFile selectedDirectory = FileChooser
                .chooseFile(FileChooserDescriptorFactory.createSingleFolderDescriptor()
                                .withTitle(HvdBundle.message("hvd.ui.action.generatelogs.filechooser.title")),
                        myHvdInfoProvider.getComponent(), null, VfsUtil.findFileByIoFile(defaultPath, true));
        // The emulator may stop while the chooser is open, so it is checked again; a cancelled
        // chooser returns null and ends the action silently.
        if (selectedDirectory == null || !isHvdRunning(hvdInfo)) {
            return;
        }

        String path = selectedDirectory.getPath();
        // No outcome of generateLogs is checked here; the dialog below always follows.
        HvdManagerConnection.getInstance().generateLogs(hvdInfo, path);
        String[] options = new String[2];
        options[0] = HvdBundle.message("hvd.ui.action.generatelogs.dialog.option1");
        options[1] = HvdBundle.message("hvd.ui.action.generatelogs.dialog.option2");
        Project project = myHvdInfoProvider.getProject();
        // Option 0 is also the default selection, so accepting the dialog as shown opens the
        // folder.
        int result = Messages.showDialog(project, HvdBundle.message("hvd.ui.action.generatelogs.dialog.message"),
                HvdBundle.message("hvd.ui.action.generatelogs.dialog.title") + hvdInfo.getName(), options, 0,
                AllIcons.General.InformationDialog);

        // the first option opens the folder.
        if (result == 0) {
            RevealFileAction.openDirectory(new File(path));
        }
    }

    /**
     * Check if the {@link HvdInfo} is running since it's only allowed to generate logs
     * while running.
     *
     * @param hvdInfo for check.
     * @return true if it's running.
     */
    private boolean isHvdRunning(HvdInfo hvdInfo) {
        HvdManagerConnection managerConnection = HvdManagerConnection.getInstance();
        SimpleHvdInfos simpleHvdInfos = managerConnection.getLocalSimpleHvdInfos(true);
        // The comparison ignores case, so for example "ON" or "On" also counts as running.
        if (HvdBundle.message("simplehvdinfo.status.on").equalsIgnoreCase(simpleHvdInfos.getStatus(hvdInfo.getName()))){
            return true;
        }

        // Shown on every false result, so callers only need to return.
        Messages.showErrorDialog(myHvdInfoProvider.getComponent(),
                HvdBundle.message("hvd.ui.action.generatelogs.errordialog.message"),
                HvdBundle.message("hvd.ui.action.generatelogs.errordialog.title"));
        return false;
    }
}
