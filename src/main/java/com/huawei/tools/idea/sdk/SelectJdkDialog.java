/*
 * A dialog with one folder field for a JDK home. The browse button opens a single-folder chooser.
 * OK closes the dialog only when the trimmed path passes the JDK check. Callers read the choice
 * through getJdkHome once the dialog has closed with OK.
 */
package com.huawei.tools.idea.sdk;

import com.huawei.tools.idea.resources.ProjectMgmtBundle;
import com.huawei.tools.idea.utils.CommonProjectUtil;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * Asks for the folder of a JDK; OK only for a folder that holds one.
 */
public class SelectJdkDialog extends DialogWrapper {
    private final TextFieldWithBrowseButton myJdkHome = new TextFieldWithBrowseButton();

    public SelectJdkDialog() {
        super(false);
        setTitle(ProjectMgmtBundle.message("wizard.dialog.configure.jdk.title"));
        myJdkHome.addBrowseFolderListener(ProjectMgmtBundle.message("wizard.dialog.configure.jdk.title"), null, null,
            FileChooserDescriptorFactory.createSingleFolderDescriptor());
        // init builds the dialog, including createCenterPanel, so it runs after the title and the
        // field's browse listener are set.
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout(8, 8));
        panel.add(new JLabel("JDK"), BorderLayout.WEST);
        panel.add(myJdkHome, BorderLayout.CENTER);
        return panel;
    }

    @Override
    protected void doOKAction() {
        // A failed check just returns, leaving the dialog open for another path.
        if (CommonProjectUtil.checkForJdk(new File(getJdkHome()))) {
            super.doOKAction();
        }
    }

    @NotNull
    public String getJdkHome() {
        return myJdkHome.getText().trim();
    }
}
