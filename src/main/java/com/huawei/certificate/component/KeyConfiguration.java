/*
 * Shows the key store path above a single-selection list of its aliases. The constructor
 * preselects the first alias, and OK passes the selected alias, if any, to the request dialog
 * before the dialog closes.
 */
package com.huawei.certificate.component;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.jetbrains.annotations.Nullable;

/**
 * Lets the user pick one of the key store's aliases for the certificate request; OK puts it into the request dialog.
 */
public class KeyConfiguration extends DialogWrapper {
    private final JList<String> myAliasList;
    private final String myKeyStorePath;
    private final CertificateRequestFileConfig myRequestDialog;

    public KeyConfiguration(Project project, List<String> aliasNames, String keyStorePath, char[] keyStorePassword,
                            CertificateRequestFileConfig requestDialog) {
        super(project, false);
        // toArray builds a new array, so later changes to aliasNames do not show in the list.
        myAliasList = new JList<>(aliasNames.toArray(new String[0]));
        myAliasList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With the first alias preselected, OK without a click still chooses it. With no aliases
        // nothing is selected, and OK leaves the request dialog as it was.
        if (!aliasNames.isEmpty()) {
            myAliasList.setSelectedIndex(0);
        }
        myKeyStorePath = keyStorePath;
        myRequestDialog = requestDialog;
        setTitle("Choose Key");
        // init() builds the content through createCenterPanel, which reads myKeyStorePath and
        // myAliasList, so it must run after both fields are set.
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(myKeyStorePath), BorderLayout.NORTH);
        panel.add(new JScrollPane(myAliasList), BorderLayout.CENTER);
        return panel;
    }

    @Override
    protected void doOKAction() {
        // The selected value is null only when the list is empty.
        if (myAliasList.getSelectedValue() != null) {
            myRequestDialog.setKeyAliasName(myAliasList.getSelectedValue());
        }
        super.doOKAction();
    }
}
