/*
 * Builds the signed-out view: a bold title, a sign-in prompt, a blue help link and a sign-in
 * button. Clicking the button starts HiAiLoginService.vmallLogin only when no login is flagged,
 * then clears the cancel flag. The help label opens an FAQ page under the developer URL. The
 * constructor builds the content before calling initListener, because createNoUserDisplay is what
 * assigns urlLabel.
 */
package com.huawei.deveco.common.login.ui;

import com.huawei.deveco.common.login.CommonProperties;
import com.huawei.deveco.common.login.IdeProperties;
import com.huawei.deveco.common.login.aisdk.adapter.HandMouseAdapter;
import com.huawei.deveco.common.login.aisdk.base.utils.StyleUtils;
import com.huawei.deveco.common.login.service.HiAiLoginService;
import com.huawei.deveco.common.login.util.CommonUtils;
import com.intellij.openapi.project.Project;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * login ui panel
 */
public class LoginPanel extends JPanel {
    /**
     * Pixel gaps below the title and after the help link, plus the extra width added to the
     * sign-in text.
     */
    private static final int WELCOME_LABEL_NORTH = 15;
    private static final int WELCOME_LABEL_SOUTH = 25;
    private static final int WELCOME_LABEL_EAST = 38;
    private static final long serialVersionUID = 6651113152139785792L;
    private final JButton addAccountButton;
    private final Project project;
    private final String sign_in_text;
    private final String for_help_text;
    private final String huawei_text;
    private JLabel urlLabel;

    public LoginPanel(Project project) {
        super(new BorderLayout());
        this.project = project;
        sign_in_text = CommonProperties.getProperty("SIGN_IN_TEXT");

        for_help_text = CommonProperties.getProperty("FOR_HELP_TEXT");
        huawei_text = CommonProperties.getProperty("HUAWEI_TEXT");

        // sign in button
        addAccountButton = new JButton(CommonProperties.getProperty("LOGIN_TITLE_SIGN_IN"));

        addAccountButton.setFont(StyleUtils.PLAIN14FONT);

        JPanel buttonPane = new JPanel();

        // createNoUserDisplay runs here, before initListener, because it assigns urlLabel;
        // reversing the order would leave urlLabel null when its listener is added.
        JBScrollPane listScrollPane = new JBScrollPane(createNoUserDisplay(),JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));

        buttonPane.add(addAccountButton);

        buttonPane.add(Box.createHorizontalGlue());

        add(listScrollPane, BorderLayout.CENTER);
        add(buttonPane, BorderLayout.PAGE_END);
        initListener();
    }

    private void initListener() {
        addAccountButton.addMouseListener(new HandMouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                super.mouseClicked(event);
                // The guard stops a second login flow from starting while one is already flagged
                // as logged in.
                if (!HiAiLoginService.getLoginFlag()) {
                    HiAiLoginService hiAILoginService = HiAiLoginService.getInstance(project);
                    hiAILoginService.vmallLogin();
                    // After vmallLogin returns, the cancel flag ends up false whether the login
                    // succeeded, was cancelled or neither, so the next click starts clean.
                    if (HiAiLoginService.getLoginFlag() || HiAiLoginService.getCancel()) {
                        HiAiLoginService.setCancel(false);
                    }
                }
            }
        });

        urlLabel.addMouseListener(new HandMouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                super.mouseClicked(event);
                // The link is the developer URL, a slash, then the login.faq.url property.
                CommonUtils.openURL(IdeProperties.getDevelopUrl() + "/" + IdeProperties.getProperty("login.faq.url"));
            }
        });

    }

    private JPanel createNoUserDisplay() {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.setBackground(JBColor.WHITE);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 18, 0, 0));

        JLabel myGoogleImageLabel = new JLabel(huawei_text);
        myGoogleImageLabel.setFont(StyleUtils.BOLD24FONT);
        JLabel signInLabel = new JLabel(sign_in_text);
        signInLabel.setFont(StyleUtils.PLAIN14FONT);
        Dimension textSize = signInLabel.getPreferredSize();
        // Only the width grows, by 38 pixels: a 200-pixel text becomes 238 wide at its measured
        // height.
        signInLabel.setPreferredSize(new Dimension((int) textSize.getWidth() + WELCOME_LABEL_EAST, (int) textSize.getHeight()));

        urlLabel = new JLabel(for_help_text);
        urlLabel.setFont(StyleUtils.PLAIN14FONT);
        urlLabel.setForeground(JBColor.BLUE);

        // The 18-pixel top gap matches the 18-pixel left empty border set above.
        mainPanel.add(Box.createVerticalStrut(18));
        mainPanel.add(myGoogleImageLabel);
        mainPanel.add(Box.createVerticalStrut(WELCOME_LABEL_NORTH));
        mainPanel.add(signInLabel);
        mainPanel.add(urlLabel);
        mainPanel.add(Box.createVerticalStrut(WELCOME_LABEL_SOUTH));
        return mainPanel;
    }

}
