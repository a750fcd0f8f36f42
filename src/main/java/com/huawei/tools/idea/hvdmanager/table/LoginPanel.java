/*
 * Shows a single Login button under a user icon inside a scrollable panel. Clicking the button
 * starts the login through the login service for the given project, then asks the device-info
 * provider to reload its device list. The project and provider are kept only so the button's
 * listener can reach them.
 */
package com.huawei.tools.idea.hvdmanager.table;

import com.huawei.deveco.common.login.service.HiAiLoginService;
import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.utils.HvdIcons;
import com.intellij.openapi.project.Project;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A panel that when a user enters the Hvd Manager begin.
 */
public class LoginPanel extends JPanel {
    private static final long serialVersionUID = -34211118212344L;
    /**
     * Transient, so the panel's serialized form leaves the project out.
     */
    private final transient Project project;
    private final HvdInfoProvider hvdInfoProvider;

    /**
     * Constructor.
     *
     * @param project the project
     * @param hvdInfoProvider pass current hvdInfo
     */
    public LoginPanel(Project project, HvdInfoProvider hvdInfoProvider) {
        this.hvdInfoProvider = hvdInfoProvider;
        this.project = project;
        setBorder(JBUI.Borders.empty(2, 2, 2, 2));
        setLayout(new BorderLayout());
        JScrollPane centerPanel = ScrollPaneFactory.createScrollPane(createLoginButton());
        add(centerPanel, BorderLayout.CENTER);
    }

    private JPanel createLoginButton() {
        // Three equal rows with empty panels above and below keep the login content in the middle
        // third of the view.
        JPanel content = new JPanel(new GridLayout(3, 1));
        JPanel loginContent = new JPanel(new BorderLayout());
        JPanel buttonPanel = new JPanel();


        // create user logo
        JLabel userImag = new JLabel(HvdIcons.USER);
        loginContent.add(userImag, BorderLayout.NORTH);
        loginContent.add(buttonPanel);
        content.add(new JPanel());
        content.add(loginContent);
        content.add(new JPanel());


        // create button
        JButton button = new JButton("Login");
        buttonPanel.add(button, BorderLayout.CENTER);
        // Sets a client property that asks the look and feel for a segmented button style; it does
        // not change the button's behavior.
        button.putClientProperty("JButton.buttonType", "segmented-only");

        // add actionListener
        button.addActionListener(
                event -> {
                    // Both calls run on the Swing event thread that fires the action, with the
                    // refresh placed after the login call so the list is reloaded once login has
                    // been requested.
                    HiAiLoginService.getInstance(project).vmallLogin();
                    hvdInfoProvider.refreshHvds();
                });

        return content;
    }

}
